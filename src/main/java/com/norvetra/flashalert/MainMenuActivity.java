/*
 * Main menu screen. Its buttons open the alert screen or settings through a fullscreen ad call
 * followed by a broadcast, share or rate the app, open the publisher page, and run a flash test.
 * The flash test opens the camera through the legacy Camera API and sets torch mode. flashOn,
 * torchOn, camera and cameraParameters are shared by the test, releaseCamera, finish and
 * onDestroy. On creation a popup ad may be shown; back either opens the trending apps screen or
 * calls exitApp.
 */
package com.norvetra.flashalert;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.adsnew.Ads_Management_Java;
import com.norvetra.flashalert.ads.adsnew.AppUtils;
import com.norvetra.flashalert.ads.adsnew.BaseActivity;
import com.norvetra.flashalert.ads.adsnew.ViraniPrefUtils;
import com.norvetra.flashalert.ads.exitnew.Popup_Ads;
import com.norvetra.flashalert.ads.exitnew.TradingAppActivity;

import java.io.IOException;

public class MainMenuActivity extends BaseActivity {

    /**
     * flashOn tracks whether the test opened the camera; torchOn tracks whether torch mode was
     * applied. releaseCamera sets both to false.
     */
    private boolean flashOn = false;
    private boolean torchOn = false;
    private Camera camera = null;
    private Camera.Parameters cameraParameters;
    RelativeLayout shareapp, moreapp, rateapp;
    /**
     * Static handle to the most recently created instance, set in onCreate and cleared when that
     * instance is destroyed.
     */
    public static MainMenuActivity menuActivity = null;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Same dispatch as the alert screen. The action is ignored, the value set by
                // setAlerts or settings picks the screen, and it is cleared after starting.
                if (Constant.IdentifyActivity.equals("Mainmenu_flash")) {
                    startActivity(new Intent(MainMenuActivity.this, HomeScreenActivity.class));
                    Constant.IdentifyActivity = "";
                } else if (Constant.IdentifyActivity.equals("Mainmenu_setting")) {
                    startActivity(new Intent(getApplicationContext(), SettingsScreenActivity.class));
                    Constant.IdentifyActivity = "";
                }

            }

        }
    };

    /**
     * Resets both flags before the null check, so state reads off even when no camera was opened.
     * Once released, camera is null, so a further call from back, finish or onDestroy only resets
     * the flags.
     */
    private void releaseCamera() {
        flashOn = false;
        torchOn = false;
        if (camera != null) {
            Log.d("Camera Released ...", "Camera Released ...");
            camera.release();
            camera = null;
        }
    }


    private void turnOnTorch() {
        // Stops parameters being applied twice. It becomes true even when camera is null, and only
        // releaseCamera clears it.
        if (!torchOn) {
            if (camera != null) {
                Log.d("FLASH_MODE_TORCH ...", "FLASH_MODE_TORCH ...");
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                // Torch mode is applied with the preview running, using the dummy texture set in
                // startStopFlashTest as its target.
                camera.startPreview();
            }
            torchOn = true;
        }
    }

    public void back(View v) {
        releaseCamera();
        finish();
    }

    @Override
    public void finish() {
        // Any finish call frees the camera, not only back(); back() therefore releases twice, with
        // no effect beyond the flags.
        releaseCamera();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {

        // Does not call super. With a connection and a non-empty trending apps list in the first
        // remote entry it opens TradingAppActivity; in every other case it calls exitApp(true).
        if (Ads_Management_Java.isConnected(MainMenuActivity.this)) {
            if (AppUtils.appManageArrayList != null && AppUtils.appManageArrayList.size() > 0) {
                if (AppUtils.appManageArrayList.get(0).getTrending_Apps() != null && AppUtils.appManageArrayList.get(0).getTrending_Apps().size() > 0) {
                    startActivity(new Intent(MainMenuActivity.this, TradingAppActivity.class));
                } else {
                    exitApp(true);
                }
            } else {
                exitApp(true);
            }
        } else {
            exitApp(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Each new instance overwrites the handle.
        menuActivity = this;
        // Asks for the same five permissions as the alert screen on every creation, here with
        // request code 300.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE}, 300);
        setContentView(R.layout.n_mainlayout);
        // Both package-prefixed actions feed one receiver, which onDestroy unregisters.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Mainmenu_flash_event"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Mainmenu_setting_event"));
        // The native banner loads only when a connection is reported.
        if (Ads_Management_Java.isConnected(MainMenuActivity.this)) {
            Ads_Management_Java.loadFacebookNativeBanner(MainMenuActivity.this);
        }
        if (Ads_Management_Java.isConnected(MainMenuActivity.this)) {
            if (AppUtils.appManageArrayList != null) {
                if (AppUtils.appManageArrayList.size() > 0 && AppUtils.appManageArrayList.get(0).getPopup_Ads() != null && AppUtils.appManageArrayList.get(0).getPopup_Ads().size() > 0) {
                    // One popup ad is picked from the first remote entry by an index from
                    // Ads_Management_Java.getRandomNumber over the list size. It is shown only when
                    // that list is non-empty.
                    int index = Ads_Management_Java.getRandomNumber(AppUtils.appManageArrayList.get(0).getPopup_Ads().size());
                    Popup_Ads popupAd = AppUtils.appManageArrayList.get(0).getPopup_Ads().get(index);

                    adsDialog(popupAd);
                }
            }
        }

        // Main Menu Icon
        moreapp = findViewById(R.id.moreapp);

        shareapp = findViewById(R.id.shareapp);
        rateapp = findViewById(R.id.rateapp);

        moreapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Uri uri = Uri
                        .parse("https://play.google.com/store/apps/developer?id=Demo+Studio");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task each time. If no activity handles it,
                // the same URL is retried in a plain intent without those flags.
                it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Demo+Studio")));
                }

            }
        });

        shareapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareApp();

            }
        });
        rateapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rate();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets go of what onCreate and the torch test took: the receiver, the camera and the static
     * handle, unless a newer main menu holds it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        releaseCamera();
        if (menuActivity == this) {
            menuActivity = null;
        }
    }

    /**
     * Passes the Java package of this class as the package name.
     */
    public void rate() {
        String appPackageName = getClass().getPackage().getName();
        ViraniPrefUtils.rateApp(this, appPackageName);
    }

    /**
     * Stores the target before the fullscreen ad call; the receiver then opens HomeScreenActivity.
     */
    public void setAlerts(View view) {
        Constant.IdentifyActivity = "Mainmenu_flash";
        Ads_Management_Java.showFullscreen(MainMenuActivity.this);

    }

    public void settings(View view) {
        Constant.IdentifyActivity = "Mainmenu_setting";
        Ads_Management_Java.showFullscreen(MainMenuActivity.this);
    }

    /**
     * Sends plain text holding a store link built from the Java package of this class. The intent
     * names no target app, so the system resolves it.
     */
    public void shareApp() {

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                "Check out this App at: https://play.google.com/store/apps/details?id="
                        + getClass().getPackage().getName());
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }


    /**
     * Toggles the flash test and sets the image of the tapped view, which must be an ImageView.
     * Off: releases the camera and shows the off image. On: opens the camera, keeps its
     * parameters, gives it a dummy preview texture and turns on the torch.
     */
    public void startStopFlashTest(View caller) {
        if (flashOn) {
            releaseCamera();
            ((ImageView) caller).setImageResource(R.drawable.btn_flight_light_off);
        } else {
            try {
                // Camera.open opens the first back-facing camera and returns null when there is
                // none, which makes getParameters throw. An exception from either lands in the
                // catch with flashOn still false and the image unchanged.
                camera = Camera.open();
                cameraParameters = camera.getParameters();
                try {
                    // SurfaceTexture(0) gives a preview target with no view on screen. If setting
                    // it fails, the torch is still attempted.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                flashOn = true;

                turnOnTorch();

                ((ImageView) caller).setImageResource(R.drawable.btn_flight_light_on);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
