// Stand-in for GoogleApiAvailability (Google Play services): location here comes from
// LocationManager, which needs no Play services, so they always count as available.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
