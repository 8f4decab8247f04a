/*
 * Provides the screen for adding a saved location or editing one, with a form and a Google map for
 * picking the point. SetView fills the form in edit mode and starts one fused location request;
 * the first fix or any map tap goes through SetCurrentLocation, which formats the coordinates,
 * reverse-geocodes an address, stamps the current date and time, and redraws the marker through
 * SetupMap. Map calls wait for onMapReady, so SetupMap and SetMapType do nothing until mGoogleMap
 * is set. Saving reads back whatever the text fields show and inserts or updates a row through
 * SQLiteSavedLocations.
 */
package com.garrilio.gpsvideocamera.activitys;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.AppHelper;
import com.garrilio.gpsvideocamera.EUGeneralClass;
import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.classes.SavedLocationsData;
import com.garrilio.gpsvideocamera.databases.SQLiteSavedLocations;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Edit mode is chosen by the shared flag AppHelper.is_location_edit_mode, and the record comes
 * from AppHelper.selected_location_data. Both must be set before this activity starts.
 */
public class AddCustomLocationActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Static handle to the running instance, set in SetView so other code can reach this screen.
     */
    public static Activity add_location_activity;
    Animation push_animation;
    RelativeLayout rel_ad_layout;
    FusedLocationProviderClient mFusedLocationClient;
    LocationRequest mLocationRequest;

    EditText et_title, et_latitude, et_longitude, et_address, et_note;
    TextView txt_date, txt_time;
    LinearLayout lin_select_date, lin_select_time;
    RelativeLayout rel_map_type, rel_save;
    ImageView img_back;

    GoogleMap mGoogleMap;
    SupportMapFragment mapFragment;
    Marker map_marker;
    /**
     * Chosen point for the marker and camera. Each is 0 until edit data, a location fix or a map
     * tap sets it, so a map that becomes ready before any of these centres on 0,0.
     */
    double mLatitude = 0, mLongitude = 0;

    /**
     * Used only to open the date and time pickers at the current moment. The picked values go
     * straight into txt_date and txt_time, not back into these fields.
     */
    private int save_entry_year, save_entry_month, save_entry_day;
    private int save_entry_hour, save_entry_minute;
    private String current_date_time = "";
    /**
     * Starts as satellite. It is kept separately from the map so a choice made before onMapReady
     * can still be applied there.
     */
    String current_map_type = AppHelper.MAP_TYPE_SATELLITE;
    SQLiteSavedLocations saved_locations_query;

    //Google Ads
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView(){

        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_add_location);

        add_location_activity = AddCustomLocationActivity.this;
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        // The database is opened for writing once here, and SaveLocationProcess reuses that
        // connection.
        saved_locations_query = new SQLiteSavedLocations(this);
        saved_locations_query.openToWrite();

        et_title = findViewById(R.id.add_location_et_title);
        et_latitude = findViewById(R.id.add_location_et_latitude);
        et_longitude = findViewById(R.id.add_location_et_longitude);
        et_address = findViewById(R.id.add_location_et_address);
        et_note = findViewById(R.id.add_location_et_note);

        txt_date = findViewById(R.id.add_location_txt_date);
        txt_time = findViewById(R.id.add_location_txt_time);

        lin_select_date = findViewById(R.id.add_location_lin_date);
        lin_select_time = findViewById(R.id.add_location_lin_time);

        rel_map_type = findViewById(R.id.rel_map_type);
        rel_save = findViewById(R.id.rel_save);
        img_back = findViewById(R.id.img_back);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map_fragment);
        // The map arrives later through onMapReady, so mGoogleMap is still null for the rest of
        // SetView, including the SetLocationData call.
        mapFragment.getMapAsync(this);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        // High accuracy with a 60000 ms interval. The callback removes itself on the first result,
        // so this acts as a single fix rather than continuous tracking.
        mLocationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 60000).setWaitForAccurateLocation(true).build();
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

        // In edit mode the stored record fills the form before any location fix arrives, and the
        // location callback later keeps these stored coordinates.
        if (AppHelper.is_location_edit_mode){
            SetLocationData();
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lin_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar cldr = Calendar.getInstance();
                save_entry_year = cldr.get(Calendar.YEAR);
                save_entry_month = cldr.get(Calendar.MONTH);
                save_entry_day = cldr.get(Calendar.DAY_OF_MONTH);

                // The picker always opens on today's date, not on the date shown in txt_date.
                DatePickerDialog picker = new DatePickerDialog(AddCustomLocationActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int date) {
                        try {
                            // Builds an unpadded day-month-year string with the month made
                            // 1-based. For example, day 5 and month index 2 give "5-3-<year>",
                            // which the dd-MM-yyyy parse accepts and dd-MMM-yyyy renders as
                            // "05-Mar-<year>" (the month name follows the default locale). A parse
                            // failure is only logged, and the shown date is left unchanged.
                            String selected_date = String.valueOf(date+"-" + (month + 1) + "-" + year).trim();
                            Date new_date = new SimpleDateFormat("dd-MM-yyyy").parse(selected_date);
                            selected_date = new SimpleDateFormat("dd-MMM-yyyy").format(new_date);
                            txt_date.setText(selected_date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, save_entry_year, save_entry_month, save_entry_day);
                picker.show();
            }
        });

        lin_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar cldr = Calendar.getInstance();
                save_entry_hour = cldr.get(Calendar.HOUR_OF_DAY);
                save_entry_minute = cldr.get(Calendar.MINUTE);

                TimePickerDialog picker = new TimePickerDialog(AddCustomLocationActivity.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                        try {
                            // For example, hours 14 and minutes 5 give "14:5", which the HH:mm
                            // parse reads and "hh:mm aa" turns into "02:05 PM". The last argument,
                            // false, opens the picker in 12-hour mode.
                            String selected_time = String.valueOf(hours+":" + minutes).trim();
                            Date new_date = new SimpleDateFormat("HH:mm").parse(selected_time);
                            selected_time = new SimpleDateFormat("hh:mm aa").format(new_date);
                            txt_time.setText(selected_time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, save_entry_hour, save_entry_minute, false);
                picker.show();
            }
        });

        rel_map_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupDisplay(view);
            }
        });

        rel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveLocationProcess();
            }
        });
    }

    /**
     * Does nothing when no record is selected. Double.parseDouble throws on a blank or non-numeric
     * stored coordinate, and nothing here catches it, so the stored strings must be numeric.
     */
    private void SetLocationData(){

        if (AppHelper.selected_location_data != null){

            String location_title = AppHelper.selected_location_data.location_title;
            String location_latitude = AppHelper.selected_location_data.location_latitude;
            String location_longitude = AppHelper.selected_location_data.location_longitude;
            String location_address = AppHelper.selected_location_data.location_address;
            String location_date = AppHelper.selected_location_data.location_date;
            try {
                // Stored dates in "dd MMMM, yyyy" form are turned into the "dd-MMM-yyyy" form that
                // the date picker writes. If parsing fails, the exception is logged and the stored
                // string is shown unchanged.
                location_date = new SimpleDateFormat("dd-MMM-yyyy").format(new SimpleDateFormat("dd MMMM, yyyy").parse(location_date));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String location_time = AppHelper.selected_location_data.location_time;
            String location_note = AppHelper.selected_location_data.location_note;

            mLatitude = Double.parseDouble(location_latitude);
            mLongitude = Double.parseDouble(location_longitude);

            et_title.setText(location_title);
            et_latitude.setText(location_latitude);
            et_longitude.setText(location_longitude);
            et_address.setText(location_address);
            txt_date.setText(location_date);
            txt_time.setText(location_time);
            et_note.setText(location_note);

            // Since the map is usually not ready yet, this call normally returns at once, and
            // onMapReady later draws the marker from the mLatitude and mLongitude set above.
            SetupMap();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mGoogleMap = googleMap;
            // The map type is applied first so a type chosen from the popup before the map loaded
            // takes effect. SetupMap then places the marker at whatever coordinates are known so
            // far.
            SetMapType();
            SetupMap();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapClick(LatLng point) {

        mLatitude = point.latitude;
        mLongitude = point.longitude;

        MarkerOptions place_marker = new MarkerOptions();
        place_marker.position(point);
        place_marker.draggable(true);
        place_marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin));

        if (map_marker != null){
            map_marker.remove();
        }

        // clear() removes every marker. If geocoding in SetCurrentLocation then fails, the
        // untitled marker added here remains; otherwise SetupMap replaces it with a titled one.
        mGoogleMap.clear();
        map_marker = mGoogleMap.addMarker(place_marker);

        SetCurrentLocation(mLatitude, mLongitude);
    }

    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                // Updates are removed on the first delivered location, so at most one fix is used
                // per request. onResume asks again while no coordinates have been formatted.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                try {
                    // In edit mode the fix is ignored and the stored coordinates are reloaded.
                    // SetCurrentLocation is not called, so current_latitude stays null in that
                    // mode.
                    if (AppHelper.is_location_edit_mode){
                        mLatitude = Double.parseDouble(AppHelper.selected_location_data.location_latitude);
                        mLongitude = Double.parseDouble(AppHelper.selected_location_data.location_longitude);
                    }else {
                        mLatitude = location.getLatitude();
                        mLongitude = location.getLongitude();
                        SetCurrentLocation(mLatitude, mLongitude);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Filled by SetCurrentLocation. current_latitude being non-null is what tells onResume that a
     * location has already been applied.
     */
    String current_latitude, current_longitude;
    String current_city, current_postalCode, current_state, current_country, current_address;
    String custom_current_address;

    private void SetCurrentLocation(double lati, double longi){

        try {
            // Keeps at most seven fraction digits, so 12.345678912 becomes "12.3456789".
            // DecimalFormat follows the default locale, so the separator may be a comma in some
            // locales.
            DecimalFormat value_format = new DecimalFormat("##.#######");
            current_latitude = String.valueOf(value_format.format(lati));
            current_longitude = String.valueOf(value_format.format(longi));
            // The coordinate fields are filled before geocoding, so they stay updated even if the
            // lookup below throws.
            et_latitude.setText(current_latitude);
            et_longitude.setText(current_longitude);
            StringBuilder result = new StringBuilder();
            StringBuilder result_2 = new StringBuilder();

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            // At most one result is requested. An empty list makes get(0) throw, and the catch
            // then skips the address, date, time and SetupMap steps.
            addresses = geocoder.getFromLocation(lati, longi, 1);

            int indexes = addresses.get(0).getMaxAddressLineIndex();
            for (int c = 0; c < indexes; c++) {
                result.append(addresses.get(0).getAddressLine(c)).append(" ");
            }

            for (int c = 0; c < 2; c++) {
                result_2.append(addresses.get(0).getAddressLine(c)).append(" ");
            }

            current_city = addresses.get(0).getLocality();
            current_postalCode = addresses.get(0).getPostalCode();
            current_state = addresses.get(0).getAdminArea();
            current_country = addresses.get(0).getCountryName();
            current_address = addresses.get(0).getAddressLine(0);
            custom_current_address = result_2.toString().trim();

            et_address.setText(current_address);

            // Each applied location also resets the date and time fields to now, overwriting any
            // value picked by hand.
            EUGeneralClass.GetCurrentDateTime();
            String current_date = EUGeneralClass.current_date;
            String current_time = EUGeneralClass.current_time;

            txt_date.setText(current_date);
            txt_time.setText(current_time);

            SetupMap();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void SetupMap(){

        // Returns silently while the map is not ready, which makes calls from SetLocationData and
        // SetCurrentLocation safe to make early.
        if (mGoogleMap != null){
            // user interface setting
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            mGoogleMap.setOnMapClickListener(this);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            // Enabling the my-location layer needs location permission; without it the map throws
            // SecurityException, which reaches the catch in onMapReady or SetCurrentLocation.
            mGoogleMap.setMyLocationEnabled(true);

            // location button in map view
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(true);

            //Set Marker in Current Position
            MarkerOptions place_maker = new MarkerOptions();
            // custom_current_address is null until a geocode succeeds, so the first marker may
            // have no title.
            LatLng point = new LatLng(mLatitude, mLongitude);
            place_maker.position(point);
            place_maker.draggable(true);
            place_maker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin));
            place_maker.title(custom_current_address);

            if (map_marker != null){
                map_marker.remove();
            }

            mGoogleMap.clear();
            map_marker = mGoogleMap.addMarker(place_maker);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(map_marker.getPosition());

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(point)
                    .zoom(AppHelper.map_zoom_value)
                    .build();

            // The camera animates to the chosen point at the shared zoom level in
            // AppHelper.map_zoom_value.
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // set marker drag in map
            mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {

                }

                @Override
                public void onMarkerDrag(Marker marker) {
                    LatLng position = marker.getPosition();
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Stops any pending request while the screen is hidden. onResume may start it again.
        super.onPause();
        if (mFusedLocationClient != null){
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Shows the map-type menu anchored to the tapped view. Each item stores the type and then
     * applies it through SetMapType.
     */
    public void PopupDisplay(View view){
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){

                    case R.id.location_menu_action_map_normal:
                        current_map_type = AppHelper.MAP_TYPE_NORMAL;
                        SetMapType();
                        break;

                    case R.id.location_menu_action_map_satellite:
                        current_map_type = AppHelper.MAP_TYPE_SATELLITE;
                        SetMapType();
                        break;

                    case R.id.location_menu_action_map_terrain:
                        current_map_type = AppHelper.MAP_TYPE_TERRAIN;
                        SetMapType();
                        break;

                    case R.id.location_menu_action_map_hybrid:
                        current_map_type = AppHelper.MAP_TYPE_HYBRID;
                        SetMapType();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Maps the stored type name, ignoring case, to the GoogleMap constant. An unknown name leaves
     * the current map type as it is.
     */
    private void SetMapType(){
        if (mGoogleMap == null){
            return;
        }
        if (current_map_type.equalsIgnoreCase(AppHelper.MAP_TYPE_NORMAL)){
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }else if (current_map_type.equalsIgnoreCase(AppHelper.MAP_TYPE_SATELLITE)){
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }else if (current_map_type.equalsIgnoreCase(AppHelper.MAP_TYPE_TERRAIN)){
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }else if (current_map_type.equalsIgnoreCase(AppHelper.MAP_TYPE_HYBRID)){
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
    }

    /**
     * Only the title is required; the other fields are saved as displayed text, even when empty.
     * The coordinates saved are the field strings, so hand edits to them are kept even though the
     * map point is not moved.
     */
    private void SaveLocationProcess(){

        try {

            String title = et_title.getText().toString().trim();
            String address = et_address.getText().toString().trim();
            String latitude = et_latitude.getText().toString().trim();
            String longitude = et_longitude.getText().toString().trim();
            String date = txt_date.getText().toString().trim();
            String time = txt_time.getText().toString().trim();
            String note = et_note.getText().toString().trim();

            boolean cancel = false;
            View focusView = null;

            // The title is required.
            if (TextUtils.isEmpty(title)) {
                et_title.setError(AppHelper.error_field_require);
                focusView = et_title;
                cancel = true;
            }

            // On a missing title the error is shown and the field focused, and nothing is written.
            if (cancel) {
                focusView.requestFocus();
            } else {
                SavedLocationsData locations_data = new SavedLocationsData();
                if (!AppHelper.is_location_edit_mode){
                    locations_data.location_title = title;
                    locations_data.location_address = address;
                    locations_data.location_latitude = latitude;
                    locations_data.location_longitude = longitude;
                    locations_data.location_date = date;
                    locations_data.location_time = time;
                    locations_data.location_note = note;
                    saved_locations_query.InsertLocationData(locations_data);
                }else {
                    // An update keeps the selected record's row_id so the existing row is changed
                    // instead of a new one being added.
                    locations_data.row_id = AppHelper.selected_location_data.row_id;
                    locations_data.location_title = title;
                    locations_data.location_address = address;
                    locations_data.location_latitude = latitude;
                    locations_data.location_longitude = longitude;
                    locations_data.location_date = date;
                    locations_data.location_time = time;
                    locations_data.location_note = note;
                    saved_locations_query.UpdateLocationData(locations_data);
                }

                // After a successful insert or update the screen closes. An exception skips this,
                // so the screen stays open and the failure is only logged.
                onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // current_latitude is null until SetCurrentLocation has formatted a location. This covers
        // edit mode and failed fixes, so in those cases updates are requested again on every
        // resume.
        if (current_latitude == null)
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        AdMobConsent();
    }

    //Google Ads Integration
    private void AdMobConsent(){
        // Ads show only when the REMOVE_ADS preference is false, the device is online and
        // GOOGLE_PLAY_STORE_USER_ONLY is true. In every other case the ad container is hidden.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
            if (EUGeneralClass.isOnline(this)){
                //active network connection
                AdsProcess();
            }else {
                HideViews();
            }
        }else {
            HideViews();
        }
    }

    private void AdsProcess(){
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)){
            //screen ads enable
            LoadAdMobBannerAd();
        }else {
            HideViews();
        }
    }

    private void  HideViews(){
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    //Admob Banner Ad View
    private void  LoadAdMobBannerAd(){
        // The container is emptied before the new AdView is added, so repeated resumes leave one
        // banner, not a stack of them.
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // An anchored adaptive banner is sized to the screen width in dp for the current
        // orientation.
        float ad_mob_bottom_banner_ad_width = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) ad_mob_bottom_banner_ad_width);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Sets the shared open-ad flag again before finishing, just as SetView does on entry.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
