/*
 * Exercises pieces directly, without any screen calling them: the app-list adapter, the custom
 * slider, the launch counter with its rate dialog, and the permission check. setUp resets state
 * and keeps the application as the context for each part. The adapter test passes the same Vector
 * of chosen packages that it later reads, so checkbox clicks are seen there directly. The slider
 * is measured and laid out by hand so its thumb position and touch handling have a real width to
 * work with.
 */
package com.norvetra.flashalert;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetra.flashalert.ads.tren.MainTranding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parts the app offers that no screen calls yet. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private Application app;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static AppModel app(String packageName, String label) {
        AppModel model = new AppModel();
        model.setPackageName(packageName);
        model.setLabel(label);
        return model;
    }

    @Test
    public void appListAdapterShowsRowsFiltersSocialAppsAndChangesTheChoice() {
        Vector<AppModel> apps = new Vector<>();
        apps.add(app("com.example.notes", "Notes"));
        apps.add(app("com.facebook.orca", "Messenger"));
        apps.add(app("org.telegram.messenger", "Telegram"));
        Vector<String> chosen = new Vector<>();
        chosen.add("org.telegram.messenger");
        // A parent for getView, so rows are inflated as they would be in a list.
        ListView list = new ListView(app);

        // The false flag keeps all three apps; Telegram is the only chosen one, so only row 2
        // starts checked.
        AppListArrayAdapter all = new AppListArrayAdapter(app, R.layout.single_app_list_layout, apps, chosen, false);
        list.setAdapter(all);
        assertEquals(3, all.getCount());
        View notes = all.getView(0, null, list);
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.appName)).getText().toString());
        assertFalse(((CheckBox) notes.findViewById(R.id.checkBoxApp)).isChecked());
        assertTrue(((CheckBox) all.getView(2, null, list).findViewById(R.id.checkBoxApp)).isChecked());

        AppListArrayAdapter social = new AppListArrayAdapter(app, R.layout.single_app_list_layout, apps, chosen, true);
        // With the social flag two of three remain, Messenger and Telegram; Notes is dropped.
        assertEquals(2, social.getCount());
        View messenger = social.getView(0, null, list);
        assertEquals("Messenger", ((TextView) messenger.findViewById(R.id.appName)).getText().toString());
        CheckBox box = messenger.findViewById(R.id.checkBoxApp);
        // Each click toggles Messenger in the chosen vector itself; after two clicks only Telegram
        // is left, so the size is 1.
        box.performClick();
        assertTrue(chosen.contains("com.facebook.orca"));
        box.performClick();
        assertFalse(chosen.contains("com.facebook.orca"));
        assertEquals(1, chosen.size());
    }

    private static MotionEvent touch(float x) {
        // A down event at the given x and y 5, so only x drives the progress.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0);
    }

    @Test
    public void sliderMovesItsThumbAndReportsClampedProgress() {
        CustomSeekBar slider = new CustomSeekBar(app);
        // Width exactly 240 and height unspecified, so the slider picks its own height.
        slider.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slider.layout(0, 0, 240, slider.getMeasuredHeight());
        // The test treats the thumb as square, its width equal to the measured height.
        int thumb = slider.getMeasuredHeight();
        assertTrue(thumb > 0);
        slider.setProgress(50);
        // Progress 50 puts the thumb at half the travel; with a 40-pixel thumb that is (240 - 40)
        // / 2 = 100.
        assertEquals((240 - thumb) / 2f, (float) ReflectionHelpers.getField(slider, "thumbX"), 0.01f);

        final List<Integer> reported = new ArrayList<>();
        slider.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int value) {
                reported.add(value);
            }
        });
        // A touch at a quarter of the travel reports 25; touches left of 0 and far right of the
        // end are clamped to 0 and 100.
        slider.onTouchEvent(touch((240 - thumb) / 4f));
        slider.onTouchEvent(touch(-30));
        slider.onTouchEvent(touch(1000));
        assertEquals(25, (int) reported.get(0));
        assertEquals(0, (int) reported.get(1));
        assertEquals(100, (int) reported.get(2));
        // Draws onto a bitmap the size of the view; it passes if drawing does not throw.
        slider.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(240, thumb, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void launchCounterCountsUntilDontShowAgain() {
        SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
        LaunchCounter.incrementLaunchCount(app);
        long first = prefs.getLong("date_firstlaunch", 0);
        assertTrue(first > 0);
        // Moves the clock on, so a first-launch date written again by the second call would differ
        // from the first.
        SystemClock.sleep(5);
        LaunchCounter.incrementLaunchCount(app);
        assertEquals(2, prefs.getLong("launch_count", 0));
        assertEquals(first, prefs.getLong("date_firstlaunch", 0));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LaunchCounter.showRateDialog(screen, prefs.edit());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "Remind me later" closes the dialog and starts nothing.
        TestApp.click(dialog.getWindow().getDecorView(), "Remind me later");
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        LaunchCounter.showRateDialog(screen, prefs.edit());
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rate Flash Alert");
        assertEquals(Uri.parse("market://details?id=com.norvetra.flashalert"), shadowOf(screen).getNextStartedActivity().getData());
        // Rating sets dontshowagain, and after that a further launch leaves the count at 2.
        assertTrue(prefs.getBoolean("dontshowagain", false));
        LaunchCounter.incrementLaunchCount(app);
        assertEquals(2, prefs.getLong("launch_count", 0));
    }

    @Test
    public void hasPermissionsNeedsEveryPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(MainTranding.hasPermissions(app, Manifest.permission.CAMERA));
        // Returns false when any one of the given permissions is missing, even if another is
        // granted.
        assertFalse(MainTranding.hasPermissions(app, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS));
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        assertFalse(MainTranding.hasPermissions(app, Manifest.permission.CAMERA));
    }
}
