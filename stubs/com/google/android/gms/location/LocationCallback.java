// Replacement for Play services location (needs Google Play services on a device): fused location
// updates taken from android.location.LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
