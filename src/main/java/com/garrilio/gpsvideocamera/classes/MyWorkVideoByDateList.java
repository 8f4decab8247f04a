/*
 * Plain record of one video's id, name and URL string.
 */
package com.garrilio.gpsvideocamera.classes;

public class MyWorkVideoByDateList {

    public String video_id = "";
    public String video_name = "";
    public String video_Url = "";
}
