// Stand-in for the Google Maps SDK (it draws only through Google Play services on a device): a map
// object that keeps its markers, camera position and map type, so the screens' code runs; a tap on
// its view reaches the click listener as the place under the finger.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private final View view;
    private float tapX, tapY;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // A tap on the map's view reaches the listener as the place under the finger.
    public void setOnMapClickListener(OnMapClickListener listener) {
        view.setOnTouchListener((v, event) -> {
            tapX = event.getX();
            tapY = event.getY();
            return false;
        });
        view.setOnClickListener(v -> listener.onMapClick(new LatLng(cameraPosition.target.latitude - (tapY - view.getHeight() / 2.0) / pixelsPerDegree(),
                cameraPosition.target.longitude + (tapX - view.getWidth() / 2.0) / pixelsPerDegree())));
    }

    /**
     * Ignored; no marker in this stub is ever dragged, so the listener never runs.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * Jumps at once in this stub; the real map animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    // 256 pixels span the world's 360 degrees at zoom 0.
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, cameraPosition.zoom) / 360;
    }

    // Draws the map's type as a colour and each marker as a dot where the camera puts it.
    public void snapshot(SnapshotReadyCallback callback) {
        int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colors = {Color.WHITE, Color.rgb(0xE8, 0xE4, 0xD8), Color.rgb(0x2E, 0x4A, 0x2E), Color.rgb(0xC9, 0xD8, 0xA8), Color.rgb(0x3B, 0x55, 0x3B)};
        canvas.drawColor(colors[mapType]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        double pixels_per_degree = pixelsPerDegree();
        for (Marker marker : markers) {
            float x = (float) (width / 2.0 + (marker.getPosition().longitude - cameraPosition.target.longitude) * pixels_per_degree);
            float y = (float) (height / 2.0 - (marker.getPosition().latitude - cameraPosition.target.latitude) * pixels_per_degree);
            canvas.drawCircle(x, y, Math.max(4, width / 20f), paint);
        }
        callback.onSnapshotReady(bitmap);
    }
}
