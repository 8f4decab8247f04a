/*
 * Keeps a checked flag and draws it as a circle with a tick. performClick and toggle both go
 * through setChecked, the one place where the state changes, a redraw is asked for and the
 * listener is called. onDraw reads only mChecked and the view's size, so the invalidate after each
 * change is enough to update the picture.
 */
package com.garrilio.gpsvideocamera.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

// A round check box: a tap toggles it (unless its layout makes it not clickable), and its listener
// hears every change of state.
public class SmoothCheckBox extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private boolean mChecked = false;
    private OnCheckedChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads clickable from the layout's attributes in the android namespace, defaulting to
        // true; the one-argument constructor passes null attrs, so such a view is always
        // clickable.
        setClickable(attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means an OnClickListener on this view already sees
        // the new state; super also sends the click's sound and accessibility event.
        toggle();
        return super.performClick();
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again does nothing: no redraw and no listener call.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            if (mListener != null) {
                mListener.onCheckedChanged(this, checked);
            }
        }
    }

    // No animation here: the state changes at once either way.
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Keeping the radius 2 px inside the smaller side leaves room for half of the 3 px stroke;
        // e.g. a 48x48 view gives centre (24, 24) and radius 22.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(mChecked ? Color.rgb(0x25, 0xA0, 0x5A) : Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mChecked) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            // The tick is two strokes, down from left of centre, then up to the right; with radius
            // 22 at (24, 24) they run (13, 24) to (21.25, 31.33) to (35, 16.67).
            canvas.drawLine(cx - radius / 2, cy, cx - radius / 8, cy + radius / 3, mPaint);
            canvas.drawLine(cx - radius / 8, cy + radius / 3, cx + radius / 2, cy - radius / 3, mPaint);
        }
    }
}
