/*
 * Tests the saved-locations list and the add/edit location screen under Robolectric, using a
 * SQLiteSavedLocations database opened for writing in setUp and a shadow Geocoder that builds an
 * address from the point it is asked about. Rows are inserted straight into the database and the
 * activity loads them. The helpers lay out the list, read row texts and press Yes on the latest
 * dialog. The static AppHelper flags decide whether a row tap picks a location and whether the add
 * screen edits, so setUp resets them before every test. Map taps, popups and the date and time
 * pickers are driven through their views and dialogs, and results are read back from the fields
 * and the database.
 */
package com.garrilio.gpsvideocamera.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.AppHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.classes.SavedLocationsData;
import com.garrilio.gpsvideocamera.databases.SQLiteSavedLocations;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SavedLocationsTest.StreetGeocoder.class)
public class SavedLocationsTest {

    // The device's geocoder: names the street after the point it is asked about, or finds none.
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Static so a test can switch the geocoder to finding nothing; setUp sets it back to
         * false.
         */
        static boolean no_address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (no_address) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.getDefault());
            // The line is built from the doubles themselves, so a test can rebuild the expected
            // text from a marker's exact position.
            address.setAddressLine(0, "Street at " + latitude + "," + longitude);
            return Collections.singletonList(address);
        }
    }

    SQLiteSavedLocations db;

    @Before
    public void setUp() {
        // Runs AsyncTask background work at once on the caller, so list loads finish within
        // setup() and idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppHelper.is_location_edit_mode = false;
        // With is_from_start true a row tap does not pick the location; the row-click test sets it
        // false to see the other path.
        AppHelper.is_from_start = true;
        AppHelper.selected_location_data = null;
        StreetGeocoder.no_address = false;
        // The test's own handle on the database, used to insert rows and to read back what the
        // screens saved or deleted.
        db = new SQLiteSavedLocations(RuntimeEnvironment.getApplication()).openToWrite();
    }

    /**
     * Dates are given as dd-MMM-yyyy, e.g. 05-Dec-2026, which the list shows as "05 December,
     * 2026". The other fields are fixed so an edit can be compared against them.
     */
    static SavedLocationsData location(String title, String date) {
        SavedLocationsData data = new SavedLocationsData();
        data.location_title = title;
        data.location_address = "Main St";
        data.location_latitude = "12.5";
        data.location_longitude = "77.25";
        data.location_date = date;
        data.location_time = "10:30 AM";
        return data;
    }

    /**
     * Runs what the screens posted to the main looper, such as a loaded list or a geocoded
     * address.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the list at 1080 by 4000 exact pixels so its rows are bound; without
     * this the RecyclerView has no children.
     */
    static RecyclerView list(SavedLocationsActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.saved_location_rv_data);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static String rowText(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Presses Yes on the newest dialog, then idles so the list reload that follows has run.
     */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();
    }

    @Test
    public void listShowsRowsNewestFirstAndDeletesOneThenAll() {
        // Office is inserted second but must come first, with its date shown as "06 December,
        // 2026".
        db.InsertLocationData(location("Home", "05-Dec-2026"));
        db.InsertLocationData(location("Office", "06-Dec-2026"));
        SavedLocationsActivity activity = Robolectric.buildActivity(SavedLocationsActivity.class).setup().get();
        idle();

        RecyclerView rv = list(activity);
        assertEquals(2, rv.getChildCount());
        assertEquals("Office", rowText(rv, 0, R.id.row_locations_txt_title));
        assertEquals("06 December, 2026", rowText(rv, 0, R.id.row_locations_txt_date));
        assertEquals(View.GONE, activity.findViewById(R.id.saved_location_txt_no_data).getVisibility());

        // Deleting row 0 after confirming removes Office and leaves Home.
        rv.getChildAt(0).findViewById(R.id.row_locations_rel_delete).performClick();
        confirm();
        rv = list(activity);
        assertEquals(1, rv.getChildCount());
        assertEquals("Home", rowText(rv, 0, R.id.row_locations_txt_title));

        // Delete-all must empty the table, show the no-data text and leave no rows.
        activity.findViewById(R.id.img_deleteall).performClick();
        confirm();
        assertEquals(0, db.GetSavedLocationsData().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saved_location_txt_no_data).getVisibility());
        assertEquals(0, list(activity).getChildCount());
    }

    @Test
    public void reloadLeavesTheShownListAloneUntilTheNewOneIsReady() {
        db.InsertLocationData(location("Home", "05-Dec-2026"));
        db.InsertLocationData(location("Office", "06-Dec-2026"));
        ActivityController<SavedLocationsActivity> controller = Robolectric.buildActivity(SavedLocationsActivity.class).setup();
        idle();
        RecyclerView.Adapter<?> shown = list(controller.get()).getAdapter();
        List<Runnable> background = new ArrayList<>();
        // From here background work is queued, so the reload started by resume can be run by hand
        // without its result being delivered.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        controller.pause().resume();
        // Running the background part alone must leave the shown adapter at two rows; the result
        // arrives only through the main looper, which is not idled here.
        background.get(0).run();
        assertEquals(2, shown.getItemCount());
    }

    @Test
    public void cancelKeepsTheRow() {
        db.InsertLocationData(location("Home", "05-Dec-2026"));
        SavedLocationsActivity activity = Robolectric.buildActivity(SavedLocationsActivity.class).setup().get();
        idle();
        list(activity).getChildAt(0).findViewById(R.id.row_locations_rel_delete).performClick();
        // No in the confirm dialog must keep the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_no).performClick();
        assertEquals(1, db.GetSavedLocationsData().size());
    }

    @Test
    public void addLocationFillsCurrentPlaceAndSavesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SavedLocationsActivity list = Robolectric.buildActivity(SavedLocationsActivity.class).setup().get();
        // The add button opens AddCustomLocationActivity, and its intent is reused to build that
        // screen.
        list.findViewById(R.id.saved_location_rel_add_location).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AddCustomLocationActivity.class.getName(), started.getComponent().getClassName());

        AddCustomLocationActivity activity = Robolectric.buildActivity(AddCustomLocationActivity.class, started).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        // A GPS location at 12.5, 77.25 must fill latitude, longitude, the geocoded address,
        // today's date in dd-MMM-yyyy and the marker.
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();

        assertEquals("12.5", activity.et_latitude.getText().toString());
        assertEquals("77.25", activity.et_longitude.getText().toString());
        assertEquals("Street at 12.5,77.25", activity.et_address.getText().toString());
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), activity.txt_date.getText().toString());
        assertEquals(12.5, activity.map_marker.getPosition().latitude, 0);

        // A tap 100 px right of and 50 px above the map's centre moves the pin there (at zoom 15, 2^23 px span 360 degrees)
        // and refills the fields.
        View map = activity.mapFragment.getView();
        float x = map.getWidth() / 2f + 100, y = map.getHeight() / 2f - 50;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        LatLng pin = activity.map_marker.getPosition();
        // 2^23 = 8,388,608 px per 360 degrees, so 50 px up adds 50 × 360 / 8,388,608 ≈ 0.0021458
        // degrees of latitude and 100 px right adds ≈ 0.0042915 of longitude. The fields therefore
        // read 12.5021458 and 77.2542915, to seven decimals.
        assertEquals(12.5 + 50 * 360 / Math.pow(2, 23), pin.latitude, 1e-9);
        assertEquals(77.25 + 100 * 360 / Math.pow(2, 23), pin.longitude, 1e-9);
        assertEquals("12.5021458", activity.et_latitude.getText().toString());
        assertEquals("77.2542915", activity.et_longitude.getText().toString());
        // The expected address comes from the geocoder for the pin's exact doubles.
        String address = "Street at " + pin.latitude + "," + pin.longitude;
        assertEquals(address, activity.et_address.getText().toString());

        // Where the geocoder finds no address, a tap still writes the point's coordinates.
        StreetGeocoder.no_address = true;
        // The same screen point now lands another 50 px north, 12.5 + 2 × 0.0021458 ≈ 12.5042915,
        // so the map is centred on the first pin. The address field keeps the earlier text.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals("12.5042915", activity.et_latitude.getText().toString());
        assertEquals(address, activity.et_address.getText().toString());

        // The map-type popup switches the map to the type picked.
        activity.findViewById(R.id.rel_map_type).performClick();
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the ListView itself or a container holding it as first
        // child.
        ListView menu = (ListView) (popup instanceof ListView ? popup : ((android.view.ViewGroup) popup).getChildAt(0));
        // Item 3 of the menu must set the hybrid map type.
        menu.performItemClick(null, 3, 3);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, activity.mGoogleMap.getMapType());

        activity.findViewById(R.id.add_location_lin_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so month 0 is January and the field reads "05-Jan-2026".
        date.updateDate(2026, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05-Jan-2026", activity.txt_date.getText().toString());

        activity.findViewById(R.id.add_location_lin_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 12 on the 24-hour clock is noon, shown as "12:07 PM".
        time.updateTime(12, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("12:07 PM", activity.txt_time.getText().toString());

        // With no ad shown, the Title field lies above Save with room on the screen.
        Rect title = new Rect(), save = new Rect();
        assertTrue(activity.et_title.getGlobalVisibleRect(title));
        activity.findViewById(R.id.rel_save).getGlobalVisibleRect(save);
        assertTrue(title.bottom <= save.top);
        // Save with an empty title sets the required-field error, stores nothing and keeps the
        // screen open.
        activity.findViewById(R.id.rel_save).performClick();
        assertEquals(AppHelper.error_field_require, activity.et_title.getError());
        assertEquals(0, db.GetSavedLocationsData().size());
        assertFalse(activity.isFinishing());

        activity.et_title.setText("Louvre");
        // With a title the row is saved and the screen closes. The date is stored as "05 January,
        // 2026", and the address is the last one geocoded before the geocoder stopped finding any.
        activity.findViewById(R.id.rel_save).performClick();
        assertTrue(activity.isFinishing());
        List<SavedLocationsData> rows = db.GetSavedLocationsData();
        assertEquals(1, rows.size());
        assertEquals("Louvre", rows.get(0).location_title);
        assertEquals("05 January, 2026", rows.get(0).location_date);
        assertEquals(address, rows.get(0).location_address);
    }

    @Test
    public void mapTakesATapBeforeAnyFix() {
        // This test grants no location permission and simulates no location.
        AddCustomLocationActivity activity = Robolectric.buildActivity(AddCustomLocationActivity.class).setup().get();
        View map = activity.mapFragment.getView();
        // A tap at the map's centre before any location geocodes 0,0, so the map starts centred
        // there.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        idle();
        assertEquals("Street at 0.0,0.0", activity.et_address.getText().toString());
    }

    @Test
    public void editedRowStaysInTheList() {
        db.InsertLocationData(location("Home", "05-Dec-2026"));
        db.InsertLocationData(location("Office", "06-Dec-2026"));
        SavedLocationsActivity list = Robolectric.buildActivity(SavedLocationsActivity.class).setup().get();
        idle();
        // Rows are newest first, so child 1 is Home; its edit button must set edit mode and start
        // the edit screen.
        list(list).getChildAt(1).findViewById(R.id.row_locations_rel_edit).performClick();
        assertTrue(AppHelper.is_location_edit_mode);
        Intent started = shadowOf(list).getNextStartedActivity();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AddCustomLocationActivity edit = Robolectric.buildActivity(AddCustomLocationActivity.class, started).setup().get();
        Location elsewhere = new Location(LocationManager.GPS_PROVIDER);
        elsewhere.setLatitude(1);
        // A location at latitude 1 arrives during the edit; the saved row must still keep its
        // stored address, date and time.
        shadowOf((LocationManager) edit.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(elsewhere);
        idle();
        assertEquals("Home", edit.et_title.getText().toString());
        edit.et_title.setText("Home 2");
        edit.findViewById(R.id.rel_save).performClick();

        List<SavedLocationsData> rows = db.GetSavedLocationsData();
        // Still two rows, with Home 2 ahead of Office in the order GetSavedLocationsData returns,
        // so the edit changed Home's row rather than adding one.
        assertEquals(2, rows.size());
        assertEquals("Home 2", rows.get(0).location_title);
        assertEquals("05 December, 2026", rows.get(0).location_date);
        assertEquals("Main St", rows.get(0).location_address);
        assertEquals("10:30 AM", rows.get(0).location_time);
        assertEquals("Office", rows.get(1).location_title);
    }

    @Test
    public void rowClickPicksTheLocationOnlyWhenNotOpenedFromStart() {
        db.InsertLocationData(location("Home", "05-Dec-2026"));
        // Opened from somewhere other than start, a row tap picks that location.
        AppHelper.is_from_start = false;
        SavedLocationsActivity activity = Robolectric.buildActivity(SavedLocationsActivity.class).setup().get();
        idle();
        // The pick sets is_from_saved_location and selected_location_data, then finishes with a
        // result intent.
        list(activity).getChildAt(0).performClick();
        assertTrue(AppHelper.is_from_saved_location);
        assertEquals("Home", AppHelper.selected_location_data.location_title);
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getResultIntent());

        // Opened from start, a tap picks nothing and the list stays open.
        AppHelper.is_from_start = true;
        AppHelper.selected_location_data = null;
        activity = Robolectric.buildActivity(SavedLocationsActivity.class).setup().get();
        idle();
        list(activity).getChildAt(0).performClick();
        assertNull(AppHelper.selected_location_data);
        assertFalse(activity.isFinishing());
    }
}
