/*
 * Shows ads from three networks and tells the current screen to continue once an ad ends or when
 * no ad is shown. Facebook native and native-banner ads load into containers in the calling
 * activity's layout and are filled from the ad's metadata. For interstitials, showFullscreen uses
 * stored preferences to decide whether this call shows an ad and which network's preloaded ad to
 * use. The load methods keep one interstitial per network in static fields, and the show, dismiss,
 * failure and skip paths end in transActMethod. After an ad closes or is skipped,
 * preloadNextTurnAds loads the network the next turn will pick.
 */
package com.norvetra.flashalert.ads.adsnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.norvetra.flashalert.R;
import com.norvetra.flashalert.ads.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;

import java.util.ArrayList;
import java.util.List;

public class Ads_Management_Java
{

    /**
     * Latest Facebook interstitial. Each loadFacebookFullScreenAds call replaces it, and
     * showFullscreen shows it only once isAdLoaded reports true.
     */
    public static InterstitialAd facebookFullscren;
    /**
     * Latest Google interstitial. Each loadGoogleFullScreenAds call replaces it, and
     * showFullscreen shows it only when isLoaded is true.
     */
    public static com.google.android.gms.ads.InterstitialAd googleFullscreen;
    public static Dialog dialog;
    public static final String TAG = "Ads_Management";



