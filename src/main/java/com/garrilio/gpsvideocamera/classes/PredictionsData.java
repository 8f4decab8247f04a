/*
 * Holds one place suggestion: row number, id, name, address, and its position both as a LatLng,
 * null until set, and as doubles.
 */
package com.garrilio.gpsvideocamera.classes;

import com.google.android.gms.maps.model.LatLng;

public class PredictionsData {

    public int row_id = 0;
    public String place_id = "";
    public String place_name = "";
    public String place_address = "";
    public LatLng place_lat_lng = null;
    public double place_latitude = 0.0, place_longitude = 0.0;

    public PredictionsData()
    {

    }
}
