/*
 * Shows a full-screen, three-column grid of trending apps with a start button. Tapping start sets
 * Constant.IdentifyActivity to a tag and calls Ads_Management_Java.showFullscreen. A later
 * broadcast ending in .MainTrandinad_event, received while that tag is set, opens MainMenuActivity
 * and closes this screen. Grid data is read once, from the first entry of
 * AppUtils.appManageArrayList.
 */
package com.norvetra.flashalert.ads.tren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetra.flashalert.MainMenuActivity;
import com.norvetra.flashalert.R;
import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.ConstantVar;
import com.norvetra.flashalert.ads.PrefrenceADS;
import com.norvetra.flashalert.ads.adsnew.Ads_Management_Java;
import com.norvetra.flashalert.ads.adsnew.AppUtils;

public class MainTranding extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SplashTrandingAdapter tradingAppAdapter;
    private RelativeLayout btnGetStarted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_maiiiin);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Records the Google ad type under ADS_TYPE_LOAD in PrefrenceADS each time this screen is
        // created.
        new PrefrenceADS(getApplicationContext()).save_STRING(ConstantVar.ADS_TYPE_LOAD, ConstantVar.ADS_GOOGLE_LOAD);

        // The native ad is requested only when a connection is reported.
        if (Ads_Management_Java.isConnected(this)){
            Ads_Management_Java.mLoadFacebookNative(this);
        }

        recyclerView = findViewById(R.id.recyclerView);

        btnGetStarted = findViewById(R.id.start);
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiver checks this tag, so a broadcast that arrives with no prior tap on
                // start is ignored.
                Constant.IdentifyActivity = "MainTrandinad";
                Ads_Management_Java.showFullscreen(MainTranding.this);
            }
        });
        setAppListAdapter();
    }

    public void setAppListAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        tradingAppAdapter = new SplashTrandingAdapter(this);
        recyclerView.setAdapter(tradingAppAdapter);

        // Guards against both a null and an empty list, and in either case the adapter keeps its
        // empty list. Only index 0 is read, even when more entries exist.
        if (AppUtils.appManageArrayList != null && AppUtils.appManageArrayList.size() > 0){
            tradingAppAdapter.setData(AppUtils.appManageArrayList.get(0).getTrending_Apps());
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Constant.IdentifyActivity.equals("MainTrandinad")) {
                Intent intent1 = new Intent(MainTranding.this, MainMenuActivity.class);
                intent1.putExtra("isfromback",false);
                startActivity(intent1);
                finish();
                // Clearing the tag after navigating means a repeated broadcast does nothing.
                Constant.IdentifyActivity = "";
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // The action is prefixed with the package name, so a sender must build the same string for
        // this receiver to get it.
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".MainTrandinad_event");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onPause keeps broadcasts handled while the screen is
        // paused or stopped.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns false at the first permission that is not granted. It returns true below API 23,
     * when context or permissions is null, or when no permissions are passed, so
     * hasPermissions(ctx) with no arguments is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
