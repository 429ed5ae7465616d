/*
 * Checks the flash alerts for calls, SMS and other apps' notifications, and the boot receiver that
 * starts their services. The tests read the camera each service opened to see whether it flashed.
 * Chosen contacts are written to external storage as serialized files, calls arrive as call-state
 * changes, SMS as SMS_RECEIVED broadcasts carrying PDUs, and notifications through
 * onNotificationPosted. Robolectric's main looper clock is advanced by hand so the blink timing
 * can be checked to the millisecond, and a replacement camera shadow stands for a camera that
 * cannot be opened or cannot start.
 */
package com.norvetra.flashalert;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alert services and the boot receiver; the camera's flash is what they show. */
@RunWith(RobolectricTestRunner.class)
public class AlertServicesTest {
    // An SMS-DELIVER PDU from +15551234567 saying "hi".
    private static final String SMS_PDU = "00040B915155214365F700006221612143000002E834";
    private Application app;
    private SharedPrefs prefs;

    @Before
    public void setUp() {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPrefs.getInstance(app);
        // Storage must be mounted, or the services cannot read the chosen-contact files that
        // choose and save write.
        FakeContacts.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Advancing the paused main looper runs every callback due within that many milliseconds,
     * which is how the on/off toggles are stepped.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void ringer(int mode) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    /** A chosen contact's file, as the manage-contacts screen writes it. */
    private static void choose(String... numbers) throws Exception {
        // The file is named "9" and holds one contact with the given numbers in the raw format a
        // user might type. The tests depend on the services comparing digits only.
        serializeg contact = new serializeg();
        contact.setName("Bob");
        contact.setPackages(new Vector<>(Arrays.asList(numbers)));
        save("9", contact);
    }

    private static void save(String name, Object content) throws Exception {
        // This is the folder the services scan. mkdirs allows the first write in a test; any
        // serializable object can be saved, so the tests can also drop in files that are not
        // contacts.
        File folder = new File(Environment.getExternalStorageDirectory(), "System_Data_nish/Flash_For_CM_Data/Selected_Contacts_List");
        folder.mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
        out.writeObject(content);
        out.close();
    }

    /** The camera as it is when another app holds it, or when its preview fails to start. */
    @Implements(Camera.class)
    public static class BrokenCamera extends ShadowCamera {
        /**
         * A static flag, because Robolectric calls the static open method with no test instance.
         * When set, open throws as a camera held by another app would.
         */
        static boolean busy;
        /**
         * Kept so the tests can check that a camera whose preview failed was released.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            opened = ShadowCamera.open(0);
            return opened;
        }

        @Implementation
        protected void startPreview() {
            // Throws on every camera opened under this shadow, so any service that reaches its
            // preview hits the failure.
            throw new RuntimeException("startPreview failed");
        }
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private CallFlashManager calls;

    /** The call service as the home screen starts it, listening to the call state. */
    private CallFlashManager calls() {
        // A new test instance is made for each test, so the service is built at most once per
        // test. Later ring calls then reach the same listener rather than adding more.
        if (calls == null) {
            FlashNotifService_CALL service = Robolectric.buildService(FlashNotifService_CALL.class).create().startCommand(0, 1).get();
            // The manager is a private field of the service, read by reflection so its camera can
            // be checked.
            calls = ReflectionHelpers.getField(service, "dataManager");
        }
        return calls;
    }

    /** Rings, then hangs up: the camera the ringing call opened, if any. */
    private Camera ring(String number) {
        calls();
        // The call-state change reaches the listener at once, so the camera is read before the
        // idle state releases it.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        Camera camera = calls.camera;
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        return camera;
    }

    @Test
    public void ringingCallBlinksWithTheStoredTimesUntilTheCallIsAnswered() {
        // Blinks last 300 ms on and 700 ms off. isMedium1_2 false selects FLASH_MODE_ON rather
        // than the torch mode that SMS uses.
        prefs.putInt("flashOnTime2", 300);
        prefs.putInt("flashOffTime2", 700);
        prefs.putBoolean("isMedium1_2", false);
        CallFlashManager manager = calls();
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, "+1 555 000 1111");
        Camera camera = manager.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        // Over one 1000 ms cycle: off at 300, still off at 900, and on again at 1000, when 300 +
        // 700 have passed.
        idleFor(300);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        idleFor(600);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        idleFor(100);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());

        // Answering the call stops the blinking, releases the camera and clears the field, so
        // nothing stays open.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(manager.camera);
    }

