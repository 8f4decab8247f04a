/*
 * Plays back one recorded video file whose path arrives in the "savePath" intent extra, and offers
 * share, delete and home actions around it, with an optional banner ad. onCreate binds the views
 * and the MediaPlayer listeners, onWindowFocusChanged sizes the video frame to the clip's aspect
 * ratio, and onResume starts playback. While playing, seek_runnable reposts itself every 500 ms to
 * move the seek bar and elapsed-time label, and is removed on pause, completion, share and
 * onPause. The fields isPlay, duration and the seek bar's progress are the shared playback state
 * that these callbacks read and update.
 */
package com.garrilio.gpsvideocamera.activitys;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.EUGeneralClass;
import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.view.MyVideoView;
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

/**
 * Handles seek bar drags itself; only the drag release changes the playback position.
 */
public class PreviewViewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    MyVideoView video_view;
    ImageView btnPlayVideo, img_back;
    /**
     * Main-thread handler that schedules seek_runnable; removing callbacks from it is how every
     * stop path halts progress updates.
     */
    Handler handler = new Handler();
    boolean isFromMain  = false;
    /**
     * Tracks whether the play button currently means pause; the button listener, completion
     * listener and onResume all change it.
     */
    boolean isPlay = false;
    String videoPath = "";
    /**
     * Clip length in milliseconds, set once the player is prepared; it is both the seek bar
     * maximum and the end-of-clip check in seek_runnable.
     */
    int duration;
    SeekBar seekVideo;
    TextView tvStartVideo;
    TextView tvEndVideo;
    DisplayMetrics displayMetrics;
    /**
     * Screen size in pixels; display_height is later reduced to fit the video's aspect ratio and
     * is never increased again.
     */
    int display_width,display_height;
    int video_width, video_height;
    TextView tvVideoName;
    RelativeLayout flVideoView;
    RelativeLayout rel_share,rel_delete,rel_home;

    RelativeLayout seek_layout;

    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    /**
     * Holds the live instance so it can be reached statically, the same way FinishAllScreens
     * reaches the other screens; onDestroy clears it.
     */
    public static Activity preview_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        preview_activity  = this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = getIntent();

        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        display_height = displayMetrics.heightPixels;
        display_width = displayMetrics.widthPixels;

        videoPath = intent.getStringExtra("savePath");
        // Without a path nothing can be shown, so the screen closes at once in the else branch.
        if(videoPath != null)
        {
            isFromMain = intent.getBooleanExtra("isfrommain", false);

            img_back = findViewById(R.id.img_back);
            video_view = findViewById(R.id.vvScreen);
            seekVideo = findViewById(R.id.sbVideo);
            seekVideo.setOnSeekBarChangeListener(this);
            tvStartVideo = findViewById(R.id.tvStartVideo);
            tvEndVideo = findViewById(R.id.tvEndVideo);
            rel_share = findViewById(R.id.rel_share);
            rel_delete = findViewById(R.id.rel_delete);
            rel_home = findViewById(R.id.rel_home);
            seek_layout = findViewById(R.id.seek_layout);

            File file = new File(videoPath);

            video_view.setVideoPath(videoPath);
            // Positions the clip at 100 ms so a frame is shown before playback starts.
            video_view.seekTo(100);

            // Asks the media scanner to index the file so it appears in media queries, such as the
            // MediaStore row that deleteTmpFile removes.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));

            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    Toast.makeText(PreviewViewActivity.this, "can't btn_play video", Toast.LENGTH_SHORT).show();
                    // Returning true marks the error as handled, so MediaPlayer does not also fire
                    // the completion listener.
                    return true;
                }
            });
            video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    video_view.seekTo(100);
                    duration = video_view.getDuration();
                    // The seek bar works in milliseconds, so progress values can be passed
                    // straight to seekTo.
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
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Playback ended: reset the button, show the seek controls, rewind view and
                    // bar to zero and stop the polling runnable.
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

            File file_info = new File(videoPath);
            if(file_info.exists())
            {
                // Splits on the first underscore only and shows the part before it, e.g.
                // "trip_01.mp4" becomes "trip"; a name with no underscore is shown whole,
                // extension included.
                String[] str = file_info.getName().split("_", 2);
                tvVideoName.setText(str[0]);
            }

            btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isPlay)
                    {
                        video_view.pause();
                        handler.removeCallbacks(seek_runnable);
                        seek_layout.setVisibility(View.VISIBLE);
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_play);
                    }
                    else
                    {
                        // Resumes from the seek bar's position, so a drag made while paused is
                        // honoured when play is pressed.
                        video_view.seekTo(seekVideo.getProgress());
                        video_view .start();
                        handler.postDelayed(seek_runnable, 500);
                        seek_layout.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);

                        btnPlayVideo.setBackgroundResource(R.drawable.ic_pause);
                    }
                    isPlay = !isPlay;
                }
            });

            rel_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share();
                }
            });

            rel_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete();
                }
            });

            rel_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeScreen();
                }
            });

            // When EUGeneralHelper.IsFromGeotag is set, the delete action is hidden.
            if (EUGeneralHelper.IsFromGeotag)
                rel_delete.setVisibility(View.GONE);
            else
                rel_delete.setVisibility(View.VISIBLE);
        }
        else
        {
            finish();
        }
    }
    /**
     * Runs on every focus change: a throwaway MediaPlayer is prepared only to read the clip's
     * pixel size, then released.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            MediaPlayer mp = new MediaPlayer();
            if (videoPath != null) {
                mp.setDataSource(videoPath);
                mp.prepare();
                video_width = mp.getVideoWidth();
                video_height = mp.getVideoHeight();
            }
            mp.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (video_width > 0 && video_height > 0) {
            // Fits the frame to the video's width when the screen is relatively taller than the
            // clip. Example: screen 1080x2000, video 1920x1080, 2000*1920 > 1080*1080, so height
            // becomes 1080*1080/1920 = 607.
            if (display_height * video_width > video_height * display_width) {
                display_height = video_height * display_width / video_width;
            }
        }

        // Applies the computed size to the container; if the size read failed, the full screen
        // size is used.
        ViewGroup.LayoutParams videoViewLayoutParams = flVideoView.getLayoutParams();
        videoViewLayoutParams.height = display_height;
        videoViewLayoutParams.width = display_width;
        flVideoView.setLayoutParams(videoViewLayoutParams);
    }

    private void deleteDialog()
    {
        // Confirmation dialog; "Yes" deletes the file and closes the screen, "No" only dismisses
        // it.
        AlertView alert = new AlertView("Delete", "Do you want delete this video?", AlertStyle.DIALOG);
        alert.addAction(new AlertAction("Yes", AlertActionStyle.DEFAULT, action -> {
            deleteTmpFile(videoPath);
            finish();
        }));

        alert.addAction(new AlertAction("No", AlertActionStyle.NEGATIVE, action -> {

        }));

        alert.show(PreviewViewActivity.this);
    }

    /**
     * Removes the file and its MediaStore row, matched by the DATA column equal to the same path.
     */
    public void deleteTmpFile(String localTmpFile) {
        File file = new File(localTmpFile);
        if (file.exists()) {
            file.delete();
            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + " =?", new String[]{localTmpFile});
        }
        // The toast appears whenever the file is absent afterwards, including when it was already
        // missing before the call.
        if (!file.exists()) {
            Toast.makeText(getApplicationContext(), "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Polls the player twice a second while it plays; each run reschedules itself, so one post
     * keeps it going until a stop path removes it.
     */
    Runnable seek_runnable = new Runnable() {
        @Override
        public void run() {
            if (video_view.isPlaying()) {
                int currentPosition = video_view.getCurrentPosition();
                seekVideo.setProgress(currentPosition);
                try {
                    tvStartVideo.setText(formatTimeUnit(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Position exactly equal to duration means the end was reached: reset the bar and
                // label and stop polling.
                if (currentPosition == duration) {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seek_runnable);
                    return;
                }

                handler.postDelayed(seek_runnable, 500);

            } else {
                // Reached when the player is no longer playing at a tick: the bar and label are
                // pushed to the full duration and polling stops.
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

    /**
     * Formats milliseconds as minutes:seconds, e.g. 125000 ms gives 2 minutes and 125 - 120 = 5
     * seconds, "02:05"; minutes are not wrapped at an hour, so 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millisec) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisec), TimeUnit.MILLISECONDS.toSeconds(millisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisec)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    /**
     * Seeks only on release, so dragging does not issue a seek per progress step; the label is
     * updated to the dropped position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int currentPosition = seekBar.getProgress();
        video_view.seekTo(currentPosition);
        try {
            tvStartVideo.setText(formatTimeUnit(currentPosition));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void share(){
        if(video_view!=null && video_view.isPlaying())
        {
            video_view.pause();
            handler.removeCallbacks(seek_runnable);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
        share.putExtra(Intent.EXTRA_TEXT, "video");
        startActivity(Intent.createChooser(share,"Where to Share?"));
    }

    /**
     * Pauses before the confirmation dialog so the clip does not keep playing behind it.
     */
    private void delete(){
        if(video_view!=null) {
            video_view.pause();
        }

        deleteDialog();
    }

    /**
     * Starts playback on every resume from the seek bar position, including the first one after
     * onCreate, and restarts the polling runnable that onPause removed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();

        isPlay = true;
        video_view.seekTo(seekVideo.getProgress());
        video_view .start();
        handler.postDelayed(seek_runnable, 500);
        video_view.setVisibility(View.VISIBLE);
        seek_layout.setVisibility(View.GONE);
        btnPlayVideo.setBackgroundResource(R.drawable.ic_pause);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(seek_runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preview_activity = null;
    }

    /*=================================================================================================
     *                                AdMob Consents Configuration
     * ================================================================================================*/

    private void AdMobConsent() {
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (is_remove_ads) {
            HideViews();
        }
        else
        {
            boolean isOnline = EUGeneralClass.isOnline(PreviewViewActivity.this);
            if (isOnline) {
                AdsProcess();
            } else {
                HideViews();
            }
        }
    }

    /**
     * Loads a banner only when the GOOGLE_PLAY_STORE_USER_ONLY flag is saved; otherwise the ad
     * container is hidden.
     */
    private void AdsProcess() {
        boolean is_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);

        if (is_store_user) {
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


    /**
     * Builds a new AdView each time and replaces any previous child, so repeated resumes leave one
     * banner in the container.
     */
    private void LoadAdMobBannerAd() {

        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView banner_ad_view = new AdView(PreviewViewActivity.this);
        banner_ad_view.setAdSize(getAdSize());
        banner_ad_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner_ad_view.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(banner_ad_view);
    }

    /**
     * Anchored adaptive banner sized from the current screen width in dp for the current
     * orientation.
     */
    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    /**
     * The superclass call already finishes this screen; the branch then either just pauses the
     * video, or also closes the other listed screens when opened from the GPS gallery.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!EUGeneralHelper.IsFromGPSGallery)
            BackScreen();
        else
            HomeScreen();
    }

    private void BackScreen()
    {
        if(video_view!=null && video_view.isPlaying()) {
            video_view.pause();
        }
        finish();
    }

    /**
     * Closes the listed screens first so that finishing this one leaves the screen beneath them in
     * the back stack.
     */
    private void HomeScreen()
    {
        FinishAllScreens();
        if(video_view!=null && video_view.isPlaying()) {
            video_view.pause();
        }
        finish();
    }

    /**
     * Each screen exposes its live instance through a static field; a null field means that screen
     * is not open, so it is skipped.
     */
    private void FinishAllScreens()
    {
        if (FolderActivity.folder_activity != null)
            FolderActivity.folder_activity.finish();

        if (GPSGalleryActivity.gps_gallery_activity != null)
            GPSGalleryActivity.gps_gallery_activity.finish();

        if (VideoAlbumActivity.video_album_activity != null)
            VideoAlbumActivity.video_album_activity.finish();

        if (VideoCapturingActivity.video_capture_activity != null)
            VideoCapturingActivity.video_capture_activity.finish();
    }
}
