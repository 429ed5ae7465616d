/*
 * Checks, under Robolectric, how a remote ad config is parsed into AppUtils.appManageArrayList,
 * copied into ViraniPrefUtils and announced with one broadcast, and what the screens then do with
 * it: the main menu's popup ad, the rate dialog, and BaseActivity's share, store and toast
 * helpers. Each test loads a config through TestApp, then reads static fields, stored preferences
 * and Robolectric's records of broadcasts, dialogs, started activities and toasts. A config that
 * fails to parse must leave the list empty and send nothing.
 */
package com.norvetra.flashalert;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.adsnew.Ads_Management_Java;
import com.norvetra.flashalert.ads.adsnew.AppUtils;
import com.norvetra.flashalert.ads.adsnew.BaseActivity;
import com.norvetra.flashalert.ads.adsnew.ViraniPrefUtils;
import com.norvetra.flashalert.ads.exitnew.AppManage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remote ad config and what it drives. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    private Application app;
    private ViraniPrefUtils prefs;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        // A fresh ViraniPrefUtils over the test application reads the same stored values that the
        // config loader writes.
        prefs = new ViraniPrefUtils(app);
    }

    /**
     * Robolectric records every broadcast sent through the application, so the size of this list
     * counts how often a config load was announced.
     */
    private List<Intent> responses() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void fullConfigIsParsedStoredAndAnnounced() {
        // The list of configs holds exactly one entry afterwards, and index 1 of each array is
        // checked so that the second element is known to be parsed too.
        TestApp.loadConfig(TestApp.CONFIG);
        assertEquals(1, AppUtils.appManageArrayList.size());
        AppManage config = AppUtils.appManageArrayList.get(0);
        assertEquals(0, config.getFlags().getAds_priority().getValue());
        assertEquals(2, config.getFlags().getAds_type().getValue());
        assertEquals(3, config.getFlags().getShow_rate().getValue());
        assertEquals(1, config.getFlags().getStartedscreen_flag().getValue());
        assertEquals("1", config.getFlags().getRate_flag().getValue());
        assertEquals("500", config.getFlags().getLive_user_rang().getValue());
        assertEquals("g,f,f", config.getFlags().getAds_sequence().getValue());
        assertEquals("Popup Two", config.getPopup_Ads().get(1).getApp_name());
        assertEquals(1, config.getPopup_Ads().get(1).getIs_redirect());
        assertEquals("com.example.trend2", config.getTrending_Apps().get(1).getApp_id());

        // A default of -1 tells a stored 0 apart from a missing key. The ad priority is 0, yet it
        // must really be written.
        assertEquals(0, prefs.getInt(AppUtils.Priority, -1));
        assertEquals(2, prefs.getInt(AppUtils.extraparameter, -1));
        assertEquals(1, prefs.getInt(AppUtils.startedscreen, -1));
        assertEquals("1", AppUtils.var_rate);
        // The sequence "g,f,f" is split on commas: its first entry "g" is stored as firstload, the
        // position starts at 0, and the total of 3 is the number of entries.
        assertEquals("g", prefs.getString("firstload"));
        assertEquals("g,f,f", prefs.getString(AppUtils.AdsType));
        assertEquals(0, prefs.getInt(AppUtils.AdsPosition, -1));
        assertEquals(3, prefs.getInt(AppUtils.AdsTotalPosition, -1));
        assertEquals(1, responses().size());
        assertEquals("com.norvetra.flashalert.response", responses().get(0).getAction());
    }

    @Test
    public void configWithoutASequenceStoresTheDefaultOne() throws Exception {
        // A previous sequence is stored first, so the test shows that it is replaced rather than
        // kept.
        prefs.putString(AppUtils.AdsType, "g,u");
        JSONObject config = TestApp.config();
        config.getJSONObject("Flags").remove("ads_sequence");
        TestApp.loadConfig(config);
        // Without ads_sequence the stored sequence becomes the single entry "f", so the total
        // position is 1. The load still counts as a success and is announced.
        assertEquals("f", prefs.getString(AppUtils.AdsType));
        assertEquals(0, prefs.getInt(AppUtils.AdsPosition, -1));
        assertEquals(1, prefs.getInt(AppUtils.AdsTotalPosition, -1));
        assertEquals(1, responses().size());
    }

    @Test
    public void configWithoutTrendingAppsFailsWithoutAnnouncing() throws Exception {
        JSONObject config = TestApp.config();
        config.remove("Trending_Apps");
        TestApp.loadConfig(config);
        // Losing one section fails the whole load: responsefailed is set, no partial config stays
        // in the list, and no broadcast is sent.
        assertTrue(BaseActivity.responsefailed);
        assertTrue(AppUtils.appManageArrayList.isEmpty());
        assertTrue(responses().isEmpty());
    }

    private Dialog popup(JSONObject config) {
        TestApp.loadConfig(config);
        // setup drives the main menu through create, start and resume, and the popup ad is then
        // expected to be the newest dialog.
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void popupAdShowsTheAppAndNoThanksDismissesIt() throws Exception {
        Dialog dialog = popup(TestApp.config());
        // The first popup entry is shown, not "Popup Two" at index 1.
        assertEquals("Popup One", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("The first promoted app", ((TextView) dialog.findViewById(R.id.txtDescription)).getText().toString());
        dialog.findViewById(R.id.btnNoThanks).performClick();
        assertFalse(dialog.isShowing());
        // The free button still opens the store page after No Thanks has dismissed the dialog.
        dialog.findViewById(R.id.btnFree).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.popup"), store.getData());
    }

    @Test
    public void redirectingPopupAdHasNoWayOut() throws Exception {
        JSONObject config = TestApp.config();
        config.getJSONArray("Popup_Ads").getJSONObject(0).put("is_redirect", 1);
        Dialog dialog = popup(config);
        View noThanks = dialog.findViewById(R.id.btnNoThanks);
        // A click on the hidden button does not close the dialog, and neither does the free
        // button, which still opens the store page.
        assertEquals(View.GONE, noThanks.getVisibility());
        noThanks.performClick();
        dialog.findViewById(R.id.btnFree).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(Uri.parse("market://details?id=com.example.popup"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void rateDialogShowsOnEveryShowRateThScreenUntilRated() {
        // The config's show_rate is 3, and the count runs across screens of different activity
        // types: home, then settings, show nothing, and the second home screen is the third
        // screen, so it shows the dialog.
        TestApp.loadConfig(TestApp.CONFIG);
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        Robolectric.buildActivity(SettingsScreenActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());

        rate.findViewById(R.id.btn5StareRate).performClick();
        // Rating stores isRated as 1 and opens the app's own store page.
        assertEquals(1, prefs.getInt(AppUtils.isRated, 0));
        assertEquals(Uri.parse("market://details?id=com.norvetra.flashalert"), shadowOf(app).getNextStartedActivity().getData());
        // Three more screens would reach the next multiple of 3, yet the total of shown dialogs
        // stays at one, because a rated app is no longer asked.
        for (int i = 0; i < 3; i++) {
            Robolectric.buildActivity(SettingsScreenActivity.class).setup();
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void baseHelpers() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Both fullscreen fields are cleared, so the checks after loadTurnAds show that with
        // firstload "g" only googleFullscreen is loaded.
        Ads_Management_Java.googleFullscreen = null;
        Ads_Management_Java.facebookFullscren = null;
        prefs.putString("firstload", "g");
        BaseActivity.loadTurnAds(screen);
        assertNotNull(Ads_Management_Java.googleFullscreen);
        assertNull(Ads_Management_Java.facebookFullscren);

        screen.toShare();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // toShare starts a chooser, and the share text sits in the intent that the chooser wraps.
        // That text is Constant.shareText, a newline, and the app's store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constant.shareText + "\n https://play.google.com/store/apps/details?id=com.norvetra.flashalert",
                share.getStringExtra(Intent.EXTRA_TEXT));

        screen.toGooglePlay();
        // No activity resolves the market intent yet, so toGooglePlay starts nothing. Once a
        // resolver is registered for that exact intent, the same call opens it.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvetra.flashalert"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        screen.toGooglePlay();
        assertEquals(market.getData(), shadowOf(screen).getNextStartedActivity().getData());

        screen.noInterNetConnection();
        assertEquals("No Internet Connection!!", ShadowToast.getTextOfLatestToast());
    }
}
