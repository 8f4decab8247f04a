/*
 * Groups videos under one day: Date_id holds the date and Video_day a day string, and the detail
 * list is stored and returned by reference.
 */
package com.garrilio.gpsvideocamera.classes;

import java.util.ArrayList;
import java.util.Date;

public class MyWorkVideoList {

    public Date Date_id = null;
    public String Video_day = "";

    ArrayList<MyWorkVideoByDateList> arrayVideoList = new ArrayList<>();

    public ArrayList<MyWorkVideoByDateList> getDetailVideoList() {
        return arrayVideoList;
    }

    public void setDetailVideoList(ArrayList<MyWorkVideoByDateList> arrayList) {
        this.arrayVideoList = arrayList;
    }
}
