// Stand-in for the Google Maps SDK (it draws only through Google Play services on a device): a map
// object that keeps its markers, camera position and map type, so the screens' code runs.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    // Centres the bounds and takes the largest zoom at which they fit inside the padding
    // (256 pixels span the world's 360 degrees at zoom 0).
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double lng_span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
        // Latitude scales linearly here; the real map fits bounds in the Mercator projection.
        double lat_span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
        double scale = Math.min((width - 2.0 * padding) * 360 / (256 * lng_span), (height - 2.0 * padding) * 180 / (256 * lat_span));
        float zoom = (float) Math.min(21, Math.max(0, Math.log(scale) / Math.log(2)));
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), zoom));
    }
}
