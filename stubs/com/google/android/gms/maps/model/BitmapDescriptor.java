// Stand-in for the Google Maps SDK (it draws only through Google Play services on a device): the
// snapshot draws every marker as a dot, so a marker's picture is not kept.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
