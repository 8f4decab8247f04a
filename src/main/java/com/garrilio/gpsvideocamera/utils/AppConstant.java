/*
 * Holds app-wide static values shared between screens: two URIs, preference key names for the
 * stamp settings and a folder name. It also provides a network check that caches its last result
 * in is_online.
 */
package com.garrilio.gpsvideocamera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class AppConstant {


    public static Uri captured_uri;
    public static Uri selected_gallery_uri;

    public static final String STAMP_LAYOUT_ID = "STAMP_LAYOUT_ID";
    public static final String STAMP_TEXT_COLOR = "STAMP_TEXT_COLOR";
    public static final String STAMP_DATE_COLOR = "STAMP_DATE_COLOR";
    public static final String STAMP_MAP_TYPE = "STAMP_MAP_TYPE";
    public static final String STAMP_BG_COLOR = "STAMP_BG_COLOR";
    public static final String STAMP_BG_ALPHA = "STAMP_BG_ALPHA";

    public static final String FOLDERNAME = "GPSVideoCamera";

    /**
     * Holds the last result of isOnline. It stays false until isOnline first runs and changes only
     * when isOnline is called again.
     */
    public static boolean is_online = false;

    public static boolean isOnline(Context mContext) {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Online only when an active network exists and reports connecting-or-connected, available
        // and connected. A null active network goes straight to the false branch.
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting() &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected())
        {
            is_online = true;
            return true;
        }
        else
        {
            is_online = false;
            return false;
        }
    }

}
