/*
 * Binds a list of album videos to RecyclerView rows, one row per list entry. Each row shows the
 * video name, a Glide thumbnail loaded from the video's file path, and the size and relative
 * modified time read from that file on disk. Tapping a row stores the video's path in
 * AppConstant.selected_gallery_uri, closes any open VideoAlbumActivity and the hosting activity,
 * and opens GPSGalleryActivity. The adapter keeps the caller's list object itself, so later
 * changes to it show after a RecyclerView notify call.
 */
package com.garrilio.gpsvideocamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.activitys.GPSGalleryActivity;
import com.garrilio.gpsvideocamera.activitys.VideoAlbumActivity;
import com.garrilio.gpsvideocamera.classes.AlbumWiseVideoList;
import com.garrilio.gpsvideocamera.utils.AppConstant;
import com.garrilio.gpsvideocamera.utils.FileSizeFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ItemViewHolder> {

    private Context mContext;
    int screenWidth = 0;
    int screenHeight = 0;

    ArrayList<AlbumWiseVideoList> mList = new ArrayList<>();

    String Dtext = "-";

    public  VideoListAdapter(Context context, ArrayList<AlbumWiseVideoList> mainlist)
    {
        mContext = context;
        mList = mainlist;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.video_list_view, viewGroup, false);
        return new ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position)
    {
        String video_name = mList.get(position).video_name;
        String video_Url = mList.get(position).video_Url;

        holder.video_title.setText(video_name);

        Glide.with(mContext)
                .load("file://" + video_Url)
                .apply(new RequestOptions().placeholder(R.drawable.video_thumb).error(R.drawable.video_thumb))
                .into(holder.thumb);

        File file = new File(mList.get(position).video_Url);

        // File.length() returns 0 for a missing file, so a deleted video is passed to the
        // formatter as size 0 instead of failing.
        holder.txt_size.setText(FileSizeFormatter.formatFileSize(file.length()));

        try {
            // With minute resolution and a one-week transition, recent files get relative words
            // and older ones get a date; the result carries the clock time after its last comma.
            String dat_time = DateUtils.getRelativeDateTimeString(mContext, file.lastModified(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
            Dtext = dat_time;
            // Drops the trailing clock time, so "3 days ago, 10:00" becomes "3 days ago"; a string
            // with no comma, or a comma only at index 0, is kept whole. If formatting throws,
            // Dtext is left as it was.
            if (dat_time.lastIndexOf(',') > 0)
            {
                Dtext = dat_time.substring(0, dat_time.lastIndexOf(','));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        holder.txt_date.setText(Dtext);
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView video_title;
        ImageView thumb;
        TextView txt_size;
        TextView txt_date;

        public ItemViewHolder(View mView)
        {
            super(mView);
            video_title = (TextView) mView.findViewById(R.id.txt_video_name);
            thumb = (ImageView) mView.findViewById(R.id.img_video_thumb);
            txt_size = (TextView) mView.findViewById(R.id.txt_size);
            txt_date = (TextView) mView.findViewById(R.id.txt_date);

            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) // Video item click event...
        {
            // This static reference is null when no album screen is open, so the check avoids
            // finishing nothing.
            if (VideoAlbumActivity.video_album_activity != null)
            {
                VideoAlbumActivity.video_album_activity.finish();
            }

            // Uri.parse on a plain file path gives a Uri with no scheme that holds the path.
            AppConstant.selected_gallery_uri = Uri.parse(mList.get(getAdapterPosition()).video_Url);
            Intent intent = new Intent(mContext, GPSGalleryActivity.class);
            // mContext must be an Activity, because it is cast and finished right after the
            // gallery starts.
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        }
    }
}
