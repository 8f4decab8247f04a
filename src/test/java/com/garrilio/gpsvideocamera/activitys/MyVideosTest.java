/*
 * Drives three screens through Robolectric using real files on disk: the album list fed from
 * VideoStore, the day-grouped list of videos in the app's DCIM folder, and the single-video
 * preview. video() writes files with a chosen size and modified time. laidOut() measures and lays
 * out lists so their rows are bound, and groupTitle(), groupVideos() and videoText() read the
 * nested group and video rows. Tests then tap rows or buttons and check the started intent, the
 * finishing state and static values the screens share, such as AppConstant.selected_gallery_uri
 * and EUGeneralHelper.IsFromGPSGallery. preview() keeps its controller in preview_controller so
 * later steps can pause and resume that screen.
 */
package com.garrilio.gpsvideocamera.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.VideoStore;
import com.garrilio.gpsvideocamera.utils.AppConstant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int before
     * widening to long. 3 * DAY dates a file three days back, so it falls in its own dated group.
     */
    static final long DAY = 24 * 60 * 60 * 1000;

    /**
     * JUnit creates a fresh folder for each test to hold the album videos and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The folder the day-grouped list and the preview work on; tests create it and its files
     * through video().
     */
    File my_work = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppConstant.FOLDERNAME);

    @Before
    public void setUp() {
        // Runs every AsyncTask's background work at once on the calling thread, so a list built
        // during setup() is loaded before the test inspects it. The reload test swaps this for a
        // queue.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Installed before each test so the album screen's queries see only the rows this test
        // adds, and the cursors it hands out can be checked afterwards.
        VideoStore.install();
        // A static flag outlives a test, and the back-navigation test sets it to true, so every
        // test starts from false.
        EUGeneralHelper.IsFromGPSGallery = false;
    }

    /**
     * Writes 2048 zero bytes, which the album row shows as "2 KB", and sets the modified time that
     * the day-grouped list groups on. mkdirs comes first because the DCIM subfolder may not exist
     * yet.
     */
    static File video(File folder, String name, long modified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[2048]);
        file.setLastModified(modified);
        return file;
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out, so getChildCount()
     * would be 0. At 1080 by 6000 exact pixels every row in these tests is bound, and child index
     * matches adapter position.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    // The titled group at row, and its videos.
    static String groupTitle(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.txt_albumname)).getText().toString();
    }

    static RecyclerView groupVideos(RecyclerView rv, int row) {
        // The inner list of a group row is laid out on its own at the same size, so each of its
        // videos has a bound child view.
        return laidOut((RecyclerView) rv.getChildAt(row).findViewById(R.id.rv_video_list));
    }

    static String videoText(RecyclerView videos, int index, int id) {
        return ((TextView) videos.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void videoListGroupsByAlbumAndOpensTheGalleryOnTap() throws IOException {
        // Three files in two albums, with b added last to Camera. The album list must still show
        // two groups, with Camera holding both a and b.
        File a = video(folder.getRoot(), "a.mp4", System.currentTimeMillis());
        File c = video(folder.getRoot(), "c.mp4", System.currentTimeMillis());
        File b = video(folder.getRoot(), "b.mp4", System.currentTimeMillis());
        VideoStore.add(a.getPath(), "1", "Camera");
        VideoStore.add(c.getPath(), "2", "Trips");
        VideoStore.add(b.getPath(), "1", "Camera");
        VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();

        RecyclerView albums = laidOut(activity.findViewById(R.id.Videolist_recycler_view));
        assertEquals(2, albums.getChildCount());
        assertEquals("Camera", groupTitle(albums, 0));
        assertEquals("Trips", groupTitle(albums, 1));
        RecyclerView camera = groupVideos(albums, 0);
        assertEquals(2, camera.getChildCount());
        assertEquals("a.mp4", videoText(camera, 0, R.id.txt_video_name));
        // 2048 bytes are shown as "2 KB".
        assertEquals("2 KB", videoText(camera, 0, R.id.txt_size));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_emptyview).getVisibility());

        // Tapping Trips' only video must pass c's path to the gallery through
        // AppConstant.selected_gallery_uri, start GPSGalleryActivity and finish the album screen.
        groupVideos(albums, 1).getChildAt(0).performClick();
        assertEquals(c.getPath(), AppConstant.selected_gallery_uri.getPath());
        assertEquals(GPSGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Every cursor VideoStore handed out during the load must be closed by now.
        for (Cursor cursor : VideoStore.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void emptyListsShowTheirEmptyText() {
        // This test gives neither screen any video, so each shows its empty text.
        VideoAlbumActivity videos = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.txt_emptyview).getVisibility());
        FolderActivity work = Robolectric.buildActivity(FolderActivity.class).setup().get();
        assertEquals(View.VISIBLE, work.findViewById(R.id.txt_emptyview).getVisibility());
    }

    @Test
    public void myWorkGroupsByDayNewestFirstAndOpensThePreview() throws IOException {
        long now = System.currentTimeMillis();
        // Two videos dated today, one three days back, and a non-video file dated today. The
        // non-video file must not be listed, so today's group counts 2.
        video(my_work, "GPSVideo_1.mp4", now - 1000);
        File newest = video(my_work, "GPSVideo_2.mp4", now);
        File old = video(my_work, "GPSVideo_0.mp4", now - 3 * DAY);
        video(my_work, "notes.txt", now);
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();

        RecyclerView days = laidOut(activity.findViewById(R.id.folderRecyclerView));
        assertEquals(2, days.getChildCount());
        assertEquals(days.getWidth(), days.getChildAt(0).getWidth());
        assertEquals("Today", groupTitle(days, 0));
        // Days other than today are titled with the date in dd-MM-yyyy form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(old.lastModified()), groupTitle(days, 1));
        RecyclerView today = groupVideos(days, 0);
        assertEquals(2, today.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_emptyview).getVisibility());

        // The second video in today's group is GPSVideo_2.mp4, so the preview must start with that
        // path under "savePath".
        today.getChildAt(1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest.getPath(), preview.getStringExtra("savePath"));
    }

    @Test
    public void myWorkReloadLeavesTheShownListAloneUntilTheNewOneIsReady() throws IOException {
        video(my_work, "GPSVideo_1.mp4", System.currentTimeMillis());
        ActivityController<FolderActivity> controller = Robolectric.buildActivity(FolderActivity.class).setup();
        RecyclerView days = controller.get().findViewById(R.id.folderRecyclerView);
        RecyclerView.Adapter<?> shown = days.getAdapter();
        // The second video is added only on disk after the first load; the reload started by
        // resume must find it.
        video(my_work, "GPSVideo_0.mp4", System.currentTimeMillis() - 3 * DAY);
        List<Runnable> background = new ArrayList<>();
        // From here AsyncTask background work is queued instead of run, so the test decides when
        // it happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Pausing and resuming starts a reload, whose background part becomes the first queued
        // runnable.
        controller.pause().resume();
        background.get(0).run();
        // Running only the background part must leave the shown adapter at one day group until the
        // main looper delivers the posted result.
        assertEquals(1, shown.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, laidOut(days).getChildCount());
    }

    @Test
    public void bannersDoNotStackOnResume() throws IOException {
        // Stores this FastSave flag as true before any screen is built. The loop then expects
        // exactly one child in each screen's ad_layout after a pause and resume.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // preview() must run before the array is built, because the array reads
        // preview_controller, which preview() sets.
        preview(video(my_work, "GPSVideo_2.mp4", System.currentTimeMillis()));
        for (ActivityController<?> controller : new ActivityController<?>[]{Robolectric.buildActivity(VideoAlbumActivity.class).setup(),
                Robolectric.buildActivity(FolderActivity.class).setup(), preview_controller}) {
            controller.pause().resume();
            assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
        }
    }

    /**
     * Controller of the last screen built by preview(); each call replaces it.
     */
    ActivityController<PreviewViewActivity> preview_controller;

    PreviewViewActivity preview(File file) {
        // Metadata is registered against a data source built from the same path the screen is
        // given, so a retriever opened on that path reports a 16 by 16 video.
        Uri uri = Uri.parse(file.getPath());
        DataSource played = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(played, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(played, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        // "savePath" is the extra the day-grouped list sends when it opens the preview.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewViewActivity.class).putExtra("savePath", file.getPath());
        preview_controller = Robolectric.buildActivity(PreviewViewActivity.class, intent).setup();
        return preview_controller.get();
    }

    @Test
    public void previewPlaysPausesSeeksAndShares() throws IOException {
        PreviewViewActivity activity = preview(video(my_work, "GPSVideo_2.mp4", System.currentTimeMillis()));
        ShadowVideoView video_view = shadowOf(activity.video_view);
        // 65000 ms is 1 min 5 s, so the end label must read "01:05".
        video_view.setDuration(65000);
        // Calling the prepared listener by hand is what lets the screen read the duration and
        // start playback.
        video_view.getOnPreparedListener().onPrepared(null);
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.tvEndVideo)).getText().toString());
        // For GPSVideo_2.mp4 the name label must read "GPSVideo".
        assertEquals("GPSVideo", ((TextView) activity.findViewById(R.id.tvVideoName)).getText().toString());
        assertEquals(ShadowVideoView.START, video_view.getCurrentVideoState());
        // With no ad shown, Play/Pause lies between the header and the actions bar.
        Rect header = new Rect(), play = new Rect(), actions = new Rect();
        activity.findViewById(R.id.header).getGlobalVisibleRect(header);
        assertTrue(activity.findViewById(R.id.btnPlayVideo).getGlobalVisibleRect(play));
        activity.findViewById(R.id.actions).getGlobalVisibleRect(actions);
        assertTrue(header.bottom <= play.top && play.bottom <= actions.top);

        // Play/Pause toggles the video between PAUSE and START.
        activity.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(ShadowVideoView.PAUSE, video_view.getCurrentVideoState());
        activity.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(ShadowVideoView.START, video_view.getCurrentVideoState());

        SeekBar seek = activity.findViewById(R.id.sbVideo);
        // Moving the bar to 5000 and ending the drag must seek the video to 5000 ms and set the
        // start label to "00:05".
        seek.setProgress(5000);
        activity.onStopTrackingTouch(seek);
        assertEquals(5000, activity.video_view.getCurrentPosition());
        assertEquals("00:05", ((TextView) activity.findViewById(R.id.tvStartVideo)).getText().toString());

        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the file's Uri as
        // EXTRA_STREAM.
        activity.findViewById(R.id.rel_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(my_work, "GPSVideo_2.mp4")), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void previewReleasesItsSizingPlayerAndResumesWhereItWas() throws IOException {
        File file = video(my_work, "GPSVideo_2.mp4", System.currentTimeMillis());
        // Gives the file's data source a 65000 ms duration, so any MediaPlayer the screen creates
        // on that path can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        PreviewViewActivity activity = preview(file);
        // After focus, at least one player must have been created, and every one must be in END,
        // that is, released.
        activity.onWindowFocusChanged(true);
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        // In the background the window's video stops; back in front it goes on from where it was.
        shadowOf(activity.video_view).setDuration(65000);
        shadowOf(activity.video_view).getOnPreparedListener().onPrepared(null);
        ((SeekBar) activity.findViewById(R.id.sbVideo)).setProgress(5000);
        preview_controller.pause();
        activity.video_view.suspend();
        // Idling a second lets work posted by the pause and suspend run before resume.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        preview_controller.resume();
        assertEquals(5000, activity.video_view.getCurrentPosition());
    }

    @Test
    public void previewWithoutAVideoCloses() {
        // Android runs no more of the lifecycle of a screen that finishes in onCreate.
        assertTrue(Robolectric.buildActivity(PreviewViewActivity.class).create().get().isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheVideo() throws IOException {
        File file = video(my_work, "GPSVideo_2.mp4", System.currentTimeMillis());
        // The file also gets a VideoStore row, so the delete can be checked against the store's
        // count.
        VideoStore.add(file.getPath(), "3", AppConstant.FOLDERNAME);
        PreviewViewActivity activity = preview(file);

        activity.findViewById(R.id.rel_delete).performClick();
        // The alert's content root; its children are read by index, 3 being the button that keeps
        // the file and 2 the one labelled "Yes".
        ViewGroup alert = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((Button) alert.getChildAt(3)).performClick();
        // Declining leaves the file on disk and the preview open.
        assertTrue(file.exists());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.rel_delete).performClick();
        alert = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Yes", ((Button) alert.getChildAt(2)).getText().toString());
        ((Button) alert.getChildAt(2)).performClick();
        // Yes deletes the file, removes its VideoStore row and closes the preview.
        assertFalse(file.exists());
        assertEquals(0, VideoStore.count());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsToTheListButGoesHomeFromTheGallery() throws IOException {
        File file = video(my_work, "GPSVideo_2.mp4", System.currentTimeMillis());
        Activity work = Robolectric.buildActivity(FolderActivity.class).setup().get();
        PreviewViewActivity activity = preview(file);
        // Back from a preview opened over the list closes only the preview.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(work.isFinishing());

        // With the gallery flag set, back also closes the list screen beneath the preview.
        EUGeneralHelper.IsFromGPSGallery = true;
        activity = preview(file);
        activity.onBackPressed();
        assertTrue(work.isFinishing());

        work = Robolectric.buildActivity(FolderActivity.class).setup().get();
        EUGeneralHelper.IsFromGPSGallery = false;
        activity = preview(file);
        // With the flag false again, Home closes both the preview and the fresh list screen.
        activity.findViewById(R.id.rel_home).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(work.isFinishing());
    }
}
