// Stand-in for Google Mobile Ads (not rebuilt here: an ad service): the error every load ends in.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
