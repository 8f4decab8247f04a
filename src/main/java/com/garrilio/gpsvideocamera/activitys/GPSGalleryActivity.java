/*
 * Plays the video in AppConstant.selected_gallery_uri on a loop under a stamp showing place,
 * coordinates, date and a small map, lets the user restyle the stamp in a three-tab dialog, and
 * exports a stamped copy. The place starts as the device's current position and can be replaced by
 * a saved location. The map fragment arrives asynchronously, so ApplyStamp and ShowPlaceOnMap both
 * run again from onMapReady. Style choices sit in the pending fields while the dialog is open and
 * reach FastSave only on Ok. Saving snapshots the map, renders the stamp to a bitmap and hands it
 * to VideoStamper on a background task.
 */
package com.garrilio.gpsvideocamera.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidifygeeks.library.fragment.TabDialogFragment;
import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.AppHelper;
import com.garrilio.gpsvideocamera.EUGeneralClass;
import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.GPSGalleryActivityClosure;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.adapter.StampTypeAdapter;
import com.garrilio.gpsvideocamera.adapter.StampTypeHolder;
import com.garrilio.gpsvideocamera.classes.LocationHelper;
import com.garrilio.gpsvideocamera.classes.SavedLocationsData;
import com.garrilio.gpsvideocamera.utils.AppConstant;
import com.garrilio.gpsvideocamera.utils.SmoothCheckBox;
import com.garrilio.gpsvideocamera.utils.VideoStamper;
import com.garrilio.gpsvideocamera.view.MyVideoView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

// Plays the chosen video under a stamp of where and when it was taken, and saves it stamped.
public class GPSGalleryActivity extends AppCompatActivity implements OnMapReadyCallback, TabDialogFragment.TabDialogListener {

    public static Activity gps_gallery_activity;
    /**
     * The checked box in the layouts tab; the listener in LayoutsTab uses it to keep one layout
     * checked at a time.
     */
    public static SmoothCheckBox prevCheckbox;

    /**
     * Request code that onActivityResult checks before taking a saved location.
     */
    static final int REQUEST_SAVED_LOCATION = 1001;
    /**
     * The same six swatches appear in each colour row; a click writes the swatch's colour itself,
     * so no index is stored.
     */
    static final int[] stamp_colors = {Color.WHITE, Color.BLACK, Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Display labels; ApplyStamp matches index i here to index i of its google_map_types array, so
     * the two orders must stay the same.
     */
    static final String[] map_types = {AppHelper.MAP_TYPE_NORMAL, AppHelper.MAP_TYPE_SATELLITE, AppHelper.MAP_TYPE_TERRAIN, AppHelper.MAP_TYPE_HYBRID};

    MyVideoView video_view;
    LinearLayout lin_stamp, lin_progress;
    View rel_stamp_map;
    ImageView img_stamp_map;
    TextView txt_stamp_title, txt_stamp_address, txt_stamp_latlng, txt_stamp_datetime;
    GoogleMap stamp_map;
    /**
     * The stamp's place; 0,0 when no position could be found.
     */
    double stamp_latitude = 0, stamp_longitude = 0;

    // The settings being chosen in the dialog, saved only on Ok.
    int pending_layout_id, pending_text_color, pending_date_color, pending_bg_color, pending_bg_alpha;
    /**
     * Map-type label picked in the map tab; seeded from FastSave together with the other pending
     * values when tab 0 is built.
     */
    String pending_map_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_gallery);
        gps_gallery_activity = this;

        video_view = findViewById(R.id.vv_gallery);
        lin_stamp = findViewById(R.id.lin_stamp);
        lin_progress = findViewById(R.id.lin_progress);
        rel_stamp_map = findViewById(R.id.rel_stamp_map);
        img_stamp_map = findViewById(R.id.img_stamp_map);
        txt_stamp_title = findViewById(R.id.txt_stamp_title);
        txt_stamp_address = findViewById(R.id.txt_stamp_address);
        txt_stamp_latlng = findViewById(R.id.txt_stamp_latlng);
        txt_stamp_datetime = findViewById(R.id.txt_stamp_datetime);

