/*
 * Shows a map with one marker for each picked video that carries a location, each marker drawn
 * with a frame of its video. onCreate requests the map asynchronously, and onMapReady stores it
 * and calls getMapBuilder. That method reads each file's location metadata from
 * MultiVideoPickActivity.uris, adds markers and collects their points so the camera can fit them
 * all. On resume an interstitial ad may be loaded. A back press shows the ad when it is ready, or
 * finishes the screen directly.
 */
package com.garrilio.gpsvideocamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoTagActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Static reference passed to the consent process.
     */
    public static Activity geo_tag_activity;
    /**
     * Scratch coordinates reset for every video in getMapBuilder; zero means no usable location.
     */
    public double Latitude, Longitude;
    GoogleMap map;
    /**
     * Collects the marker points; onMapReady builds it to frame the camera.
     */
    LatLngBounds.Builder bld;
    View mCustomMarkerView;
    ImageView mMarkerImageView;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_geo_tag);

            geo_tag_activity = this;

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mCustomMarkerView = inflater.inflate(R.layout.view_custom_marker, null);
            mMarkerImageView = (ImageView) mCustomMarkerView.findViewById(R.id.profile_image);

            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.placemap_map);
            // The map arrives later through onMapReady, so nothing that touches map may run before
            // then.
            supportMapFragment.getMapAsync(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

       /**
        * Needs map to be set already, because it adds markers directly; it is called from
        * onMapReady. Each video is opened, read for its location and closed before the next one.
        */
       public void getMapBuilder() {
           bld = new LatLngBounds.Builder();

        for (int i = 0; i < MultiVideoPickActivity.uris.size(); i++) {
            // Reset so that a failure while reading one file cannot reuse the previous file's
            // coordinates.
            Latitude = 0;
            Longitude = 0;
            try {

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String Path = MultiVideoPickActivity.uris.get(i).getPath();
                FileInputStream stream = new FileInputStream(Path);
                // Metadata is read through a file descriptor opened from the Uri's path, so the
                // Uri must carry a plain file path.
                retriever.setDataSource(stream.getFD());

                String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                retriever.release();
                stream.close();
                // signed latitude/longitude pair such as "+DD.DDDD-DDD.DDDD/"
                Matcher matcher = location != null
                        ? Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)").matcher(location)
                        : null;
                // For a location such as "+37.4219-122.0840/", group 1 gives 37.4219 and group 2
                // gives -122.0840; a null or non-matching string leaves both at zero.
                if (matcher != null && matcher.find()) {
                    Latitude = Double.parseDouble(matcher.group(1));
                    Longitude = Double.parseDouble(matcher.group(2));
                } else {
                    Latitude = 0;
                    Longitude = 0;
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A point with either coordinate exactly zero gets no marker and is left out of the
            // bounds.
            if (Latitude != 0 && Longitude != 0) {
                LatLng latLng = new LatLng(Latitude, Longitude);

                Bitmap mymarker = createCustomMarker(GeoTagActivity.this, MultiVideoPickActivity.uris.get(i));
                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(mymarker)));

                // Only points that got a marker are included, so the camera fits exactly the
                // markers shown.
                bld.include(latLng);
            }
        }
    }

    private Float convertToDegree(String stringDMS) {
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        Double d0 = new Double(stringD[0]);
        Double d1 = new Double(stringD[1]);
        Double degrees = d0 / d1;

        String[] stringM = DMS[1].split("/", 2);
        Double m0 = new Double(stringM[0]);
        Double m1 = new Double(stringM[1]);
        Double minutes = m0 / m1;

        String[] stringS = DMS[2].split("/", 2);
        Double s0 = new Double(stringS[0]);
        Double s1 = new Double(stringS[1]);
        Double seconds = s0 / s1;

        Double result2 = degrees + (minutes / 60) + (seconds / 3600);
        return new Float(result2);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;

            if (map == null) {
                return;
            }

            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setCompassEnabled(true);

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            double media = width;
            // The padding is 30% of the screen width, for example 324 px on a 1080 px screen, kept
            // free around the markers.
            int padding = (int) (media * 0.30);

            try {

                getMapBuilder();
                // Building bounds with no included points throws IllegalStateException, which is
                // caught below, so when no video had a location the camera is not moved.
                LatLngBounds bounds = bld.build();

                // Passing the screen size lets the bounds update work before the map view has been
                // laid out.
                map.animateCamera(CameraUpdateFactory
                        .newLatLngBounds(bounds, width, height, padding));

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders the marker layout, with the video's opening frame, into a bitmap used as the map
     * icon. It returns null if inflating or drawing throws; if only the frame fails, the layout's
     * default image is drawn.
     */
    public Bitmap createCustomMarker(Context context, Uri uri) {

        Bitmap bitmap = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View marker = inflater.inflate(R.layout.view_custom_marker, null);
            ImageView thumbnail = (ImageView) marker.findViewById(R.id.profile_image);

            Bitmap myBitmap = null;
            try {
                myBitmap = retriveVideoFrameFromVideo(uri.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (myBitmap != null) {
                thumbnail.setImageBitmap(myBitmap);
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The marker view is measured and laid out by hand because it is never attached to a
            // window; the bitmap takes its measured size.
            marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
            marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
            marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
            marker.buildDrawingCache();

            // ARGB_8888 keeps an alpha channel, so areas the layout leaves undrawn stay
            // transparent on the map.
            bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            marker.draw(canvas);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Grabs the frame closest to 1 microsecond into the video, i.e. the opening frame. Any failure
     * is rethrown as a Throwable with the original message appended. The finally block releases
     * the retriever and closes the stream on both paths.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        FileInputStream stream = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            stream = new FileInputStream(videoPath);
            mediaMetadataRetriever.setDataSource(stream.getFD());
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
            if (stream != null) {
                stream.close();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Whether to load the ad is checked again on every resume.
        AdMobConsent();
    }

    /**
     * If ads are removed or the device is offline, no ad is loaded. An EEA user without stored
     * consent goes through the consent process, and others go to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(GeoTagActivity.this)) {

                /*check is EEA user or not*/
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        AdsProcess();

                    } else {
                        EUGeneralClass.DoConsentProcess(GeoTagActivity.this, geo_tag_activity);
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
     * The interstitial is loaded only when the store-user flag is set.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    /**
     * The "npa" extra asks for non-personalized ads when that flag is set. The listener's
     * onAdClosed finishes the screen, so closing a shown ad completes the back navigation.
     */
    private void LoadAdMobInterstitialAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            interstitial_adRequest = new AdRequest.Builder()
                    .build();
        }

        ad_mob_interstitial = new InterstitialAd(this);
        ad_mob_interstitial.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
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
                BackScreen();
            }
        });
        ad_mob_interstitial.loadAd(interstitial_adRequest);
    }

    /**
     * With ads enabled, the back press goes through the interstitial, which finishes the screen
     * when it is closed, or the screen finishes directly when no ad can show. With ads removed,
     * the screen finishes at once; super.onBackPressed is not called, so finish is the only exit.
     */
    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {

        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {

                // The ad is shown only while the app process is at least started, that is visible;
                // otherwise the screen just finishes.
                Lifecycle.State state = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();

                if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    ad_mob_interstitial.show();
                } else {
                    BackScreen();
                }

            } else {
                BackScreen();
            }

        } else {
            BackScreen();
        }
    }

    /**
     * There are no views to hide here, so the ad branches that call this leave the screen
     * unchanged.
     */
    private void HideViews() {

    }

    private void BackScreen() {
        finish();
    }
}
