/*
 * Drives the home screen under Robolectric and checks saved preferences, button images, started
 * and stopped services and the app-list fragment. Each test resets state in setUp, builds the
 * screen with open, and uses tap, which clicks and then idles so work the click posted has run
 * before anything is asserted. Whether grantListenerAccess runs before open decides the path:
 * without access, tapping message or app alerts shows a dialog and the switch turns on only after
 * access is granted and the screen is paused and resumed. The last tests install fake packages to
 * check the app list's order, its social filter and the saved choices.
 */
package com.norvetra.flashalert;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's switches and the app list it shows. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Application app;
    private SharedPrefs prefs;
    /**
     * Kept so tests can pause and resume the same activity after changing settings behind its
     * back.
     */
    private ActivityController<HomeScreenActivity> controller;
    private HomeScreenActivity home;

    @Before
    public void setUp() {
        // Runs before prefs is taken, so every test starts from whatever TestApp.reset leaves.
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPrefs.getInstance(app);
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its views exist when
        // open returns.
        controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        home = controller.get();
    }

    private void grantListenerAccess() {
        // The value names the listener component as package/class, which is how this secure
        // setting lists enabled listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.norvetra.flashalert/com.norvetra.flashalert.AnotherAppNotifService");
    }

    private int image(int id) {
        // Returns the drawable resource id the image was built from, so a test can compare it with
        // R.drawable.on_button or off_button.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
        TestApp.idle();
    }

    private static String service(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void callAlertsSwitchStartsAndStopsTheCallService() {
        open();
        tap(R.id.callAlertsOnOff);
        assertEquals("on2", prefs.getString("callAlert2"));
        assertEquals(R.drawable.on_button, image(R.id.callAlertsOnOff));
        // getNextStartedService removes the intent it returns, so each check sees only services
        // started since the last one.
        assertEquals(FlashNotifService_CALL.class.getName(), service(shadowOf(app).getNextStartedService()));
        tap(R.id.callAlertsOnOff);
        assertEquals("off2", prefs.getString("callAlert2"));
        assertEquals(R.drawable.off_button, image(R.id.callAlertsOnOff));
        assertEquals(FlashNotifService_CALL.class.getName(), service(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void messageAlertsAskForListenerAccessAndTurnOnOnceGranted() {
        open();
        tap(R.id.messageAlertsOnOff);
        // Without listener access, the tap shows this dialog instead of turning the switch on.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.ok).performClick();
        // OK sends the user to the system listener settings instead of turning anything on.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        grantListenerAccess();
        // Pausing and resuming makes the screen check access again; that is the point where the
        // switch turns on here.
        controller.pause().resume();
        assertEquals("on2", prefs.getString("messageAlert2"));
        assertEquals(R.drawable.on_button, image(R.id.messageAlertsOnOff));
        assertEquals(AnotherAppNotifService.class.getName(), service(shadowOf(app).getNextStartedService()));

        tap(R.id.messageAlertsOnOff);
        assertEquals("off2", prefs.getString("messageAlert2"));
        assertEquals(AnotherAppNotifService.class.getName(), service(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void appAlertsTurnOnWithTheirListOnceAccessIsGranted() {
        open();
        tap(R.id.appEnableDisable);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        grantListenerAccess();
        controller.pause().resume();
        assertEquals("on2", prefs.getString("appAlerts2"));
        // App alerts share the listener service but do not switch message alerts on.
        assertFalse(prefs.getString("messageAlert2").equals("on2"));
        assertEquals(R.drawable.on_button, image(R.id.appEnableDisable));
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame_apps) instanceof SelectAppsScreenActivity);
    }

    @Test
    public void cancellingTheAccessDialogTurnsNothingOn() {
        open();
        tap(R.id.appEnableDisable);
        // Cancel here, so granting access later must not turn on either switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.Cancle).performClick();
        grantListenerAccess();
        controller.pause().resume();
        assertEquals("off2", prefs.getString("appAlerts2"));
        assertFalse(prefs.getString("messageAlert2").equals("on2"));
        // Null means no service was started at any point during the test.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void appAlertsWithAccessShowTheAppListAndTurnOffAgain() {
        // Access granted before the screen opens, so the tap turns app alerts on without a dialog.
        grantListenerAccess();
        open();
        tap(R.id.appEnableDisable);
        assertEquals("on2", prefs.getString("appAlerts2"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.frame_apps).getVisibility());
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame_apps) instanceof SelectAppsScreenActivity);
        assertEquals(AnotherAppNotifService.class.getName(), service(shadowOf(app).getNextStartedService()));
        tap(R.id.appEnableDisable);
        assertEquals("off2", prefs.getString("appAlerts2"));
        assertEquals(View.GONE, home.findViewById(R.id.frame_apps).getVisibility());
    }

    @Test
    public void messageAndAppAlertsKeepTheirSharedListenerWhileEitherIsOn() {
        grantListenerAccess();
        open();
        // Trace: apps on starts the listener; message on, then off, stops nothing since apps still
        // needs it; message on, then apps off, stops nothing since message needs it; message off
        // leaves both off and only then is the listener stopped.
        tap(R.id.appEnableDisable);
        tap(R.id.messageAlertsOnOff);
        tap(R.id.messageAlertsOnOff);
        assertEquals("off2", prefs.getString("messageAlert2"));
        assertNull(shadowOf(app).getNextStoppedService());
        tap(R.id.messageAlertsOnOff);
        tap(R.id.appEnableDisable);
        assertEquals("off2", prefs.getString("appAlerts2"));
        assertNull(shadowOf(app).getNextStoppedService());
        tap(R.id.messageAlertsOnOff);
        assertEquals(AnotherAppNotifService.class.getName(), service(shadowOf(app).getNextStoppedService()));
    }

    @Test
    public void leavingWhileTheAppListLoadsIsNoCrash() {
        List<Runnable> loading = new ArrayList<>();
        // AsyncTask work is collected in the list instead of run, so the app-list load stays
        // pending while the screen is torn down.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        // Saved as on, so opening the screen starts the app-list load by itself.
        prefs.putString("appAlerts2", "on2");
        grantListenerAccess();
        open();
        assertFalse(loading.isEmpty());
        // The screen is destroyed before the load finishes, then the held work runs; the test
        // passes if nothing throws.
        controller.pause().stop().destroy();
        for (Runnable work : loading) {
            work.run();
        }
        TestApp.idle();
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A non-localized label lets the package manager return the label without any resources.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String label(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for rows not yet laid out, so callers let a
        // frame pass first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.appName)).getText().toString();
    }

    /** Lets a frame pass, so that lists just shown are laid out. */
    private static void frame() {
        // Advances the main looper clock by 100 ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View tab) {
        // A down and an up at the corner, enough for the tab's touch handling to switch lists.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void appListPutsChosenAppsFirstFiltersSocialAppsAndRecordsChoices() {
        install("com.example.zz", "Notes");
        install("com.whatsapp", "WhatsApp");
        // Notes is the one saved choice, and the test expects it at the top of the full list.
        prefs.putStringSet("selectedApps2", new HashSet<>(Collections.singletonList("com.example.zz")));
        prefs.putString("appAlerts2", "on2");
        grantListenerAccess();
        open();
        SelectAppsScreenActivity apps = (SelectAppsScreenActivity) home.getFragmentManager().findFragmentById(R.id.frame_apps);
        frame();
        RecyclerView all = apps.recyclealllist;
        assertEquals("Notes", label(all, 0));

        touch(apps.socialAppsTab);
        assertEquals(View.VISIBLE, apps.socialAppsList.getVisibility());
        assertEquals(View.GONE, apps.allAppsList.getVisibility());
        RecyclerView social = apps.recyclesociallist;
        frame();
        // One row: the social tab keeps only the social package and filters Notes out.
        assertEquals(1, social.getAdapter().getItemCount());
        assertEquals("WhatsApp", label(social, 0));

        CheckBox whatsapp = social.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBoxApp);
        whatsapp.performClick();
        // Checking a row in the social tab adds it to the saved set next to the earlier choice.
        assertEquals(new HashSet<>(Arrays.asList("com.example.zz", "com.whatsapp")), prefs.getStringSet("selectedApps2"));
        touch(apps.allAppsTab);
        assertEquals(View.VISIBLE, apps.allAppsList.getVisibility());
        frame();
        ((CheckBox) all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBoxApp)).performClick();
        assertEquals(Collections.singleton("com.whatsapp"), prefs.getStringSet("selectedApps2"));
    }
}
