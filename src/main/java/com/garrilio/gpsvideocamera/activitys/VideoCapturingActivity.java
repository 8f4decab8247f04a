/*
 * Hosts CameraFragment in camera_container and exposes itself through a static field.
 */
package com.garrilio.gpsvideocamera.activitys;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.camera.CameraFragment;

// The camera screen: CameraFragment's preview, flash, flip and record buttons.
public class VideoCapturingActivity extends AppCompatActivity {

    public static Activity video_capture_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capturing);
        video_capture_activity = this;

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so no second camera fragment is stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.camera_container, CameraFragment.newInstance())
                    .commit();
        }
    }
}
