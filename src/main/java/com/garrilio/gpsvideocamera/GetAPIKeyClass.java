package com.garrilio.gpsvideocamera;

import android.content.Context;

import com.appizona.yehiahd.fastsave.FastSave;

// The places key has no server here: it comes from the app's own config and is kept in FastSave.
public class GetAPIKeyClass {

    private final Context mContext;

    public GetAPIKeyClass(Context context) {
        mContext = context;
    }

    /**
     * Copies the key from string resources into FastSave; calling again overwrites the same entry.
     */
    public void GetPlaceAPIKey() {
        FastSave.getInstance().saveString("PLACE_API_KEY", mContext.getString(R.string.place_api_key));
    }
}
