/*
 * Fills a grid of video tiles for one group, each showing a name, a thumbnail, a file size and a
 * relative modified date read from the file on disk. Tapping a tile clears both origin flags in
 * EUGeneralHelper and opens PreviewViewActivity with the video's path under the "savePath" extra.
 */
package com.garrilio.gpsvideocamera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.activitys.PreviewViewActivity;
import com.garrilio.gpsvideocamera.classes.MyWorkVideoByDateList;
import com.garrilio.gpsvideocamera.utils.FileSizeFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class FolderVideoListAdapter extends RecyclerView.Adapter<FolderVideoListAdapter.ItemViewHolder> {
    ArrayList<MyWorkVideoByDateList> mList = new ArrayList<>();
    private Context mContext;
    int screenWidth, screenHeight;
    /**
     * Date text shown on the tile. It starts as "-" and is one field shared by every row, so when
     * the date step throws, the tile shows whatever value an earlier bind last set.
     */
    String Dtext = "-";

    public FolderVideoListAdapter(Context context, ArrayList<MyWorkVideoByDateList> mList) {
        mContext = context;
        this.mList = mList;

        // Screen size is read once at construction from the context's display metrics.
        screenWidth = (context.getResources().getDisplayMetrics().widthPixels);
        screenHeight = (context.getResources().getDisplayMetrics().heightPixels);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_list_view, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder itemViewHolder, @SuppressLint("RecyclerView") final int position) {

        String title = mList.get(position).video_name;
        String videoImage = mList.get(position).video_Url;

        itemViewHolder.video_title.setText(title);

        // Glide loads the local path as a file URI and shows video_thumb both while loading and
        // when the frame cannot be decoded.
        Glide.with(mContext).load("file://" + videoImage)
                .apply(new RequestOptions().placeholder(R.drawable.video_thumb).error(R.drawable.video_thumb)).into(itemViewHolder.thumb);

        File f = new File(mList.get(position).video_Url);
        // File.length returns 0 for a missing file, so such a tile shows a zero size rather than
        // failing.
        String filesize = FileSizeFormatter.formatFileSize(f.length());
        itemViewHolder.txt_size.setText(filesize);

        String strDate1 = null;
        try {
            // The relative string joins a relative part and a clock time with a comma, such as
            // "Yesterday, 3:45 PM", and cutting at the last comma keeps "Yesterday". Without a
            // comma, lastIndexOf gives -1, substring throws, and the catch leaves Dtext unchanged.
            strDate1 = DateUtils.getRelativeDateTimeString(mContext, f.lastModified(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
            if (strDate1 != null || strDate1.length() > 0 || !strDate1.equals("")) {
                Dtext = strDate1.substring(0, strDate1.lastIndexOf(','));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        itemViewHolder.txt_date.setText(Dtext);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView video_title, txt_size, txt_date;
        ImageView thumb;


        public ItemViewHolder(View itemView) {
            super(itemView);

            video_title = itemView.findViewById(R.id.txt_video_name);
            thumb = itemView.findViewById(R.id.img_video_thumb);
            txt_size = itemView.findViewById(R.id.txt_size);
            txt_date = itemView.findViewById(R.id.txt_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            PreviewScreen();
        }

        public void PreviewScreen() {
            // Both shared origin flags are cleared before launch. MyInfoVideoListAdapter takes the
            // same path but sets IsFromGeotag to true.
            EUGeneralHelper.IsFromGPSGallery = false;
            EUGeneralHelper.IsFromGeotag = false;
            Intent intent = new Intent(mContext, PreviewViewActivity.class);
            // The position is read at tap time, so the path matches the tile's current place in
            // the list.
            intent.putExtra("savePath", mList.get(getAdapterPosition()).video_Url);
            // With CLEAR_TOP, an existing PreviewViewActivity in the task is brought forward and
            // the activities above it are finished, rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

    }

}
