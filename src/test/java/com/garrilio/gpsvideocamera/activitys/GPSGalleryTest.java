/*
 * Tests the gallery screen that plays the chosen video under a stamp of the current place. It also
 * covers the stamp's settings dialog, stamping a saved place picked from another screen, and
 * saving a copy with the stamp burned in. setUp grants location, sets a last-known GPS fix, and
 * builds a 16x16 two-frame video with sound from extractor and codec shadows whose codecs only
 * copy bytes, so the saved file holds raw frames. The geocoder shadow from SavedLocationsTest
 * supplies addresses, LocatedMuxer records the location written, and AsyncTasks run inline.
 * AppConstant.selected_gallery_uri, set before each open(), is the video the screen plays.
 */
package com.garrilio.gpsvideocamera.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidifygeeks.library.fragment.TabDialogFragment;
import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.databases.SQLiteSavedLocations;
import com.garrilio.gpsvideocamera.utils.AppConstant;
import com.garrilio.gpsvideocamera.utils.SmoothCheckBox;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SavedLocationsTest.StreetGeocoder.class, GPSGalleryTest.LocatedMuxer.class})
public class GPSGalleryTest {

    // The muxer, also keeping the place written into the file.
    @Implements(MediaMuxer.class)
    public static class LocatedMuxer extends ShadowMediaMuxer {
        /**
         * Static, so the test can read the location after the save ends, whichever muxer instance
         * wrote it.
         */
        static float latitude, longitude;

        @Implementation
        protected void setLocation(float latitude, float longitude) {
            LocatedMuxer.latitude = latitude;
            LocatedMuxer.longitude = longitude;
        }
    }

    // The bytes of one 16x16 frame: 256 luma bytes plus half as many again, 16*16*3/2 = 384.
    static final int FRAME = 16 * 16 * 3 / 2;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String video;

