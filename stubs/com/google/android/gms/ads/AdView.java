// Stand-in for Google Mobile Ads (not rebuilt here: an ad service): a banner view that never fills
// and so stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * This stub requests nothing and reports nothing.
     */
    public void loadAd(AdRequest request) {
    }
}
