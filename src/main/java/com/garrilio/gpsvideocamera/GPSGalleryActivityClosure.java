/*
 * Routes clicks from the gallery screen's buttons, by view id, to the matching action on the
 * GPSGalleryActivity it was built with. Ids it does not know are ignored.
 */
package com.garrilio.gpsvideocamera;

import android.view.View;

import com.garrilio.gpsvideocamera.activitys.GPSGalleryActivity;

import com.androidifygeeks.library.fragment.TabDialogFragment;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;

// Handles the settings, add-location and save buttons of the gallery screen.
public class GPSGalleryActivityClosure implements android.view.View.OnClickListener {
    private final GPSGalleryActivity activity;

    public GPSGalleryActivityClosure(GPSGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rel_setting:
                try {
                    // Opens a settings dialog with three tabs; request code 42 identifies its
                    // result to whatever listens for it. A failure is logged and the click does
                    // nothing more.
                    TabDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                            .setTitle("Settings")
                            .setTabButtonText(new CharSequence[]{"Layouts", "Colors", "Map"})
                            .setPositiveButtonText("Ok")
                            .setNegativeButtonText("Cancel")
                            .setRequestCode(42)
                            .show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rel_add_location:
                activity.PickSavedLocation();
                break;
            case R.id.rel_save:
                // Asks for confirmation in a bottom sheet. Only Yes goes on to take the map
                // snapshot; No just closes the sheet.
                AlertView alertView = new AlertView("Save", "Do you want to save this video?", AlertStyle.BOTTOM_SHEET);
                alertView.addAction(new AlertAction("Yes", AlertActionStyle.DEFAULT, action -> {
                    activity.getMapSnapshot();
                }));
                alertView.addAction(new AlertAction("No", AlertActionStyle.NEGATIVE, action -> {
                }));

                alertView.show(this.activity);

                break;
        }
    }
}
