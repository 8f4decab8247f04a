/*
 * Lists videos tied to a map pin and shows only each video's name in the pin-info row layout.
 * Tapping a row marks the launch as coming from a geotag rather than the GPS gallery, then opens
 * PreviewViewActivity with the video's path as "savePath".
 */
package com.garrilio.gpsvideocamera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.activitys.PreviewViewActivity;
import com.garrilio.gpsvideocamera.classes.MapVideoList;

import java.util.ArrayList;

public class MyInfoVideoListAdapter extends RecyclerView.Adapter<MyInfoVideoListAdapter.ItemViewHolder> {
    ArrayList<MapVideoList> mList = new ArrayList<>();
    private Context mContext;

    public MyInfoVideoListAdapter(Context context, ArrayList<MapVideoList> mList) {
        mContext = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_map_pin_info, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder itemViewHolder, @SuppressLint("RecyclerView") final int position) {

        // The row text uses video_name, while a tap launches with video_url, so display and launch
        // read two different fields of MapVideoList.
        String title = mList.get(position).video_name;

        itemViewHolder.video_title.setText(title);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView video_title;

        public ItemViewHolder(View itemView) {
            super(itemView);

            video_title = itemView.findViewById(R.id.info_window_txt_place_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so the launched path follows the row's current
            // position.
            PreviewScreen(mList.get(getAdapterPosition()).video_url);
        }

    }

    /**
     * This is public on the adapter, so a caller can open the preview for any path with the same
     * flags, not only from a row tap. CLEAR_TOP brings an existing PreviewViewActivity forward by
     * finishing the activities above it.
     */
    public void PreviewScreen(String videoUrl) {
        EUGeneralHelper.IsFromGPSGallery = false;
        EUGeneralHelper.IsFromGeotag = true;
        Intent intent = new Intent(mContext, PreviewViewActivity.class);
        intent.putExtra("savePath", videoUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

}
