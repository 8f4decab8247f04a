// Stand-in for the Google Maps SDK (it draws only through Google Play services on a device): a map
// object that keeps its markers, camera position and map type, so the screens' code runs.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
