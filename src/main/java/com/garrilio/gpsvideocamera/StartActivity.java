/*
 * Shows the start screen, wires its buttons, and drives native ads and a one-time remove-ads
 * purchase through the Play Billing client. onCreate builds the billing client, reads existing
 * purchases into the FastSave flag "REMOVE_ADS", records whether the installer matches the store
 * package, and registers notification services while ads remain. Each onResume runs the chain
 * AdMobConsent, then AdsProcess, then LoadUnifiedNativeAd, which either fills the screen's ad
 * container or hides the ad views. Purchase results arrive in onPurchasesUpdated, which sets the
 * same flag and hides the ad views. The back key opens an exit dialog that may load a second
 * native ad, kept in its own field so each ad can be destroyed separately.
 */
package com.garrilio.gpsvideocamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.gpsvideocamera.firebase.EveningNotifyService;
import com.garrilio.gpsvideocamera.firebase.MorningNotifyService;
import com.garrilio.gpsvideocamera.firebase.ReBootReceiver;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener
{
    RelativeLayout rel_start;

    /**
     * Public static reference to the most recently created instance, assigned in onCreate;
     * AdMobConsent passes it as the activity argument to EUGeneralClass.DoConsentProcess.
     */
    public static Activity start_activity;
    /**
     * Press animation loaded once in onCreate and shared by the ad-free and info buttons.
     */
    Animation push_animation;
    RelativeLayout rel_native_ad, rel_dialog_native_ad;
    AdRequest native_ad_request;
    /**
     * Native ad currently shown on the main screen; set in PopulateUnifiedNativeAdView, destroyed
     * and cleared in onPause, destroyed again in onDestroy if still set.
     */
    UnifiedNativeAd unified_native_ad;
    /**
     * Ad shown inside the exit dialog; each newly loaded one destroys and replaces the previous
     * one in DisplayExitUnifiedNativeAd.
     */
    UnifiedNativeAd exit_native_ad;
    /**
     * Built in onCreate with this activity as its listener, so every purchase outcome from
     * launchBillingFlow reaches onPurchasesUpdated.
     */
    private BillingClient mBillingClient;
    ImageView img_ad_free, img_info;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Assigned before onResume runs, so AdMobConsent always finds it set when it hands it to
        // the consent helper.
        start_activity = StartActivity.this;
        push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.button_push);

        {
            // setListener(this) routes purchase results to onPurchasesUpdated; the same client is
            // used later by queryPurchases and InAppPurchase.
            mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            // Both connection callbacks are empty, so nothing in this class reacts to setup
            // finishing or the service disconnecting.
            mBillingClient.startConnection(new BillingClientStateListener()
            {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult)
                {
                }

                @Override
                public void onBillingServiceDisconnected()
                {
                }
            });
            // Reads cached in-app purchases during creation; finding the remove-ads product sets
            // "REMOVE_ADS" true, which the check below, AdMobConsent and ExitDialog all read.
            queryPurchases();
        }

        // Runs the place-API-key lookup once per creation of this screen; its result is handled
        // outside this class.
        new GetAPIKeyClass(StartActivity.this).GetPlaceAPIKey();
        // Stores true only when the installer package name equals "com.android.vending"; a null
        // installer name gives false without an exception because equals is called on the literal.
        // AdsProcess loads ads only when this flag is true.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName())));

        rel_start = (RelativeLayout) findViewById(R.id.rel_start);
        // Tapping anywhere on the start layout opens HomeActivity; finish is not called, so this
        // activity stays underneath and its onResume runs again on return.
        rel_start.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent in = new Intent(StartActivity.this, HomeActivity.class);
                startActivity(in);
            }
        });

        {
            img_ad_free = (ImageView) findViewById(R.id.img_ad_free);
            img_ad_free.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Plays the shared push animation on the tapped view before opening the
                    // confirmation dialog.
                    v.startAnimation(push_animation);
                    // The purchase only starts if the user presses Buy in the dialog.
                    ConformPurchaseDialog();
                }
            });
        }

        {
            img_info = (ImageView) findViewById(R.id.img_info);
            img_info.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    v.startAnimation(push_animation);
                    // Opens InfoActivity on top of this screen; returning triggers onResume and a
                    // fresh ad load.
                    Intent in = new Intent(StartActivity.this, InfoActivity.class);
                    startActivity(in);
                }
            });
        }

        // Boot receiver and notification services are registered only while no remove-ads purchase
        // is recorded; queryPurchases has already run above, so an owned purchase it found counts
        // here.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            RegisterServices();
        }
    }

    /**
     * Builds a new confirmation dialog on each call, reusing the dialog_rate layout with replaced
     * texts; Buy starts InAppPurchase and Cancel only dismisses.
     */
    private void ConformPurchaseDialog()
    {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button conform_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button conform_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView conform_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView conform_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        // The font is loaded from assets on each dialog opening and applied to all four text
        // views.
        Typeface typeface = Typeface.createFromAsset(getAssets(), EUGeneralHelper.roboto_font_path);
        conform_yes.setTypeface(typeface);
        conform_no.setTypeface(typeface);
        conform_header.setTypeface(typeface);
        conform_message.setTypeface(typeface);

        conform_header.setText("Confirm Your In-App Purchase");
        conform_message.setText("With purchasing this item all ads from application will be removed.");
        conform_yes.setText("Buy");
        conform_no.setText("Cancel");

        conform_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Any exception from starting the query is printed and swallowed, so the dialog is
                // still dismissed below.
                try
                {
                    InAppPurchase();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Dismisses right after the asynchronous query is started; the billing screen
                // appears later from the query callback.
                conform_dialog.dismiss();
            }
        });

        conform_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Requests details for the single remove-ads product, then launches the purchase flow from the
     * callback, since launchBillingFlow takes a SkuDetails object rather than a product id.
     */
    private void InAppPurchase()
    {
        List<String> skuList = new ArrayList<>();
        skuList.add(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
            {
                // A null list ends the callback silently; the billingResult code is not otherwise
                // examined.
                if (skuDetailsList == null)
                {
                    return;
                }
                for (SkuDetails details : skuDetailsList)
                {
                    String sku = details.getSku();
                    // Filters by id even though only that id was requested; each matching entry
                    // launches a billing flow.
                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(sku))
                    {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                        // The purchase outcome arrives later through onPurchasesUpdated, not
                        // through this returned response code.
                        mBillingClient.launchBillingFlow(StartActivity.this, flowParams).getResponseCode();
                    }
                }
            }
        });
    }

    /**
     * Reads the client's cached in-app purchases synchronously and sets "REMOVE_ADS" true if any
     * has the remove-ads id; nothing in this class ever sets the flag to false.
     */
    private void queryPurchases()
    {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // A null result or null list returns early and leaves the stored flag as it was.
        if (purchasesResult == null) {
            return;
        }

        List<Purchase> purchasesList = purchasesResult.getPurchasesList();
        if (purchasesList == null) {
            return;
        }

        // An empty list changes nothing, so a user with no purchases keeps the default false.
        if (!purchasesList.isEmpty())
        {
            for (Purchase purchase : purchasesList)
            {
                if (purchase.getSku().equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID))
                {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                }
            }
        }
    }

    /**
     * OK with a non-null list passes each purchase to handlePurchase; user cancel does nothing;
     * ITEM_ALREADY_OWNED records the purchase directly; any other response code changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases)
    {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned item is treated as bought: the flag is set and the ad container and
            // ad-free button are hidden at once.
            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
            HideViews();
        }
    }

    /**
     * Only the remove-ads product sets the flag and hides the ad views; purchases with other ids
     * are ignored.
     */
    private void handlePurchase(Purchase purchase)
    {
        if (purchase.getSku().equals(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }


    /**
     * Enables the boot receiver component with DONT_KILL_APP so the app process keeps running
     * during the change, then starts both notification services. It runs on every onCreate while
     * ads remain, so each call re-enables the receiver and sends a new start to each service.
     */
    private void RegisterServices()
    {
        ComponentName receiver = new ComponentName(this, ReBootReceiver.class);
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        startService(new Intent(this, MorningNotifyService.class));
        startService(new Intent(this, EveningNotifyService.class));
    }

    /**
     * The ad decision runs on every resume, so returning from HomeActivity or InfoActivity loads a
     * new main-screen ad after onPause destroyed the previous one.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Purchased or offline users get the ad views hidden; EEA users without stored consent go to
     * the consent process; everyone else goes to AdsProcess. Example: EEA_USER true and
     * ADS_CONSENT_SET false calls DoConsentProcess and requests no ad in this call.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if (EUGeneralClass.isOnline(StartActivity.this))
            {
                if (FastSave.getInstance().getBoolean("EEA_USER", false))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        AdsProcess();
                    } else
                    {
                        EUGeneralClass.DoConsentProcess(StartActivity.this, start_activity);
                    }
                } else
                {
                    AdsProcess();
                }
            } else
            {
                // Offline users see neither the ad container nor the ad-free button.
                HideViews();
                img_ad_free = (ImageView) findViewById(R.id.img_ad_free);
                img_ad_free.setVisibility(View.GONE);
            }
        } else
        {
            // A recorded purchase hides the ad container and the ad-free button on every resume.
            HideViews();
            img_ad_free = (ImageView) findViewById(R.id.img_ad_free);
            img_ad_free.setVisibility(View.GONE);
        }
    }

    /**
     * Ads load only when the installer flag saved in onCreate is true; otherwise the ad container
     * and ad-free button are hidden, so such installs see neither ads nor the purchase button.
     */
    private void AdsProcess()
    {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadUnifiedNativeAd();
        } else
        {
            HideViews();
        }
    }

    /**
     * Looks both views up on each call and hides them; used by the purchase callbacks and by each
     * branch of AdMobConsent and AdsProcess that shows no ad.
     */
    private void HideViews()
    {
        rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
        img_ad_free = (ImageView) findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    private void LoadUnifiedNativeAd()
    {
        // Instantiate an AdLoader.Builder object. Pass in your Activity as the Context, and your ad unit ID.
        AdLoader.Builder builder = new AdLoader.Builder(StartActivity.this, EUGeneralHelper.ad_mob_native_ad_id);

        // On load the ad view is inflated, filled and swapped into the screen's native_ad_layout
        // container.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
        {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                // Show the ad.
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.native_ad_layout);
                // Inflated with no parent; it is attached to the FrameLayout two lines below.
                UnifiedNativeAdView unified_native_ad_view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, unified_native_ad_view);
                // Clears the container first so a new ad replaces, rather than stacks on, one
                // loaded on an earlier resume.
                frameLayout.removeAllViews();
                frameLayout.addView(unified_native_ad_view);
            }
        });

        // Main-screen video ads start muted, unlike the exit-dialog ad.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // The failure callback only calls super, so a failed load leaves the container as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                super.onAdFailedToLoad(loadAdError);
            }
        }).build();

        // npa for non personalize ads & this is the user consent
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // True attaches the npa extras to the request through AdMobAdapter; false sends a plain
        // request.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
        {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else
        {
            native_ad_request = new AdRequest.Builder().build();
        }

        // native_ad_request is a field overwritten on each load; only the loaded ad itself is
        // tracked for cleanup.
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unified_native_ad_view)
    {
        // Kept in a field so onPause and onDestroy can destroy this ad.
        unified_native_ad = unifiedNativeAd;
        // Find the views in included layout and assign roles in the UnifiedNativeAdView.
        View icon_view = unified_native_ad_view.findViewById(R.id.ad_app_icon);
        View headline_view = unified_native_ad_view.findViewById(R.id.ad_headline);
        View body_view = unified_native_ad_view.findViewById(R.id.ad_body);
        View stars_view = unified_native_ad_view.findViewById(R.id.ad_stars);
        View price_view = unified_native_ad_view.findViewById(R.id.ad_price);
        View store_view = unified_native_ad_view.findViewById(R.id.ad_store);
        View advertiser_view = unified_native_ad_view.findViewById(R.id.ad_advertiser);
        View call_to_action_view = unified_native_ad_view.findViewById(R.id.ad_call_to_action);

        // Store the references for future access also from your view logic.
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

        // Missing headline, body, call to action or icon use GONE and free their space; missing
        // price, store, stars or advertiser use INVISIBLE and keep their space.
        if (unifiedNativeAd.getHeadline() == null)
        {
            headline_view.setVisibility(View.GONE);
        } else
        {
            ((TextView) headline_view).setText(unifiedNativeAd.getHeadline());
            headline_view.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getBody() == null)
        {
            body_view.setVisibility(View.GONE);
        } else
        {
            ((TextView) body_view).setText(unifiedNativeAd.getBody());
            body_view.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getCallToAction() == null)
        {
            call_to_action_view.setVisibility(View.GONE);
        } else
        {
            ((Button) call_to_action_view).setText(unifiedNativeAd.getCallToAction());
            call_to_action_view.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getIcon() == null)
        {
            icon_view.setVisibility(View.GONE);
        } else
        {
            ((ImageView) icon_view).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            icon_view.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null)
        {
            price_view.setVisibility(View.INVISIBLE);
        } else
        {
            price_view.setVisibility(View.VISIBLE);
            ((TextView) price_view).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null)
        {
            store_view.setVisibility(View.INVISIBLE);
        } else
        {
            store_view.setVisibility(View.VISIBLE);
            ((TextView) store_view).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null)
        {
            stars_view.setVisibility(View.INVISIBLE);
        } else
        {
            ((RatingBar) stars_view).setRating(unifiedNativeAd.getStarRating().floatValue());
            stars_view.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null)
        {
            advertiser_view.setVisibility(View.INVISIBLE);
        } else
        {
            ((TextView) advertiser_view).setText(unifiedNativeAd.getAdvertiser());
            advertiser_view.setVisibility(View.VISIBLE);
        }

        // These fixed settings override the checks above: body, store and price are always hidden,
        // while stars and advertiser are always shown, even when their asset was null and the view
        // keeps its layout default.
        body_view.setVisibility(View.GONE);
        stars_view.setVisibility(View.VISIBLE);
        advertiser_view.setVisibility(View.VISIBLE);
        store_view.setVisibility(View.GONE);
        price_view.setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your native ad view with this native ad.
        unified_native_ad_view.setNativeAd(unifiedNativeAd);
    }

    /**
     * Releases both ads; the main-screen ad is usually already null here because onPause cleared
     * it.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (unified_native_ad != null)
        {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
        if (exit_native_ad != null)
        {
            exit_native_ad.destroy();
        }
    }

    /**
     * Destroys and clears the main-screen ad on every pause; nulling it keeps onDestroy from
     * destroying it again, and onResume loads a replacement.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (unified_native_ad != null)
        {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
            unified_native_ad = null;
        }
    }

    /**
     * Back never closes the screen directly; it opens the exit confirmation dialog.
     */
    @Override
    public void onBackPressed()
    {
        ExitDialog();
    }

    /**
     * Builds a new exit dialog per call. The ad area is hidden for purchased or offline users;
     * otherwise an ad load starts before the dialog is shown and fills the area when the ad
     * arrives.
     */
    public void ExitDialog()
    {
        final Dialog exit_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_exit);

        Button exit_yes = (Button) exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button exit_no = (Button) exit_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView exit_header = (TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView exit_message = (TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_message);
        rel_dialog_native_ad = (RelativeLayout) exit_dialog.findViewById(R.id.dialog_rel_native_ad_layout);
        // Shown first, then each branch below decides the final visibility.
        rel_dialog_native_ad.setVisibility(View.VISIBLE);

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if (EUGeneralClass.isOnline(StartActivity.this))
            {
                rel_dialog_native_ad.setVisibility(View.VISIBLE);
                DisplayExitUnifiedNativeAd(exit_dialog);
            } else
            {
                rel_dialog_native_ad.setVisibility(View.GONE);
            }
        } else
        {
            rel_dialog_native_ad.setVisibility(View.GONE);
        }

        exit_header.setText("Exit");
        exit_message.setText("Are you sure you want to exit from application?");
        exit_yes.setText("Exit");
        exit_no.setText("Cancel");

        exit_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Exit finishes this activity and dismisses the dialog; Cancel only dismisses.
                finish();
                exit_dialog.dismiss();
            }
        });

        exit_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                exit_dialog.dismiss();
            }
        });

        exit_dialog.show();
    }

    /**
     * Loads one native ad into the dialog's native_ad_layout in the same way as
     * LoadUnifiedNativeAd, but with unmuted video and with the ad kept in exit_native_ad instead
     * of unified_native_ad.
     */
    private void DisplayExitUnifiedNativeAd(final Dialog exit_dialog)
    {
        AdLoader.Builder builder = new AdLoader.Builder(StartActivity.this, EUGeneralHelper.ad_mob_native_ad_id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
        {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                // The container is looked up in the dialog, not the activity layout, because the
                // ad belongs to the exit dialog.
                FrameLayout frameLayout = (FrameLayout) exit_dialog.findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView unified_native_ad_view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateExitUnifiedNativeAdView(unifiedNativeAd, unified_native_ad_view);
                // Destroys the ad from an earlier exit dialog before replacing it, so repeated
                // back presses keep only the latest exit ad alive.
                if (exit_native_ad != null)
                {
                    exit_native_ad.destroy();
                }
                exit_native_ad = unifiedNativeAd;
                frameLayout.removeAllViews();
                frameLayout.addView(unified_native_ad_view);
            }
        });

        // Exit-dialog video ads start with sound, unlike the main-screen ad.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                super.onAdFailedToLoad(loadAdError);
            }
        }).build();

        // npa for non personalize ads & this is the user consent
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        AdRequest ad_request;
        // Same consent rule as the main-screen request, but the request stays local instead of
        // going into a field.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
        {
            ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else
        {
            ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(ad_request);
    }

    /**
     * Fills the exit-dialog ad view like PopulateUnifiedNativeAdView, but sets headline, body and
     * call-to-action text directly and leaves storing the ad to its caller.
     */
    private void PopulateExitUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unified_native_ad_view)
    {
        // Find the views in included layout and assign roles in the UnifiedNativeAdView.
        View icon_view = unified_native_ad_view.findViewById(R.id.ad_app_icon);
        View headline_view = unified_native_ad_view.findViewById(R.id.ad_headline);
        View body_view = unified_native_ad_view.findViewById(R.id.ad_body);
        View stars_view = unified_native_ad_view.findViewById(R.id.ad_stars);
        View price_view = unified_native_ad_view.findViewById(R.id.ad_price);
        View store_view = unified_native_ad_view.findViewById(R.id.ad_store);
        View advertiser_view = unified_native_ad_view.findViewById(R.id.ad_advertiser);
        View call_to_action_view = unified_native_ad_view.findViewById(R.id.ad_call_to_action);

        // Store the references for future access also from your view logic.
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

        ((TextView) headline_view).setText(unifiedNativeAd.getHeadline());
        ((TextView) body_view).setText(unifiedNativeAd.getBody());
        ((Button) call_to_action_view).setText(unifiedNativeAd.getCallToAction());

        // Icon, price, store, stars and advertiser follow the same GONE or INVISIBLE rules as the
        // main-screen version.
        if (unifiedNativeAd.getIcon() == null)
        {
            icon_view.setVisibility(View.GONE);
        } else
        {
            ((ImageView) icon_view).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            icon_view.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null)
        {
            price_view.setVisibility(View.INVISIBLE);
        } else
        {
            price_view.setVisibility(View.VISIBLE);
            ((TextView) price_view).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null)
        {
            store_view.setVisibility(View.INVISIBLE);
        } else
        {
            store_view.setVisibility(View.VISIBLE);
            ((TextView) store_view).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null)
        {
            stars_view.setVisibility(View.INVISIBLE);
        } else
        {
            ((RatingBar) stars_view).setRating(unifiedNativeAd.getStarRating().floatValue());
            stars_view.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null)
        {
            advertiser_view.setVisibility(View.INVISIBLE);
        } else
        {
            ((TextView) advertiser_view).setText(unifiedNativeAd.getAdvertiser());
            advertiser_view.setVisibility(View.VISIBLE);
        }

        // Same fixed settings as the main-screen version: body, store and price always hidden,
        // stars and advertiser always shown.
        body_view.setVisibility(View.GONE);
        stars_view.setVisibility(View.VISIBLE);
        advertiser_view.setVisibility(View.VISIBLE);
        store_view.setVisibility(View.GONE);
        price_view.setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your native ad view with this native ad.
        unified_native_ad_view.setNativeAd(unifiedNativeAd);
    }

}
