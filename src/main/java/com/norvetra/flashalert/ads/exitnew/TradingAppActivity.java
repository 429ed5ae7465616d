package com.norvetra.flashalert.ads.exitnew;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetra.flashalert.R;
import com.norvetra.flashalert.ads.adsnew.AppUtils;
import com.norvetra.flashalert.ads.adsnew.BaseActivity;
import com.norvetra.flashalert.ads.tren.SplashTrandingAdapter;

/**
 * Opened by the main menu's back: the first entry's trending apps before leaving. Its button opens
 * the exit dialog; back returns to the main menu.
 */
public class TradingAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_maiiiin);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        SplashTrandingAdapter adapter = new SplashTrandingAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(AppUtils.appManageArrayList.get(0).getTrending_Apps());

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitApp(false);
            }
        });
    }
}
