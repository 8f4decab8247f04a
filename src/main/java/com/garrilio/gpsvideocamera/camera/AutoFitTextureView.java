/*
 * Measures itself to the largest size of the set width:height ratio that fits the space offered,
 * or fills that space while no ratio is set.
 */
package com.garrilio.gpsvideocamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

// A TextureView that keeps the aspect ratio it is given.
public class AutoFitTextureView extends TextureView {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer math, e.g. a 720:1280 ratio in 1080x1920: 1080 < 1920*720/1280 = 1080 is false,
        // so the height stays 1920 and the width is 1080. In 1080x2400: 1080 < 1350, so the view
        // is 1080 wide and 1080*1280/720 = 1920 tall.
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * mRatioWidth / mRatioHeight) {
            setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
        } else {
            setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
    }
}
