/*
 * Tests the multi-video picker grid and the map screen it opens. Both read a fake media store that
 * setUp fills with three videos in two albums, two of which carry a location. The picked videos
 * live in the static MultiVideoPickActivity.uris, which outlives each activity. The grid helpers
 * read the static recycler_view_image, so a picker must be built before grid(), tap() or
 * tapAlbum() is called. The checks cover album headers and ticks, a map centred on the mean
 * location of the picked videos, videos without a location being skipped, and a marker showing the
 * video's frame.
 */
package com.garrilio.gpsvideocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.utils.SmoothCheckBox;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Paths of the three videos: camera_a and camera_b sit in album "1" (Camera), trip_c in album
     * "2" (Trips), and only camera_b has no location.
     */
    String camera_a, camera_b, trip_c;

    // A video file whose bytes are its own path, so the retriever's shadow can tell the files apart.
    String video(String name, String location) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), file.getPath().getBytes(StandardCharsets.UTF_8));
        if (location != null) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_LOCATION, location);
        }
        return file.getPath();
    }

    @Before
    public void setUp() throws IOException {
        // Robolectric keys a file-descriptor data source by what this transform returns. Reading
        // the descriptor's bytes gives back the path that video() wrote, so metadata added by path
        // is also found when a file reaches the retriever as a descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new String(new FileInputStream(fd).readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        camera_a = video("a.mp4", "+48.8584+002.2945/");
        camera_b = video("b.mp4", null);
        trip_c = video("c.mp4", "+40.6892-074.0445/");
        // install() empties the store, so it has to run before the adds. Rows go in as a, c, b
        // (ids 1, 2, 3), yet the grid shows b next to a because it groups videos by album.
        VideoStore.install();
        VideoStore.add(camera_a, "1", "Camera");
        VideoStore.add(trip_c, "2", "Trips");
        VideoStore.add(camera_b, "1", "Camera");
    }

    /**
     * RecyclerView makes view holders only after a measure and layout pass, so without this
     * findViewHolderForAdapterPosition would find nothing.
     */
    static RecyclerView grid() {
        RecyclerView rv = MultiVideoPickActivity.recycler_view_image;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static void tap(int position) {
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void tapAlbum(int position) {
        // The album is selected through its header's tick, not its row. The tick is set pressed
        // before the click, as a finger would leave it.
        SmoothCheckBox tick = grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox_all);
        tick.setPressed(true);
        tick.performClick();
    }

    static Uri uri(String path) {
        return Uri.fromFile(new File(path));
    }

    @Test
    public void pickedVideosShowOnTheMapWhereTheyWereTaken() {
        MultiVideoPickActivity picker = Robolectric.buildActivity(MultiVideoPickActivity.class).setup().get();
        RecyclerView rv = grid();
        // Five rows: the Camera header (0), camera_a (1), camera_b (2), the Trips header (3) and
        // trip_c (4).
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Camera", ((android.widget.TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_view)).getText().toString());
        assertEquals("Trips", ((android.widget.TextView) rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.text_view)).getText().toString());

        tapAlbum(0);
        tap(4);
        // The album tick adds camera_a and camera_b, and tap(4) adds trip_c, giving three picks.
        assertEquals(3, MultiVideoPickActivity.uris.size());

        picker.findViewById(R.id.rel_done).performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        GeoTagActivity map = Robolectric.buildActivity(GeoTagActivity.class, started).setup().get();
        LatLng center = map.map.getCameraPosition().target;
        // The centre is the mean of the two located videos only: (48.8584+40.6892)/2 = 44.7738 and
        // (2.2945-74.0445)/2 = -35.875. camera_b is picked but adds nothing.
        assertEquals((48.8584 + 40.6892) / 2, center.latitude, 1e-9);
        assertEquals((2.2945 - 74.0445) / 2, center.longitude, 1e-9);
    }

    @Test
    public void albumTickSelectsAndDeselectsItsVideos() {
        Robolectric.buildActivity(MultiVideoPickActivity.class).setup();
        // trip_c is picked first, so the album taps below must leave it alone.
        tap(4);
        tapAlbum(0);
        assertTrue(MultiVideoPickActivity.uris.contains(uri(camera_a)));
        assertTrue(MultiVideoPickActivity.uris.contains(uri(camera_b)));
        assertTrue(((SmoothCheckBox) grid().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox)).isChecked());

        // A second album tap removes only that album's videos, leaving trip_c as the single pick.
        tapAlbum(0);
        assertEquals(1, MultiVideoPickActivity.uris.size());
        assertEquals(uri(trip_c), MultiVideoPickActivity.uris.get(0));

        // Ticking each of an album's videos ticks the album; a second tap unticks a video.
        tap(1);
        tap(2);
        assertTrue(((SmoothCheckBox) grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox_all)).isChecked());
        tap(2);
        // Unticking camera_b leaves trip_c and camera_a.
        assertEquals(2, MultiVideoPickActivity.uris.size());

        // A tap on a picked video's tick reaches the video, as a tap anywhere else on it does.
        View item = grid().findViewHolderForAdapterPosition(1).itemView, tick = item.findViewById(R.id.checkbox);
        // This is the tick's centre in the item's coordinates. It holds only while the tick's
        // parent is a direct child of the item.
        float x = ((View) tick.getParent()).getLeft() + tick.getLeft() + tick.getWidth() / 2f;
        float y = ((View) tick.getParent()).getTop() + tick.getTop() + tick.getHeight() / 2f;
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A View runs the click for ACTION_UP as a posted message, so the main looper is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(uri(trip_c)), MultiVideoPickActivity.uris);
    }

    // Japanese relative dates have no comma: the whole date shows, and the row is still bound.
    @Test
    @Config(qualifiers = "ja")
    public void rowWithADateWithoutCommaIsBound() {
        Robolectric.buildActivity(MultiVideoPickActivity.class).setup();
        tap(1);
        View item = grid().findViewHolderForAdapterPosition(1).itemView;
        assertTrue(((android.widget.TextView) item.findViewById(R.id.txt_date)).getText().toString().contains(":"));
        assertEquals(View.VISIBLE, item.findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void videoWithoutLocationGetsNoMarker() {
        MultiVideoPickActivity.uris.clear();
        MultiVideoPickActivity.uris.add(uri(camera_b));
        GeoTagActivity map = Robolectric.buildActivity(GeoTagActivity.class).setup().get();
        // With only camera_b, which has no location, nothing moves the map: the Latitude field and
        // the camera target both stay 0.
        assertEquals(0, map.Latitude, 0);
        assertEquals(0, map.map.getCameraPosition().target.latitude, 0);

        MultiVideoPickActivity.uris.add(uri(trip_c));
        map = Robolectric.buildActivity(GeoTagActivity.class).setup().get();
        // The target is trip_c's place alone, not a mean with 0,0, which would give 40.6892/2 =
        // 20.3446.
        assertEquals(40.6892, map.map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-74.0445, map.map.getCameraPosition().target.longitude, 1e-9);
    }

    // A video's marker on the map shows its frame.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markerShowsTheVideosFrame() {
        // NATIVE graphics mode gives bitmaps real pixels, so getPixel can read what was drawn into
        // the marker.
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // An all-red 16x16 frame is registered for trip_c at time 1, and the marker's centre pixel
        // must come out red.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(trip_c), 1, frame);
        MultiVideoPickActivity.uris.clear();
        MultiVideoPickActivity.uris.add(uri(trip_c));
        GeoTagActivity map = Robolectric.buildActivity(GeoTagActivity.class).setup().get();
        Bitmap marker = map.createCustomMarker(map, uri(trip_c));
        assertEquals(Color.RED, marker.getPixel(marker.getWidth() / 2, marker.getHeight() / 2));
    }
}
