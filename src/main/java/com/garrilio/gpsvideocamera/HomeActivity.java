/*
 * Serves as the launcher hub. Four tiles each ask for runtime permissions through TedPermission;
 * once those are granted, the tile stores its destination in action_name and opens the camera,
 * album, video-pick or folder screen. Unless the REMOVE_ADS flag is stored in FastSave, each
 * navigation, the back press included, first passes through ShowInterstitialAd. The destination
 * then opens either at once or from the interstitial's close callback via NextScreen, so
 * action_name is the state that links a tap to the screen opened later. On every resume, onResume
 * reruns the consent and ad-loading chain, which either fills the native ad area and prepares a
 * fresh interstitial or hides the ad area.
 */
package com.garrilio.gpsvideocamera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.activitys.FolderActivity;
import com.garrilio.gpsvideocamera.activitys.VideoAlbumActivity;
import com.garrilio.gpsvideocamera.activitys.VideoCapturingActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

public class HomeActivity extends AppCompatActivity {

    /**
     * Static reference handed to EUGeneralClass.DoConsentProcess during the consent step of
     * AdMobConsent.
     */
    public static Activity home_activity;

    RelativeLayout camera_layout, video_list_layout, map_view_layout, my_work_layout;

    /**
     * Pending destination, holding one of the five screen constants below; each tap or back press
     * sets it just before an interstitial may be shown, and NextScreen reads it once the ad is
     * skipped or closed.
     */
    String action_name = "back";
    /**
     * Screen keys compared case-insensitively in NextScreen; the tile listeners and onBackPressed
     * only ever assign these exact values.
     */
    String BACK_SCREEN = "back";
    String CAMERA_SCREEN = "camera_screen";
    String VIDEO_LIST_SCREEN = "video_list_screen";
    String MAP_VIEW_SCREEN = "map_view_screen";
    String MY_WORK_SCREEN = "my_work_screen";

    /**
     * Assigned only inside HideViews, which looks the ad container up again on each call.
     */
    RelativeLayout rel_native_ad;
    AdRequest interstitial_adRequest, native_ad_request;
    InterstitialAd ad_mob_interstitial;
    /**
     * Currently displayed native ad, kept so onPause and onDestroy can release it; null after a
     * pause until the next load completes.
     */
    UnifiedNativeAd unified_native_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        camera_layout = findViewById(R.id.rel_camera);
        video_list_layout = findViewById(R.id.rel_video_list);
        map_view_layout = findViewById(R.id.rel_view_map);
        my_work_layout = findViewById(R.id.rel_mywork);


