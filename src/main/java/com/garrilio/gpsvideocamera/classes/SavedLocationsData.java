/*
 * Holds one saved location: title, address, note, date and time, with coordinates as strings too;
 * row_id starts at 0.
 */
package com.garrilio.gpsvideocamera.classes;

public class SavedLocationsData {
    public int row_id = 0;
    public String location_title = "";
    public String location_address = "";
    public String location_latitude = "";
    public String location_longitude = "";
    public String location_date = "";
    public String location_time = "";
    public String location_note = "";

    public SavedLocationsData()
    {

    }
}
