// Stand-in for Google Mobile Ads (not rebuilt here: an ad service).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    /**
     * This stub ignores the width; Google Mobile Ads sizes from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