        // The camera, album and map tiles request the same six location, audio, storage and camera
        // permissions; if any are denied, the empty onPermissionDenied leaves the user on this
        // screen.
        camera_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                action_name = CAMERA_SCREEN;
                                // With ads not removed, the destination opens through
                                // ShowInterstitialAd, possibly only after an ad is closed;
                                // otherwise it opens directly.
                                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                    ShowInterstitialAd();
                                else
                                    CameraScreen();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }

                        })
                        .check();
            }
        });

        video_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                action_name = VIDEO_LIST_SCREEN;
                                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                    ShowInterstitialAd();
                                else
                                    VideoListScreen();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }

                        })
                        .check();
            }
        });

        map_view_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                action_name = MAP_VIEW_SCREEN;
                                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                    ShowInterstitialAd();
                                else
                                    ViewOnMapScreen();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }

                        })
                        .check();
            }
        });

        // The folder tile needs only the two storage permissions, so it can open even when
        // location, audio or camera access was refused.
        my_work_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                action_name = MY_WORK_SCREEN;
                                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                    ShowInterstitialAd();
                                else
                                    MyWorkScreen();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }

                        })
                        .check();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so a native ad destroyed in onPause is
        // replaced and a new interstitial is requested each time the screen returns.
        AdMobConsent();

    }

    /**
     * Decides whether ads load: with REMOVE_ADS set or no connection the ad area is hidden; an EEA
     * user without a stored consent is sent to the consent flow and nothing loads here; every
     * other online case goes to AdsProcess. Trace: online, EEA_USER true, ADS_CONSENT_SET false
     * gives DoConsentProcess and no ad requests on this resume.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (EUGeneralClass.isOnline(HomeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(HomeActivity.this, home_activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }

        } else {
            HideViews();
        }
    }

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area is hidden and
     * ad_mob_interstitial is never created, so ShowInterstitialAd falls straight through to
     * NextScreen.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadUnifiedNativeAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }


    private void HideViews() {
        rel_native_ad = findViewById(R.id.ad_layout);

        rel_native_ad.setVisibility(View.GONE);

    }

    /**
     * Requests one unified native ad for the ad unit in EUGeneralHelper and, on success, inflates
     * the native_ad_unified template into the native_ad_layout frame.
     */
    private void LoadUnifiedNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().
                        inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing the frame first means a reload after each resume replaces the earlier
                // ad view instead of stacking a second one beside it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // The failure callback only defers to the superclass, so on a failed load the frame keeps
        // whatever it already held.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        }).build();

        // The extras bundle is attached only when SHOW_NON_PERSONALIZE_ADS is true; otherwise a
        // plain request is built, and LoadAdMobInterstitialAd follows the same rule.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);

    }

    /**
     * Stores the ad for later release, registers each asset view with the ad view, then fills each
     * one. A missing headline, body, call to action or icon hides its view with GONE, while a
     * missing price, store, rating or advertiser uses INVISIBLE so the view keeps its space.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unified_native_ad_view) {
        unified_native_ad = nativeAd;

        View icon_view = unified_native_ad_view.findViewById(R.id.ad_app_icon);
        View headline_view = unified_native_ad_view.findViewById(R.id.ad_headline);
        View body_view = unified_native_ad_view.findViewById(R.id.ad_body);
        View stars_view = unified_native_ad_view.findViewById(R.id.ad_stars);
        View price_view = unified_native_ad_view.findViewById(R.id.ad_price);
        View store_view = unified_native_ad_view.findViewById(R.id.ad_store);
        View advertiser_view = unified_native_ad_view.findViewById(R.id.ad_advertiser);
        View call_to_action_view = unified_native_ad_view.findViewById(R.id.ad_call_to_action);

        unified_native_ad_view.setIconView(icon_view);
        unified_native_ad_view.setHeadlineView(headline_view);
        unified_native_ad_view.setBodyView(body_view);
        unified_native_ad_view.setStarRatingView(stars_view);
        unified_native_ad_view.setPriceView(price_view);
        unified_native_ad_view.setStoreView(store_view);
        unified_native_ad_view.setAdvertiserView(advertiser_view);
        unified_native_ad_view.setCallToActionView(call_to_action_view);

        MediaView media_view = unified_native_ad_view.findViewById(R.id.ad_media);
        unified_native_ad_view.setMediaView(media_view);

        // The casts assume the template's headline, body, price, store and advertiser views are
        // TextViews, the call to action a Button, the icon an ImageView and the stars a RatingBar;
        // another type there throws ClassCastException.
        if (nativeAd.getHeadline() == null) {
            headline_view.setVisibility(View.GONE);
        } else {
            ((TextView) headline_view).setText(nativeAd.getHeadline());
            headline_view.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getBody() == null) {
            body_view.setVisibility(View.GONE);
        } else {
            ((TextView) body_view).setText(nativeAd.getBody());
            body_view.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            call_to_action_view.setVisibility(View.GONE);
        } else {
            ((Button) call_to_action_view).setText(nativeAd.getCallToAction());
            call_to_action_view.setVisibility(View.VISIBLE);
        }


        if (nativeAd.getIcon() == null) {
            icon_view.setVisibility(View.GONE);
        } else {
            ((ImageView) icon_view).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            icon_view.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            price_view.setVisibility(View.INVISIBLE);
        } else {
            price_view.setVisibility(View.VISIBLE);
            ((TextView) price_view).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            store_view.setVisibility(View.INVISIBLE);
        } else {
            store_view.setVisibility(View.VISIBLE);
            ((TextView) store_view).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            stars_view.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) stars_view).setRating(nativeAd.getStarRating().floatValue());
            stars_view.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiser_view.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiser_view).setText(nativeAd.getAdvertiser());
            advertiser_view.setVisibility(View.VISIBLE);
        }

        // Fixed layout: hide body, store and price; always show rating and advertiser
        body_view.setVisibility(View.GONE);
        // These overrides run after the null checks above, so the rating bar and advertiser view
        // are shown even when the ad had no rating or advertiser, in which case setRating and
        // setText were never called on them.
        stars_view.setVisibility(View.VISIBLE);
        advertiser_view.setVisibility(View.VISIBLE);
        store_view.setVisibility(View.GONE);
        price_view.setVisibility(View.GONE);


        // setNativeAd comes last, after every asset view is registered and filled, so the ad is
        // bound to the finished layout.
        unified_native_ad_view.setNativeAd(nativeAd);

    }

    /**
     * Releases the ad only if it is still held; after onPause the field is already null, so the ad
     * is not destroyed a second time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    /**
     * Destroys the ad and clears the field while the activity is paused; the old ad view stays in
     * the frame until onResume's reload replaces it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            unified_native_ad = null;
        }
    }

    /**
     * Creates a new InterstitialAd on each call, replacing the previous instance in
     * ad_mob_interstitial, and starts loading it; any exception is printed and then ignored.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // The listener is attached right after loadAd. Closing a shown ad is what resumes
            // navigation through NextScreen; load success and failure trigger nothing.
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back presses are routed like the tiles, so with ads enabled the activity finishes only after
     * any interstitial is closed.
     */
    @Override
    public void onBackPressed() {
        action_name = BACK_SCREEN;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            ShowInterstitialAd();
        else
            BackScreen();
    }

    /**
     * Shows the interstitial only when one exists, has finished loading and the process is in the
     * foreground; every other case calls NextScreen at once. Trace: ads enabled but not a Play
     * Store user means the interstitial was never created, so a tap opens its screen immediately.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                // Checks the whole process's lifecycle through ProcessLifecycleOwner rather than
                // this activity's, so no ad is shown while the app is backgrounded.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    ad_mob_interstitial.show();
                } else {
                    NextScreen();
                }
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Opens the screen recorded in action_name; a value matching none of the five keys does
     * nothing.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK_SCREEN))
            BackScreen();
        else if (action_name.equalsIgnoreCase(CAMERA_SCREEN))
            CameraScreen();
        else if (action_name.equalsIgnoreCase(VIDEO_LIST_SCREEN))
            VideoListScreen();
        else if (action_name.equalsIgnoreCase(MAP_VIEW_SCREEN))
            ViewOnMapScreen();
        else if (action_name.equalsIgnoreCase(MY_WORK_SCREEN))
            MyWorkScreen();
    }

    /**
     * Finishing this activity is the back action's only effect.
     */
    private void BackScreen() {
        finish();
    }

    private void CameraScreen() {
        startActivity(new Intent(HomeActivity.this, VideoCapturingActivity.class));
    }

    private void VideoListScreen() {
        startActivity(new Intent(HomeActivity.this, VideoAlbumActivity.class));
    }

    /**
     * The map tile opens MultiVideoPickActivity.
     */
    private void ViewOnMapScreen() {
        startActivity(new Intent(HomeActivity.this, MultiVideoPickActivity.class));
    }

    private void MyWorkScreen() {
        startActivity(new Intent(HomeActivity.this, FolderActivity.class));
    }


}
