/*
 * Lists the locations stored in SQLite and lets the user return one to the calling screen, open it
 * for editing, delete one, or delete them all. Every onResume starts a GetLocationsTask. Its
 * background step reads the database into array_saved_locations and posts a message to a
 * main-looper Handler, which reverses the list, builds the adapter and switches between the list
 * and the empty text. Deletes go through a confirmation dialog driven by action_name and
 * selected_position, which must be set before it opens, and confirming reloads the list. Ads
 * follow stored FastSave flags and connectivity; when AppHelper.is_from_start is set, back may
 * show a loaded interstitial before finishing.
 */
package com.garrilio.gpsvideocamera.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.AppHelper;
import com.garrilio.gpsvideocamera.EUGeneralClass;
import com.garrilio.gpsvideocamera.EUGeneralHelper;
import com.garrilio.gpsvideocamera.R;
import com.garrilio.gpsvideocamera.adapter.SavedLocationsAdapter;
import com.garrilio.gpsvideocamera.classes.SavedLocationsData;
import com.garrilio.gpsvideocamera.databases.SQLiteSavedLocations;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;

public class SavedLocationsActivity extends AppCompatActivity {
    /**
     * Opened for writing in SetView and closed in onDestroy; both the load task and the delete
     * dialog use this one instance.
     */
    SQLiteSavedLocations saved_locations_query;
    SavedLocationsAdapter adapter_saved_locations;
    GetLocationsTask get_locations_task;

    RelativeLayout rel_add_location;
    TextView txt_no_data;
    RecyclerView rv_locations;
    ImageView img_back,img_deleteall;
    LottieAnimationView lottie_loading_view;

    /**
     * Chooses both the dialog wording and the delete run on confirm, so it must be set before
     * ConformDeleteDialog is called.
     */
    String action_name = "delete";
    String ACTION_DELETE = "delete";
    String ACTION_DELETE_ALL = "delete_all";
    /**
     * Replaced as a whole by each load; adapter positions and selected_position index it after it
     * has been reversed in data_handler.
     */
    ArrayList<SavedLocationsData> array_saved_locations = new ArrayList<>();
    /**
     * Set in SetView and reset to null in onDestroy.
     */
    public static Activity saved_location_activity;
    /**
     * Row index read only by the single-row delete; the edit and delete buttons set it from the
     * tapped position.
     */
    int selected_position = 0;


    Animation push_animation;