    @Test
    public void servicesStartedTwiceStopListeningWhenDestroyed() {
        ServiceController<FlashNotifService_CALL> controller =
                Robolectric.buildService(FlashNotifService_CALL.class).create().startCommand(0, 1);
        CallFlashManager manager = ReflectionHelpers.getField(controller.get(), "dataManager");
        // A second start followed by destroy must leave no call-state listener behind, neither the
        // first start's manager nor the one the field now holds.
        controller.startCommand(0, 2).destroy();
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234567");
        assertNull(manager.camera);
        assertNull(((CallFlashManager) ReflectionHelpers.getField(controller.get(), "dataManager")).camera);

        // The SMS service must likewise stop receiving after destroy, even though it was started
        // twice.
        smsService = Robolectric.buildService(FlashNotifService_SMS.class).create().startCommand(0, 1).startCommand(0, 2).destroy().get();
        assertNull(receiveSms().camera);
    }

    @Test
    public void callsFromPhoneContactsMatchOnTheLastTenDigitsAndShortNumbersWhole() {
        // 102 is the value the all-contacts switch stores. Calls then flash only for numbers of
        // phone contacts, whose fake contact holds +1 (555) 123-4567 and 911.
        prefs.putInt("allContacts2", 102);
        // Long numbers match on their last ten digits: 0015551234567 ends in 5551234567. A change
        // in the last digit does not match. The short number 911 must match whole, so 91 does not.
        assertNotNull(ring("0015551234567"));
        assertNotNull(ring("911"));
        assertNull(ring("5551234568"));
        assertNull(ring("91"));
    }

    @Test
    public void callsInChosenContactsModeFlashOnlyForChosenNumbers() throws Exception {
        // 122 is the chosen-contacts value. No chosen file exists yet, so no call flashes.
        prefs.putInt("allContacts2", 122);
        assertNull(ring("5551234567"));
        choose("(555) 123-4567");
        // The file holds "(555) 123-4567" and the call comes from "+15551234567", so the match is
        // on digits, not on the text as typed.
        assertNotNull(ring("+15551234567"));
    }

    @Test
    public void ringerModesFollowTheirSwitches() {
        // The ringer switches are on until set, which is why vibrate mode flashes before its
        // switch is touched.
        ringer(AudioManager.RINGER_MODE_SILENT);
        prefs.putBoolean("isFlashOnSilent2", false);
        assertNull(ring("5551234567"));
        ringer(AudioManager.RINGER_MODE_VIBRATE);
        assertNotNull(ring("5551234567"));
        prefs.putBoolean("isFlashOnVibration2", false);
        assertNull(ring("5551234567"));
        ringer(AudioManager.RINGER_MODE_NORMAL);
        prefs.putBoolean("isFlashOnNormal2", false);
        assertNull(ring("5551234567"));
    }

    private FlashNotifService_SMS smsService;

