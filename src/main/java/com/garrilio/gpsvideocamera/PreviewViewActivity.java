/*
 * Plays one recorded video file whose path arrives in the "savePath" intent extra. It offers a
 * play/pause button, a seek bar, elapsed and total time labels, and share, delete and home
 * actions. onCreate wires the views and listeners. onWindowFocusChanged sizes the video container
 * from the file's real dimensions. onResume starts playback and schedules seek_runnable, which
 * polls every 500 ms to keep the bar and elapsed label in step. The isPlay flag, the handler and
 * seek_runnable are shared by the button, the completion listener and the lifecycle callbacks. A
 * banner ad is shown or hidden according to saved preference flags and consent state.
 */
package com.garrilio.gpsvideocamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.classes.MyVideoView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class PreviewViewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Screen size in pixels, read in onCreate; onWindowFocusChanged lowers display_height in
     * place, so each later focus change starts from the already reduced value.
     */
    int display_width;
    int display_height;
    /**
     * Pixel size of the video, read by a MediaPlayer prepared on the file; both stay 0 if
     * preparation throws, which skips the aspect correction.
     */
    int video_width;
    int video_height;
    RelativeLayout rel_share, rel_delete, rel_home, seek_layout;
    SeekBar seekVideo;
    TextView tvStartVideo, tvEndVideo, tvVideoName;
    MyVideoView video_view;
    Handler handler = new Handler();
    DisplayMetrics displayMetrics;
    ImageView btnPlayVideo;
    RelativeLayout flVideoView;
    /**
     * isPlay is true while the button would pause: the button toggles it, completion clears it and
     * onResume sets it.
     */
    boolean isFromMain = false, isPlay = false;
    /**
     * Length in milliseconds, set when the player is prepared; it is the seek bar maximum and the
     * end check in seek_runnable.
     */
    int duration;
    String videoPath = "";
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    /**
     * Static reference to the live instance, set in onCreate and passed to the consent process.
     */
    public static Activity preview_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        preview_activity = PreviewViewActivity.this;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Intent it = getIntent();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        display_height = displayMetrics.heightPixels;
        display_width = displayMetrics.widthPixels;
        videoPath = it.getStringExtra("savePath");
        // All view lookups and listeners are set up only when the extra is present; otherwise
        // these fields stay null.
        if (videoPath != null) {
            isFromMain = it.getBooleanExtra("isfrommain", false);

            video_view = findViewById(R.id.vvScreen);

            seekVideo = findViewById(R.id.sbVideo);
            seekVideo.setOnSeekBarChangeListener(this);

            tvStartVideo = findViewById(R.id.tvStartVideo);
            tvEndVideo = findViewById(R.id.tvEndVideo);
            rel_share = findViewById(R.id.rel_share);
            rel_delete = findViewById(R.id.rel_delete);
            rel_home = findViewById(R.id.rel_home);
            seek_layout = findViewById(R.id.seek_layout);

            File playFile = new File(videoPath);
            video_view.setVideoPath(videoPath);
            // Requests position 100 ms before preparation; the prepared listener repeats the same
            // seek once the player is ready.
            video_view.seekTo(100);

            // Asks the media scanner to index the file, so MediaStore gets the row that
            // deleteTmpFile later removes by path.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(playFile)));
            video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener for it.
                    Toast.makeText(PreviewViewActivity.this, "can't btn_play video", 0).show();
                    return true;
                }
            });

            video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    video_view.seekTo(100);
                    // Using the duration as the bar's maximum makes progress values milliseconds,
                    // the same unit seekTo and getCurrentPosition use.
                    duration = video_view.getDuration();
                    seekVideo.setMax(duration);
                    tvStartVideo.setText("00:00");
                    try {
                        tvEndVideo.setText(formatTimeUnit(duration));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resets the screen to the start: play icon, controls shown, bar and label at
                    // zero, polling stopped, and isPlay cleared so the next tap starts playback.
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
                    seek_layout.setVisibility(View.VISIBLE);
                    video_view.seekTo(0);
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seek_runnable);
                    isPlay = false;
                }
            });
            btnPlayVideo = findViewById(R.id.btnPlayVideo);
            flVideoView = findViewById(R.id.flVideoView);
            tvVideoName = findViewById(R.id.tvVideoName);

            File file = new File(videoPath);
            if (file.exists()) {
                // Shows the file name up to its first underscore, e.g. "Trip_001.mp4" gives
                // "Trip"; a name without an underscore is shown whole, extension included.
                tvVideoName.setText(file.getName().split("_", 2)[0]);
            }

            btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPlay) {
                        // Starting resumes from the bar's position, so a drag made while paused
                        // takes effect; the first poll runs 500 ms later.
                        video_view.seekTo(seekVideo.getProgress());
                        video_view.start();
                        handler.postDelayed(seek_runnable, 500);
                        seek_layout.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_pause);
                    } else {
                        video_view.pause();
                        handler.removeCallbacks(seek_runnable);
                        seek_layout.setVisibility(View.VISIBLE);
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
                    }
                    // Flipped after either branch, so the flag always matches the icon just set.
                    isPlay = !isPlay;
                }
            });

            rel_share.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    share();
                }
            });
            rel_delete.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    delete();
                }
            });

            rel_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeScreen();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Runs on every focus gain and loss, preparing a fresh player each time only to read
            // the video's width and height.
            MediaPlayer classMediaPlayer = new MediaPlayer();
            if (videoPath != null) {
                classMediaPlayer.setDataSource(videoPath);
                classMediaPlayer.prepare();
                video_width = classMediaPlayer.getVideoWidth();
                video_height = classMediaPlayer.getVideoHeight();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Shrink the height to keep the video's aspect ratio within the screen width
        if (video_width > 0 && video_height > 0) {
            // Example: screen 1080x2160, video 1920x1080: 2160*1920 = 4,147,200 exceeds 1080*1080
            // = 1,166,400, so height becomes 1080*1080/1920 = 607. A video relatively taller than
            // the screen keeps the full screen height.
            if ((display_height * video_width) > (display_width * video_height)) {
                display_height = (display_width * video_height) / video_width;
            }
        }

        // The container always gets the full screen width and the computed height.
        ViewGroup.LayoutParams lp = flVideoView.getLayoutParams();
        lp.height = display_height;
        lp.width = display_width;
        flVideoView.setLayoutParams(lp);
    }

    private void deleteDialog() {
        // "Yes" deletes the file and closes this screen; "No" only dismisses the sheet, leaving
        // the video paused by delete().
        final AlertView alert = new AlertView("Delete", "Do you want delete this video?", AlertStyle.BOTTOM_SHEET);
        alert.addAction(new AlertAction("Yes", AlertActionStyle.DEFAULT, action -> {
            deleteTmpFile(videoPath);
            finish();
        }));
        alert.addAction(new AlertAction("No", AlertActionStyle.NEGATIVE, action -> {

        }));
        alert.show(PreviewViewActivity.this);
    }

    /**
     * Removes the file from disk and its MediaStore row whose DATA column equals the path; the
     * success toast is shown even when the file did not exist.
     */
    public void deleteTmpFile(String str) {
        File file = new File(str);
        if (file.exists()) {
            file.delete();
            String where = MediaStore.Video.Media.DATA + " =?";
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{str});
        }

        Toast.makeText(getApplicationContext(), "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds, zero padded: 125,400 ms gives 2
     * min and 125 - 120 = 5 s, so "02:05". Minutes do not wrap at an hour: 3,725,000 ms gives
     * "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Left empty because the labels are updated by seek_runnable during playback and by
     * onStopTrackingTouch after a drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The player seeks only when the thumb is released, not on every progress step while
        // dragging.
        int currentPosition = seekBar.getProgress();
        video_view.seekTo(currentPosition);
        try {
            tvStartVideo.setText(formatTimeUnit(currentPosition));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls the player every 500 ms while it plays, moving the bar and elapsed label, and
     * reschedules itself until playback stops.
     */
    Runnable seek_runnable = new Runnable() {
        @Override
        public void run() {
            if (video_view.isPlaying()) {
                int position = video_view.getCurrentPosition();
                seekVideo.setProgress(position);
                try {
                    tvStartVideo.setText(formatTimeUnit(position));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An exact match with the duration resets the bar to zero and stops polling; any
                // other position schedules the next poll.
                if (position == duration) {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seek_runnable);
                } else {
                    handler.postDelayed(seek_runnable, 500);
                }
            } else {
                // Reached when the player is not playing at poll time, e.g. playback ended between
                // polls; the bar and label are pinned to the full duration and polling stops.
                seekVideo.setProgress(duration);
                try {
                    tvStartVideo.setText(formatTimeUnit(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(seek_runnable);
            }
        }
    };

    private void share() {
        // Pausing and removing the runnable keeps the bar from moving while the chooser is open.
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
            handler.removeCallbacks(seek_runnable);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "video");
        startActivity(Intent.createChooser(shareIntent, "Where to Share?"));
    }

    private void delete() {
        if (video_view != null) {
            // Pauses before the confirmation sheet so playback does not continue behind it.
            video_view.pause();
        }
        deleteDialog();
    }

    @Override
    protected void onResume() {
        // Runs on first start and on every return, so playback restarts automatically from the
        // bar's position and the button is set to pause.
        super.onResume();
        AdMobConsent();
        isPlay = true;
        video_view.seekTo(seekVideo.getProgress());
        video_view.start();
        handler.postDelayed(seek_runnable, 500);
        video_view.setVisibility(View.VISIBLE);
        seek_layout.setVisibility(View.GONE);
        btnPlayVideo.setBackgroundResource(R.drawable.ic_pause);
    }

    /*---------- Admob Banner Ads Consent -----------*/
    private void AdMobConsent() {
        // Ads removed or no connection hides the ad area. An EEA user without stored consent goes
        // through the consent process. Any other user goes on to AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(PreviewViewActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(PreviewViewActivity.this, preview_activity);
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

    private void AdsProcess() {
        // The banner loads only when the "GOOGLE_PLAY_STORE_USER_ONLY" flag is saved as true;
        // otherwise the ad area is hidden.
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

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" = "1" network extra asks AdMob for non-personalized ads; it is attached only
        // when "SHOW_NON_PERSONALIZE_ADS" is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(PreviewViewActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    /**
     * Adaptive banner width in dp is the screen width in pixels divided by density, e.g. 1080 px
     * at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(PreviewViewActivity.this, adWidth);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, a screen not opened from the GPS gallery only pauses
        // and finishes; otherwise the other tracked screens are finished too.
        if (!EUGeneralHelper.IsFromGPSGallery) {
            BackScreen();
        } else {
            HomeScreen();
        }
    }

    private void BackScreen() {
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        }
        finish();
    }

    /**
     * Finishes every other tracked screen first, then pauses playback and finishes this one.
     */
    private void HomeScreen() {
        FinishAllScreens();
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        }
        finish();
    }

    private void FinishAllScreens() {
        // Each static reference is null-checked, so screens that were never opened are skipped.
        if (FolderActivity.folder_activity != null) {
            FolderActivity.folder_activity.finish();
        }
        if (GeoTagActivity.geo_tag_activity != null) {
            GeoTagActivity.geo_tag_activity.finish();
        }
        if (GPSGalleryActivity.gps_gallery_activity != null) {
            GPSGalleryActivity.gps_gallery_activity.finish();
        }
        if (MultiVideoPickActivity.multi_video_pick_activity != null) {
            MultiVideoPickActivity.multi_video_pick_activity.finish();
        }
        if (VideoAlbumActivity.video_album_activity != null) {
            VideoAlbumActivity.video_album_activity.finish();
        }
        if (VideoCapturingActivity.video_capture_activity != null) {
            VideoCapturingActivity.video_capture_activity.finish();
        }
    }
}
