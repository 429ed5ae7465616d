/*
 * Binds a list of Trending_Apps entries to grid rows. Each row shows the app name and an icon that
 * Glide loads from AppUtils.halfUrl followed by the entry's icon path. Tapping a row passes the
 * entry's app id to ViraniPrefUtils.rateApp. The whole list is replaced through setData.
 */
package com.norvetra.flashalert.ads.tren;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvetra.flashalert.R;
import com.norvetra.flashalert.ads.adsnew.AppUtils;
import com.norvetra.flashalert.ads.adsnew.ViraniPrefUtils;
import com.norvetra.flashalert.ads.exitnew.Trending_Apps;

import java.util.ArrayList;

public class SplashTrandingAdapter extends RecyclerView.Adapter<SplashTrandingAdapter.ViewHolder> {
    private static final String TAG = "TradingAppAdapter";

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppLogo;
        TextView txtAppTitle,txtadhint;
        RelativeLayout main;
        LinearLayout rowbg;

        ViewHolder(View view) {
            super(view);
            this.imgAppLogo = view.findViewById(R.id.imgAppLogo);
            this.txtAppTitle = view.findViewById(R.id.txtAppTitle);
            this.main = view.findViewById(R.id.main);
            this.rowbg = view.findViewById(R.id.rowbg);
            this.txtadhint = view.findViewById(R.id.txtadhint);
        }
    }

    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is called. setData may
     * later set it to null, and getItemCount also treats null as 0.
     */
    private ArrayList<Trending_Apps> data = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public SplashTrandingAdapter(Activity activity) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    public void setData(ArrayList<Trending_Apps> tradingAppList) {
        this.data = tradingAppList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.splash_trading_grid_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        try {
            // Prefixing an empty string turns a null name into the text "null" instead of
            // throwing.
            viewHolder.txtAppTitle.setText("" + this.data.get(i).getApp_name());
            // Selecting the view lets a marquee-ellipsized title scroll, if the row layout enables
            // marquee.
            viewHolder.txtAppTitle.setSelected(true);
            Glide.with(this.activity).load(AppUtils.halfUrl + this.data.get(i).getApp_icon()).into(viewHolder.imgAppLogo);

        } catch (Exception e) {
            // A failure in the title or icon step is only logged, and the click listener below is
            // still attached.
            Log.e(TAG, "onBindViewHolder: ");
        }

        viewHolder.main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The entry is looked up by the bound position at tap time, so it comes from
                // whatever list is held at that moment.
                ViraniPrefUtils.rateApp(activity, data.get(i).getApp_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.data == null ? 0 : this.data.size();
    }
}
