/*
 * Runs the alert toggles screen. Each tap flips a stored on2/off2 flag, starts or stops the
 * matching background service and swaps the toggle image. Call alerts have their own service.
 * Message and app alerts share AnotherAppNotifService, so turning one of them off stops it only
 * when the other is also off. Turning message or app alerts on first needs notification listener
 * access; without it a dialog sends the user to system settings, and onResume finishes the request
 * using the two public flags. Manage contacts and settings go through a fullscreen ad call, and a
 * broadcast receiver then opens the screen named in Constant.IdentifyActivity.
 */
package com.norvetra.flashalert;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.adsnew.Ads_Management_Java;
import com.norvetra.flashalert.ads.adsnew.AppUtils;
import com.norvetra.flashalert.ads.adsnew.BaseActivity;
import com.norvetra.flashalert.ads.adsnew.ViraniPrefUtils;

/**
 * Home screen with three toggles: call, message and app alerts. Each toggle's state is kept in
 * SharedPrefs as "on2" or "off2". Any other value, including an unset one, is treated as off.
 */
public class HomeScreenActivity extends BaseActivity {

    private ImageView callAlertsButton = null;
    private ImageView messageAlertsButton = null;
    private ImageView appAlertsButton = null;
    /**
     * Set when app alerts asked for listener access. onResume reads it to decide which toggle
     * granted access turns on (true for app alerts, false for message alerts) and then clears it.
     */
    public boolean appAlertPending = false;
    /**
     * Set only by the dialog's OK button, so onResume checks the listener result just once, after
     * the user returns from system settings. It is cleared at the end of every onResume.
     */
    public boolean awaitingAccessibilitySettings = false;
    /**
     * Holds the app-selection fragment. It is visible only while app alerts are stored on and
     * listener access is granted.
     */
    FrameLayout frame_apps;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's action is not checked: both registered actions land here, and
            // Constant.IdentifyActivity alone picks the screen. It is cleared after starting, so a
            // repeated broadcast opens nothing until a button sets it again.
            if (intent != null) {
                if (Constant.IdentifyActivity.equals("Homescreen_managecontact")) {
                    startActivity(new Intent(getApplicationContext(), ManageContactsActivity.class));
                    Constant.IdentifyActivity = "";
                } else if (Constant.IdentifyActivity.equals("Homescreen_setting")) {
                    startActivity(new Intent(getApplicationContext(), SettingsScreenActivity.class));
                    Constant.IdentifyActivity = "";
                }
            }

        }
    };

    /**
     * Starts a service for each toggle stored as on2, so alerts run again whenever the activity is
     * created. With both message and app alerts on, AnotherAppNotifService gets two start
     * requests; a running started service receives another onStartCommand rather than a second
     * instance.
     */
    private void startAlertServices() {


        if (SharedPrefs.getInstance(getApplicationContext()).getString("callAlert2").equals("on2")) {
            startService(new Intent(getApplicationContext(), FlashNotifService_CALL.class));
        }

        if (SharedPrefs.getInstance(getApplicationContext()).getString("messageAlert2").equals("on2")) {
            startService(new Intent(getApplicationContext(), AnotherAppNotifService.class));
        }

        if (SharedPrefs.getInstance(getApplicationContext()).getString("appAlerts2").equals("on2")) {
            startService(new Intent(getApplicationContext(), AnotherAppNotifService.class));
        }
    }

    /**
     * Builds an untitled dialog anchored to the bottom over a transparent background. Back presses
     * and outside taps are disabled, so only its two buttons close it.
     */
    private void showAccessibilityDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.diilog_enable_accessibility_settings);

        Button ok = dialog.findViewById(R.id.ok);
        Button cancel = dialog.findViewById(R.id.Cancle);

        TextView textView = dialog.findViewById(R.id.accessibilityDetails);
        textView.setMovementMethod(new ScrollingMovementMethod());

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Must be set before leaving, so the onResume that runs when the user comes back
                // checks whether access was granted.
                awaitingAccessibilitySettings = true;
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel drops an app alert request. A message request sets no flag, so nothing is
                // turned on either way.
                appAlertPending = false;
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Reads the secure setting that lists enabled notification listeners and checks whether it
     * contains this package name. When the setting is unset, getString returns null and contains
     * throws; the catch turns that, like any other failure, into false.
     */
    private boolean isNotificationListenerEnabled() {
        try {
            String enabledListeners = Settings.Secure.getString(getContentResolver(),
                    "enabled_notification_listeners");
            return enabledListeners.contains(getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Flips app alerts. Off: the pref is saved as off2 and the app list is hidden. On without
     * listener access: nothing is saved, appAlertPending is set and the dialog opens, so onResume
     * completes the toggle later. On with access: the service starts, on2 is saved and the app
     * list is shown in frame_apps.
     */
    public void appEnableDisable(View caller) {
        Intent intent = new Intent(getApplicationContext(), AnotherAppNotifService.class);

        if (SharedPrefs.getInstance(getApplicationContext()).getString("appAlerts2").equals("on2")) {
            // Message alerts use the same service, so it keeps running while they are on.
            if (!SharedPrefs.getInstance(getApplicationContext()).getString("messageAlert2").equals("on2")) {
                stopService(intent);
            }
            frame_apps.setVisibility(View.GONE);
            SharedPrefs.getInstance(getApplicationContext()).putString("appAlerts2", "off2");
            appAlertsButton.setImageResource(R.drawable.off_button);
            Toast.makeText(getApplicationContext(), "App Alerts Off ..", Toast.LENGTH_SHORT).show();

        } else {
            if (!isNotificationListenerEnabled()) {
                appAlertPending = true;
                showAccessibilityDialog();
                return;
            }
            startService(intent);
            SharedPrefs.getInstance(getApplicationContext()).putString("appAlerts2", "on2");
            appAlertsButton.setImageResource(R.drawable.on_button);
            if (SharedPrefs.getInstance(getApplicationContext()).getString("appAlerts2").equals("on2")) {
                // Each call commits a new app list fragment into the frame.
                showAppList();
                frame_apps.setVisibility(View.VISIBLE);
            }
            Toast.makeText(getApplicationContext(), "App Alerts On ..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Flips call alerts. Unlike the other two, this needs no listener access and its service is
     * not shared, so turning it off always stops the service.
     */
    public void callAlertsOnOff(View caller) {
        Intent intent = new Intent(getApplicationContext(), FlashNotifService_CALL.class);

        if (SharedPrefs.getInstance(getApplicationContext()).getString("callAlert2").equals("on2")) {
            stopService(intent);
            SharedPrefs.getInstance(getApplicationContext()).putString("callAlert2", "off2");
            callAlertsButton.setImageResource(R.drawable.off_button);
            Toast.makeText(getApplicationContext(), "Call Alerts Off ..", Toast.LENGTH_SHORT).show();
        } else {
            startService(intent);
            SharedPrefs.getInstance(getApplicationContext()).putString("callAlert2", "on2");
            callAlertsButton.setImageResource(R.drawable.on_button);
            Toast.makeText(getApplicationContext(), "Call Alerts On ..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Records the target before the fullscreen ad call; the broadcast receiver opens the contacts
     * screen.
     */
    public void manageContacts(View caller) {
        Constant.IdentifyActivity = "Homescreen_managecontact";
        Ads_Management_Java.showFullscreen(HomeScreenActivity.this);
    }

    /**
     * Flips message alerts the same way as app alerts. The access request leaves appAlertPending
     * false, which tells onResume to turn on message alerts rather than app alerts; no app list is
     * involved.
     */
    public void messageAlertsOnOff(View caller) {
        Intent intent = new Intent(getApplicationContext(), AnotherAppNotifService.class);

        if (SharedPrefs.getInstance(getApplicationContext()).getString("messageAlert2").equals("on2")) {
            // App alerts use the same service, so it keeps running while they are on.
            if (!SharedPrefs.getInstance(getApplicationContext()).getString("appAlerts2").equals("on2")) {
                stopService(intent);
            }
            SharedPrefs.getInstance(getApplicationContext()).putString("messageAlert2", "off2");
            messageAlertsButton.setImageResource(R.drawable.off_button);
            Toast.makeText(getApplicationContext(), "Message Alerts Off ..", Toast.LENGTH_SHORT).show();
        } else {
            if (!isNotificationListenerEnabled()) {
                showAccessibilityDialog();
                return;
            }
            startService(intent);
            SharedPrefs.getInstance(getApplicationContext()).putString("messageAlert2", "on2");
            messageAlertsButton.setImageResource(R.drawable.on_button);
            Toast.makeText(getApplicationContext(), "Message Alerts On ..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the publisher search in the store app through its market scheme. When no app handles
     * that scheme, ActivityNotFoundException falls back to the same search on the store website.
     */
    public void moreApp(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Apps")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample+Apps")));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Overridden to finish, so back never pops the fragment back stack that showAppList fills.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the layout, registers the receiver under both package-prefixed actions and may show
        // the rate dialog. Restores the call and message toggle images and restarts their
        // services. The app toggle and frame are settled in onResume, which runs after onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_homescreen_alert);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Homescreen_managecontact_event"));
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Homescreen_setting_event"));
        // The rate dialog shows only when the first remote config entry has a show_rate value of 1
        // or more and isRated is still 0. Each null check guards one level of that chain.
        if (AppUtils.appManageArrayList != null && AppUtils.appManageArrayList.size() > 0) {
            if (AppUtils.appManageArrayList.get(0).getFlags() != null &&
                    AppUtils.appManageArrayList.get(0).getFlags().getShow_rate() != null &&
                    AppUtils.appManageArrayList.get(0).getFlags().getShow_rate().getValue() >= 1) {
                if (viraniPrefUtils.getInt("isRated", 0) == 0) {

                    rateDialog();
                }
            }

        }
        // Must be found here because onResume, which follows, shows or hides it.
        frame_apps = findViewById(R.id.frame_apps);
        // Asks for these five permissions on every creation, with request code 3500.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE}, 3500);
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        if (Ads_Management_Java.isConnected(this)) {
            Ads_Management_Java.mLoadFacebookNative(HomeScreenActivity.this);
        }

        this.callAlertsButton = this.findViewById(R.id.callAlertsOnOff);
        this.messageAlertsButton = this.findViewById(R.id.messageAlertsOnOff);
        this.appAlertsButton = this.findViewById(R.id.appEnableDisable);

        if (SharedPrefs.getInstance(getApplicationContext()).getString("callAlert2").equals("on2")) {
            callAlertsButton.setImageResource(R.drawable.on_button);
        } else {
            callAlertsButton.setImageResource(R.drawable.off_button);
        }


        if (SharedPrefs.getInstance(getApplicationContext()).getString("messageAlert2").equals("on2")) {
            messageAlertsButton.setImageResource(R.drawable.on_button);
        } else {
            messageAlertsButton.setImageResource(R.drawable.off_button);
        }

        startAlertServices();

        // The app alerts section is made visible only from API 18 (JELLY_BEAN_MR2), the level that
        // added notification listener services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.appAlertsLLMain).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings menu item is consumed here with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stage one runs only after the OK button sent the user to listener settings. With access
        // granted, the shared service starts and the requested toggle is saved as on2. Without
        // access, both message and app alerts are saved as off2 and shown off.
        if (awaitingAccessibilitySettings) {
            if (isNotificationListenerEnabled()) {
                startService(new Intent(getApplicationContext(), AnotherAppNotifService.class));
                if (appAlertPending) {
                    SharedPrefs.getInstance(getApplicationContext()).putString("appAlerts2", "on2");
                    appAlertsButton.setImageResource(R.drawable.on_button);
                    Toast.makeText(getApplicationContext(), "App Alerts On ..", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPrefs.getInstance(getApplicationContext()).putString("messageAlert2", "on2");
                    messageAlertsButton.setImageResource(R.drawable.on_button);
                    Toast.makeText(getApplicationContext(), "Message Alerts On ..", Toast.LENGTH_SHORT).show();
                }
            } else {
                appAlertsButton.setImageResource(R.drawable.off_button);
                messageAlertsButton.setImageResource(R.drawable.off_button);
                SharedPrefs.getInstance(getApplicationContext()).putString("appAlerts2", "off2");
                SharedPrefs.getInstance(getApplicationContext()).putString("messageAlert2", "off2");
            }
        }

        // Stage two runs on every resume. App alerts show on only with access granted and on2
        // stored; otherwise the pref is forced to off2, so revoking access in system settings
        // turns app alerts off here. Example: tap the app toggle without access, press OK, grant
        // access and return; stage one saves on2, then stage two shows the frame and list.
        if (isNotificationListenerEnabled() && SharedPrefs.getInstance(getApplicationContext()).getString("appAlerts2").equals("on2")) {
            frame_apps.setVisibility(View.VISIBLE);
            appAlertsButton.setImageResource(R.drawable.on_button);
            if (SharedPrefs.getInstance(getApplicationContext()).getString("appAlerts2").equals("on2")) {
                // A fresh app list fragment is committed on every resume while app alerts are on.
                showAppList();
            }
        } else {
            appAlertsButton.setImageResource(R.drawable.off_button);
            frame_apps.setVisibility(View.GONE);
            SharedPrefs.getInstance(getApplicationContext()).putString("appAlerts2", "off2");
        }
        // Both flags are reset so a later resume does not repeat a finished request.
        appAlertPending = false;
        awaitingAccessibilitySettings = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The receiver is registered under two filters,
        // but one unregister call removes it from both.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Replaces the content of frame_apps with a new SelectAppsScreenActivity fragment through the
     * framework fragment manager and adds the change to the back stack. Commit is asynchronous, so
     * the fragment appears on a later pass of the main thread.
     */
    public void showAppList() {
        SelectAppsScreenActivity fragment = new SelectAppsScreenActivity();

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.frame_apps, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Passes the Java package of this class as the package name to ViraniPrefUtils.rateApp.
     */
    public void rate(View v) {
        String appPackageName = getClass().getPackage().getName();
        ViraniPrefUtils.rateApp(this, appPackageName);
    }

    /**
     * Same pattern as manageContacts; the value stored here tells the receiver to open settings.
     */
    public void settings(View caller) {
        Constant.IdentifyActivity = "Homescreen_setting";
        Ads_Management_Java.showFullscreen(HomeScreenActivity.this);
    }

}