    @Before
    public void setUp() throws IOException {
        // Runs each AsyncTask on the calling thread, so saves and lookups finish inside the click
        // that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The flag is static and one test sets it to true, so it is reset here.
        SavedLocationsTest.StreetGeocoder.no_address = false;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix at 48.85, 2.29 is what the stamp shows as its address, coordinates and map
        // centre.
        here.setLatitude(48.85);
        here.setLongitude(2.29);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // A recorded 16x16 video of two frames, with sound.
        video = folder.newFile("VID_1.mp4").getPath();
        AppConstant.selected_gallery_uri = Uri.parse(video);
        // The played source is built from the uri with the app context, while the extractor tracks
        // below are keyed by plain path. Width and height have to be set on the source the screen
        // reads.
        DataSource played = DataSource.toDataSource(app, AppConstant.selected_gallery_uri);
        ShadowMediaMetadataRetriever.addMetadata(played, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(played, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        // A video track of 2*FRAME zero bytes, that is two frames, and a 100-byte mono audio
        // track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[2 * FRAME]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[100]);
        // Input and output buffers each hold one frame and the codec copies input to output.
        // Decoding and encoding leave the bytes unchanged, so the saved file holds the frames as
        // drawn.
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder("video/avc", copy);
        ShadowMediaCodec.addEncoder("video/avc", copy);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static GPSGalleryActivity open() {
        GPSGalleryActivity gallery = Robolectric.buildActivity(GPSGalleryActivity.class).setup().get();
        idle();
        return gallery;
    }

    // The settings dialog's tabs, made by the gallery: Layouts, Colors, Map.
    static ViewGroup openSettings(GPSGalleryActivity gallery) {
        gallery.findViewById(R.id.rel_setting).performClick();
        idle();
        // The dialog's root view. Child 2 holds the pages and child 3 the buttons, where index 0
        // cancels and 1 applies.
        ViewGroup root = (ViewGroup) gallery.getSupportFragmentManager().findFragmentByTag(TabDialogFragment.TAG).getView();
        return root;
    }

    static ViewGroup pages(ViewGroup settings) {
        return (ViewGroup) settings.getChildAt(2);
    }

    static SmoothCheckBox layoutBox(ViewGroup settings, int row) {
        RecyclerView layouts = (RecyclerView) pages(settings).getChildAt(0);
        // The layouts list has view holders only after a measure and layout pass.
        layouts.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layouts.layout(0, 0, 800, 800);
        return layouts.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkbox);
    }

    static void press(ViewGroup settings, int action) {
        ((ViewGroup) settings.getChildAt(3)).getChildAt(action).performClick();
        idle();
    }

    @Test
    public void playsTheVideoUnderTheStampOfTheCurrentPlace() {
        GPSGalleryActivity gallery = open();
        ShadowVideoView video_view = shadowOf(gallery.video_view);
        // The view plays the path the test chose.
        assertEquals(video, video_view.getVideoURIString());
        // Calls the prepared listener as the player would, after which the view must be started.
        video_view.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertEquals(ShadowVideoView.START, video_view.getCurrentVideoState());

        // The address comes from the geocoder shadow for the fix, and the coordinate line uses two
        // spaces between its parts.
        assertEquals("Street at 48.85,2.29", text(gallery, R.id.txt_stamp_address));
        assertEquals("Lat 48.85  Long 2.29", text(gallery, R.id.txt_stamp_latlng));
        assertTrue(text(gallery, R.id.txt_stamp_datetime).startsWith(new SimpleDateFormat("dd-MMM-yyyy").format(new Date())));
        assertEquals(48.85, gallery.stamp_map.getCameraPosition().target.latitude, 0);

        // Where the geocoder finds no address, the stamp still has the place.
        SavedLocationsTest.StreetGeocoder.no_address = true;
        gallery = open();
        // With no address found, the address line is empty and the coordinates still show.
        assertEquals("", text(gallery, R.id.txt_stamp_address));
        assertEquals("Lat 48.85  Long 2.29", text(gallery, R.id.txt_stamp_latlng));
    }

    @Test
    public void settingsChangeTheStampOnOkAndNothingOnCancel() {
        GPSGalleryActivity gallery = open();
        ViewGroup settings = openSettings(gallery);
        // Layout row 0 is ticked by default, and ticking row 1 unticks it, so only one layout is
        // chosen.
        assertTrue(layoutBox(settings, 0).isChecked());
        layoutBox(settings, 1).performClick();
        assertTrue(layoutBox(settings, 1).isChecked());
        assertTrue(!layoutBox(settings, 0).isChecked());
        ((LinearLayout) pages(settings).getChildAt(1).findViewById(R.id.lin_text_colors)).getChildAt(3).performClick();
        ((ViewGroup) pages(settings).getChildAt(2)).getChildAt(3).performClick();
        // OK applies the new layout (row 1, stored as id 2), the fourth text colour (red) and the
        // map page's fourth option (hybrid map), and hides the stamp's map.
        press(settings, 1);

        // The 1 is the default for a missing key, so the 2 shows the choice was saved.
        assertEquals(2, FastSave.getInstance().getInt(AppConstant.STAMP_LAYOUT_ID, 1));
        assertEquals(View.GONE, gallery.findViewById(R.id.rel_stamp_map).getVisibility());
        assertEquals(Color.RED, ((TextView) gallery.findViewById(R.id.txt_stamp_address)).getCurrentTextColor());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, gallery.stamp_map.getMapType());

        settings = openSettings(gallery);
        assertTrue(layoutBox(settings, 1).isChecked());
        layoutBox(settings, 2).performClick();
        // Cancel discards the tick on row 2: the stored layout stays 2 and the address line stays
        // visible.
        press(settings, 0);
        assertEquals(2, FastSave.getInstance().getInt(AppConstant.STAMP_LAYOUT_ID, 1));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txt_stamp_address).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addLocationPutsTheSavedPlaceOnTheStampAndSaveBurnsItIn() throws IOException {
        // One saved place is put in the database for the picker list to show.
        SQLiteSavedLocations db = new SQLiteSavedLocations(RuntimeEnvironment.getApplication()).openToWrite();
        db.InsertLocationData(SavedLocationsTest.location("Louvre", "05-Dec-2026"));
        GPSGalleryActivity gallery = open();

        gallery.findViewById(R.id.rel_add_location).performClick();
        // The gallery asks for a place by starting an activity for a result. The test builds that
        // activity from the same intent and hands its result back by hand.
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        SavedLocationsActivity list = Robolectric.buildActivity(SavedLocationsActivity.class, pick).setup().get();
        idle();
        SavedLocationsTest.list(list).getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        shadowOf(gallery).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Louvre", text(gallery, R.id.txt_stamp_title));
        assertEquals("Main St", text(gallery, R.id.txt_stamp_address));
        assertEquals("05 December, 2026 10:30 AM", text(gallery, R.id.txt_stamp_datetime));

        gallery.findViewById(R.id.rel_save).performClick();
        // The confirm dialog's Yes button is the third child of the content's first child.
        ViewGroup alert = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        Button yes = (Button) ((ViewGroup) alert.getChildAt(0)).getChildAt(2);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        idle();

        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PreviewViewActivity.class.getName(), preview.getComponent().getClassName());
        // The saved path arrives in the "savePath" extra of the preview screen's intent.
        File saved = new File(preview.getStringExtra("savePath"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppConstant.FOLDERNAME), saved.getParentFile());
        // The name must be GPSVideo_, then 8 digits, an underscore, 6 digits and .mp4.
        assertTrue(saved.getName(), saved.getName().matches("GPSVideo_\\d{8}_\\d{6}\\.mp4"));
        // At least two frames' bytes reached the file.
        assertTrue(saved.length() >= 2 * FRAME);
        assertEquals(12.5f, LocatedMuxer.latitude, 0);
        // These coordinates differ from the device fix of 48.85, 2.29, so the place written to the
        // file follows the picked one.
        assertEquals(77.25f, LocatedMuxer.longitude, 0);
        assertTrue(EUGeneralHelper.IsFromGPSGallery);

        // Where the stamp's map sits, the first frame has the normal map's colour (luma 212), not the stamp's background (8).
        View stamp = gallery.findViewById(R.id.lin_stamp), map = gallery.findViewById(R.id.rel_stamp_map);
        // The stamp is scaled to the 16-pixel frame width and sits at the frame's bottom. For
        // example, with an 800x200 stamp and the map's centre at 400,100, x = 400*16/800 = 8 and y
        // = 16 - 4 + 2 = 14.
        int x = (map.getLeft() + map.getWidth() / 2) * 16 / stamp.getWidth();
        int y = 16 - stamp.getHeight() * 16 / stamp.getWidth() + (map.getTop() + map.getHeight() / 2) * 16 / stamp.getWidth();
        // The file's first bytes are read as the first frame's luma plane, row by row, so the
        // pixel at x, y is byte y*16+x.
        assertEquals(212, Files.readAllBytes(saved.toPath())[y * 16 + x] & 0xFF);
    }

    @Test
    public void aVideoThatCannotBeReadIsNotSavedAndTheScreenStays() throws IOException {
        // This file is empty and has only width and height metadata, with no extractor tracks to
        // read.
        AppConstant.selected_gallery_uri = Uri.parse(folder.newFile("broken.mp4").getPath());
        DataSource played = DataSource.toDataSource(RuntimeEnvironment.getApplication(), AppConstant.selected_gallery_uri);
        ShadowMediaMetadataRetriever.addMetadata(played, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(played, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        GPSGalleryActivity gallery = open();
        // Starts the save directly without the confirm dialog.
        gallery.getMapSnapshot();
        idle();
        assertEquals("The video could not be saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // On failure the progress view is hidden again, no preview opens, and the screen stays
        // open.
        assertEquals(View.GONE, gallery.findViewById(R.id.lin_progress).getVisibility());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
        assertTrue(!gallery.isFinishing());
    }
}
