/*
 * Gives an Activity access to location: it checks Google Play services, reads a last known fix
 * from LocationManager, reverse-geocodes coordinates, and subscribes to fused location updates.
 * getLocation and the fused callback both write mLastLocation, so the value returned depends on
 * which ran last. The LocationManager handle is a public static field, shared by every instance.
 */
package com.garrilio.gpsvideocamera.classes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.garrilio.gpsvideocamera.EUGeneralClass;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper {
    public static LocationManager mLocationManager;

    private static final int REQUEST_CHECK_SETTINGS = 2000;
    private long UPDATE_INTERVAL = 5000;
    private long FASTEST_INTERVAL = 5000;
    private static final int PLAY_SERVICES_REQUEST = 1000;

    private Location mLastLocation;

    FusedLocationProviderClient mFusedLocationClient = null;
    LocationCallback mLocationCallback = null;
    LocationRequest mLocationRequest = null;

    private Activity current_activity;

    private Context mContext;


    /**
     * The context must be an Activity; it is cast here so dialogs can be shown and its destroyed
     * state checked later.
     */
    public LocationHelper(Context context) {
        this.mContext = context;
        current_activity = (Activity) context;
    }


    /**
     * Shows the Play services repair dialog with request code 1000 when the error can be resolved,
     * or an error toast when it cannot; it returns false in both cases.
     */
    public boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mContext);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(current_activity, result, PLAY_SERVICES_REQUEST).show();
            } else {
                showToast("This device is not supported.");
            }
            return false;
        }
        return true;
    }


    public Location getLocation() {
        try {

            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // The network fix is tried first and may set null; GPS is asked only when that leaves
            // nothing. If neither provider is enabled, the earlier stored value, possibly from
            // fused updates, is returned. Missing permission ends in null.
            if (isGPSEnabled || isNetworkEnabled) {
                if (isNetworkEnabled) {
                    if (mLocationManager != null) {
                        mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                if (isGPSEnabled) {
                    if (mLastLocation == null) {
                        if (mLocationManager != null) {
                            mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                }
            }
            return mLastLocation;

        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks Geocoder for at most one address and returns null when none is found or an IOException
     * occurs; coordinates out of range make Geocoder throw IllegalArgumentException, which is not
     * caught here.
     */
    public Address getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        Address address = null;
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    public void buildGoogleApiClient() {
        LocationRequest mLocationRequest = LocationRequest.create()
                .setInterval(1000)
                .setFastestInterval(3000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Either fine or coarse permission is enough to subscribe; with neither, the method
        // returns quietly and no updates arrive.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted
        }
        else {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            // Results arrive on the main looper. The callback removes itself only when a result
            // comes after the activity is destroyed.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    mLastLocation = locationResult.getLastLocation();
                    // Updates end with the screen that asked for them.
                    if (current_activity.isDestroyed()) {
                        mFusedLocationClient.removeLocationUpdates(this);
                    }
                }
            }, Looper.getMainLooper());
        }
    }


    private void showToast(String msg) {
        EUGeneralClass.ShowErrorToast(mContext, msg);
    }
}
