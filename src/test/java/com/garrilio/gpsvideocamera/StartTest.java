/*
 * Tests the start screen, its exit and remove-ads dialogs, and the home tiles that wait on a
 * permission request. A purchase is kept in the FastSave flag "REMOVE_ADS". That flag, the
 * installer package and the started intents and services of the application carry over from step
 * to step within a test. started() walks the queue of started intents to the next real screen.
 * answer() feeds a permission result back to an activity in the same way the system does, so a
 * test can deny, grant or leave a request unanswered.
 */
package com.garrilio.gpsvideocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.activitys.FolderActivity;
import com.garrilio.gpsvideocamera.activitys.VideoAlbumActivity;
import com.garrilio.gpsvideocamera.activitys.VideoCapturingActivity;
import com.garrilio.gpsvideocamera.firebase.EveningNotifyService;
import com.garrilio.gpsvideocamera.firebase.MorningNotifyService;
import com.garrilio.gpsvideocamera.firebase.ReBootReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity through onResume, then idles the main looper so the work it posts at
     * start has run before the test looks.
     */
    StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return activity;
    }

    // The next screen the activity opened, past the system's permission dialogs.
    static String started(android.app.Activity activity) {
        android.content.Intent intent;
        // Permission-dialog launches have no component, so they are skipped. The method returns
        // null once the queue is empty, and the tests read that as no screen having opened.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    // The system's answer to the activity's last permission request, as it hands it on.
    static void answer(android.app.Activity activity, String[] permissions, int[] results) {
        // Null permissions give null data, which stands for a request the system ends without an
        // answer.
        Intent data = permissions == null ? null : new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is not public, so it is called by reflection. It is
        // given the request code of the last request so the activity matches the result to that
        // request.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, shadowOf(activity).getLastRequestedPermission().requestCode), ClassParameter.from(Intent.class, data));
    }

    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Idling lets the work the button posts finish before the test goes on.
        idle();
    }

    @Test
    public void startOpensHomeAndInfoAndArmsTheReminders() {
        StartActivity activity = start();
        // Not installed from the Play Store: no remove-ads button.
        assertEquals(View.GONE, activity.findViewById(R.id.img_ad_free).getVisibility());
        activity.findViewById(R.id.rel_start).performClick();
        assertEquals(HomeActivity.class.getName(), started(activity));
        activity.findViewById(R.id.img_info).performClick();
        assertEquals(InfoActivity.class.getName(), started(activity));

        // The morning reminder service must start before the evening one, and the reboot receiver
        // must end up enabled.
        assertEquals(MorningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(EveningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ReBootReceiver.class)));

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.txt_version)).getText().toString());
    }

    @Test
    public void exitDialogCancelKeepsTheAppAndExitFinishesIt() {
        StartActivity activity = start();
        // Back shows the exit dialog instead of closing. "No" dismisses it with the activity still
        // running, and "Yes" finishes the activity.
        activity.onBackPressed();
        assertEquals("Exit", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialogButton(R.id.dialog_conform_btn_no);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        dialogButton(R.id.dialog_conform_btn_yes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsUnpaidKeepsTheAds() {
        // With this installer package the remove-ads button becomes visible, unlike in the first
        // test.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        StartActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_ad_free).getVisibility());
        activity.findViewById(R.id.img_ad_free).performClick();
        assertEquals("Buy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes)).getText().toString());
        dialogButton(R.id.dialog_conform_btn_yes);
        // The second idle lets the billing flow's callbacks finish before the checks.
        idle();
        // No purchase was approved, so the flag stays false and both the ad area and the button
        // remain.
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_ad_free).getVisibility());
        // Home, which reads the same key, still opens (the ads never fill).
        assertFalse(Robolectric.buildActivity(HomeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aPurchaseRemovesTheAdsAndIsFoundAgainAtStart() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        StartActivity activity = start();
        // Approves the next purchase, so pressing Buy below succeeds.
        BillingClient.approveNextPurchaseForTest(app);
        activity.findViewById(R.id.img_ad_free).performClick();
        dialogButton(R.id.dialog_conform_btn_yes);
        idle();
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_ad_free).getVisibility());

        // Bought before: the start finds it, and buying again answers that it is owned.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // With the flag cleared, a fresh start must set it again from the earlier purchase.
        activity = start();
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        activity.findViewById(R.id.img_ad_free).performClick();
        dialogButton(R.id.dialog_conform_btn_yes);
        idle();
        // Buying an item that is already owned must also set the flag.
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
    }

    @Test
    public void homeTilesOpenTheirScreensOnlyWhenPermissionsAreGranted() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Six entries, one for each permission the camera tile asks for.
        int[] denied = new int[6];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.findViewById(R.id.rel_camera).performClick();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(6, asked.length);
        answer(home, asked, denied);
        assertNull(started(home));
        // A request that ends unanswered (the system hands no answer) counts as denied.
        home.findViewById(R.id.rel_camera).performClick();
        answer(home, null, null);
        assertNull(started(home));

        home.findViewById(R.id.rel_camera).performClick();
        // new int[6] is all zeros, which is PERMISSION_GRANTED. Granting the same six permissions
        // to the app keeps its permission state in line with that answer.
        shadowOf(app).grantPermissions(asked);
        answer(home, asked, new int[6]);
        assertEquals(VideoCapturingActivity.class.getName(), started(home));
        // With the permissions held, the other tiles open the album, picker and folder screens.
        home.findViewById(R.id.rel_video_list).performClick();
        assertEquals(VideoAlbumActivity.class.getName(), started(home));
        home.findViewById(R.id.rel_view_map).performClick();
        assertEquals(MultiVideoPickActivity.class.getName(), started(home));
        home.findViewById(R.id.rel_mywork).performClick();
        assertEquals(FolderActivity.class.getName(), started(home));
    }
}
