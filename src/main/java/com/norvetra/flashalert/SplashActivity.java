/*
 * Registers for the response broadcast before starting the fetch, then checks a failure flag every
 * 500 ms while it waits. Whichever comes first, the broadcast or the failure flag, calls open,
 * which cancels the check, starts the chosen screen and finishes this one. onDestroy cancels the
 * check and unregisters the receiver.
 */
package com.norvetra.flashalert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.norvetra.flashalert.ads.adsnew.Ads_Management_Java;
import com.norvetra.flashalert.ads.adsnew.AppUtils;
import com.norvetra.flashalert.ads.adsnew.BaseActivity;
import com.norvetra.flashalert.ads.tren.MainTranding;

/**
 * Launcher. Fetches the ad configuration, then opens MainTranding when its get_started flag stored
 * 1, else MainMenuActivity. A failed fetch, or no network, opens MainMenuActivity.
 */
public class SplashActivity extends BaseActivity {

    private Handler handler = new Handler();

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the stored flag when the response arrives, with 0 as the default when it was
            // never stored.
            open(viraniPrefUtils.getInt(AppUtils.startedscreen, 0) == 1 ? MainTranding.class : MainMenuActivity.class);
        }
    };

    // The fetch sends no broadcast when it fails, so responsefailed is checked until it is set.
    private Runnable waitForFailure = new Runnable() {
        @Override
        public void run() {
            if (responsefailed) {
                open(MainMenuActivity.class);
            } else {
                // Reposts itself until the failure flag is set or open cancels it.
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchCounter.incrementLaunchCount(this);
        // Registered before getAppManageData, so a response that arrives quickly is not missed.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".response"));
        if (Ads_Management_Java.isConnected(this)) {
            getAppManageData();
            handler.postDelayed(waitForFailure, 500);
        } else {
            open(MainMenuActivity.class);
        }
    }

    private void open(Class<?> screen) {
        // Cancelling the check keeps a later failure from opening a second screen.
        handler.removeCallbacks(waitForFailure);
        startActivity(new Intent(this, screen));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(waitForFailure);
        unregisterReceiver(broadcastReceiver);
    }
}
