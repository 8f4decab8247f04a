/*
 * Camera screen built on CameraVideoFragment, with three buttons over an AutoFitTextureView. The
 * flash button cycles a mode stored in FastSave under "FlashMode" and swaps its icon to match. The
 * flip button closes the camera and reopens it with the other camera id. The first record press
 * starts recording and remembers the output path; the next press stops recording, passes that path
 * to GPSGalleryActivity through AppConstant.selected_gallery_uri and finishes the host activity.
 */
package com.garrilio.gpsvideocamera.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.activitys.GPSGalleryActivity;
import com.garrilio.gpsvideocamera.utils.AppConstant;

public class CameraFragment extends CameraVideoFragment {

    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    ImageView toggleFlip, toggleFlash;
    AutoFitTextureView mTextureView;
    ImageView mRecordVideo;

    private String mOutputFilePath;
    private int cameraId = CAMERA_BACK;

    int flashMode = 0;

    public CameraFragment() {
        // Required empty public constructor
    }

    public static CameraFragment newInstance() {
        CameraFragment fragment = new CameraFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_camera, container, false);

        toggleFlip = v.findViewById(R.id.toggleFlip);
        toggleFlash = v.findViewById(R.id.toggleFlash);
        mTextureView = (AutoFitTextureView) v.findViewById(R.id.mTextureView);
        mRecordVideo = (ImageView) v.findViewById(R.id.mRecordVideo);

        // Judging by the icons, 0 is off, 1 is on and 2 is auto; any other stored value matches no
        // case and keeps the layout's default icon.
        flashMode = FastSave.getInstance().getInt("FlashMode",0);

        switch (flashMode) {
            case 0:
                toggleFlash.setImageResource(R.drawable.flash_off_icn);
                break;
            case 1:
                toggleFlash.setImageResource(R.drawable.flash_on_icn);
                break;
            case 2:
                toggleFlash.setImageResource(R.drawable.auto_flash_icn);
                break;
        }

        toggleFlash.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The mode is read again from FastSave on each tap, then cycles 0 to 1 to 2 and
                // back to 0, saving each new value before the icon changes; a value outside 0 to 2
                // changes nothing.
                flashMode = FastSave.getInstance().getInt("FlashMode", 0);

                switch (flashMode)
                {
                    case 0:
                        flashMode = 1;
                        FastSave.getInstance().saveInt("FlashMode", flashMode);
                        toggleFlash.setImageResource(R.drawable.flash_on_icn);
                        break;
                    case 1:
                        flashMode = 2;
                        FastSave.getInstance().saveInt("FlashMode", flashMode);
                        toggleFlash.setImageResource(R.drawable.auto_flash_icn);
                        break;
                    case 2:
                        flashMode = 0;
                        FastSave.getInstance().saveInt("FlashMode", flashMode);
                        toggleFlash.setImageResource(R.drawable.flash_off_icn);
                        break;
                }
            }
        });

        toggleFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        mRecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If stopping throws, the exception is printed and the gallery screen is not
                // opened.
                if (mIsRecordingVideo) {
                    try {
                        stopRecordingVideo();
                        GPSGalleryScreen();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    startRecordingVideo();
                    mRecordVideo.setImageResource(R.drawable.play_icn);

                    // The path is read after startRecordingVideo and kept for GPSGalleryScreen
                    // when the next press stops the recording.
                    mOutputFilePath = getCurrentFile().getAbsolutePath();
                }
            }
        });
        return v;
    }

    @Override
    protected void setUp(View view) {  }

    @Override
    public int getTextureResource() {
        // Returns the id of the AutoFitTextureView inflated in onCreateView.
        return R.id.mTextureView;
    }

    /**
     * cameraId starts at CAMERA_BACK and flips between the two ids; the current camera is closed
     * before the other is opened, and any other value does nothing.
     */
    public void switchCamera() {
        if (cameraId == CAMERA_FRONT)
        {
            cameraId = CAMERA_BACK;
            closeCamera();
            reopenCamera(cameraId);
        } else if (cameraId == CAMERA_BACK)
        {
            cameraId = CAMERA_FRONT;
            closeCamera();
            reopenCamera(cameraId);
        }
    }

    private void GPSGalleryScreen() {
        // The plain path parses to a Uri with no scheme.
        AppConstant.selected_gallery_uri = Uri.parse(mOutputFilePath);

        Intent intent = new Intent(getActivity(), GPSGalleryActivity.class);
        startActivity(intent);
        // getActivity() must be non-null here, so this runs only while the fragment is attached.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
