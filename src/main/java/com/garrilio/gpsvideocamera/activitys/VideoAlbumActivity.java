/*
 * Builds a list of the device's video albums from MediaStore and shows it in a RecyclerView. When
 * the screen is created, FillAlbumTask runs fillAlbums in the background. It queries every
 * external video sorted by bucket display name and, row by row, builds an Album holding the
 * bucket's row count from getCount and a list of its non-empty video files. Only the first album
 * seen for each display name is kept. onPostExecute then shows either the list or an empty
 * message, while each onResume shows or hides a banner ad based on stored flags and connectivity.
 */
package com.garrilio.gpsvideocamera.activitys;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.EUGeneralClass;
import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.adapter.AlbumAdapter;
import com.garrilio.gpsvideocamera.classes.Album;
import com.garrilio.gpsvideocamera.classes.AlbumWiseVideoList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class VideoAlbumActivity extends AppCompatActivity {

    ImageView img_back;
    AlbumAdapter albumAdapter;

    Cursor video_cursor;
    /**
     * Raw HashSet of display names already added; add returning false drops later rows that share
     * a name.
     */
    HashSet album_names;
    Album album;
    RecyclerView rv_video_list;
    LinearLayout lin_progress;
    TextView txt_emptyview;
    /**
     * Replaced by each fillAlbums run on the background thread and read by onPostExecute on the
     * main thread.
     */
    ArrayList<Album> mAlbumsList = new ArrayList();
    public static Activity video_album_activity;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_layout);

        // Static reference to the running instance, set when the screen is created.
        video_album_activity = this;

        img_back = findViewById(R.id.img_back);
        txt_emptyview = findViewById(R.id.txt_emptyview);
        rv_video_list = findViewById(R.id.Videolist_recycler_view);
        lin_progress = findViewById(R.id.lin_progress);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Albums load once at creation and not on resume, so videos added later appear only when
        // the screen is opened again.
        new FillAlbumTask().execute();

    }



    /**
     * Walks every video row rather than each bucket: for each row it queries the bucket's count
     * and its video list, then discards duplicates by name. A bucket with 3 videos therefore
     * causes 3 count queries and 3 list queries, but only the first Album is kept.
     */
    public void fillAlbums() {
        int count;
        try {
            mAlbumsList = new ArrayList();
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID};
            // If the query fails or returns null, the getCount call below throws, the catch
            // returns, and mAlbumsList stays empty, so the empty view shows.
            video_cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");

            count = video_cursor.getCount();
            album_names = new HashSet();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The loop has no condition; it ends only through the empty-cursor check or the last-row
        // check below, each of which closes the cursor.
        for (int j = 0; ; j++) {
            album = new Album();
            video_cursor.moveToPosition(j);

            // With no videos, nothing is added, so onPostExecute shows the empty view.
            if(count == 0) {
                video_cursor.close();
                return;
            }

            int dataIndex = video_cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucket_name_index = video_cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucket_id_index = video_cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            video_cursor.getColumnIndex(MediaStore.Video.Media._ID);

            String BUCKET_DISPLAY_NAME = video_cursor.getString(bucket_name_index);
            String BUCKET_ID = video_cursor.getString(bucket_id_index);
            String FilePath = video_cursor.getString(dataIndex);

            // Counts every row in the bucket, including files the inner loop later skips, so
            // album_count can exceed the stored list: 3 rows with one zero-length file give a
            // count of 3 but a list of 2.
            int video_count = getCount(video_cursor.getString(bucket_id_index));

            album.album_name = BUCKET_DISPLAY_NAME;
            album.VideoUrl = FilePath;
            album.album_id = BUCKET_ID;
            album.album_count = video_count;

            // A count of 0, which getCount also returns when its query fails, leaves the album
            // without a video list.
            if(video_count > 0)
            {
                String dataColumn = MediaStore.Video.Media.DATA;
                String Id = MediaStore.Video.Media._ID;
                String display_name = MediaStore.Video.Media.DISPLAY_NAME;
                String[] projection = {dataColumn, Id,display_name};


                String selectionargs[] = new String[] {BUCKET_ID};


                Cursor cursor_videolist =  getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,projection,
                        MediaStore.Video.Media.BUCKET_ID + "=?",selectionargs,null);

                if(cursor_videolist != null)
                {
                    ArrayList<AlbumWiseVideoList> sub_video_list = new ArrayList<>();
                    for(int i=0;i<cursor_videolist.getCount();i++)
                    {
                        cursor_videolist.moveToPosition(i);
                        int dataColumnIndex = cursor_videolist.getColumnIndex(MediaStore.Video.Media.DATA);

                        String id = cursor_videolist.getString(cursor_videolist.getColumnIndex(MediaStore.Video.Media._ID));
                        String video_name = cursor_videolist.getString(cursor_videolist.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        String Url = cursor_videolist.getString(dataColumnIndex);
                        // Trimmed before it is stored and before the file length check.
                        Url = Url.trim();

                        AlbumWiseVideoList albumWiseVideoList = new AlbumWiseVideoList();
                        albumWiseVideoList.video_id = id;
                        albumWiseVideoList.video_name = video_name.trim();
                        albumWiseVideoList.video_Url = Url;

                        File file = new File(Url);

                        // Skip empty or missing files
                        if(file.length() > 0)
                            sub_video_list.add(albumWiseVideoList);

                    }
                    cursor_videolist.close();
                    album.setVideolist(sub_video_list);
                }

            }


            // Keyed on display name rather than bucket id, so two folders with the same name merge
            // into whichever is met first; sorting by name makes those rows adjacent.
            if (album_names.add(BUCKET_DISPLAY_NAME))
                mAlbumsList.add(album);

            System.out.println("=====> BUCKET_DISPLAY_NAME => " + video_cursor.getString(video_cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));


            // Closes the main cursor after the last row.
            if (j >= video_cursor.getCount() - 1){

                video_cursor.close();
                return;
            }

        }
    }

    /**
     * Counts the MediaStore rows whose BUCKET_ID equals album_id; the collected paths serve only
     * as a counter, and any failure, including a null cursor, yields 0.
     */
    public int getCount(String album_id) {
        int arrayListSize = 0;
        try {
            String dataColumn = MediaStore.Video.Media.DATA;
            String Id = MediaStore.Video.Media._ID;
            String[] projection = {dataColumn, Id};
            String selectionargs[] = new String[] {album_id};


            Cursor cursor_videolist =  getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,projection,
                    MediaStore.Video.Media.BUCKET_ID + "=?",selectionargs,null);


            ArrayList<String> mPaths = new ArrayList<>();
            for(int i=0;i<cursor_videolist.getCount();i++)
            {
                cursor_videolist.moveToPosition(i);
                int dataColumnIndex = cursor_videolist.getColumnIndex(MediaStore.Video.Media.DATA);
                mPaths.add(cursor_videolist.getString(dataColumnIndex));
            }
            cursor_videolist.close();
            arrayListSize = mPaths.size();

        }
        catch(Exception e){
            // The exception is discarded and arrayListSize stays 0.
            e.toString();
        }
        return arrayListSize;
    }



    private class FillAlbumTask extends AsyncTask<Void, Void, Void>
    {
        private FillAlbumTask()
        {
        }

        /**
         * Shows only the progress view while loading, so no stale list or empty text shows behind
         * it.
         */
        protected void onPreExecute()
        {
            lin_progress.setVisibility(View.VISIBLE);
            rv_video_list.setVisibility(View.GONE);
            txt_emptyview.setVisibility(View.GONE);
            super.onPreExecute();
        }

        protected Void doInBackground(Void[] params)
        {
            fillAlbums();
            return null;
        }

        protected void onPostExecute(Void result)
        {
            // The adapter and layout manager are attached here on the main thread, after the
            // background load has finished.
            if (mAlbumsList.size() > 0)
            {
               txt_emptyview.setVisibility(View.GONE);
               rv_video_list.setVisibility(View.VISIBLE);
               albumAdapter = new AlbumAdapter(VideoAlbumActivity.this, mAlbumsList);
               rv_video_list.setHasFixedSize(true);
               rv_video_list.setLayoutManager(new LinearLayoutManager(VideoAlbumActivity.this));
               rv_video_list.setAdapter(albumAdapter);
            } else{
                rv_video_list.setVisibility(View.GONE);
                txt_emptyview.setVisibility(View.VISIBLE);
            }
            lin_progress.setVisibility(View.GONE);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the banner follows the current flags and connectivity.
        AdMobConsent();

    }
    private void AdMobConsent()
    {
        // Hidden when REMOVE_ADS is set, when offline, or when GOOGLE_PLAY_STORE_USER_ONLY is
        // unset; only otherwise does a banner load.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false))

            HideViews();

        else{
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            }else
            {
                HideViews();
            }
        }
    }

    private void AdsProcess()
    {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            LoadAdMobBannerAd();

        } else {
            HideViews();
        }
    }

    private void HideViews()
    {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void LoadAdMobBannerAd()
    {
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Removes any earlier banner so repeated resumes leave a single AdView.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }


    private AdSize getAdSize()
    {
        // Adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        BackScreen();
    }
    private void BackScreen()
    {
        finish();
    }
}
