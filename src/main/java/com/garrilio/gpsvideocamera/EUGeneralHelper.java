package com.garrilio.gpsvideocamera;

public class EUGeneralHelper {

    // Ad unit ids: this build has no ad account, the ads stand-in never fills.
    public static String ad_mob_banner_ad_id = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";

    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";

    /**
     * GPSGalleryActivity sets these as a pair, gallery true and geotag false, before opening
     * PreviewViewActivity.
     */
    public static boolean IsFromGPSGallery = false;
    public static boolean IsFromGeotag = false;
    public static boolean is_show_open_ad = true;
}
