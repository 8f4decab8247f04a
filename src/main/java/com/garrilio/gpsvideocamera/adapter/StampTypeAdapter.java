/*
 * Lists stamp type names, each with a checkbox. Only the row whose one-based number equals the
 * saved STAMP_LAYOUT_ID is checked, and that row's checkbox is also stored in
 * GPSGalleryActivity.prevCheckbox.
 */
package com.garrilio.gpsvideocamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.activitys.GPSGalleryActivity;
import com.garrilio.gpsvideocamera.utils.AppConstant;

public class StampTypeAdapter extends RecyclerView.Adapter<StampTypeHolder> {

    private Context context;
    String[] stampType;

    public StampTypeAdapter(Context context, String[] stampType) {
        this.stampType = stampType;
        this.context = context;
    }

    @Override
    public StampTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stamp_type, null);
        StampTypeHolder listHolder = new StampTypeHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(StampTypeHolder holder, final int position) {
        try {

            holder.txt_stamp_type.setText(stampType[position]);
            // Positions are zero-based while the stored id is one-based with a default of 1. With
            // id 3 saved, the row at position 2 is checked; with nothing saved, the first row is.
            if((position + 1) == FastSave.getInstance().getInt(AppConstant.STAMP_LAYOUT_ID,1)) {
                holder.checkbox.setChecked(true);
                // This static reference points at whichever checked box was bound most recently.
                GPSGalleryActivity.prevCheckbox = holder.checkbox;
            } else {
                holder.checkbox.setChecked(false);
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        // The row count is simply the number of names in the array.
        return stampType.length;
    }
}