    /**
     * Null until a load succeeds, and set back to null when loading fails or the ad is shown, so
     * back press finishes directly whenever it is null.
     */
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;
    AdRequest interstitial_adRequest,banner_adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_saved_locations);
        saved_location_activity = this;
        // Allows app-open ads while this screen runs; DisplayInterstitialAd clears the flag and
        // BackScreen sets it again.
        EUGeneralHelper.is_show_open_ad = true;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        saved_locations_query = new SQLiteSavedLocations(this);
        // Opened once for the activity's lifetime rather than per query.
        saved_locations_query.openToWrite();

        img_deleteall = findViewById(R.id.img_deleteall);
        img_back = findViewById(R.id.img_back);
        lottie_loading_view = findViewById(R.id.lottie_animation_view);
        // Starts hidden; the load task's onPreExecute shows it and the handler hides it on success
        // or failure.
        lottie_loading_view.setVisibility(View.GONE);

        txt_no_data = findViewById(R.id.saved_location_txt_no_data);
        txt_no_data.setVisibility(View.GONE);

        rv_locations = findViewById(R.id.saved_location_rv_data);
        rv_locations.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SavedLocationsActivity.this);
        rv_locations.setHasFixedSize(true);
        rv_locations.setLayoutManager(mLayoutManager);

        rel_add_location = findViewById(R.id.saved_location_rel_add_location);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });

        img_deleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // Switches to bulk mode before the dialog is built, so it shows the "Delete All"
                // wording and calls DeleteAllLocationsData on confirm.
                action_name = ACTION_DELETE_ALL;
                ConformDeleteDialog();
            }
        });

        rel_add_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen with edit mode off; the row edit button sets it true along
                // with the selected data.
                AppHelper.is_location_edit_mode = false;
                AddLocationScreen();
            }
        });
    }


    /**
     * A new task is needed on each call because an AsyncTask instance can run only once; called
     * from onResume and after every confirmed delete.
     */
    private void FillLocationData()
    {
        get_locations_task = new GetLocationsTask();
        get_locations_task.execute();
    }


    /**
     * All work happens in doInBackground, which reports through data_handler, so onPostExecute is
     * empty.
     */
    public class GetLocationsTask extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
            ShowProgressBar();
        }

        public final String doInBackground(final String... args)
        {
            try {

                // Runs off the main thread and replaces the shared field that the handler later
                // reads on the main thread.
                array_saved_locations = (ArrayList<SavedLocationsData>) saved_locations_query.GetSavedLocationsData();

                // Message 0 means the read succeeded; 99 is sent when it throws and only hides the
                // spinner, leaving the rows already shown in place.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return null;
        }


        protected void onPostExecute(final String result)
        {

        }
    }



    /**
     * Bound to the main looper so the view changes requested from the background thread run on the
     * UI thread.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper())
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                    if(array_saved_locations.size() > 0)
                    {
                        // Reversed in place, so rows show in the opposite order to the query's
                        // result: rows A, B, C are listed as C, B, A, and position 0 refers to C.
                        Collections.reverse(array_saved_locations);

                        txt_no_data.setVisibility(View.GONE);
                        adapter_saved_locations = new SavedLocationsAdapter(SavedLocationsActivity.this,array_saved_locations)
                        {

                            @Override
                            public void onLocationAdapterClickItem(int position, View view) {
                                // Tapping the row body returns a location only when the screen was
                                // not opened from start; edit and delete work in both cases.
                                if(!AppHelper.is_from_start)
                                {
                                    if (view.getId() == R.id.row_locations_rel_main)
                                    {
                                        AppHelper.is_from_saved_location = true;
                                        // The chosen location is passed only through this shared
                                        // AppHelper field, because the result intent carries no
                                        // data.
                                        AppHelper.selected_location_data = array_saved_locations.get(position);
                                        SetSelectedLocation();
                                    }
                                }

                                if (view.getId() == R.id.row_locations_rel_edit)
                                {
                                    selected_position = position;

                                    AppHelper.is_location_edit_mode = true;
                                    AppHelper.selected_location_data = array_saved_locations.get(position);
                                    AddLocationScreen();
                                }


                                if (view.getId() == R.id.row_locations_rel_delete)
                                {
                                    action_name = ACTION_DELETE;
                                    selected_position = position;
                                    ConformDeleteDialog();
                                }
                            }
                        };

                        rv_locations.setAdapter(adapter_saved_locations);
                    }
                    else
                    {
                        txt_no_data.setVisibility(View.VISIBLE);
                        // Clearing the adapter drops rows still shown from before, for example
                        // after a delete-all.
                        rv_locations.setAdapter(null);
                    }

                    DismissProgressBar();
                    break;
                case 99:
                    DismissProgressBar();
                    break;
            }
        }
    };


    private void SetSelectedLocation()
    {
        // Returns RESULT_OK with an empty intent and closes this screen.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void ConformDeleteDialog()
    {
        Button btn_yes ,btn_no;
        // Reuses the dialog_rate layout and fills the header, message and both button labels to
        // match action_name.
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        // If action_name matches neither constant, all four texts stay as set here and Yes only
        // reloads the list.
        String header = "",message="",btnyes_text="";
        String btnno_text = "";
        String delete = "Delete";

        if(action_name.equalsIgnoreCase(ACTION_DELETE))
        {
            header = delete;
            message = "Do you want to delete this data?";
            btnyes_text = delete;
            btnno_text = "Cancel";
        }
        else if(action_name.equalsIgnoreCase(ACTION_DELETE_ALL))
        {
            header = delete+" All";
            message = "Do you want to delete all data?";
            btnyes_text = delete+" All";
            btnno_text = "Cancel";
        }

        txt_header.setText(header);
        txt_message.setText(message);
        btn_yes.setText(btnyes_text);
        btn_no.setText(btnno_text);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(action_name.equalsIgnoreCase(ACTION_DELETE))
                {
                    // Reads the row id from the reversed list at the tapped position, so the
                    // database row removed is the one the user tapped.
                    int row_id = array_saved_locations.get(selected_position).row_id;
                    saved_locations_query.DeleteLocationByRowID(row_id);
                }
                else if(action_name.equalsIgnoreCase(ACTION_DELETE_ALL))
                {
                    saved_locations_query.DeleteAllLocationsData();
                }

                // Reloads after either kind of delete; the reload finishes asynchronously, after
                // the dialog has already been dismissed.
                FillLocationData();
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    private void AddLocationScreen()
    {
        // Add and edit both open this screen; AppHelper.is_location_edit_mode, set just before
        // this call, tells them apart.
        Intent intent_add_location = new Intent(SavedLocationsActivity.this,AddCustomLocationActivity.class);
        startActivity(intent_add_location);
    }


    public void ShowProgressBar()
    {
        if(lottie_loading_view != null)
            lottie_loading_view.setVisibility(View.VISIBLE);

    }
    public void DismissProgressBar()
    {
        if(lottie_loading_view != null)
            lottie_loading_view.setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading on every resume picks up locations added or changed in the add screen once it
        // returns here.
        FillLocationData();
        // Run on every resume, so the ad area follows the current stored flags and connectivity.
        AdMobConsent();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the database opened in SetView; this static reference is cleared after it.
        saved_locations_query.close();
        saved_location_activity = null;
    }
    private void AdMobConsent()
    {
        // Ads are hidden when REMOVE_ADS is set or the device is offline; otherwise AdsProcess
        // also requires GOOGLE_PLAY_STORE_USER_ONLY.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false))

            HideViews();

        else
        {
            if (EUGeneralClass.isOnline(this))
            {
                AdsProcess();
            }
            else
            {
                HideViews();
            }
        }
    }

    private void AdsProcess()
    {
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            // The banner shows at once; the interstitial is only loaded here and shown later from
            // onBackPressed.
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }
        else
        {
            HideViews();
        }
    }

    private void HideViews()
    {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void LoadAdMobBannerAd()
    {
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Removes any banner added on an earlier resume, so repeated onResume calls leave a single
        // AdView in the layout.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }


    private AdSize getAdSize()
    {
        // Adaptive banner sized to the current screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }


    private void LoadAdMobInterstitialAd() {
        try {

            Bundle extras = new Bundle();
            // These extras ask the AdMob adapter for non-personalized ads and are attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            InterstitialAd.load(SavedLocationsActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The ad_mob_interstitial reference will be null until an ad is loaded.

                            ad_mob_interstitial = interstitialAd;

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                            ad_mob_interstitial = null;

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed()
    {
        // An interstitial is tried only when opened from start with GOOGLE_PLAY_STORE_USER_ONLY
        // set and REMOVE_ADS unset; every other path finishes at once.
        if(AppHelper.is_from_start)
        {
            if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

                if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

                    ShowAdMobInterstitialAd();
                }
                else
                    BackScreen();
            }
            else
            {
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {

            // Shows the ad only while the whole app process is at least STARTED; otherwise the
            // screen closes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                DisplayInterstitialAd();

            } else {
                BackScreen();
            }

        }
        else {
            BackScreen();
        }
    }


    private void DisplayInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            // Both dismissal and show failure end in BackScreen, so the screen closes once the ad
            // is gone or could not appear.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.

                    BackScreen();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    ad_mob_interstitial = null;
                }
            });
        }

        // Callers reach this only through ShowAdMobInterstitialAd, which has already checked the
        // ad is non-null.
        ad_mob_interstitial.show(this);
        // Keeps app-open ads from stacking over the interstitial; BackScreen turns the flag back
        // on.
        EUGeneralHelper.is_show_open_ad = false;
    }


    private void BackScreen()
    {
        // Turns app-open ads back on, undoing the change made when an interstitial was shown.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }
}
