/*
 * Turns a Date into a short label. The label is Today, Yesterday or Tomorrow when the date's
 * calendar day matches the device's current local date with zero, one day back or one day ahead;
 * otherwise it is the date in dd-MM-yyyy form. The public method hands off to getDayString, which
 * tries each relative label in that order before falling back to the formatted date.
 */
package com.garrilio.gpsvideocamera.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class SmartDateTimeUtil {

    private static boolean isToday(DateTime when) {
        LocalDate today = new org.joda.time.LocalDate();
        // Compares only the calendar day in the default time zone, so any time within that day
        // matches.
        return today.equals(when.toLocalDate());
    }

    private static boolean isYesterday(DateTime when) {

        LocalDate yesterday = new org.joda.time.LocalDate().minusDays(1);
        return yesterday.equals(when.toLocalDate());
    }

    private static boolean isTomorrow(DateTime when) {

        LocalDate tomorrow = new org.joda.time.LocalDate().plusDays(1);
        return tomorrow.equals(when.toLocalDate());
    }


    private static String getDayString(Date date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        if (isToday(new DateTime(date))) {

            return "Today";
        }
        else if (isYesterday(new DateTime(date))) {

            return "Yesterday";
        }
        else if (isTomorrow(new DateTime(date))) {

            return "Tomorrow";
        }
        else {

            return simpleDateFormat.format(date);
        }
    }

    public static String getDateString_shortAndSmart(Date date) {

        DateTime now = new DateTime();

        Days.daysBetween(new DateTime(date), now).getDays();

        return getDayString(date);
    }

}
