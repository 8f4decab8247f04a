/*
 * Holds one city row with state and country ids, codes and names; coordinates are strings, and the
 * constructor sets every field to empty.
 */
package com.garrilio.gpsvideocamera.classes;

public class AllCitiesData {

    public String row_id, city_name, city_latitude, city_longitude, state_id, state_code, state_name, country_id, country_code, country_name;

    public AllCitiesData()
    {
        this.row_id = "";
        this.city_name = "";
        this.city_latitude = "";
        this.city_longitude = "";
        this.state_id = "";
        this.state_code = "";
        this.state_name = "";
        this.country_id = "";
        this.country_code = "";
        this.country_name = "";
    }
}
