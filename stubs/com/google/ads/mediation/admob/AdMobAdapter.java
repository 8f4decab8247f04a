// Stand-in for Google Mobile Ads' AdMob adapter (not rebuilt here: an ad service): only its class is named.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
