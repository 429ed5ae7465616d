/*
 * Checks the manage-contacts screen, the ringer-mode switches and the flash test screen. Each
 * reads and writes SharedPrefs, and chosen contacts live as files in external storage. The contact
 * mode is read back from the switch drawables, the contact list through its adapter and the
 * private contactFileNames field, and the flash from the camera the test screen holds. Contact
 * picks are fed back as activity results carrying FakeContacts' contact, and the looper or the
 * AsyncTask executor is driven by hand so the background loading and blinking can be observed.
 */
package com.norvetra.flashalert;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manage contacts, the ringer-mode settings and the flash test. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndSettingsTest {
    private Application app;
    private SharedPrefs prefs;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPrefs.getInstance(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FakeContacts.install();
    }

    private static int image(Activity screen, int id) {
        // Robolectric records which drawable resource an image came from, so the on and off switch
        // states can be compared as resource ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertModes(Activity screen, int allCalls, int allContacts, int selected, int overlay) {
        assertEquals(allCalls, image(screen, R.id.allCallsAndMessages));
        assertEquals(allContacts, image(screen, R.id.allContacts));
        assertEquals(selected, image(screen, R.id.selectedContacts));
        // The overlay covers the chosen-contacts list. It is visible in both all modes and gone
        // only in chosen mode.
        assertEquals(overlay, screen.findViewById(R.id.hideContactListLayout).getVisibility());
    }

    private static ManageContactsActivity contacts() {
        return Robolectric.buildActivity(ManageContactsActivity.class).setup().get();
    }

    @Test
    public void contactModesAreStoredShownAndRestored() {
        ManageContactsActivity screen = contacts();
        // With nothing stored, the all-calls-and-messages switch is on.
        assertModes(screen, R.drawable.on_button, R.drawable.off_button, R.drawable.off_button, View.VISIBLE);
        screen.findViewById(R.id.allContacts).performClick();
        // The three modes are stored as 102 for all contacts, 122 for chosen contacts and 112 for
        // all calls and messages. A newly opened screen shows whatever value is stored.
        assertEquals(102, prefs.getInt("allContacts2"));
        assertModes(screen, R.drawable.off_button, R.drawable.on_button, R.drawable.off_button, View.VISIBLE);
        screen.findViewById(R.id.selectedContacts).performClick();
        assertEquals(122, prefs.getInt("allContacts2"));
        assertModes(screen, R.drawable.off_button, R.drawable.off_button, R.drawable.on_button, View.GONE);
        assertModes(contacts(), R.drawable.off_button, R.drawable.off_button, R.drawable.on_button, View.GONE);
        screen.findViewById(R.id.allCallsAndMessages).performClick();
        assertEquals(112, prefs.getInt("allContacts2"));
        assertModes(screen, R.drawable.on_button, R.drawable.off_button, R.drawable.off_button, View.VISIBLE);
    }

    private static void pick(ManageContactsActivity screen) {
        // The button is found by its text, and the picker it starts is answered with
        // FakeContacts.ANN. Idling then lets the screen save the contact and refresh its list.
        TestApp.click(screen, "Add Contact");
        Intent picker = TestApp.next(screen);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(FakeContacts.ANN));
        TestApp.idle();
    }

    private static View row(ListView list, int id) {
        // Builds the view for position 0 without a parent layout pass, so a row's buttons can be
        // clicked directly.
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    @Test
    public void chosenContactIsSavedListedShownAndDeleted() {
        prefs.putInt("allContacts2", 122);
        ManageContactsActivity screen = contacts();
        pick(screen);
        // Picking the same contact twice leaves one file, named 7, and one row, both here and on a
        // newly opened screen.
        pick(screen);
        File saved = new File(Environment.getExternalStorageDirectory(), "System_Data_nish/Flash_For_CM_Data/Selected_Contacts_List/7");
        assertTrue(saved.exists());
        ListView list = screen.findViewById(R.id.listSelectedContacts);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ann Lee", ((TextView) row(list, R.id.contactName)).getText().toString());
        assertEquals(1, contacts().<ListView>findViewById(R.id.listSelectedContacts).getAdapter().getCount());

        row(list, R.id.imginformation).performClick();
        String numbers = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_contactnuminfo)).getText().toString();
        // The info dialog lists every number of the contact, each after "Phone :- ".
        assertTrue(numbers, numbers.contains("Phone :- +1 (555) 123-4567") && numbers.contains("Phone :- 911"));

        row(list, R.id.imgdelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming deletes the file and the row together, keeping the list in step with the
        // folder.
        confirm.findViewById(R.id.deletecontact).performClick();
        assertFalse(saved.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Photos as they are when the contact's photo is gone. */
    @Implements(MediaStore.Images.Media.class)
    public static class UnreadablePhotos {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Every photo read fails as if the photo were gone.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Test
    @Config(shadows = UnreadablePhotos.class)
    public void contactsWhoseFileOrPhotoCannotBeReadKeepTheRowsInLineWithTheirFiles() throws Exception {
        prefs.putInt("allContacts2", 122);
        FakeContacts.photo = "content://com.android.contacts/contacts/7/photo";
        ManageContactsActivity screen = contacts();
        pick(screen);
        // When the photo cannot be read, the contact gets no row, and a new screen lists no file
        // for it, so rows and file names stay paired.
        assertEquals(0, screen.<ListView>findViewById(R.id.listSelectedContacts).getAdapter().getCount());
        assertEquals(Collections.emptyList(), ReflectionHelpers.getField(contacts(), "contactFileNames"));

        File folder = new File(Environment.getExternalStorageDirectory(), "System_Data_nish/Flash_For_CM_Data/Selected_Contacts_List");
        new File(folder, "7").delete();
        // File 1 holds bytes that do not deserialize. It sorts before 7, so if it were listed, row
        // 0 would no longer belong to the contact in file 7.
        FileOutputStream corrupt = new FileOutputStream(new File(folder, "1"));
        corrupt.write("not a contact".getBytes());
        corrupt.close();
        FakeContacts.photo = null;
        pick(contacts());
        ManageContactsActivity reopened = contacts();
        // Only file 7 is listed and row 0 shows Ann Lee, so the unreadable file was skipped in
        // both lists.
        assertEquals(Collections.singletonList("7"), ReflectionHelpers.getField(reopened, "contactFileNames"));
        assertEquals("Ann Lee", ((TextView) row(reopened.findViewById(R.id.listSelectedContacts), R.id.contactName)).getText().toString());
    }

    @Test
    public void contactsLoadedWithoutStorageSaySoOnTheScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The loading task runs on a real thread that is joined at once, so its work finishes off
        // the main thread before the looper is idled and the failure toast is posted.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread background = new Thread(work);
            background.start();
            try {
                background.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        contacts();
        TestApp.idle();
        assertEquals("Failed to load contacts ..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingInAnAllModeIsNotRequired() {
        ManageContactsActivity screen = contacts();
        // In an all mode, adding only shows a toast. The one activity started is this screen
        // again, not a contact picker.
        TestApp.click(screen, "Add Contact");
        assertEquals("Not required.. Activated for all", ShadowToast.getTextOfLatestToast());
        Intent next = TestApp.next(screen);
        assertEquals(ManageContactsActivity.class.getName(), next.getComponent().getClassName());
        assertNull(TestApp.next(screen));
    }

    @Test
    public void ringerModeSwitchesFlipTheirFlags() {
        SettingsScreenActivity settings = Robolectric.buildActivity(SettingsScreenActivity.class).setup().get();
        int[] toggles = {R.id.flashOnNormalOnOff, R.id.flashOnVibrationOnOff, R.id.flashOnSilentOnOff};
        String[] keys = {"isFlashOnNormal2", "isFlashOnVibration2", "isFlashOnSilent2"};
        // Each switch starts on and flips to false with the off drawable. A second click on the
        // silent switch turns it back on.
        for (int i = 0; i < toggles.length; i++) {
            assertEquals(R.drawable.on_button, image(settings, toggles[i]));
            settings.findViewById(toggles[i]).performClick();
            assertFalse(keys[i], prefs.getBoolean(keys[i]));
            assertEquals(R.drawable.off_button, image(settings, toggles[i]));
        }
        settings.findViewById(R.id.flashOnSilentOnOff).performClick();
        assertTrue(prefs.getBoolean("isFlashOnSilent2"));
        assertEquals(R.drawable.on_button, image(settings, R.id.flashOnSilentOnOff));
    }

    @Test
    public void flashTestSetsTimesAndMediumAndBlinksUntilStopped() {
        ActivityController<FlashTestActivity> controller = Robolectric.buildActivity(FlashTestActivity.class).setup();
        FlashTestActivity test = controller.get();
        // The dialog appears only after a delay, and 250 ms is enough for it to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((SeekBar) test.findViewById(R.id.seekFlashOnTime)).setProgress(30);
        ((SeekBar) test.findViewById(R.id.seekFlashOffTime)).setProgress(4);
        // With these inputs the labels read 300 for progress 30 and 100 for progress 4. The blink
        // below uses those same millisecond values.
        assertEquals("300", test.onTimeDisplay.getText().toString());
        assertEquals("100", test.offTimeDisplay.getText().toString());
        test.findViewById(R.id.medium2).performClick();
        // Choosing medium2 stores isMedium1_2 false, which gives FLASH_MODE_ON, and swaps the two
        // medium icons.
        assertFalse(prefs.getBoolean("isMedium1_2"));
        assertEquals(R.drawable.ic_select_medium, image(test, R.id.medium2));
        assertEquals(R.drawable.ic_unselectmedium, image(test, R.id.medium1));

        test.findViewById(R.id.startStopFlashTest).performClick();
        Camera camera = ReflectionHelpers.getField(test, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.n_stop_test, image(test, R.id.startStopFlashTest));
        // Off after the 300 ms on-time, and on again after a further 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        // A second press stops the blink, releases the camera and restores the start icon.
        test.findViewById(R.id.startStopFlashTest).performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.n_medium_start, image(test, R.id.startStopFlashTest));

        test.findViewById(R.id.startStopFlashTest).performClick();
        Camera second = ReflectionHelpers.getField(test, "camera");
        // Pausing the screen must release a camera that is still blinking.
        controller.pause();
        assertTrue(shadowOf(second).isReleased());

        // The chosen times are saved only on back, as 300 and 100.
        test.onBackPressed();
        assertEquals(300, prefs.getInt("flashOnTime2"));
        assertEquals(100, prefs.getInt("flashOffTime2"));
    }
}