    /** The SMS service, started as the boot receiver starts it, receiving one SMS. */
    private FlashNotifService_SMS receiveSms() {
        if (smsService == null) {
            smsService = Robolectric.buildService(FlashNotifService_SMS.class).create().startCommand(0, 1).get();
        }
        // The PDUs travel as an Object array of byte arrays under the "pdus" extra, the form an
        // SMS_RECEIVED broadcast carries.
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[]{hex(SMS_PDU)});
        app.sendBroadcast(received);
        TestApp.idle();
        return smsService;
    }

    /** The camera that one SMS opened, if any, after its blinking has ended. */
    private Camera sms() {
        Camera camera = receiveSms().camera;
        // 10 s is longer than the whole SMS blink, so the camera is released before the next SMS
        // in the same test.
        idleFor(10000);
        return camera;
    }

    private static byte[] hex(String text) {
        // Each pair of hex characters becomes one byte, so the string's length must be even.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void smsBlinksFifteenTogglesThenReleasesTheCamera() {
        FlashNotifService_SMS service = receiveSms();
        Camera camera = service.camera;
        // SMS use torch mode. There are fifteen toggles, and the camera is still held at 7499 ms
        // and released at 7500, which fits 500 ms per toggle (15 × 500).
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        idleFor(7499);
        assertNotNull(service.camera);
        idleFor(1);
        assertNull(service.camera);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void smsFollowsContactAndRingerRules() throws Exception {
        prefs.putInt("allContacts2", 102);
        assertNotNull(sms());
        prefs.putInt("allContacts2", 122);
        assertNull(sms());
        choose("555-123-4567");
        assertNotNull(sms());
        ringer(AudioManager.RINGER_MODE_SILENT);
        prefs.putBoolean("isFlashOnSilent2", false);
        assertNull(sms());
    }

    @Test
    public void chosenContactFilesHoldingOtherObjectsAreSkipped() throws Exception {
        prefs.putInt("allContacts2", 122);
        choose("(555) 123-4567");
        // A file holding a Date sits beside the contact file "9" and must be skipped, not end the
        // scan, so the contact in "9" still matches for both calls and SMS.
        save("8", new Date());
        assertNotNull(ring("5551234567"));
        assertNotNull(sms());
    }

    private AnotherAppNotifService posted(String packageName) {
        AnotherAppNotifService service = Robolectric.buildService(AnotherAppNotifService.class).create().get();
        // The notification comes from the given package. The other values only fill the
        // constructor.
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 10001, 0,
                new Notification(), Process.myUserHandle(), null, 0));
        return service;
    }

    @Test
    public void chosenAppNotificationBlinksFourteenTogglesThenReleases() {
        prefs.putStringSet("selectedApps2", new HashSet<>(Arrays.asList("com.example.chat", "com.example.mail")));
        prefs.putString("appAlerts2", "on2");
        AnotherAppNotifService service = posted("com.example.chat");
        Camera camera = service.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // Fourteen toggles at the same 500 ms give a release at 7000 ms.
        idleFor(6999);
        assertNotNull(service.camera);
        idleFor(1);
        assertNull(service.camera);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void notificationRules() {
        prefs.putStringSet("selectedApps2", new HashSet<>(Arrays.asList("com.example.chat")));
        // The app-alert switch is off until set to "on2", so even a chosen app does not flash.
        assertNull("switch off", posted("com.example.chat").camera);
        prefs.putString("appAlerts2", "on2");
        assertNull("not chosen", posted("com.example.other").camera);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Notifications from the default SMS app follow the message switch instead.
        // com.example.sms is not among the chosen apps, yet it flashes once messageAlert2 is on.
        assertNull("message switch off", posted("com.example.sms").camera);
        prefs.putString("messageAlert2", "on2");
        assertNotNull(posted("com.example.sms").camera);
        ringer(AudioManager.RINGER_MODE_SILENT);
        prefs.putBoolean("isFlashOnSilent2", false);
        assertNull("silent", posted("com.example.chat").camera);
    }

    @Test
    @Config(shadows = BrokenCamera.class)
    public void aCameraHeldElsewhereOrFailingToStartIsNoCrashAndIsNotKept() {
        // While busy, opening throws. A call and an SMS must then give no camera and no crash.
        BrokenCamera.busy = true;
        prefs.putInt("allContacts2", 102);
        assertNull(ring("5551234567"));
        assertNull(sms());

        BrokenCamera.busy = false;
        // 112 is the all-calls-and-messages value, so the SMS passes the contact rule. The camera
        // opens, its preview throws, and the service must release it and keep no reference.
        prefs.putInt("allContacts2", 112);
        assertNull(receiveSms().camera);
        assertTrue(shadowOf(BrokenCamera.opened).isReleased());
        prefs.putStringSet("selectedApps2", new HashSet<>(Arrays.asList("com.example.chat")));
        prefs.putString("appAlerts2", "on2");
        assertNull(posted("com.example.chat").camera);
        assertTrue(shadowOf(BrokenCamera.opened).isReleased());
    }

    @Test
    public void bootStartsExactlyTheServicesSwitchedOn() {
        prefs.putString("appAlerts2", "on2");
        prefs.putString("callAlert2", "off2");
        prefs.putString("messageAlert2", "on2");
        new AutoStartServices().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Services are started in order: the app service first, then the SMS service. The call
        // service is not started, because its switch is off2.
        assertEquals(AnotherAppNotifService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(FlashNotifService_SMS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
