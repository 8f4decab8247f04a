/*
 * App-wide constants and static state shared between screens: the locations database name, the
 * four map-type labels, the default map zoom, a required-field message, and flags plus the
 * selected location that the saved-locations screen hands back.
 */
package com.garrilio.gpsvideocamera;

import com.garrilio.gpsvideocamera.classes.SavedLocationsData;

public class AppHelper {

    public static final String LOCATIONS_DB_NAME = "GPSVideoCameraLocations.db";

    public static final String MAP_TYPE_NORMAL = "Normal";
    public static final String MAP_TYPE_SATELLITE = "Satellite";
    public static final String MAP_TYPE_TERRAIN = "Terrain";
    public static final String MAP_TYPE_HYBRID = "Hybrid";

    public static final float map_zoom_value = 15;

    public static final String error_field_require = "This field is required";

    public static boolean is_location_edit_mode = false;
    public static boolean is_from_start = false;
    public static boolean is_from_saved_location = false;

    public static SavedLocationsData selected_location_data = null;
}
