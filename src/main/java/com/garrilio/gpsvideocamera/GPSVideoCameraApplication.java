/*
 * Initialises FastSave once when the process starts, so every screen can read and save settings
 * through it.
 */
package com.garrilio.gpsvideocamera;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class GPSVideoCameraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
