/*
 * Tests the video capture screen against two shadow cameras, with camera and audio permissions
 * granted in setUp: id "0" faces back with sensor orientation 90 and id "1" faces front at 270.
 * showPreview() hands the TextureView a surface and fires its listener, which makes the fragment
 * open a camera. idleAll() then pumps every looper, including the fragment's background handler's,
 * so camera callbacks complete. Tests read the fragment's fields (opened device, recorder,
 * recording flag) and icon resource ids to check recording, stopping, flipping and the flash mode
 * kept in FastSave.
 */
package com.garrilio.gpsvideocamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.widget.ImageView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.activitys.GPSGalleryActivity;
import com.garrilio.gpsvideocamera.activitys.VideoCapturingActivity;
import com.garrilio.gpsvideocamera.utils.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.concurrent.CountDownLatch;


@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    CameraManager cameras;

    /**
     * Builds characteristics through the shadow; only lens facing and sensor orientation are set.
     */
    static CameraCharacteristics camera(int facing, int orientation) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        return characteristics;
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, 90));
        shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, 270));
    }

    /**
     * Camera work hops between the background handler and the main looper, so one pass can leave a
     * posted step queued. Three passes over all loopers let these chains finish.
     */
    static void idleAll() {
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    // The preview's surface comes up as it does on a device.
    static void showPreview(VideoCapturingActivity activity) {
        TextureView texture = activity.findViewById(R.id.mTextureView);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // Calls the listener directly with a 1280 by 720 size, the step that starts the camera
        // opening.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1280, 720);
        idleAll();
    }

    /**
     * The capture fragment is the one held in camera_container.
     */
    static CameraVideoFragment camera(VideoCapturingActivity activity) {
        return (CameraVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.camera_container);
    }

    static String opened(VideoCapturingActivity activity) {
        return camera(activity).mCameraDevice.getId();
    }

    /**
     * The resource id the ImageView's drawable was created from, compared against the R.drawable
     * ids.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsThenOpensTheGalleryWithTheFile() {
        VideoCapturingActivity activity = Robolectric.buildActivity(VideoCapturingActivity.class).setup().get();
        showPreview(activity);
        // The back camera "0" is opened first.
        assertEquals("0", opened(activity));

        ImageView record = activity.findViewById(R.id.mRecordVideo);
        record.performClick();
        idleAll();
        // While recording, the record button shows play_icn.
        assertEquals(R.drawable.play_icn, icon(record));

        // A second tap stops recording, passes the new .mp4 path to the gallery through
        // selected_gallery_uri and closes the screen.
        record.performClick();
        idleAll();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPSGalleryActivity.class.getName(), started.getComponent().getClassName());
        String path = AppConstant.selected_gallery_uri.getPath();
        assertTrue(path, path.endsWith(".mp4"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recorderEndsWhenStoppedAtOnceOrWhenTheScreenPauses() {
        ActivityController<VideoCapturingActivity> controller = Robolectric.buildActivity(VideoCapturingActivity.class).setup();
        showPreview(controller.get());
        ImageView record = controller.get().findViewById(R.id.mRecordVideo);
        MediaRecorder recorder = camera(controller.get()).mMediaRecorder;
        // Stopped before the camera's thread configures the recording session: once it does, the recorder stays stopped.
        CountDownLatch busy = new CountDownLatch(1);
        // The posted task blocks the background handler until countDown, so both taps queue their
        // work behind it.
        camera(controller.get()).mBackgroundHandler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        record.performClick();
        record.performClick();
        busy.countDown();
        idleAll();
        // The recorder must be back in its initial state, not left recording.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(recorder).getState());

        controller = Robolectric.buildActivity(VideoCapturingActivity.class).setup();
        showPreview(controller.get());
        ((ImageView) controller.get().findViewById(R.id.mRecordVideo)).performClick();
        idleAll();
        controller.pause();
        assertFalse(camera(controller.get()).mIsRecordingVideo);
    }

    @Test
    public void flipSwitchesBetweenBackAndFrontCameras() {
        VideoCapturingActivity activity = Robolectric.buildActivity(VideoCapturingActivity.class).setup().get();
        showPreview(activity);
        // Flip opens the front camera "1", and flipping again reopens the back camera "0".
        activity.findViewById(R.id.toggleFlip).performClick();
        idleAll();
        assertEquals("1", opened(activity));
        activity.findViewById(R.id.toggleFlip).performClick();
        idleAll();
        assertEquals("0", opened(activity));
    }

    @Test
    public void flashCyclesOffOnAutoAndIsKept() {
        VideoCapturingActivity activity = Robolectric.buildActivity(VideoCapturingActivity.class).setup().get();
        ImageView flash = activity.findViewById(R.id.toggleFlash);
        // Off (0) is the default; each tap moves 0 → 1 (on) → 2 (auto) → 0 and stores the mode
        // under "FlashMode".
        assertEquals(R.drawable.flash_off_icn, icon(flash));
        flash.performClick();
        assertEquals(1, FastSave.getInstance().getInt("FlashMode", 0));
        assertEquals(R.drawable.flash_on_icn, icon(flash));
        flash.performClick();
        assertEquals(2, FastSave.getInstance().getInt("FlashMode", 0));

        // A new screen reads the stored 2 and shows the auto icon; one tap wraps back to 0.
        activity = Robolectric.buildActivity(VideoCapturingActivity.class).setup().get();
        flash = activity.findViewById(R.id.toggleFlash);
        assertEquals(R.drawable.auto_flash_icn, icon(flash));
        flash.performClick();
        assertEquals(0, FastSave.getInstance().getInt("FlashMode", 0));
        assertEquals(R.drawable.flash_off_icn, icon(flash));
    }
}
