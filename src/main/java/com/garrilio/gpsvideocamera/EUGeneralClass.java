package com.garrilio.gpsvideocamera;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.utils.AppConstant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EUGeneralClass {

    /**
     * Filled by GetCurrentDateTime; they hold the time of its last call, not of the read.
     */
    public static String current_date = "";
    public static String current_time = "";

    public static boolean isOnline(Context mContext) {
        return AppConstant.isOnline(mContext);
    }

    // No consent SDK here: consent counts as asked, and only non-personalised ads are requested.
    public static void DoConsentProcess(Context mContext, Activity mActivity) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
    }

    public static void ShowErrorToast(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    // The date as SQLiteSavedLocations reads it back, the time as the time picker writes it.
    public static void GetCurrentDateTime() {
        Date now = new Date();
        // Both formats follow the device locale; hh is the 12-hour clock, so aa is what tells
        // morning from afternoon.
        current_date = new SimpleDateFormat("dd-MMM-yyyy").format(now);
        current_time = new SimpleDateFormat("hh:mm aa").format(now);
    }
}
