/*
 * Drives the app's screens under Robolectric the way a user would: each test builds an activity,
 * clicks a view by its visible label through TestApp, then takes the next started Intent to see
 * which screen opened. TestApp.reset runs before every test, so static state left by one test does
 * not reach the next. Besides the target screens, the tests check that Constant.IdentifyActivity
 * ends at the empty value reset gives it, that repeated clicks move the saved AdsPosition, and
 * that destroyed screens leave IdentifyActivity alone when their broadcasts arrive.
 */
package com.norvetra.flashalert;

import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;

import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.adsnew.AppUtils;
import com.norvetra.flashalert.ads.adsnew.ViraniPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Screens reached through showFullscreen and the screens' own receivers. */
@RunWith(RobolectricTestRunner.class)
public class ScreenFlowTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    private static String screen(Intent intent) {
        // Only explicit intents carry a component; the picker Intent has none, so it is checked by
        // action and data instead.
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeOpensManageContactsAndSettings() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        TestApp.click(home, "Manage Contacts");
        assertEquals(ManageContactsActivity.class.getName(), screen(TestApp.next(home)));
        assertEquals("", Constant.IdentifyActivity);
        TestApp.click(home, "Settings");
        assertEquals(SettingsScreenActivity.class.getName(), screen(TestApp.next(home)));
        assertEquals("", Constant.IdentifyActivity);
    }

    @Test
    public void settingsOpensTheFlashTest() {
        SettingsScreenActivity settings = Robolectric.buildActivity(SettingsScreenActivity.class).setup().get();
        TestApp.click(settings, "Flash Test");
        assertEquals(FlashTestActivity.class.getName(), screen(TestApp.next(settings)));
        assertEquals("", Constant.IdentifyActivity);
    }

    @Test
    public void addContactInSelectedModeOpensThePicker() {
        // Stored before the activity is built so that its setup reads it; the test's name ties
        // this stored value to the selected mode.
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putInt("allContacts2", 122);
        ManageContactsActivity contacts = Robolectric.buildActivity(ManageContactsActivity.class).setup().get();
        TestApp.click(contacts, "Add Contact");
        Intent picker = TestApp.next(contacts);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
        // getNextStartedActivity hands out started intents one at a time in order, so this second
        // call sees the screen started after the picker.
        assertEquals(ManageContactsActivity.class.getName(), screen(TestApp.next(contacts)));
        assertEquals("", Constant.IdentifyActivity);
    }

    @Test
    public void fullscreenAdsAreTriedOnEveryPriorityThCallInSequenceOrderAndTheScreenGoesOn() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ViraniPrefUtils prefs = new ViraniPrefUtils(menu);
        prefs.putInt(AppUtils.Priority, 3);
        prefs.putString(AppUtils.AdsType, "f,g,u");
        prefs.putInt(AppUtils.AdsTotalPosition, 3);
        // AdsPosition after each call: calls 1, 4, 7 and 10 take f, g, u, then f again.
        int[] positions = {1, 1, 1, 2, 2, 2, 3, 3, 3, 1};
        // Each pass clicks once and then checks the saved position and that a screen was still
        // started, whether or not an ad was shown.
        for (int call = 0; call < positions.length; call++) {
            TestApp.click(menu, "Set Alerts");
            // The default 0 is read only if nothing was ever saved under AdsPosition, which would
            // fail every expected value here.
            assertEquals(positions[call], prefs.getInt(AppUtils.AdsPosition, 0));
            assertNotNull("call " + (call + 1) + " went on", TestApp.next(menu));
        }
    }

    @Test
    public void closedScreensNoLongerActOnTheirEvents() {
        // setup().destroy() takes each screen through its whole lifecycle, so any receiver it
        // registered has been through onDestroy.
        Robolectric.buildActivity(MainMenuActivity.class).setup().destroy();
        Robolectric.buildActivity(HomeScreenActivity.class).setup().destroy();
        Robolectric.buildActivity(SettingsScreenActivity.class).setup().destroy();
        Application app = RuntimeEnvironment.getApplication();
        String[] requests = {"Mainmenu_flash", "Mainmenu_setting", "Homescreen_managecontact", "Homescreen_setting", "Settingflash"};
        for (int i = 0; i < requests.length; i++) {
            // The marker is set to the request first; a receiver still acting on the event would
            // change it, so an unchanged value after delivery means none did.
            Constant.IdentifyActivity = requests[i];
            app.sendBroadcast(new Intent(app.getPackageName() + "." + requests[i] + "_event"));
            // Broadcasts reach receivers through the main looper, so the looper must be idled
            // before the marker is read.
            TestApp.idle();
            assertEquals(requests[i], Constant.IdentifyActivity);
        }
    }
}