    /**
     * Returns true only when an active network exists and reports itself connected, and false when
     * there is no active network. The native, interstitial-load and showFullscreen paths check
     * this first; loadFacebookNativeBanner and showUnityFullscreenAds do not.
     */
    public static boolean isConnected(Activity act)
    {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        }
        else
            return false;
    }

    // 1. Facebook MediumRectangle Native Start------------------------------
    public static void mLoadFacebookNative(final Activity activity) {
        // The calling activity's layout must contain native_banner_ad_container, because every
        // outcome sets its visibility. It is hidden when offline or when loading fails, and shown
        // only once this ad has loaded.
        final NativeAdLayout nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);
        if (isConnected(activity))
        {
            final NativeAd nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.Facebook_Native_Ad_ID));
            // Registers the device id from the TestedDevide_id resource with AdSettings as a
            // Facebook test device before the load starts.
            AdSettings.addTestDevice(activity.getResources().getString(R.string.TestedDevide_id));
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e(TAG, "onError: " + error.getErrorMessage());

                    nativeAdLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e(TAG, "onAdLoaded: ");

                    // Ignores callbacks for any ad object other than the one created above, so
                    // only this call's nativeAd is rendered.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    // Inflate Native Ad into Container
                    inflateAdExitDialog(nativeAd, activity, nativeAdLayout);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            // Loading is asynchronous: onAdLoaded or onError runs later, so this method returns
            // before the container is shown or hidden.
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        }
        else
        {
            nativeAdLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the medium native view. It first detaches the ad from any views it was registered
     * with, then inflates facebook_native without attaching it, so the container still supplies
     * the layout params, and appends the result to nativeAdLayout.
     */
    private static void inflateAdExitDialog(NativeAd nativeAd, Activity activity, NativeAdLayout nativeAdLayout) {
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptions view
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Clearing the choices container first leaves exactly one options view in it, at index 0,
        // even if the layout put children there.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action, so the other views do not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

    }

    // 1. Facebook Medium Native END------------------------------


    //Facebook native banner start.............
    public  static void loadFacebookNativeBanner(final Activity activity)
    {
        // Unlike mLoadFacebookNative, this does no connectivity check and never changes
        // banner_container's visibility. A load error is only logged, so the container stays as
        // the layout declared it.
        final NativeAdLayout nativeAdLayout = activity.findViewById(R.id.banner_container);

        NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, activity.getResources().getString(R.string.facebook_native_banner));
        // This test device id comes from R.string.test_id, a different resource from the
        // TestedDevide_id used by the other Facebook loaders.
        AdSettings.addTestDevice(activity.getResources().getString(R.string.test_id));
        NativeAdListener nativeAdListener = new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "onMediaDownloaded: ");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "onError: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Identity check against the banner ad created above, so a callback for another ad
                // object does nothing.
                if (nativeBannerAd == null || nativeBannerAd != ad)
                {
                    return;
                }
                showFacebookNativeBanner(nativeBannerAd, nativeAdLayout, activity);
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        };
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }
    /**
     * Follows the same steps as inflateAdExitDialog but with the smaller facebook_native_banner
     * layout. It has no body text and no media view, and only the icon view is registered along
     * with the clickable title and button.
     */
    public static void showFacebookNativeBanner(NativeBannerAd nativeBannerAd, NativeAdLayout nativeAdLayout, Activity activity)
    {

        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_banner, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptions view
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction()?View.VISIBLE:View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Registering the ad container to the Native Ad Object
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    //Facebook native banner end..............


    // 4. Full-Screen Ads Start----------------------------
    public static void showFullscreen(final Activity activity) {

        // Records the requesting activity so the interstitial and Unity callbacks, which fire
        // later, can send their continue broadcast to the screen that asked for the ad.
        final ViraniPrefUtils viraniPref = new ViraniPrefUtils(activity);
        AppUtils.adsCurrentAcitvity=activity;

        // Set when an ad is handed to a network for display. While it stays false, the next turn's
        // ad is preloaded below; otherwise the close or finish callback, or showUnityFullscreenAds
        // itself, does the preload.
        boolean isAdsDisplayed = false;

        if (isConnected(activity))

        {
            // A stored Priority of 0, or the default 0, turns interstitials off: the screen
            // continues at once and nothing is preloaded.
            if (viraniPref.getInt(AppUtils.Priority, 0) == 0) {
                transActMethod(activity);
                return;
            }


            // Priority is the turn length. With Priority 3 and AdsPriority starting at -1,
            // successive calls get 0, 1, 2, 0, ..., so an ad is tried on the 1st, 4th and 7th
            // call, and any non-zero result just continues.
            int nextPos = getRandomNumber(viraniPref.getInt(AppUtils.Priority, 3));
            Log.e(TAG, "Priority : " + nextPos);
            if (nextPos == 0) {
                // getNextAds advances the stored rotation position even when the chosen network's
                // ad turns out not to be ready. Trimming and lowercasing let an entry such as " G"
                // match.
                String typs = AppUtils.getNextAds(activity);
                typs = typs.trim().toLowerCase();
                Log.e(TAG, "Prioritytyp : " + typs);
                // "f" shows the preloaded Facebook interstitial, "u" hands over to Unity and "g"
                // shows the preloaded Google interstitial. An ad that is not loaded yet, or any
                // other letter, continues without an ad.
                if (typs.equals("f")) {

                    if (facebookFullscren != null && facebookFullscren.isAdLoaded())
                    {
                        facebookFullscren.show();
                        isAdsDisplayed=true;
                    }
                    else {
                        transActMethod(activity);
                    }
                } else if (typs.equals("u")) {
                        // Marked as displayed even when Unity has nothing ready, because in that
                        // case showUnityFullscreenAds continues and preloads on its own.
                        showUnityFullscreenAds(activity);
                        isAdsDisplayed = true;
                } else if (typs.equals("g")) {
                    if (googleFullscreen != null && googleFullscreen.isLoaded())
                    {
                        Log.e(TAG, "Prioritygooglee: rr");
                        googleFullscreen.show();
                        isAdsDisplayed=true;
                    }
                    else
                    {
                        transActMethod(activity);
                    }
                } else {
                    transActMethod(activity);
                }
                if (!isAdsDisplayed)
                {
                    preloadNextTurnAds(activity);
                }
            } else {
                // Not this call's turn: the screen continues without an ad and nothing is
                // preloaded.
                transActMethod(activity);
            }
        }
        else
        {
            transActMethod(activity);
        }
    }


    /**
     * Loads the interstitial for the network the next ad turn will choose, read without advancing
     * the rotation. "f" and "g" start a load; "u" or any other letter loads nothing here.
     */
    public static void preloadNextTurnAds(final Activity activity)
    {

        String typs =AppUtils.getNextLoadAds(activity);

        typs = typs.trim().toLowerCase();

        Log.e(TAG, "preloadNextTurnAds: " + typs);

        if (typs.equals("f")) {
            loadFacebookFullScreenAds(activity);

        } else if (typs.equals("g"))
        {

            Log.e(TAG, "PrioritypreloadNextTurnAds: google");
            loadGoogleFullScreenAds(activity);
        }


    }


    /**
     * Creates a fresh Facebook interstitial in facebookFullscren, replacing any earlier one, and
     * starts loading it for showFullscreen to show later. AudienceNetworkAds.initialize runs on
     * every call, before the connectivity check.
     */
    public static void  loadFacebookFullScreenAds(final Activity activity)
    {
        AudienceNetworkAds.initialize(activity);
        if (isConnected(activity))
        {

            facebookFullscren = new InterstitialAd(activity, activity.getResources().getString(R.string.Facebook_Interstitial_Ad_ID));
            AdSettings.addTestDevice(activity.getResources().getString(R.string.TestedDevide_id));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d(TAG, "onInterstitialDisplayed: ");
                }


                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e(TAG, "facebook Interstitial ad dismissed.");
                    // Dismissal uses adsCurrentAcitvity, the screen that showed the ad, which can
                    // differ from the activity that loaded it, and then loads the next turn's ad.
                    transActMethod(AppUtils.adsCurrentAcitvity);
                    preloadNextTurnAds(AppUtils.adsCurrentAcitvity);

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Log.d(TAG, "onError: ");
                    // A load failure sends the continue broadcast through the activity that
                    // started the load and does not preload again.
                    transActMethod(activity);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, "onAdLoaded: ");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "onAdClicked: ");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "onLoggingImpression: ");
                }
            };
            facebookFullscren.loadAd(
                    facebookFullscren.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }
        else
        {
            // When offline, no ad object is created, facebookFullscren keeps its previous value
            // and the screen continues.
            transActMethod(activity);
        }
    }



    // 4. Facebook Full-Screen Adds End------------------------------------