        GPSGalleryActivityClosure closure = new GPSGalleryActivityClosure(this);
        findViewById(R.id.rel_setting).setOnClickListener(closure);
        findViewById(R.id.rel_add_location).setOnClickListener(closure);
        findViewById(R.id.rel_save).setOnClickListener(closure);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.stamp_map)).getMapAsync(this);
        // The stamp is filled and styled before the map exists; both steps skip the map while
        // stamp_map is null, and onMapReady repeats them once it is set.
        SetCurrentPlace();
        ApplyStamp();

        // Playback starts once the player is prepared and repeats the video endlessly.
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                video_view.start();
            }
        });
        video_view.setVideoURI(AppConstant.selected_gallery_uri);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so that ApplyStamp and ShowPlaceOnMap, which skip the map while it is null,
        // now set its type, marker and camera.
        stamp_map = googleMap;
        ApplyStamp();
        ShowPlaceOnMap();
    }

    // The device's current position and its address, until a saved location is picked.
    private void SetCurrentPlace() {
        // Refreshes the shared date and time strings, in the dd-MMM-yyyy and hh:mm aa patterns,
        // which the stamp shows joined by one space.
        EUGeneralClass.GetCurrentDateTime();
        String date_time = EUGeneralClass.current_date + " " + EUGeneralClass.current_time;
        // Any failure in locating or geocoding falls back to an empty address at 0,0, so the stamp
        // is always filled; a null address keeps the coordinates but leaves the address line
        // empty.
        try {
            LocationHelper location_helper = new LocationHelper(this);
            Location location = location_helper.getLocation();
            if (location == null) {
                SetPlace("", "", 0, 0, date_time);
                return;
            }
            Address address = location_helper.getAddress(location.getLatitude(), location.getLongitude());
            SetPlace("", address == null ? "" : address.getAddressLine(0), location.getLatitude(), location.getLongitude(), date_time);
        } catch (Exception e) {
            e.printStackTrace();
            SetPlace("", "", 0, 0, date_time);
        }
    }

    private void SetPlace(String title, String address, double latitude, double longitude, String date_time) {
        stamp_latitude = latitude;
        stamp_longitude = longitude;
        txt_stamp_title.setText(title);
        // An empty title hides its line, so the current-position stamp, whose title is empty,
        // shows no blank row.
        txt_stamp_title.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        txt_stamp_address.setText(address);
        // Coordinates appear as full doubles, e.g. 12.5 and 77.25 give "Lat 12.5  Long 77.25".
        txt_stamp_latlng.setText("Lat " + latitude + "  Long " + longitude);
        txt_stamp_datetime.setText(date_time);
        // Moves the marker at once if the map is ready; otherwise onMapReady does it later.
        ShowPlaceOnMap();
    }

    private void ShowPlaceOnMap() {
        if (stamp_map != null) {
            LatLng place = new LatLng(stamp_latitude, stamp_longitude);
            // Clearing first leaves exactly one marker, on the current place.
            stamp_map.clear();
            stamp_map.addMarker(new MarkerOptions().position(place).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
            // Animates to the place at the fixed zoom from AppHelper.
            stamp_map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(place).zoom(AppHelper.map_zoom_value).build()));
        }
    }

    // Draws the stamp as the saved settings say: its layout, colours and map type.
    private void ApplyStamp() {
        // Defaults until the dialog is first confirmed: layout 1, white text, a black background
        // at alpha 128 of 255, a yellow date and the Normal map.
        int layout_id = FastSave.getInstance().getInt(AppConstant.STAMP_LAYOUT_ID, 1);
        int text_color = FastSave.getInstance().getInt(AppConstant.STAMP_TEXT_COLOR, Color.WHITE);
        int bg_color = FastSave.getInstance().getInt(AppConstant.STAMP_BG_COLOR, Color.BLACK);
        int bg_alpha = FastSave.getInstance().getInt(AppConstant.STAMP_BG_ALPHA, 128);

        // Layout 1: map, address, coordinates and date; 2: no map; 3: no address.
        rel_stamp_map.setVisibility(layout_id == 2 ? View.GONE : View.VISIBLE);
        txt_stamp_address.setVisibility(layout_id == 3 ? View.GONE : View.VISIBLE);
        // The background keeps the chosen RGB but takes its alpha from the separate setting, e.g.
        // BLACK with alpha 128 gives 0x80000000.
        lin_stamp.setBackgroundColor(Color.argb(bg_alpha, Color.red(bg_color), Color.green(bg_color), Color.blue(bg_color)));
        txt_stamp_title.setTextColor(text_color);
        txt_stamp_address.setTextColor(text_color);
        txt_stamp_latlng.setTextColor(text_color);
        // The date line has its own colour setting, apart from the other text.
        txt_stamp_datetime.setTextColor(FastSave.getInstance().getInt(AppConstant.STAMP_DATE_COLOR, Color.YELLOW));

        if (stamp_map != null) {
            String map_type = FastSave.getInstance().getString(AppConstant.STAMP_MAP_TYPE, AppHelper.MAP_TYPE_NORMAL);
            int[] google_map_types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID};
            // A case-insensitive match of the saved label; a label that matches none leaves the
            // map type as it was.
            for (int i = 0; i < map_types.length; i++) {
                if (map_types[i].equalsIgnoreCase(map_type)) {
                    stamp_map.setMapType(google_map_types[i]);
                }
            }
        }
    }

    @Override
    public View onCreateTabView(int requestCode, int tab, ViewGroup container) {
        // Tab 0 holds the layouts, tab 1 the colours, and any other tab the map types.
        switch (tab) {
            case 0:
                // The dialog makes its first tab first: the choice starts from the saved settings.
                pending_layout_id = FastSave.getInstance().getInt(AppConstant.STAMP_LAYOUT_ID, 1);
                pending_text_color = FastSave.getInstance().getInt(AppConstant.STAMP_TEXT_COLOR, Color.WHITE);
                pending_date_color = FastSave.getInstance().getInt(AppConstant.STAMP_DATE_COLOR, Color.YELLOW);
                pending_bg_color = FastSave.getInstance().getInt(AppConstant.STAMP_BG_COLOR, Color.BLACK);
                pending_bg_alpha = FastSave.getInstance().getInt(AppConstant.STAMP_BG_ALPHA, 128);
                pending_map_type = FastSave.getInstance().getString(AppConstant.STAMP_MAP_TYPE, AppHelper.MAP_TYPE_NORMAL);
                return LayoutsTab();
            case 1:
                return ColorsTab();
            default:
                return MapTab();
        }
    }

    private View LayoutsTab() {
        RecyclerView rv_layouts = new RecyclerView(this);
        rv_layouts.setLayoutManager(new LinearLayoutManager(this));
        // Cleared so that a box from an earlier dialog is not unchecked by this one.
        prevCheckbox = null;
        rv_layouts.setAdapter(new StampTypeAdapter(this, getResources().getStringArray(R.array.stamp_layouts)) {
            @Override
            public void onBindViewHolder(final StampTypeHolder holder, int position) {
                // The listener is removed before binding, so any checked-state change made during
                // binding fires no listener from an earlier row.
                holder.checkbox.setOnCheckedChangeListener(null);
                super.onBindViewHolder(holder, position);
                holder.checkbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                        // Checking a box makes it the current one, records its layout and unchecks
                        // the previous box; unchecking the current box checks it again, so tapping
                        // the current choice cannot clear it.
                        if (isChecked) {
                            SmoothCheckBox previous = prevCheckbox;
                            prevCheckbox = checkBox;
                            // Rows count from 0 and layout ids from 1, e.g. the third row gives
                            // layout 3, which ApplyStamp draws without the address.
                            pending_layout_id = holder.getAdapterPosition() + 1;
                            if (previous != null && previous != checkBox) {
                                previous.setChecked(false);
                            }
                        } else if (checkBox == prevCheckbox) {
                            checkBox.setChecked(true);
                        }
                    }
                });
            }
        });
        return rv_layouts;
    }

    private View ColorsTab() {
        View colors_tab = LayoutInflater.from(this).inflate(R.layout.tab_stamp_colors, null);
        int[] rows = {R.id.lin_text_colors, R.id.lin_date_colors, R.id.lin_bg_colors};
        // All three rows share one swatch builder; target captures the row index, so a click
        // writes the text, date or background colour.
        for (int row = 0; row < rows.length; row++) {
            LinearLayout lin_colors = colors_tab.findViewById(rows[row]);
            for (final int color : stamp_colors) {
                View swatch = new View(this);
                swatch.setBackgroundColor(color);
                // Width 0 with weight 1 shares each row equally among the six swatches; the height
                // is 80 pixels.
                swatch.setLayoutParams(new LinearLayout.LayoutParams(0, 80, 1));
                final int target = row;
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (target == 0) {
                            pending_text_color = color;
                        } else if (target == 1) {
                            pending_date_color = color;
                        } else {
                            pending_bg_color = color;
                        }
                    }
                });
                lin_colors.addView(swatch);
            }
        }
        SeekBar sb_alpha = colors_tab.findViewById(R.id.sb_bg_alpha);
        // The bar spans the whole 0 to 255 alpha range and starts from the pending value read when
        // tab 0 was built.
        sb_alpha.setMax(255);
        sb_alpha.setProgress(pending_bg_alpha);
        sb_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pending_bg_alpha = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return colors_tab;
    }

    private View MapTab() {
        RadioGroup rg_map_type = new RadioGroup(this);
        for (final String map_type : map_types) {
            RadioButton rb_map_type = new RadioButton(this);
            rb_map_type.setText(map_type);
            rg_map_type.addView(rb_map_type);
            // Pre-selects the pending type; a click writes that button's label into
            // pending_map_type.
            rb_map_type.setChecked(map_type.equalsIgnoreCase(pending_map_type));
            rb_map_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pending_map_type = map_type;
                }
            });
        }
        return rg_map_type;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only here do the pending choices reach FastSave; the stamp is then redrawn from the
        // saved values.
        FastSave.getInstance().saveInt(AppConstant.STAMP_LAYOUT_ID, pending_layout_id);
        FastSave.getInstance().saveInt(AppConstant.STAMP_TEXT_COLOR, pending_text_color);
        FastSave.getInstance().saveInt(AppConstant.STAMP_DATE_COLOR, pending_date_color);
        FastSave.getInstance().saveInt(AppConstant.STAMP_BG_COLOR, pending_bg_color);
        FastSave.getInstance().saveInt(AppConstant.STAMP_BG_ALPHA, pending_bg_alpha);
        FastSave.getInstance().saveString(AppConstant.STAMP_MAP_TYPE, pending_map_type);
        ApplyStamp();
    }

    /**
     * Cancel saves nothing; the next dialog seeds the pending values from FastSave again.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    // Picks a saved location for the stamp.
    public void PickSavedLocation() {
        // Both flags are cleared first, so a result counts only if the saved-locations screen sets
        // is_from_saved_location again.
        AppHelper.is_from_start = false;
        AppHelper.is_from_saved_location = false;
        startActivityForResult(new Intent(this, SavedLocationsActivity.class), REQUEST_SAVED_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SavedLocationsData location = AppHelper.selected_location_data;
        // The location is used only for this request, an OK result, the flag set and a non-null
        // selection; its coordinates are held as strings and parsed here.
        if (requestCode == REQUEST_SAVED_LOCATION && resultCode == RESULT_OK && AppHelper.is_from_saved_location && location != null) {
            SetPlace(location.location_title, location.location_address, Double.parseDouble(location.location_latitude),
                    Double.parseDouble(location.location_longitude), location.location_date + " " + location.location_time);
        }
    }

    // Saves the video with the stamp burnt in, the map drawn from its snapshot.
    public void getMapSnapshot() {
        // Needs onMapReady to have run, since stamp_map is used directly. The map is shown through
        // its snapshot in img_stamp_map while lin_stamp is drawn into a bitmap, then hidden again.
        stamp_map.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                img_stamp_map.setImageBitmap(snapshot);
                img_stamp_map.setVisibility(View.VISIBLE);
                // The bitmap takes lin_stamp's laid-out size, and ARGB_8888 keeps the background's
                // alpha.
                Bitmap stamp = Bitmap.createBitmap(lin_stamp.getWidth(), lin_stamp.getHeight(), Bitmap.Config.ARGB_8888);
                lin_stamp.draw(new Canvas(stamp));
                img_stamp_map.setVisibility(View.INVISIBLE);
                // The stamp bitmap goes to the task, which reads the place from this activity's
                // fields and runs the encoding off the UI thread.
                new SaveVideoTask(stamp).execute();
            }
        });
    }

    private class SaveVideoTask extends AsyncTask<Void, Void, String> {
        private final Bitmap stamp;

        SaveVideoTask(Bitmap stamp) {
            this.stamp = stamp;
        }

        @Override
        protected void onPreExecute() {
            lin_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Output goes to a folder under the public DCIM directory, created if absent,
                // named GPSVideo_ followed by the time in the yyyyMMdd_HHmmss pattern.
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppConstant.FOLDERNAME);
                folder.mkdirs();
                File output = new File(folder, "GPSVideo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4");
                // The source is read by the path of the selected URI; any exception returns null,
                // which onPostExecute reports with a toast.
                VideoStamper.StampVideo(AppConstant.selected_gallery_uri.getPath(), output.getAbsolutePath(), stamp, stamp_latitude, stamp_longitude);
                return output.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String save_path) {
            lin_progress.setVisibility(View.GONE);
            if (save_path == null) {
                Toast.makeText(GPSGalleryActivity.this, "The video could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // The flags tell the preview screen it was reached from this gallery and not from
            // geotagging.
            EUGeneralHelper.IsFromGPSGallery = true;
            EUGeneralHelper.IsFromGeotag = false;
            Intent intent = new Intent(GPSGalleryActivity.this, PreviewViewActivity.class);
            intent.putExtra("savePath", save_path);
            startActivity(intent);
        }
    }
}
