/*
 * Lists the device's videos in a three-column grid grouped under sticky album headers, and lets
 * the user toggle videos in and out of a static URI list before moving on to GeoTagActivity with
 * Done. GetVideoSections builds the flat list of headers and items once from MediaStore.
 * SelectVideo maps a tapped adapter position back to its file path and toggles that video. The
 * static fields let other screens reach this activity, its grid and the chosen URIs.
 */
package com.garrilio.gpsvideocamera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.stickyheader.ImageSectionAdapter;
import com.garrilio.gpsvideocamera.stickyheader.Section;
import com.garrilio.gpsvideocamera.stickyheader.SectionHeader;
import com.garrilio.gpsvideocamera.stickyheader.SectionItem;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

// Picks videos, album by album, to see on the map where they were taken.
public class MultiVideoPickActivity extends AppCompatActivity {

    public static Activity multi_video_pick_activity;
    /**
     * Chosen videos in the order they were added; cleared in each onCreate, so a new visit starts
     * with nothing chosen.
     */
    public static ArrayList<Uri> uris = new ArrayList<>();
    public static RecyclerView recycler_view_image;
    ImageSectionAdapter image_section_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_video_pick);

        multi_video_pick_activity = this;
        uris.clear();

        recycler_view_image = findViewById(R.id.recycler_view_image);
        recycler_view_image.setLayoutManager(new GridLayoutManager(this, 3));

        // Subclassed in place so that only ItemViewHolder rows, not headers, get a click handler;
        // the position is read at click time through getAdapterPosition, so it stays right if rows
        // have moved since binding.
        image_section_adapter = new ImageSectionAdapter(this) {
            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if (holder instanceof ItemViewHolder) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectVideo(holder.getAdapterPosition());
                        }
                    });
                }
            }
        };
        image_section_adapter.items = GetVideoSections();
        recycler_view_image.setAdapter(image_section_adapter);
        new StickyHeaderItemDecorator(image_section_adapter).attachToRecyclerView(recycler_view_image);

        findViewById(R.id.rel_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MultiVideoPickActivity.this, GeoTagActivity.class));
            }
        });
    }

    // The device's videos as sections: a header per album, then the album's videos.
    private ArrayList<Section> GetVideoSections() {
        Map<String, ArrayList<String>> album_videos = new LinkedHashMap<>();
        Map<String, String> album_names = new LinkedHashMap<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // Sorted by album name and then newest-modified first, so videos.get(0) below is each
        // album's newest video.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC, " + MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String album_id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                album_names.put(album_id, cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
                // LinkedHashMap keeps albums in cursor order, so headers follow the name sort; the
                // name map is simply overwritten with the same value on every row of an album.
                if (!album_videos.containsKey(album_id)) {
                    album_videos.put(album_id, new ArrayList<String>());
                }
                album_videos.get(album_id).add(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
            }
            cursor.close();
        }

        ArrayList<Section> sections = new ArrayList<>();
        for (Map.Entry<String, ArrayList<String>> album : album_videos.entrySet()) {
            // The header records its own index in the flat list and its items carry the same
            // index. Example: album A with 2 videos gets its header at 0 and items at 1 and 2;
            // album B's header then sits at 3. Every album here holds at least one video, so
            // get(0) always has a value.
            int header_position = sections.size();
            ArrayList<String> videos = album.getValue();
            sections.add(new SectionHeader(header_position, album.getKey(), album_names.get(album.getKey()), videos.get(0), videos.size()));
            for (String video : videos) {
                sections.add(new SectionItem(header_position, video));
            }
        }
        return sections;
    }

    private void SelectVideo(int position) {
        // A toggle: List.remove returns false when the URI was not in the list, and only then is
        // it added; URIs built from the same path compare equal, so a second tap unselects the
        // video.
        Uri uri = Uri.fromFile(new File(image_section_adapter.items.get(position).getImageUrl()));
        if (!uris.remove(uri)) {
            uris.add(uri);
        }
        // The album header's tick follows its videos.
        image_section_adapter.notifyDataSetChanged();
    }
}
