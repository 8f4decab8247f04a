/*
 * Plain record of one video's id, name and lowercase video_url.
 */
package com.garrilio.gpsvideocamera.classes;

public class MapVideoList {


    public String video_id = "";
    public String video_name = "";
    public String video_url = "";
}
