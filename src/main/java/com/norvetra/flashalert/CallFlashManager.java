/*
 * Turns the camera flash on and off in a repeating cycle while the phone rings. A private phone
 * state listener, registered by startPhoneListening, reacts to ringing by reading timing, mode and
 * contact settings from SharedPrefs and checking the ringer mode. It then either flashes for every
 * call or compares the digit-only caller number with a list. toggleFlash reposts itself through
 * the shared handler, alternating flashOnTime and flashOffTime, until the call goes idle or off
 * hook, which cancels the cycle and releases the camera. The camera, its parameters and isFlashing
 * are fields shared between these steps.
 */
package com.norvetra.flashalert;

import android.content.Context;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class CallFlashManager {
    /**
     * Opened on a matching ring, then released and set back to null when the call ends;
     * toggleFlash skips the hardware steps while it is null.
     */
    public Camera camera = null;
    public Camera.Parameters cameraParameters;
    public boolean isFlashing = false;
    public Vector<String> selectedNumbers = new Vector<>();
    public Vector<String> allNumbers = new Vector<>();
    /**
     * Milliseconds for each half of the cycle; these defaults are replaced from preferences on
     * every ring.
     */
    public int flashOnTime = 200, flashOffTime = 1000;
    public boolean useTorch = true;
    /**
     * Created with the looper of the thread that builds this manager, so the toggle cycle runs on
     * that thread.
     */
    public Handler handler = new Handler();
    public Context context;
    /**
     * toggleFlash posts this one runnable again each time, so the whole cycle runs through it and
     * removeCallbacks on it stops the cycle.
     */
    public Runnable toggleRunnable = new Runnable() {

        @Override
        public void run() {
            toggleFlash();
        }
    };
    private CallStateListener callStateListener;
    private TelephonyManager telephonyManager;


    public CallFlashManager(Context con) {
        context = con;

        callStateListener = new CallStateListener();
    }

    /**
     * Keeps only the digit characters, in order, so "+1 (234) 567-8901" becomes "12345678901" and
     * a string with no digits becomes empty.
     */
    public String extractDigits(String format) {
        String number = "";
        for (int i = 0; i < format.length(); i++) {
            if (Character.isDigit(format.charAt(i))) {
                number = number + format.charAt(i);
            }
        }
        return number;
    }

    /**
     * Numbers of ten or more digits match when their last ten digits are equal, so a leading
     * country code on either side is ignored. Shorter incoming numbers must equal a stored entry
     * exactly. On a match the camera is opened and the flash cycle started; with no match nothing
     * happens.
     */
    public void flashIfNumberMatches(String incomingNumber, Vector<String> selectedNumbers) {
        boolean found = false;
        if (incomingNumber.length() < 10) {
            for (int i = 0; i < selectedNumbers.size(); i++) {
                if (incomingNumber.equals(selectedNumbers.get(i))) {
                    found = true;
                    break;
                }
            }
            if (found) {
                try {
                    // Camera.open throws a RuntimeException when the camera cannot be opened; the
                    // outer catch logs it and no flashing starts.
                    camera = Camera.open();
                    cameraParameters = camera.getParameters();
                    try {
                        // A dummy texture gives the preview a target, since toggleFlash calls
                        // startPreview with no visible view.
                        camera.setPreviewTexture(new SurfaceTexture(0));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // isFlashing starts false and is reset when each call ends, so the first step
                    // turns the flash on.
                    toggleFlash();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // For "12345678901" the suffix is "2345678901", which also equals the suffix of a
            // stored "02345678901".
            String incoming = incomingNumber.substring(incomingNumber.length() - 10);
            for (int i = 0; i < selectedNumbers.size(); i++) {
                // Stored numbers shorter than ten digits cannot match a ten digit suffix.
                if (selectedNumbers.get(i).length() < 10) {
                    continue;
                }
                String current = selectedNumbers.get(i).substring(selectedNumbers.get(i).length() - 10);

                if (incoming.equals(current)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                try {
                    camera = Camera.open();
                    cameraParameters = camera.getParameters();
                    try {
                        camera.setPreviewTexture(new SurfaceTexture(0));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    toggleFlash();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the stored toggle for the current ringer mode. Because SharedPrefs returns true for
     * a missing boolean, each mode flashes until its toggle is turned off, and any other mode
     * always flashes.
     */
    public boolean shouldFlashForRingerMode() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean shouldFlash;
        // Check for Ringer mode, toggle flash accordingly.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.d("Ringer mode silent ..", "Ringer mode silent ..");
                shouldFlash = SharedPrefs.getInstance(context).getBoolean("isFlashOnSilent2");
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.d("Ringer mode vibrate ..", "Ringer mode vibrate ..");
                shouldFlash = SharedPrefs.getInstance(context).getBoolean("isFlashOnVibration2");
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                Log.d("Ringer mode Normal ..", "Ringer mode Normal ..");
                shouldFlash = SharedPrefs.getInstance(context).getBoolean("isFlashOnNormal2");
                break;
            default:
                Log.d("Ringer mode other ..", "Ringer mode other ..");
                shouldFlash = true;

        }
        return shouldFlash;
    }

    /**
     * Rebuilds selectedNumbers from every file in the folder on external storage. Each file holds
     * one serialized serializeg whose getPackages entries are stripped to digits and added. A file
     * that fails to open or read is logged and skipped, and nothing is loaded when storage is not
     * mounted or the folder is absent.
     */
    public void loadSelectedContacts() {
        selectedNumbers.clear();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File folder = new File(Environment.getExternalStorageDirectory()
                    .toString(), "System_Data_nish/Flash_For_CM_Data/Selected_Contacts_List");
            if (folder.exists()) {
                String[] fileNames = folder.list();
                for (String path : fileNames) {
                    ObjectInputStream inputStream = null;
                    try {
                        inputStream = ManageContactsActivity.openContactStream(new File(folder, path));
                        serializeg contact = (serializeg) inputStream.readObject();
                        for (int i = 0; i < contact.getPackages().size(); i++) {
                            selectedNumbers.add(extractDigits(contact.getPackages().get(i)));
                        }

                        inputStream.close();
                    } catch (StreamCorruptedException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Performs one half of the cycle and schedules the other. The on half sets torch or on mode,
     * starts the preview, then waits flashOnTime; the off half sets the mode to off, then waits
     * flashOffTime. The state flip and repost happen even with no camera, so the cycle keeps
     * running until its callbacks are removed.
     */
    public void toggleFlash() {
        if (!isFlashing) {
            // Handle flash on.
            if (camera != null) {
                if (useTorch) {
                    Log.d("FLASH_MODE_TORCH ...", "FLASH_MODE_TORCH ...");
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    Log.d("FLASH_MODE_ON ...", "FLASH_MODE_ON ...");
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }
                try {
                    // If the parameters are rejected, the error is ignored and the preview still
                    // starts.
                    camera.setParameters(cameraParameters);
                } catch (Exception e) {
                }
                camera.startPreview();

            }

            isFlashing = true;
            handler.postDelayed(toggleRunnable, flashOnTime);

        } else {
            // Handle flash off.
            try {
                if (camera != null) {
                    Log.d("Flash Off ..." + flashOnTime, "Flash Off ..." + flashOffTime);
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                }
            } catch (Exception e) {
            }

            isFlashing = false;
            handler.postDelayed(toggleRunnable, flashOffTime);
        }
    }

    /**
     * Must run before stopPhoneListening, which uses the telephonyManager set here.
     */
    public void startPhoneListening() {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void stopPhoneListening() {
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            // If phone rings, start flashing animation.
            if (state == TelephonyManager.CALL_STATE_RINGING) {

                // getInt returns 9999 for a missing key, so an unset time falls back to 500 ms.
                flashOnTime = SharedPrefs.getInstance(context).getInt("flashOnTime2");
                flashOnTime = (flashOnTime == 9999) ? 500 : flashOnTime;
                flashOffTime = SharedPrefs.getInstance(context).getInt("flashOffTime2");
                flashOffTime = (flashOffTime == 9999) ? 500 : flashOffTime;
                // Reduced to digits only, so it can be compared with the stored numbers, which are
                // stripped the same way.
                incomingNumber = extractDigits(incomingNumber);

                // A missing boolean reads as true, so torch mode is the default.
                if (SharedPrefs.getInstance(context).getBoolean("isMedium1_2")) {
                    useTorch = true;
                } else {
                    useTorch = false;
                }

                if (shouldFlashForRingerMode()) {
                    // A stored 112, or an unset value read as 9999, flashes for every call; 102
                    // matches against every number in the contacts provider; any other value
                    // matches against the saved selected contacts.
                    if (SharedPrefs.getInstance(context).getInt("allContacts2") == 112 || SharedPrefs.getInstance(context).getInt("allContacts2") == 9999) {
                        // If user chose to flash on all incoming calls.
                        try {

                            camera = Camera.open();
                            cameraParameters = camera.getParameters();
                            try {
                                camera.setPreviewTexture(new SurfaceTexture(0));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            toggleFlash();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (SharedPrefs.getInstance(context).getInt("allContacts2") == 102) {
                        // Cleared first so numbers from an earlier ring are not kept.
                        allNumbers.clear();

                        Cursor phones = context.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                null, null, null);

                        if (phones.moveToFirst()) {
                            while (!phones.isAfterLast()) {
                                // Each row's NUMBER column is stripped to digits before it is
                                // added.
                                String originalphone = phones.getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String phone = extractDigits(originalphone);
                                allNumbers.add(phone);
                                phones.moveToNext();
                            }
                        }
                        phones.close();
                        flashIfNumberMatches(incomingNumber, allNumbers);
                    } else {
                        loadSelectedContacts();
                        flashIfNumberMatches(incomingNumber, selectedNumbers);

                    }
                }
            }

            //  If call is picked up or rejected, remove all callbacks and release the camera.
            if (state == TelephonyManager.CALL_STATE_IDLE || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Cancelling the pending toggle first keeps the cycle from touching the camera
                // after it is released. Resetting isFlashing makes the next ring begin with the
                // flash on.
                handler.removeCallbacks(toggleRunnable);
                isFlashing = false;
                if (camera != null) {
                    Log.d("Camera Released ...", "Camera Released ...");
                    camera.release();
                    camera = null;
                }
            }
        }
    }


}
