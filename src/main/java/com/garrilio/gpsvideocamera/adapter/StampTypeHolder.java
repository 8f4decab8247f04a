/*
 * Holds a stamp type row's label and SmoothCheckBox for StampTypeAdapter, and sets the row view
 * itself to be neither clickable nor focusable.
 */
package com.garrilio.gpsvideocamera.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.utils.SmoothCheckBox;

public class StampTypeHolder extends RecyclerView.ViewHolder {
    public TextView txt_stamp_type;
    public StampTypeHolder(final View itemView) {
        super(itemView);
        try {

            // The row as a whole neither handles clicks nor takes focus; the checkbox is a
            // separate view found below.
            itemView.setClickable(false);
            itemView.setFocusable(false);

            txt_stamp_type = (TextView)itemView.findViewById(R.id.txt_stamp_type);
            checkbox = (SmoothCheckBox) itemView.findViewById(R.id.checkbox);
        } catch (Exception e) {
            e.toString();
        }
    }
    /**
     * Assigned in the constructor even though it is declared after it; in Java, field order does
     * not affect assignment from a constructor.
     */
    public SmoothCheckBox checkbox;
}
