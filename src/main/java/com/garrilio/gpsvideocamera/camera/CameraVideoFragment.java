/*
 * An abstract base that runs a Camera2 preview on a subclass's AutoFitTextureView and records
 * 1280x720 H.264 and AAC MP4 files through MediaRecorder. The camera opens once the fragment is
 * resumed and the texture is available. onOpened starts a preview-only session,
 * startRecordingVideo replaces it with a session feeding both preview and recorder, and
 * stopRecordingVideo ends that session. Camera callbacks run on a background HandlerThread that
 * lives from onResume to onPause. Subclasses supply the texture id and set up their own views.
 */
package com.garrilio.gpsvideocamera.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.appizona.yehiahd.fastsave.FastSave;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

// Records video and audio with Camera2 and MediaRecorder on the texture view that the screen names.
public abstract class CameraVideoFragment extends Fragment {

    /**
     * One fixed size sizes the preview buffer and the recorder; the view's ratio uses the same
     * values swapped.
     */
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    protected boolean mIsRecordingVideo = false;

    private AutoFitTextureView mTextureView;
    CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private CaptureRequest.Builder mRequestBuilder;
    MediaRecorder mMediaRecorder;
    private HandlerThread mBackgroundThread;
    Handler mBackgroundHandler;
    private File mCurrentFile;
    /**
     * The lens that openCamera looks for; reopenCamera changes it.
     */
    private int mCameraFacing = CameraFragment.CAMERA_BACK;
    /**
     * The rotation written into each recording's metadata; 90 until the opened camera reports its
     * sensor orientation.
     */
    private int mSensorOrientation = 90;

    protected abstract void setUp(View view);

    public abstract int getTextureResource();

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Opens the camera as soon as the texture exists, when onResume found it not yet
            // available.
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the view release the surface texture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            mCameraDevice = cameraDevice;
            // The preview starts as soon as the device is open, on the background thread.
            startPreview();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // On disconnect or error the device is closed and dropped; no preview starts again
            // until the camera is opened anew.
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            cameraDevice.close();
            mCameraDevice = null;
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextureView = view.findViewById(getTextureResource());
        // Width and height are swapped, giving the view a 720:1280 portrait shape.
        mTextureView.setAspectRatio(VIDEO_HEIGHT, VIDEO_WIDTH);
        setUp(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler thread for each resume; openCamera, the session callbacks and the
        // repeating requests all use its handler, so it must exist before the camera opens.
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        if (mTextureView.isAvailable()) {
            openCamera();
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        // The camera and recorder close while the background handler still runs, and only then
        // does the thread quit.
        closeCamera();
        mBackgroundThread.quitSafely();
        mBackgroundThread = null;
        mBackgroundHandler = null;
        super.onPause();
    }

    public File getCurrentFile() {
        return mCurrentFile;
    }

    public void reopenCamera(int cameraFacing) {
        // The new lens takes effect at the next openCamera, which runs at once when the texture is
        // ready.
        mCameraFacing = cameraFacing;
        if (mTextureView.isAvailable()) {
            openCamera();
        }
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        CameraManager manager = (CameraManager) requireActivity().getSystemService(Context.CAMERA_SERVICE);
        // Any value other than CAMERA_FRONT selects the back lens.
        int lens_facing = mCameraFacing == CameraFragment.CAMERA_FRONT ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        try {
            // The first camera with a matching lens is opened; if none matches, nothing opens and
            // no recorder is created.
            for (String camera_id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(camera_id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == lens_facing) {
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    mSensorOrientation = orientation == null ? mSensorOrientation : orientation;
                    // A new recorder for each open, prepared in setUpMediaRecorder and released in
                    // closeCamera.
                    mMediaRecorder = new MediaRecorder();
                    manager.openCamera(camera_id, mStateCallback, mBackgroundHandler);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void closeCamera() {
        // A running recording is stopped first, so its file is finished before the session and
        // device go away.
        if (mIsRecordingVideo) {
            stopRecordingVideo();
        }
        closeSession();
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void closeSession() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
    }

    private Surface previewSurface() {
        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        // The camera fills a 1280x720 buffer whatever size the view is measured to.
        texture.setDefaultBufferSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        return new Surface(texture);
    }

    private void startPreview() {
        try {
            // The old session is closed first because a device runs only one session at a time;
            // the new one targets only the preview surface.
            closeSession();
            Surface preview_surface = previewSurface();
            mRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mRequestBuilder.addTarget(preview_surface);
            startSession(Arrays.asList(preview_surface));
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    // Flash as CameraFragment saves it: 0 off, 1 torch on, 2 auto.
    private void applyFlashMode() {
        // Any other stored value falls to the default, flash off; the torch stays lit through
        // preview and recording, while auto leaves the flash to auto-exposure.
        switch (FastSave.getInstance().getInt("FlashMode", 0)) {
            case 1:
                mRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                mRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            case 2:
                mRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
            default:
                mRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                mRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
        }
    }

    private void startSession(List<Surface> surfaces) throws CameraAccessException {
        mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                mSession = session;
                try {
                    // Auto control and the saved flash mode are set on every configured session,
                    // so preview and recording both follow the flash setting.
                    mRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                    applyFlashMode();
                    mSession.setRepeatingRequest(mRequestBuilder.build(), null, mBackgroundHandler);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
            }
        }, mBackgroundHandler);
    }

    private void setUpMediaRecorder() throws IOException {
        // Files go to the app's own external Movies folder; getCurrentFile returns the latest one.
        File folder = requireActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        mCurrentFile = new File(folder, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4");
        // MediaRecorder needs its sources, then the format, then output and encoder settings, then
        // prepare, in this order; out of order it throws IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mCurrentFile.getAbsolutePath());
        // 10 Mbit/s at 30 frames per second.
        mMediaRecorder.setVideoEncodingBitRate(10000000);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The sensor angle is stored as a playback rotation hint; the frames themselves are not
        // rotated.
        mMediaRecorder.setOrientationHint(mSensorOrientation);
        mMediaRecorder.prepare();
    }

    public void startRecordingVideo() {
        try {
            // The preview session is dropped before the recorder is prepared; on failure the
            // preview is started again so the screen is not left without a session.
            closeSession();
            setUpMediaRecorder();
            List<Surface> surfaces = new ArrayList<>();
            Surface preview_surface = previewSurface();
            Surface recorder_surface = mMediaRecorder.getSurface();
            surfaces.add(preview_surface);
            surfaces.add(recorder_surface);
            // TEMPLATE_RECORD with both targets, so every frame goes to the screen and to the
            // encoder.
            mRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            mRequestBuilder.addTarget(preview_surface);
            mRequestBuilder.addTarget(recorder_surface);
            startSession(surfaces);
            // Started here, on the thread that stops it: frames reach it once the session is configured.
            mMediaRecorder.start();
            mIsRecordingVideo = true;
        } catch (CameraAccessException | IOException e) {
            e.printStackTrace();
            startPreview();
        }
    }

    public void stopRecordingVideo() {
        // The flag is cleared first so a later closeCamera does not stop again; the session closes
        // before stop so frames stop first, and reset readies the recorder for the next
        // setUpMediaRecorder.
        mIsRecordingVideo = false;
        closeSession();
        mMediaRecorder.stop();
        mMediaRecorder.reset();
    }
}
