/*
 * Shows the rating feedback dialog as a fragment, with the given title and preset rating, through
 * the calling activity's support fragment manager.
 */
package com.garrilio.gpsvideocamera.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {

    public static void showMaterialFeedback(Context context,float rating,String Title) {
        FragmentManager fm = getFragManager(context);
        MaterialFeedback mf = new MaterialFeedback(Title);
        mf.setRating(rating);
        mf.show(fm, "fragment_rate");
    }

    private static FragmentManager getFragManager(Context context) {
        // The context must be an AppCompatActivity; any other Context throws ClassCastException
        // here.
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }
}
