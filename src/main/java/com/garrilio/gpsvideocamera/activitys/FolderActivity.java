/*
 * Lists the .mp4 recordings in the app's DCIM folder grouped by day, newest day first, and shows
 * the banner and interstitial ads. Each onResume starts a FillVideoTask, which shows a progress
 * view, runs getVideoList off the main thread to rebuild array_videos, then attaches a fresh
 * FolderAdapter to the RecyclerView. In parallel, AdMobConsent chooses between loading ads and
 * hiding the ad container. On back (the system key or img_back), onBackPressed shows the
 * interstitial loaded earlier if one is ready; otherwise, and after the ad closes, it finishes the
 * activity.
 */
package com.garrilio.gpsvideocamera.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.EUGeneralClass;
import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.adapter.FolderAdapter;
import com.garrilio.gpsvideocamera.classes.MyWorkVideoByDateList;
import com.garrilio.gpsvideocamera.classes.MyWorkVideoList;
import com.garrilio.gpsvideocamera.utils.AppConstant;
import com.garrilio.gpsvideocamera.utils.SmartDateTimeUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FolderActivity extends AppCompatActivity {
    RecyclerView folderRecyclerView;
    FolderAdapter folderAdapter;
    Animation pushanim;
    ImageView img_back;
    TextView txt_empty_view;
    LinearLayout progress_layout;
    File destination;
    private ArrayList<MyWorkVideoList> array_videos = new ArrayList<>();
    private ArrayList<MyWorkVideoByDateList> array_videos_by_date = new ArrayList<>();
    String PreviousDate = "";
    int position;
    /**
     * Set to the latest instance in onCreate.
     */
    public static FolderActivity folder_activity;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh:mm aaa");

    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest, banner_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_folder);
            folder_activity = FolderActivity.this;

            pushanim = AnimationUtils.loadAnimation(this, R.anim.button_push);

            // The folder is created when absent, so the later listFiles call has a directory to
            // read.
            destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppConstant.FOLDERNAME);
            if (!destination.exists()) {
                destination.mkdirs();
            }

            txt_empty_view = findViewById(R.id.txt_emptyview);
            progress_layout = findViewById(R.id.lin_progress);
            folderRecyclerView = findViewById(R.id.folderRecyclerView);
            img_back = findViewById(R.id.img_back);

            // Routes the on-screen back arrow through onBackPressed, so it follows the same
            // interstitial path as the system back key.
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(pushanim);
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            String errorMessage = e.toString();
        }
    }

    /**
     * Called from FillVideoTask.doInBackground, so it runs off the UI thread. It replaces both
     * lists before scanning so groups from an earlier resume are not kept.
     */
    private boolean getVideoList() {
        if (array_videos.size() > 0) {
            array_videos = new ArrayList<>();
        }
        if (array_videos_by_date.size() > 0) {
            array_videos_by_date = new ArrayList<>();
        }
        // listFiles returns null when the path is not a readable directory; then array_videos
        // stays empty and the empty view is shown.
        File[] allFiles = destination.listFiles();
        if (allFiles != null) {
            // Sorting oldest first puts files of the same day next to each other, which the
            // running label comparison below relies on. Within a day the videos therefore stay
            // oldest first, because only the list of groups is reversed at the end.
            Arrays.sort(allFiles, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            });
            // Videos are grouped by day; a new group starts whenever the day label changes
            for (int i = 0; i < allFiles.length; i++) {
                // Subfolders and files not ending in ".mp4" are skipped, but video_id still takes
                // i, the index in the whole sorted array, so ids can have gaps.
                if (!allFiles[i].isDirectory()) {
                    if (allFiles[i].getName().endsWith(".mp4")) {
                        Long date = allFiles[i].lastModified();
                        Date date_for = new Date(date);
                        String d = SmartDateTimeUtil.getDateString_shortAndSmart(date_for);
                        String fileNames = allFiles[i].getName();
                        String fullFileNames = allFiles[i].getAbsolutePath();
                        // Example with three videos whose labels, oldest first, are X, X, Y: the
                        // first X differs from PreviousDate and opens a list, the second X is
                        // appended to it, and Y opens a new list.
                        if (d.equalsIgnoreCase(PreviousDate)) {
                            MyWorkVideoByDateList myWorkVideoByDateList = new MyWorkVideoByDateList();
                            myWorkVideoByDateList.video_id = String.valueOf(i);
                            myWorkVideoByDateList.video_name = fileNames;
                            myWorkVideoByDateList.video_Url = fullFileNames;
                            array_videos_by_date.add(myWorkVideoByDateList);
                        } else {
                            // Starting a new ArrayList here, rather than clearing the old one,
                            // leaves the list already handed to the previous day's group
                            // unchanged.
                            PreviousDate = d;
                            array_videos_by_date = new ArrayList<>();
                            MyWorkVideoByDateList myWorkVideoByDateList = new MyWorkVideoByDateList();
                            myWorkVideoByDateList.video_id = String.valueOf(i);
                            myWorkVideoByDateList.video_name = fileNames;
                            myWorkVideoByDateList.video_Url = fullFileNames;
                            array_videos_by_date.add(myWorkVideoByDateList);
                        }
                        // The size is exactly 1 only right after a new day's list was opened, so
                        // each day gets one MyWorkVideoList entry, created at its first video.
                        if (array_videos_by_date.size() == 1) {
                            MyWorkVideoList myWorkVideoList = new MyWorkVideoList();
                            myWorkVideoList.Date_id = date_for;
                            myWorkVideoList.Video_day = d;
                            myWorkVideoList.setDetailVideoList(array_videos_by_date);
                            array_videos.add(myWorkVideoList);
                        }
                    }
                }
            }
            // Turns the oldest-first group order into newest-first for display. In the X, X, Y
            // example the Y group is shown first.
            Collections.reverse(array_videos);
            Log.e("Videos List", "Final Videos :-" + array_videos.size());
        }
        return false;
    }

    /**
     * Runs on a background thread, with onPreExecute and onPostExecute on the UI thread. The
     * progress layout covers the list only while the scan runs.
     */
    private class FillVideoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progress_layout.setVisibility(View.VISIBLE);
            folderRecyclerView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getVideoList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progress_layout.setVisibility(View.GONE);
            folderRecyclerView.setVisibility(View.VISIBLE);
            // The empty message depends on the number of day groups. It is shown when no .mp4 file
            // was found.
            txt_empty_view.setVisibility(array_videos.size() > 0 ? View.GONE : View.VISIBLE);
            // A new adapter is built on every scan, so each resume shows the current folder
            // contents.
            folderAdapter = new FolderAdapter(FolderActivity.this, array_videos);
            folderRecyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FolderActivity.this);
            folderRecyclerView.setHasFixedSize(true);
            folderRecyclerView.setLayoutManager(linearLayoutManager);
            folderRecyclerView.setAdapter(folderAdapter);
        }
    }

    /**
     * The folder is rescanned each time the screen returns to the foreground, so recordings made
     * meanwhile appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        FillVideoTask fillVideoTask = new FillVideoTask();
        fillVideoTask.execute();

        AdMobConsent();
    }

    /**
     * Ads load only when the REMOVE_ADS flag is false and the device is online. AdsProcess also
     * requires GOOGLE_PLAY_STORE_USER_ONLY to be true. In every other case the ad container is
     * hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(FolderActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * removeAllViews runs before the new AdView is added, so repeated resumes leave a single
     * banner in the container.
     */
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView ad_view = new AdView(FolderActivity.this);
        ad_view.setAdSize(getAdSize());
        ad_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        ad_view.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(ad_view);
    }

    /**
     * Asks for an adaptive anchored banner sized to the current screen width in dp, so the size
     * follows orientation changes when the banner is reloaded on resume.
     */
    private AdSize getAdSize() {
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidthDp);
    }

    /**
     * Loading is asynchronous. The callback stores the ad in ad_mob_interstitial, or sets it to
     * null on failure, and ShowAdMobInterstitialAd later reads that field when back is pressed.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(
                    this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The interstitial is tried only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS is
     * false. Every other combination closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * The ad is shown only if one has loaded and the whole app process is at least STARTED,
     * meaning it is visible. Otherwise the screen closes without an ad.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callback is attached before show, so both a dismissed ad and a failed show
            // finish the activity.
            ad_mob_interstitial.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            BackScreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            BackScreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The reference is cleared once the ad is on screen, so a later back
                            // press does not show the same ad again.
                            ad_mob_interstitial = null;
                        }
                    });
        }
        ad_mob_interstitial.show(this);
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        finish();
    }
}