// *****************Google Full-Screen Ads Start*******************************************

    public static void loadGoogleFullScreenAds(final Activity activity) {

        Log.d(TAG, "loadGoogleFullScreenAds: ");

        if (isConnected(activity)) {


            // A new interstitial replaces googleFullscreen on every call, so showFullscreen only
            // ever checks the most recently created one.
            googleFullscreen = new com.google.android.gms.ads.InterstitialAd(activity);

            googleFullscreen.setAdUnitId(activity.getResources().getString(R.string.google_fullscreen));


            // The test device list goes into the global MobileAds request configuration, so it
            // applies to every later Google ad request in the app, not just this one.
            List<String> testDeviceIds = new ArrayList<String>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            AdRequest adRequest = new AdRequest.Builder().build();
            googleFullscreen.loadAd(adRequest);

            // These callbacks send the continue broadcast through adsCurrentAcitvity, which
            // showFullscreen sets, rather than through the activity passed in.
            googleFullscreen.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();

                    Log.d(TAG, "google onAdLoaded: ");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.e(TAG, "google onAdFailedToLoad: " + loadAdError.getCause());
                    // preloadNextTurnAds reads the same unchanged rotation position, so when this
                    // load came from it, a failure starts another load of the same network.
                    transActMethod(AppUtils.adsCurrentAcitvity);
                    preloadNextTurnAds(AppUtils.adsCurrentAcitvity);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad continues the screen that showed it and then loads the next
                    // turn's ad.
                    transActMethod(AppUtils.adsCurrentAcitvity);
                    preloadNextTurnAds(AppUtils.adsCurrentAcitvity);


                }
            });
        } else {
            transActMethod(activity);
        }
    }
    // 5. Google Full-Screen Ads End-------------------------------------------------------




    // 6. Unity Full-Screen Ads Start------------------------------------

    public static void showUnityFullscreenAds(final Activity activity) {


        String Placement = activity.getResources().getString(R.string.placementId);
        Log.e(TAG, "showUnityFullscreenAds: " + UnityAds.isReady(Placement));

        // When the placement is ready, the ad is shown and the continue broadcast waits for
        // UnityAdsListener.onUnityAdsFinish. When it is not, the screen continues now and the next
        // turn's ad is preloaded.
        if (UnityAds.isReady(Placement)) {
            UnityAds.show(activity, Placement);
            UnityAdsImplementation.show(activity, Placement);

        } else {
            transActMethod(activity);
            preloadNextTurnAds(AppUtils.adsCurrentAcitvity);
        }
    }

    /**
     * On Unity callbacks, a finished ad continues adsCurrentAcitvity and preloads the next turn's
     * ad whatever its FinishState. An error continues without preloading; ready and start events
     * are only logged.
     */
    public static class UnityAdsListener implements IUnityAdsListener {


        @Override
        public void onUnityAdsReady(String s) {
            Log.e(TAG, "onUnityAdsReady: " + s);
            Log.e(TAG, "onUnityAdsReady: " + UnityAds.isReady(s));


        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.e(TAG, "onUnityAdsStart: " + s);


        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.e(TAG, "onUnityAdsFinish: " + s);
            Log.e(TAG, "onUnityAdsFinish: " + finishState);
            transActMethod(AppUtils.adsCurrentAcitvity);
            preloadNextTurnAds(AppUtils.adsCurrentAcitvity);

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.e(TAG, "onUnityAdsError: " + s);
            Log.e(TAG, "onUnityAdsError: " + unityAdsError.toString());
            transActMethod(AppUtils.adsCurrentAcitvity);
        }
    }
    // 6. Unity Full-Screen Ads End------------------------------------

    // Steps the shared counter through 0 .. max - 1 and wraps around
    public static int getRandomNumber(int max) {

        // AdsPriority is static and shared across calls. With max 1 it returns 0 every time, so
        // every showFullscreen call tries an ad. A counter above a newly smaller max resets too:
        // AdsPriority 4 with max 3 becomes 5, then 0.
        AppUtils.AdsPriority++;
        if (AppUtils.AdsPriority >= max) {
            AppUtils.AdsPriority = 0;
        }

        return AppUtils.AdsPriority;
    }


    // 6. Transaction Method
    public static void transActMethod(Activity activity)
    {
        // Sends the continue signal as a broadcast whose action is the package name plus a suffix
        // chosen by Constant.IdentifyActivity; for example, "Settingflash" gives
        // "<package>.Settingflash_event". A value not listed here sends nothing.
        if (Constant.IdentifyActivity.equals("MainTrandinad")) {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".MainTrandinad_event"));
            Log.e(TAG, "onUnityAdsFinish: " + 7);
        } else if (Constant.IdentifyActivity.equals("Mainmenu_flash"))
        {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Mainmenu_flash_event"));
            Log.e(TAG, "onUnityAdsFinish: " + 7);
        }else if (Constant.IdentifyActivity.equals("Mainmenu_setting"))
        {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Mainmenu_setting_event"));
            Log.e(TAG, "onUnityAdsFinish: " + 7);
        }else if (Constant.IdentifyActivity.equals("Homescreen_managecontact"))
        {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Homescreen_managecontact_event"));
            Log.e(TAG, "onUnityAdsFinish: " + 7);
        }else if (Constant.IdentifyActivity.equals("Homescreen_setting"))
        {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Homescreen_setting_event"));
            Log.e(TAG, "onUnityAdsFinish: " + 7);
        }else if (Constant.IdentifyActivity.equals("Manageselectcontact"))
        {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Manageselectcontact_event"));
            Log.e(TAG, "onUnityAdsFinish: " + 7);
        }else if (Constant.IdentifyActivity.equals("Settingflash"))
        {
            activity.sendBroadcast(new Intent(activity.getPackageName() + ".Settingflash_event"));
            Log.e(TAG, "onUnityAdsFinish: " + 7);
        }
    }


}
