/*
 * Holds one album's id, name, count and a video path, plus its list of AlbumWiseVideoList entries,
 * which is stored and returned by reference.
 */
package com.garrilio.gpsvideocamera.classes;

import java.util.ArrayList;

public class Album {

    public String album_id = "", album_name = "";
    public int album_count = 0;
    public String VideoUrl ="";

    ArrayList<AlbumWiseVideoList> arrayVideoList = new ArrayList<>();

    public ArrayList<AlbumWiseVideoList> getVideolist() {
        return arrayVideoList;
    }

    public void setVideolist(ArrayList<AlbumWiseVideoList> arrayList) {
        this.arrayVideoList = arrayList;
    }


}
