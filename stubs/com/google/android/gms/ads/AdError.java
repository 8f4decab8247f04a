// Stand-in for Google Mobile Ads (not rebuilt here: an ad service).
package com.google.android.gms.ads;

public class AdError {
    /**
     * This stub drops the code and message; Google Mobile Ads keeps both.
     */
    public AdError(int code, String message) {
    }
}
