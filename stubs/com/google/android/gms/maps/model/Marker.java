// Stand-in for the Google Maps SDK (it draws only through Google Play services on a device).
// A marker stays on the map that added it until it is removed or the map is cleared.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final List<Marker> map_markers;

    public Marker(MarkerOptions options, List<Marker> map_markers) {
        // A null position is kept in this stub; the real map rejects such a marker.
        this.position = options.position;
        this.map_markers = map_markers;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        map_markers.remove(this);
    }
}
