/*
 * Holds one location album's id, name, count and a video path, plus its LocationVideoList entries,
 * which are stored and returned by reference.
 */
package com.garrilio.gpsvideocamera.classes;

import java.util.ArrayList;

public class LocationAlbum {

    public String album_id = "", album_name = "";
    public int album_count = 0;
    public String VideoUrl ="";

    ArrayList<LocationVideoList> arrayVideoList = new ArrayList<>();

    public ArrayList<LocationVideoList> getVideolist() {
        return arrayVideoList;
    }

    public void setVideolist(ArrayList<LocationVideoList> arrayList) {
        this.arrayVideoList = arrayList;
    }


}
