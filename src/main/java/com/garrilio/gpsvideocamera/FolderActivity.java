/*
 * Lists this app's recorded videos from the media store in a three-column grid and opens a tapped
 * video in the preview screen. Each time the screen resumes, FillVideoTask shows the progress view
 * and queries MediaStore off the main thread into vid_list. It then builds a fresh FolderAdapter
 * over that list and shows the grid. The click listener stores the tapped index in position before
 * PreviewScreen reads vid_list at that index, so the list and the grid must keep the same order.
 * Whether the ad layout is shown or hidden depends on flags kept in FastSave.
 */
package com.garrilio.gpsvideocamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.adapter.FolderAdapter;
import com.garrilio.gpsvideocamera.classes.VideoItem;
import com.garrilio.gpsvideocamera.utils.CompatUtils;
import com.garrilio.gpsvideocamera.utils.GridSpacingItemDecoration;
import com.garrilio.gpsvideocamera.utils.RecyclerItemClickListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity {

    /**
     * Static reference to the latest created instance, handed to the consent process as the
     * activity to work on.
     */
    public  static  FolderActivity folder_activity;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh:mm aaa");
    /**
     * Filled by getVideoList and shared with the adapter; its order decides which video each grid
     * position maps to.
     */
    private ArrayList<VideoItem> vid_list = new ArrayList<>();
    RecyclerView folderRecyclerView;
    FolderAdapter folderAdapter;
    LinearLayout progress_layout;
    /**
     * Index of the last tapped grid item, set by the click listener and read by PreviewScreen.
     */
    int position;
    ImageView img_back;
    TextView txt_empty_view;
    boolean isPresent;
    File destination;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_folder);

            folder_activity = this;
            // When media is mounted, the shared external folder is used; otherwise an app-private
            // directory of the same name is used. mkdirs runs only when the external folder is
            // missing.
            isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isPresent) {
                destination = new File(Environment.getExternalStorageDirectory() + "/GPSVideoCamera");
                if (!destination.exists()) {
                    destination.mkdirs();
                }
            } else {
                destination = getDir("GPSVideoCamera", Context.MODE_PRIVATE);
            }

            txt_empty_view = findViewById(R.id.txt_emptyview);
            progress_layout = findViewById(R.id.lin_progress);
            folderRecyclerView = findViewById(R.id.folderRecyclerView);
            folderRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, folderRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    try {

                        // Qualified with FolderActivity.this because the parameter of the same
                        // name shadows the field.
                        FolderActivity.this.position = position;
                        PreviewScreen();

                    } catch (Exception ext) {
                        ext.toString();
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));

            img_back = findViewById(R.id.img_back);
            PushDownAnim.setPushDownAnimTo(img_back)
                    .setScale(1, 10.0F)
                    .setDurationPush(50L)
                    .setDurationRelease(125L)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id check ties this listener to the back image only.
                            if (v.getId() == R.id.img_back) {
                                onBackPressed();
                            }
                        }
                    });


        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Rebuilds vid_list from the media store and runs on the background thread of FillVideoTask.
     * It returns true when the query returned any rows, even if every row was then filtered out,
     * and false when none matched.
     */
    private boolean getVideoList() {
        // Clearing first keeps repeated resumes from appending duplicates.
        if (vid_list.size() > 0) {
            vid_list.clear();
        }

        Uri uri;
        Cursor cursor;
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.Media.DATE_ADDED};
        // Newest recordings come first.
        final String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";

        // The LIKE pattern matches a path that contains the folder name anywhere, for example
        // /storage/emulated/0/GPSVideoCamera/clip.mp4.
        String search_string = "%" + "GPSVideoCamera" + "%";
        String selection = "_data like ? ";

        /*get the videos whose path contains the app folder name*/
        cursor = getContentResolver().query(uri, projection, selection, new String[]{search_string}, orderBy);

        int count = cursor.getCount();

        // Rows are walked by index from the first one, and each pass ends with moveToNext.
        if (count > 0) {
            cursor.moveToFirst();
            final int _ID = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            final int BUCKET_DISPLAY_NAME = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            final int DATA = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            final int Date = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

            for (int i = 0; i < count; i++) {
                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, CompatUtils.getLong(cursor));
                String vid_id = cursor.getString(_ID);
                String vid_name = cursor.getString(BUCKET_DISPLAY_NAME);
                String vid_dir_path = cursor.getString(DATA);
                // Duration formatted by CompatUtils from the DURATION column; an entry of "00:00"
                // is filtered out below.
                String vid_duration = CompatUtils.getTime(cursor, MediaStore.Video.Media.DURATION);
                String vid_date = cursor.getString(Date);

                Log.e("filecraetion:", vid_date);

                // The check is case-sensitive, so the folder name "GPSVideoCamera", with its
                // capital C, does not trigger it, while a path such as /DCIM/camera/x.mp4 would be
                // skipped.
                if (!vid_dir_path.contains("camera")) {
                    /*skip paths containing "camera"; keep non-empty videos with a duration*/
                    VideoItem videoItem = new VideoItem();
                    videoItem.VideoId = vid_id;
                    videoItem.VideoName = vid_name;
                    videoItem.VideoPath = vid_dir_path;
                    videoItem.VideoDuration = vid_duration;

                    // File size in bytes, read straight from disk; a zero-byte or missing file
                    // gives 0 and is not listed.
                    File file = new File(vid_dir_path);
                    long duration = file.length();

                    // Both tests must pass: a 2 MB file with duration "00:05" is added, while a 2
                    // MB file reporting "00:00" is dropped.
                    if(duration > 0 && !vid_duration.equals("00:00")) {
                        vid_list.add(videoItem);
                    }
                }

                // The cursor advances even for skipped rows, so index i and the cursor row stay
                // aligned.
                cursor.moveToNext();
            }

            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        FolderActivity.FillVideoTask task = new FolderActivity.FillVideoTask();
        task.execute();

        AdMobConsent();
    }

    /**
     * Decides whether to show a banner. If ads are removed or the device is offline, the ad layout
     * is hidden. An EEA user without stored consent goes through the consent process first, and
     * everyone else goes to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(FolderActivity.this)) {

                /*check is EEA user or not*/
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(FolderActivity.this, folder_activity);
                    }

                } else {
                    AdsProcess();
                }

            } else {
                HideViews();
            }

        } else {
            HideViews();
        }
    }

    /**
     * A banner is loaded only when the store-user flag is set; otherwise the ad layout is hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds the banner request, adding the "npa" extra that asks AdMob for non-personalized ads
     * when that flag is set. It then attaches a new AdView to the now visible ad layout.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(FolderActivity.this);

        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);

        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to density-independent pixels for the adaptive size; for
        // example, 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Runs the media query off the main thread; onPreExecute and onPostExecute run on the main
     * thread and swap the progress view and the grid.
     */
    private class FillVideoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progress_layout.setVisibility(View.VISIBLE);
            folderRecyclerView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            getVideoList();
            return null;
        }

        @SuppressLint("ShowToast")
        @Override
        protected void onPostExecute(Void aVoid) {
            progress_layout.setVisibility(View.GONE);
            folderRecyclerView.setVisibility(View.VISIBLE);

            // A new adapter is created on every load so the grid reflects the freshly rebuilt
            // vid_list.
            folderAdapter = new FolderAdapter(FolderActivity.this, vid_list);
            folderRecyclerView.setHasFixedSize(true);
            int mNoOfColumns = 3;
            GridLayoutManager lLayout = new GridLayoutManager(FolderActivity.this, mNoOfColumns);

            folderRecyclerView.setHasFixedSize(true);
            folderRecyclerView.setLayoutManager(lLayout);
            // Spacing of 30 between the 3 columns, with no spacing on the outer edges.
            folderRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 30, false));

            folderRecyclerView.setAdapter(folderAdapter);
        }
    }

    public void PreviewScreen() {
        // Clears the gallery flag so the preview can tell it was opened from this list.
        EUGeneralHelper.IsFromGPSGallery = false;
        Intent intent = new Intent(FolderActivity.this, PreviewViewActivity.class);
        // Passes the file path of the tapped item; position must lie within the bounds of
        // vid_list.
        intent.putExtra("savePath", vid_list.get(position).VideoPath);
        // CLEAR_TOP removes any activities above an existing preview instance in the task instead
        // of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
