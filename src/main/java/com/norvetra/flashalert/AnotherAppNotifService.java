/*
 * Flashes the camera LED when a notification arrives from a chosen app or from the default SMS
 * app, but only if the stored settings enable flashing for the current ringer mode.
 * onNotificationPosted reads the on and off times and the flash mode from SharedPrefs, opens the
 * camera, gives it an off-screen preview texture and makes the first toggleFlash call. After that,
 * toggleFlash and blinkRunnable drive each other through the shared handler. Each toggle posts the
 * runnable after the on or off time, and the runnable either toggles again or, once its step count
 * runs out, resets the state and releases the camera. The camera, its parameters, isFlashOn and
 * blinkCount are fields shared by these three steps.
 */
package com.norvetra.flashalert;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AnotherAppNotifService extends NotificationListenerService {
    private static final String TAG = "AnotherAppNotifService";
    Context appContext;
    public Camera camera = null;
    private int flashOnTime = 200;
    private int flashOffTime = 1000;
    private boolean torchMode = true;
    private Camera.Parameters cameraParams;
    public boolean isFlashOn = false;
    public int blinkCount = 0;
    public Handler handler = new Handler();
    /**
     * Picks the setting key by the current ringer mode: silent, vibrate and normal each have their
     * own stored boolean, and any other mode allows the flash.
     */
    private boolean isFlashAllowedForRingerMode() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        switch(audioManager.getRingerMode()){
            case AudioManager.RINGER_MODE_SILENT:

                Log.d("Ringer mode silent ..", "Ringer mode silent ..");
                return SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnSilent2");

            case AudioManager.RINGER_MODE_VIBRATE:
                Log.d("Ringer mode vibrate ..", "Ringer mode vibrate ..");
                return SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnVibration2");
            case AudioManager.RINGER_MODE_NORMAL:
                Log.d("Ringer mode Normal ..", "Ringer mode Normal ..");

                return SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnNormal2");
            default:
                Log.d("Ringer mode other ..", "Ringer mode other ..");

                return true;


        }


    }
    // Toggles the flash until 14 steps have run, then releases the camera
    public Runnable blinkRunnable = new Runnable(){
        @Override
        public void run(){
            // The first toggleFlash call comes from onNotificationPosted and is not counted, so
            // toggleFlash runs 14 times in all (on, off, on ... ending off), which gives 7 flashes
            // before the camera is released after the last off time.
            blinkCount++;
            if (blinkCount < 14) {
                toggleFlash();
                return;
            }
            handler.removeCallbacks(blinkRunnable);
            // Counter and state are reset so the next cycle starts again at step zero with the
            // flash marked off.
            blinkCount = 0;
            isFlashOn = false;
            if (camera != null) {
                Log.d("Camera Released ...", "Camera Released ...");
                camera.release();
                camera = null;
            }
        }
    };
    /**
     * Flips the LED and schedules the next blinkRunnable step, waiting flashOnTime after turning
     * on and flashOffTime after turning off; with the 500 ms defaults, one on-off pair takes one
     * second.
     */
    public void toggleFlash() {
        if (!this.isFlashOn) {
            if (this.camera != null) {
                if (this.torchMode) {
                    Log.d("FLASH_MODE_TORCH ...", "FLASH_MODE_TORCH ...");
                    this.cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    Log.d("FLASH_MODE_ON ...", "FLASH_MODE_ON ...");
                    this.cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }
                // A rejected parameter set is ignored and the preview still starts, so the cycle
                // goes on even if the LED does not change.
                try {
                    this.camera.setParameters(this.cameraParams);
                } catch (Exception e) {
                }
                this.camera.startPreview();
            }
            // State flips and the next step is posted even when camera is null, so the step count
            // still advances to the release.
            this.isFlashOn = true;
            this.handler.postDelayed(this.blinkRunnable, this.flashOnTime);
        } else {
            try {
                if (this.camera != null) {
                    Log.d("Flash Off ...", "Flash Off ...");
                    this.cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    this.camera.setParameters(this.cameraParams);
                }
            } catch (Exception e) {
            }
            // Like the on branch, the off step is always scheduled, so a failed parameter set does
            // not stop the cycle.
            this.isFlashOn = false;
            this.handler.postDelayed(this.blinkRunnable, this.flashOffTime);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = getApplicationContext();
    }


    ArrayList<String> selectedApps = new ArrayList<>();


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onNotificationPosted(StatusBarNotification sbnNew) {

        // The list is rebuilt from settings on every notification, so changes to the chosen apps
        // apply without restarting the service.
        this.selectedApps = new ArrayList<>();
        String packageName = sbnNew.getPackageName();
        if (isFlashAllowedForRingerMode()) {
            Set<String> selectedApps2 = SharedPrefs.getInstance(getApplicationContext()).getStringSet("selectedApps2");
            // Fallback in milliseconds for either time when the stored value is the 9999 marker.
            int defaultTime = 500;
            // A missing or empty set skips app matching, but the SMS check below still runs.
            if (selectedApps2 != null && selectedApps2.size() > 0) {
                this.selectedApps.addAll(selectedApps2);
                int index = 0;
                while (index < this.selectedApps.size()) {
                    String selectedPackage = this.selectedApps.get(index);
                    // The loop does not stop on a match; every entry is compared and logged.
                    if (packageName.equals(selectedPackage)) {
                        if(SharedPrefs.getInstance(getApplicationContext()).getString("appAlerts2").equals("on2")) {
                            this.flashOnTime = SharedPrefs.getInstance(getApplicationContext()).getInt("flashOnTime2");
                            // 9999 marks an unset time
                            int unsetValue = 9999;
                            this.flashOnTime = this.flashOnTime == unsetValue ? defaultTime : this.flashOnTime;
                            this.flashOffTime = SharedPrefs.getInstance(getApplicationContext()).getInt("flashOffTime2");
                            this.flashOffTime = this.flashOffTime == unsetValue ? defaultTime : this.flashOffTime;
                            // A true isMedium1_2 selects torch mode; false makes toggleFlash use
                            // FLASH_MODE_ON.
                            if (SharedPrefs.getInstance(getApplicationContext()).getBoolean("isMedium1_2")) {
                                this.torchMode = true;
                            } else {
                                this.torchMode = false;
                            }
                            // opened is kept apart from the field so the catch can tell whether
                            // Camera.open itself failed (opened still null) or a later step did.
                            Camera opened = null;
                            try {
                                this.camera = opened = Camera.open();
                                this.cameraParams = this.camera.getParameters();
                                try {
                                    // An unseen SurfaceTexture serves as the preview target, so
                                    // startPreview in toggleFlash has a surface without any view
                                    // on screen.
                                    this.camera.setPreviewTexture(new SurfaceTexture(0));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                toggleFlash();

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A camera that opened but failed to start is released, so later
                                // notifications can open it.
                                if (opened != null) {
                                    opened.release();
                                    this.camera = null;
                                }
                            }
                        }
                    }
                    Log.e(TAG, "onNotificationPosted: " + selectedPackage);
                    index++;
                }
            }
            // Concatenation turns a null default SMS package into a non-null string, and this
            // check runs whether or not the app list matched.
            if (packageName.equals("" + Telephony.Sms.getDefaultSmsPackage(this))) {
                Log.d("selected app .", "......" + packageName);
                // Same setup as the app branch, but gated by the messageAlert2 setting instead of
                // appAlerts2.
                if (SharedPrefs.getInstance(getApplicationContext()).getString("messageAlert2").equals("on2")) {
                    this.flashOnTime = SharedPrefs.getInstance(getApplicationContext()).getInt("flashOnTime2");
                    int unsetValue = 9999;
                    this.flashOnTime = this.flashOnTime == unsetValue ? defaultTime : this.flashOnTime;
                    this.flashOffTime = SharedPrefs.getInstance(getApplicationContext()).getInt("flashOffTime2");
                    this.flashOffTime = this.flashOffTime == unsetValue ? defaultTime : this.flashOffTime;
                    if (SharedPrefs.getInstance(getApplicationContext()).getBoolean("isMedium1_2")) {
                        this.torchMode = true;
                    } else {
                        this.torchMode = false;
                    }
                    Camera opened = null;
                    try {
                        this.camera = opened = Camera.open();
                        this.cameraParams = this.camera.getParameters();
                        try {
                            this.camera.setPreviewTexture(new SurfaceTexture(0));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        toggleFlash();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (opened != null) {
                            opened.release();
                            this.camera = null;
                        }
                    }

                }

            }

        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removal only logs; a blink cycle already under way runs to its end.
        Log.i("Msg", "Notification Removed");
    }
}
