/*
 * Shows a list of albums where each row carries the album title and its own nested two-column grid
 * of videos. onCreateViewHolder inflates the row layout for each new holder. Each onBindViewHolder
 * takes the album at that position, sets its name and attaches a fresh VideoListAdapter built from
 * that album's video list.
 */
package com.garrilio.gpsvideocamera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.classes.Album;
import com.garrilio.gpsvideocamera.classes.AlbumWiseVideoList;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ItemViewHolder> {
    /**
     * Albums in display order. The constructor replaces this with the caller's list, so row count
     * and contents follow that list.
     */
    ArrayList<Album> mList = new ArrayList<>();
    /**
     * Overwritten on every bind, so after scrolling this field and the one below refer to
     * whichever row was bound last, not to any fixed album.
     */
    ArrayList<AlbumWiseVideoList> arrayVideoList = new ArrayList<>();
    VideoListAdapter videolistAdapter;
    private Context mContext;

    public AlbumAdapter(Context context, ArrayList<Album> mList) {
        mContext = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_raw, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder itemViewHolder, @SuppressLint("RecyclerView") final int position) {

        String title = mList.get(position).album_name;
        arrayVideoList = mList.get(position).getVideolist();
        itemViewHolder.AlbumTitle.setText(title);

        // A new inner adapter on each bind means a recycled row never keeps the previous album's
        // videos. The grid layout manager is also replaced each time.
        videolistAdapter = new VideoListAdapter(mContext, arrayVideoList);
        // Tells the inner grid that its own size does not depend on its item contents, so changes
        // to the items skip a relayout of the grid itself.
        itemViewHolder.rv_video_list.setHasFixedSize(true);
        itemViewHolder.rv_video_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        itemViewHolder.rv_video_list.setAdapter(videolistAdapter);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView AlbumTitle;
        RecyclerView rv_video_list;

        public ItemViewHolder(View itemView) {
            super(itemView);

            AlbumTitle = itemView.findViewById(R.id.txt_albumname);
            rv_video_list = itemView.findViewById(R.id.rv_video_list);

        }
    }

}
