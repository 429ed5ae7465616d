/*
 * Holds ad constants, preference key names and process-wide static state, and picks network
 * letters from a comma-separated AdsType list read through ViraniPrefUtils. getNextAds takes the
 * entry at the stored AdsPosition and advances the position, wrapping back to the first entry.
 * getNextLoadAds returns the same entry without moving the position, so a preload matches what the
 * next show will pick.
 */
package com.norvetra.flashalert.ads.adsnew;

import android.app.Activity;
import android.util.Log;

import com.norvetra.flashalert.ads.exitnew.AppManage;

import java.util.ArrayList;

public class AppUtils {
    /**
     * AdsPriority starts at -1 so that the first getRandomNumber call returns 0, which means the
     * first interstitial turn tries to show an ad.
     */
    public static int RatePriority = -1, AdsPriority = -1;
    public static String facebook = "facebook";
    public static String extraparameter = "extraparameter";
    public static String var_rate = "0";
    public static boolean Unity_TestMode = false;
    /**
     * Assigned by showFullscreen. The interstitial and Unity callbacks use it to send the continue
     * broadcast to the screen that showed the ad.
     */
    public static Activity adsCurrentAcitvity;

    public static String unity = "unity";

    public static String Priority = "Priority";
    public static final String AdsType = "AdsType";
    public static final String AdsPosition = "AdsPosition";
    public static final String AdsTotalPosition = "AdsTotalPosition";
    public static final String isRated = "isRated";
    private static final String TAG = "AppUtils";

    public static String type = "type";
    public static String halfUrl = "http://adsbackend.example/Ads/";
    public static String show_user = "ratescreen";
    public static String rate_screen = "ratescreen";
    public static String startedscreen = "startedscreen";
    public static ArrayList<AppManage> appManageArrayList=new ArrayList<>();
public static final String adsManageUrl="http://adsbackend.example/Ads/Services/app_services.php?app_id=";

    String CSV = "Google, Apple, Microsoft";

    public static String getNextAds(Activity act) {
        ViraniPrefUtils viraniPref = new ViraniPrefUtils(act);
        String AdsTypearr = "", adsType;
        String[] Ads_list;
        AdsTypearr = viraniPref.getString(AppUtils.AdsType);
        if (AdsTypearr != null && !AdsTypearr.equals("")) {
            Ads_list = AdsTypearr.split(",");
            if (Ads_list != null && Ads_list.length > 0) {
                // With AdsType "f,g,u" and AdsTotalPosition 3, positions 0, 1 and 2 return f, g
                // and u and store 1, 2 and 3. At position 3 the list wraps, returning f and
                // storing 1. The position indexes the split array directly, so AdsTotalPosition
                // must not exceed the number of entries.
                if (viraniPref.getInt(AppUtils.AdsPosition, 0) < viraniPref.getInt(AppUtils.AdsTotalPosition, 0)) {
                    adsType = Ads_list[viraniPref.getInt(AppUtils.AdsPosition, 0)];
                    viraniPref.putInt(AppUtils.AdsPosition, viraniPref.getInt(AppUtils.AdsPosition, 0) + 1);
                } else {
                    adsType = Ads_list[0];
                    viraniPref.putInt(AppUtils.AdsPosition, 1);
                }
                Log.e(TAG, "getNextAds: " + adsType);
                return adsType;
            }
        }
        // An unset or empty AdsType falls back to "f", Facebook, and leaves the stored position
        // unchanged.
        adsType = "f";
        return adsType;
    }

    public static String getNextLoadAds(Activity act) {
        ViraniPrefUtils viraniPref = new ViraniPrefUtils(act);
        String AdsTypearr = "", adsType;
        String[] Ads_list;
        AdsTypearr = viraniPref.getString(AppUtils.AdsType);
        if (AdsTypearr != null && !AdsTypearr.equals("")) {
            Ads_list = AdsTypearr.split(",");
            if (Ads_list != null && Ads_list.length > 0) {
                if (viraniPref.getInt(AppUtils.AdsPosition, 0) < viraniPref.getInt(AppUtils.AdsTotalPosition, 0)) {
                    adsType = Ads_list[viraniPref.getInt(AppUtils.AdsPosition, 0)];
                } else {
                    adsType = Ads_list[0];
                }
                Log.e(TAG, "getNextAds Load: " + adsType);
                return adsType;
            }
        }
        return "f";
    }
}
