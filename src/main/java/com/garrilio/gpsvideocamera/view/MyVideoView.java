/*
 * A VideoView that sizes itself to the video's aspect ratio. setVideoURI reads the width, height
 * and rotation from the file's metadata into two fields before passing the URI on to VideoView.
 * onMeasure then uses those fields to shrink the measured height when the video is relatively
 * wider than the space offered. Until setVideoURI runs the fields stay 0, and onMeasure keeps the
 * default sizes.
 */
package com.garrilio.gpsvideocamera.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import java.io.IOException;

public class MyVideoView extends VideoView {
    private int mVideoWidth;
    private int mVideoHeight;

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }
    @Override
    public void setVideoURI(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int videoRotation;
        try {
            retriever.setDataSource(getContext(), uri);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mVideoWidth =Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight =Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoRotation = rotation == null ? 0 : Integer.parseInt(rotation);
            // A quarter-turn rotation swaps the stored width and height to match how the frame is
            // shown; a 1920x1080 frame with rotation 90 becomes 1080 wide and 1920 high.
            if (videoRotation == 90 || videoRotation == 270) {
                mVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                mVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            }
        } finally {
            // The retriever is released even when parsing throws, for example a
            // NumberFormatException when width metadata is missing. That exception still
            // propagates afterwards.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("Test", "Rotation = " + videoRotation);
        super.setVideoURI(uri);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        Log.i("width",""+width);
        Log.i("height",""+height);
        Log.i("mVideoWidth",""+mVideoWidth);
        Log.i("mVideoHeight",""+mVideoHeight);
        if (mVideoWidth > 0 && mVideoHeight > 0) {

            // Cross-multiplying compares aspect ratios without division. For a 1920x1080 video in
            // a 1080x1920 space, 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607
            // with integer division. Width is never reduced.
            if ( mVideoWidth * height  > width * mVideoHeight ) {
                height = width * mVideoHeight / mVideoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }
}
