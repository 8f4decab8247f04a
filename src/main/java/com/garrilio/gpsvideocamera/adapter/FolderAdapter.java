/*
 * Lists videos grouped by day: each row shows a day label and a nested two-column grid of that
 * day's videos. Binding looks up the group at the position, sets its Video_day text as the title
 * and attaches a new FolderVideoListAdapter over the group's detail list. It uses the same row
 * layout and view ids as the album list (custom_raw with txt_albumname and rv_video_list).
 */
package com.garrilio.gpsvideocamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.classes.MyWorkVideoByDateList;
import com.garrilio.gpsvideocamera.classes.MyWorkVideoList;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    /**
     * Day groups in display order. getItemCount reports the size of this list.
     */
    private ArrayList<MyWorkVideoList> date_vid_list = new ArrayList<>();
    /**
     * Overwritten on each bind, so this field and foldervideolistAdapter hold only the last bound
     * row's list and adapter.
     */
    ArrayList<MyWorkVideoByDateList> videoList = new ArrayList<>();

    FolderVideoListAdapter foldervideolistAdapter;

    private Context mContext;

    public FolderAdapter(Context context, ArrayList<MyWorkVideoList> vidList) {
        date_vid_list = vidList;
        mContext = context;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_raw, parent, false);
        FolderHolder listHolder = new FolderHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final FolderHolder holder, final int position) {

        try {
            // Despite the variable name, this holds the day label shown as the row title.
            String url = date_vid_list.get(position).Video_day;

            videoList = date_vid_list.get(position).getDetailVideoList();
            holder.AlbumTitle.setText(url);

            // A fresh inner adapter per bind, so a recycled row shows only the new day's videos.
            foldervideolistAdapter = new FolderVideoListAdapter(mContext, videoList);

            holder.rv_video_list.setHasFixedSize(true);
            holder.rv_video_list.setLayoutManager(new GridLayoutManager(mContext, 2));
            holder.rv_video_list.setAdapter(foldervideolistAdapter);
        } catch (Exception e){
            e.toString();
        }
    }

    @Override
    public int getItemCount() {
        return date_vid_list.size();
    }

    public class FolderHolder extends RecyclerView.ViewHolder {

        TextView AlbumTitle;
        RecyclerView rv_video_list;

        public FolderHolder(View itemView) {
            super(itemView);
            AlbumTitle = itemView.findViewById(R.id.txt_albumname);
            rv_video_list = itemView.findViewById(R.id.rv_video_list);
        }
    }

}
