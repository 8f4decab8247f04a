/*
 * Shows saved locations as rows with title, address, coordinates, date, time, an optional note and
 * a small map pinned at the place. The class is abstract: a subclass supplies
 * onLocationAdapterClickItem, which receives taps on the row, its edit control and its delete
 * control, and can tell them apart by the view passed in. Pins go through this class's own
 * onMapReady. Each row's async callback first copies that row's coordinates into the shared
 * mLatitude and mLongitude fields, then calls onMapReady, which reads them, so the write must come
 * before the call.
 */
package com.garrilio.gpsvideocamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.classes.SavedLocationsData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public abstract class SavedLocationsAdapter extends RecyclerView.Adapter<SavedLocationsAdapter.LocationHolder> implements OnMapReadyCallback {

    /**
     * Backing list. The constructor replaces it with the caller's list, so adapter positions map
     * straight to its entries.
     */
    ArrayList<SavedLocationsData> array_data = new ArrayList<SavedLocationsData>();
    /**
     * Holds the last item bound. It is reused across binds and is not kept per row.
     */
    SavedLocationsData locations_data;
    Context mContext;
    /**
     * Loaded once in the constructor and played on the edit and delete controls when they are
     * pressed.
     */
    Animation push_animation;
    /**
     * Coordinates read by onMapReady. If it runs before any row has set them, the 0.0 defaults
     * place the pin where the equator meets the prime meridian.
     */
    double mLatitude = 0.0, mLongitude = 0.0;
    GoogleMap mapCurrent;

    /**
     * Plain list lookup, so a position outside the list throws IndexOutOfBoundsException.
     */
    public SavedLocationsData getLocationItem(int position) {
        return array_data.get(position);
    }

    public SavedLocationsAdapter(Context context, ArrayList<SavedLocationsData> dataList) {
        array_data = dataList;
        mContext = context;
        // Animation
        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.button_push);
    }

    @Override
    public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saved_locations, null);
        LocationHolder listHolder = new LocationHolder(view);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(final LocationHolder holder, int position) {

        try {
            locations_data = getLocationItem(position);

            // Every text field is trimmed, so each must be non-null. A null jumps to the catch,
            // and this bind then leaves the row without its map and click listeners.
            final String title = locations_data.location_title.trim();
            final String address = locations_data.location_address.trim();
            String latitude = locations_data.location_latitude.trim();
            String longitude = locations_data.location_longitude.trim();
            final String date = locations_data.location_date.trim();
            final String time = locations_data.location_time.trim();
            final String note = locations_data.location_note.trim();

            holder.txt_title.setText(title);
            holder.txt_address.setText(address);
            holder.txt_latitude.setText(latitude);
            holder.txt_longitude.setText(longitude);
            holder.txt_date.setText(date);
            holder.txt_time.setText(time);

            // The note view collapses when the trimmed note is empty, so a blank note takes no
            // space.
            if (note.length() == 0) {
                holder.txt_note.setVisibility(View.GONE);
            } else {
                holder.txt_note.setVisibility(View.VISIBLE);
            }
            holder.txt_note.setText(note);

            // Setup map
            if (holder.location_map_view != null) {
                // A MapView draws only after its lifecycle calls are forwarded. onCreate with no
                // saved state, followed by onResume, starts it for this row.
                holder.location_map_view.onCreate(null);
                holder.location_map_view.onResume();
                // The coordinates must parse as doubles: "12.5" works, but an empty or non-numeric
                // string throws and skips the map and listeners for this bind.
                final double row_latitude = Double.parseDouble(latitude);
                final double row_longitude = Double.parseDouble(longitude);
                // Each row's map is marked at its own place, whenever that map gets ready.
                holder.location_map_view.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mLatitude = row_latitude;
                        mLongitude = row_longitude;
                        SavedLocationsAdapter.this.onMapReady(googleMap);
                    }
                });
            }

            holder.rel_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the subclass gets the row's
                    // current position even after insertions or removals have shifted it.
                    int itemPosition = holder.getAdapterPosition();
                    onLocationAdapterClickItem(itemPosition, v);
                }
            });
            // Edit and delete first play the push animation, then report through the same callback
            // as the row tap. The view argument tells which control was pressed.
            holder.rel_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    int itemPosition = holder.getAdapterPosition();
                    onLocationAdapterClickItem(itemPosition, v);
                }
            });
            holder.rel_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    int itemPosition = holder.getAdapterPosition();
                    onLocationAdapterClickItem(itemPosition, v);
                }
            });
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void onViewRecycled(LocationHolder holder) {
        super.onViewRecycled(holder);
        if (mapCurrent != null) {
            mapCurrent.clear();
            mapCurrent.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
    }

    @Override
    public int getItemCount() {
        return array_data.size();
    }

    public class LocationHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rel_main;
        public TextView txt_title;
        public TextView txt_address;
        public TextView txt_latitude;
        public TextView txt_longitude;
        public TextView txt_date;
        public TextView txt_time;
        public TextView txt_note;
        public RelativeLayout rel_edit;
        public RelativeLayout rel_delete;
        public RelativeLayout rel_map_view;
        MapView location_map_view;

        public LocationHolder(final View itemView) {
            super(itemView);

            rel_main = (RelativeLayout) itemView.findViewById(R.id.row_locations_rel_main);
            rel_map_view = (RelativeLayout) itemView.findViewById(R.id.row_locations_rel_map_view);
            location_map_view = (MapView) itemView.findViewById(R.id.row_locations_map_view);
            txt_title = (TextView) itemView.findViewById(R.id.row_locations_txt_title);
            txt_address = (TextView) itemView.findViewById(R.id.row_locations_txt_address);
            txt_latitude = (TextView) itemView.findViewById(R.id.row_locations_txt_latitude);
            txt_longitude = (TextView) itemView.findViewById(R.id.row_locations_txt_longitude);
            txt_date = (TextView) itemView.findViewById(R.id.row_locations_txt_date);
            txt_time = (TextView) itemView.findViewById(R.id.row_locations_txt_time);
            txt_note = (TextView) itemView.findViewById(R.id.row_locations_txt_note);
            rel_edit = (RelativeLayout) itemView.findViewById(R.id.row_locations_rel_edit);
            rel_delete = (RelativeLayout) itemView.findViewById(R.id.row_locations_rel_delete);
        }
    }

    /**
     * Receives the holder's adapter position at tap time and the tapped view, which is the row,
     * its edit control or its delete control.
     */
    public abstract void onLocationAdapterClickItem(int pos, View v);

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Initializes the Maps SDK so BitmapDescriptorFactory can build the pin icon from a
        // resource.
        MapsInitializer.initialize(mContext);

        LatLng defaultLocation = new LatLng(mLatitude, mLongitude);
        MarkerOptions options = new MarkerOptions();
        options.position(defaultLocation);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_row_map_pin));
        // Clearing first makes a reused map show a single pin for the current row.
        googleMap.clear();
        googleMap.addMarker(options);

        // Animates the camera to the pin at zoom level 12.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
                target(defaultLocation)
                .zoom(12).build()));
    }
}
