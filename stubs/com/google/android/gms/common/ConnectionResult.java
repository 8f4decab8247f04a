// Stand-in for ConnectionResult (Google Play services): the result code that the
// GoogleApiAvailability stand-in answers, SUCCESS.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
