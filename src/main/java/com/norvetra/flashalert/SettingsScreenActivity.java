/*
 * Settings screen with three on/off switches for flash alerts in normal, vibration and silent
 * ringer modes, plus a flash test. Each switch state is a boolean in SharedPrefs; onCreate draws
 * the stored states and the toggle handlers flip and redraw them. The flash test sets a marker in
 * Constant.IdentifyActivity and shows a fullscreen ad. FlashTestActivity opens only when a
 * broadcast with the package-scoped Settingflash_event action arrives while the marker still
 * matches. onCreate must run first, because it assigns the toggle views and registers the receiver
 * that onDestroy removes.
 */
package com.norvetra.flashalert;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.adsnew.Ads_Management_Java;
import com.norvetra.flashalert.ads.adsnew.AppUtils;
import com.norvetra.flashalert.ads.adsnew.BaseActivity;

public class SettingsScreenActivity extends BaseActivity {
    /**
     * Acts only while the marker equals "Settingflash". Clearing it right after the launch means a
     * repeated broadcast finds an empty marker and cannot open a second FlashTestActivity.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent) {
            if (intent != null) {
                if (Constant.IdentifyActivity.equals("Settingflash")) {
                    startActivity(new Intent(getApplicationContext(), FlashTestActivity.class));
                    Constant.IdentifyActivity = "";
                }
            }
        }
    };
    /**
     * Assigned in onCreate; the toggle handlers below use them, so those handlers must not run
     * before onCreate.
     */
    private ImageView normalToggle;
    private ImageView vibrationToggle;
    private ImageView silentToggle;

    /**
     * Flips the stored flag, then updates the image to match. SharedPrefs.getBoolean defaults to
     * true, so an unset key reads as enabled and the first tap turns it off.
     */
    public void flashOnNormalOnOff(View view) {

        if (SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnNormal2")) {
            SharedPrefs.getInstance(getApplicationContext()).putBoolean("isFlashOnNormal2", false);
            normalToggle.setImageResource(R.drawable.off_button);
            Toast.makeText(getApplicationContext(), "Flash on Normal disable ..", Toast.LENGTH_SHORT).show();
        } else {
            SharedPrefs.getInstance(getApplicationContext()).putBoolean("isFlashOnNormal2", true);
            normalToggle.setImageResource(R.drawable.on_button);
            Toast.makeText(getApplicationContext(), "Flash on Normal enable ..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same flip-and-redraw pattern as the normal switch, for key isFlashOnSilent2.
     */
    public void flashOnSilentOnOff(View view) {

        if (SharedPrefs.getInstance(SettingsScreenActivity.this.getApplicationContext()).getBoolean("isFlashOnSilent2")) {
            SharedPrefs.getInstance(SettingsScreenActivity.this.getApplicationContext()).putBoolean("isFlashOnSilent2", false);
            silentToggle.setImageResource(R.drawable.off_button);
            Toast.makeText(getApplicationContext(), "Flash on Silent disable ..", Toast.LENGTH_SHORT).show();
        } else {
            SharedPrefs.getInstance(SettingsScreenActivity.this.getApplicationContext()).putBoolean("isFlashOnSilent2", true);
            silentToggle.setImageResource(R.drawable.on_button);
            Toast.makeText(getApplicationContext(), "Flash on Silent enable ..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Flips isFlashOnVibration2 and then sets the image from the new stored value, so the picture
     * always follows the preference and not the old image.
     */
    public void flashOnVibrationOnOff(View view) {

        if (SharedPrefs.getInstance(SettingsScreenActivity.this.getApplicationContext()).getBoolean("isFlashOnVibration2")) {
            SharedPrefs.getInstance(SettingsScreenActivity.this.getApplicationContext()).putBoolean("isFlashOnVibration2", false);
            vibrationToggle.setImageResource(R.drawable.off_button);
            Toast.makeText(getApplicationContext(), "Flash on Vibration disable ..", Toast.LENGTH_SHORT).show();
        } else {
            SharedPrefs.getInstance(SettingsScreenActivity.this.getApplicationContext()).putBoolean("isFlashOnVibration2", true);
            vibrationToggle.setImageResource(R.drawable.on_button);
            Toast.makeText(getApplicationContext(), "Flash on Vibration enable ..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The marker must be set before the ad is shown; without it the receiver ignores the event and
     * FlashTestActivity never opens.
     */
    public void flashTest(View view) {
        Constant.IdentifyActivity = "Settingflash";
        Ads_Management_Java.showFullscreen(SettingsScreenActivity.this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.n_flashalertlay);

        // Asks for storage, camera, contacts, SMS and phone-state permissions together on every
        // creation; request code 100 tags the result passed to the permission-result callback.
        ActivityCompat.requestPermissions(this, new String[]{

                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,

                        Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE},

                100);

        ImageView back = findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The filter matches exactly the action <package name>.Settingflash_event; onDestroy
        // unregisters the same receiver.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".Settingflash_event"));

        // A native ad load is attempted only when isConnected reports a connection.
        if (Ads_Management_Java.isConnected(SettingsScreenActivity.this)) {
            Ads_Management_Java.mLoadFacebookNative(SettingsScreenActivity.this);
        }

        // The rate dialog opens only if the first app-management entry has a show_rate flag with
        // value 1 or more and the stored isRated is 0. Each null check guards one level of that
        // chain, so a missing flags or show_rate object just skips the dialog.
        if (AppUtils.appManageArrayList != null) {
            if (AppUtils.appManageArrayList.size() > 0) {
                if (AppUtils.appManageArrayList.get(0).getFlags() != null &&
                        AppUtils.appManageArrayList.get(0).getFlags().getShow_rate() != null &&
                        AppUtils.appManageArrayList.get(0).getFlags().getShow_rate().getValue() >= 1 &&
                        viraniPrefUtils.getInt("isRated", 0) == 0) {
                    rateDialog();
                }
            }
        }



        normalToggle = findViewById(R.id.flashOnNormalOnOff);
        vibrationToggle = findViewById(R.id.flashOnVibrationOnOff);
        silentToggle = findViewById(R.id.flashOnSilentOnOff);
        // Draws each switch from its stored flag; because getBoolean defaults to true, a fresh
        // install shows all three as on.
        if (SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnNormal2")) {
            normalToggle.setImageResource(R.drawable.on_button);
        } else {
            normalToggle.setImageResource(R.drawable.off_button);
        }
        if (SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnVibration2")) {
            vibrationToggle.setImageResource(R.drawable.on_button);
        } else {
            vibrationToggle.setImageResource(R.drawable.off_button);
        }
        if (SharedPrefs.getInstance(getApplicationContext()).getBoolean("isFlashOnSilent2")) {
            silentToggle.setImageResource(R.drawable.on_button);
        } else {
            silentToggle.setImageResource(R.drawable.off_button);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_screen, menu);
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

}
