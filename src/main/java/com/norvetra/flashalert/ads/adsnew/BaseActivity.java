/*
 * Sets up ads for the screens built on it and shows the app's ad-related dialogs. onCreate stores
 * the current instance in static fields and builds the shared preference helper. getAppManageData
 * starts the Google, Audience Network and Unity ad SDKs, writes a default ad sequence, then starts
 * a background download of ad settings. That download parses a JSON reply into one AppManage in
 * AppUtils.appManageArrayList, copies several flag values into preferences, broadcasts that it is
 * done, then preloads the next ad. onCreate must run before any method that uses viraniPrefUtils,
 * which stays null until then.
 */
package com.norvetra.flashalert.ads.adsnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.AudienceNetworkAds;
import com.norvetra.flashalert.MainMenuActivity;
import com.norvetra.flashalert.R;
import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.exitnew.Ads_priority;
import com.norvetra.flashalert.ads.exitnew.Ads_type;
import com.norvetra.flashalert.ads.exitnew.AppManage;
import com.norvetra.flashalert.ads.exitnew.App_Details;
import com.norvetra.flashalert.ads.exitnew.Popup_Ads;
import com.norvetra.flashalert.ads.exitnew.Show_rate;
import com.norvetra.flashalert.ads.exitnew.StartedScreen;
import com.norvetra.flashalert.ads.exitnew.Trending_Apps;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.HttpGet;
import com.unity3d.ads.UnityAds;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Latest created instance; each onCreate overwrites it, so it refers to the most recently
     * created screen.
     */
    public static BaseActivity baseActivity;
    /**
     * Shared preference helper, rebuilt by each onCreate; loadTurnAds and the background task use
     * it, so an instance must have been created before they run.
     */
    public static ViraniPrefUtils viraniPrefUtils;

    public static Random randomGenerator;
    String URL;
    /**
     * Set to true when the download or the JSON parsing throws; nothing in this class sets it back
     * to false.
     */
    public static boolean responsefailed;
    private static final String TAG = "BaseOldActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishing this instance lets static helpers and other classes reach the live activity.
        baseActivity = this;
        AppUtils.adsCurrentAcitvity = this;
        viraniPrefUtils = new ViraniPrefUtils(this);
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection and yields false before isConnected is called.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void noInterNetConnection() {
        Toast.makeText(this, "No Internet Connection!!", Toast.LENGTH_SHORT).show();
    }

    public void toShare() {
        Intent ishareInt = new Intent(Intent.ACTION_SEND);
        ishareInt.setType("text/plain");
        // The share text is followed by a newline and a store listing address built from this
        // app's package name.
        ishareInt.putExtra(Intent.EXTRA_TEXT, Constant.shareText + "\n https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(ishareInt, "Share via"));
    }

    /**
     * Order matters: the SDKs start before the first full-screen ads are requested. setDefaultAds
     * writes a one-entry sequence, so the rotation preferences hold valid values even if the
     * download fails or its reply has no ads_sequence.
     */
    public void getAppManageData() {

        MobileAds.initialize(this);
        AudienceNetworkAds.initialize(this);

        Ads_Management_Java.loadFacebookFullScreenAds(this);
        Ads_Management_Java.loadGoogleFullScreenAds(this);

        Ads_Management_Java.UnityAdsListener unityAdsListener = new Ads_Management_Java.UnityAdsListener();
        // Unity starts with the game id from string resources and the AppUtils test-mode switch;
        // the listener object receives its callbacks.
        UnityAds.initialize(this, getResources().getString(R.string.unityGameID), unityAdsListener, AppUtils.Unity_TestMode);

        setDefaultAds();

        // Runs asynchronously; results arrive later through preferences,
        // AppUtils.appManageArrayList and a broadcast, not through a return value.
        new getPrivateAdsDialog().execute();

    }

    /**
     * Reads firstload, the first entry of the server's ads_sequence. "f" calls
     * loadFacebookFullScreenAds, "g" calls loadGoogleFullScreenAds, and any other value loads
     * nothing.
     */
    public static void loadTurnAds(Activity activity) {

        String str_adsSwitchType = viraniPrefUtils.getString("firstload");
        if (str_adsSwitchType.equals("f")) {
            Ads_Management_Java.loadFacebookFullScreenAds(activity);
        } else if (str_adsSwitchType.equals("g")) {
            Ads_Management_Java.loadGoogleFullScreenAds(activity);
        }

    }

    /**
     * Fetches this package's ad configuration in the background and stores what it parses.
     * onPostExecute then preloads the next ad on the main thread, whether or not the fetch worked.
     */
    public class getPrivateAdsDialog extends AsyncTask<String, Void, Void> {
        HttpClient Client = new DefaultHttpClient();
        String Content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... arg0) {

            try {

                // The app_id query parameter is this app's package name, so the reply is specific
                // to the installed app.
                String userURL = "https://ads-service.example/Ads/Services/app_services.php?app_id=" + getPackageName();
                HttpGet httpGet = new HttpGet(userURL);
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for a status of 300
                // or more, which ends in the catch blocks below.
                Content = Client.execute(httpGet, responseHandler);

                // The shared list is replaced before parsing, so if parsing then fails it stays
                // empty instead of keeping older data.
                AppUtils.appManageArrayList = new ArrayList<>();

                try {

                    AppManage appMange;
                    JSONObject jsonObjectmain = new JSONObject(Content);
                    appMange = new AppManage();
                    JSONObject jsonDetails = jsonObjectmain.optJSONObject("App_Details");
                    // optJSONObject gives null when App_Details or Flags is absent, so both are
                    // optional. Once present, their inner keys are read with getString/getInt,
                    // which throw JSONException if a key is missing.
                    if (jsonDetails != null) {
                        App_Details des = new App_Details();
                        des.setApp_id(jsonDetails.getString("app_id"));
                        des.setApp_name(jsonDetails.getString("app_name"));
                        appMange.setApp_Details(des);
                    }
                    JSONObject jsonFlags = jsonObjectmain.optJSONObject("Flags");
                    Flags flagsOne = new Flags();
                    if (jsonFlags != null) {

                        JSONObject jsonObjonePriority = jsonFlags.optJSONObject("ads_priority");
                        if (jsonObjonePriority != null) {
                            Ads_priority ads_priority = new Ads_priority();
                            ads_priority.setSummary(jsonObjonePriority.getString("Summary"));
                            ads_priority.setValue(jsonObjonePriority.getInt("value"));
                            flagsOne.setAds_priority(ads_priority);

                            // The priority and type values are also copied into preferences, so
                            // later code can read them without the parsed object.
                            viraniPrefUtils.putInt(AppUtils.Priority, ads_priority.getValue());
                        }
                        JSONObject jsonObjadsType = jsonFlags.optJSONObject("ads_type");
                        if (jsonObjadsType != null) {
                            Ads_type ads_type = new Ads_type();
                            ads_type.setSummary(jsonObjadsType.getString("Summary"));
                            ads_type.setValue(jsonObjadsType.getInt("value"));
                            flagsOne.setAds_type(ads_type);

                            viraniPrefUtils.putInt(AppUtils.extraparameter, ads_type.getValue());
                        }
                        JSONObject jsonObjshow_rate = jsonFlags.optJSONObject("show_rate");
                        if (jsonObjshow_rate != null) {
                            Show_rate show_rate = new Show_rate();
                            show_rate.setSummary(jsonObjshow_rate.getString("Summary"));
                            show_rate.setValue(jsonObjshow_rate.getInt("value"));
                            flagsOne.setShow_rate(show_rate);
                        }
                        JSONObject jsonObjget_started = jsonFlags.optJSONObject("get_started");
                        if (jsonObjget_started != null) {
                            StartedScreen startedscreen = new StartedScreen();
                            startedscreen.setSummary(jsonObjget_started.getString("Summary"));
                            startedscreen.setValue(jsonObjget_started.getInt("value"));
                            flagsOne.setStartedscreen_flag(startedscreen);
                            Log.e(TAG, "doInBackgroundbase: " + startedscreen.getValue());
                            // Stored under AppUtils.startedscreen so later code can read the
                            // get_started value from preferences.
                            viraniPrefUtils.putInt(AppUtils.startedscreen, startedscreen.getValue());

                        }
                        JSONObject jsonObjrate_flag = jsonFlags.optJSONObject("rate_flag");
                        if (jsonObjrate_flag != null) {
                            rate_flag rate = new rate_flag();
                            rate.setSummary(jsonObjrate_flag.getString("Summary"));
                            rate.setValue(jsonObjrate_flag.getString("value"));
                            flagsOne.setRate_flag(rate);
                            viraniPrefUtils.putString(AppUtils.rate_screen, rate.getValue());
                            // Read back from preferences into the static field, so
                            // AppUtils.var_rate holds the value just written.
                            AppUtils.var_rate = viraniPrefUtils.getString(AppUtils.rate_screen);
                            Log.e("rrrrrr1", "rrrr1" + rate.getValue());
                        }
                        JSONObject jsonObjlive_user = jsonFlags.optJSONObject("live_user_range");
                        if (jsonObjlive_user != null) {
                            live_user_rang userrang = new live_user_rang();
                            userrang.setSummary(jsonObjlive_user.getString("Summary"));
                            userrang.setValue(jsonObjlive_user.getString("value"));
                            flagsOne.setLive_user_rang(userrang);
                            // live_user_range is kept as a string, unlike the integer flags above.
                            viraniPrefUtils.putString(AppUtils.show_user, userrang.getValue());
                            Log.e("rrrrrr", "rrrr" + userrang.getValue());
                        }
                        JSONObject jsonObjads_sequence = jsonFlags.optJSONObject("ads_sequence");
                        if (jsonObjads_sequence != null) {
                            Ads_sequence ads_sequence = new Ads_sequence();
                            ads_sequence.setSummary(jsonObjads_sequence.getString("Summary"));
                            ads_sequence.setValue(jsonObjads_sequence.getString("value"));
                            flagsOne.setAds_sequence(ads_sequence);

                            // Example: a value "g,f,f" stores firstload "g", AdsType "g,f,f",
                            // AdsPosition 0 and AdsTotalPosition 3. A null or empty value, or no
                            // ads_sequence at all, falls back to setDefaultAds instead.
                            if (ads_sequence.getValue() != null && !ads_sequence.getValue().equals("")) {
                                String[] splitStr = ads_sequence.getValue().split(",");
                                Log.e(TAG, "doInBackground1: " + splitStr[0]);
                                viraniPrefUtils.putString("firstload",splitStr[0]);
                                if (splitStr != null && splitStr.length > 0) {
                                    viraniPrefUtils.putString("AdsType", ads_sequence.getValue());
                                    viraniPrefUtils.putInt("AdsPosition", 0);
                                    viraniPrefUtils.putInt("AdsTotalPosition", splitStr.length);
                                } else {
                                    setDefaultAds();
                                }
                            } else {
                                setDefaultAds();
                            }
                        } else {
                            setDefaultAds();
                        }
                        appMange.setFlags(flagsOne);
                    }
                    // Unlike the objects above, Popup_Ads and Trending_Apps are read with
                    // getJSONArray. A reply without either array throws JSONException, sets
                    // responsefailed, and skips both the list add and the broadcast.
                    JSONArray jsonArray = jsonObjectmain.getJSONArray("Popup_Ads");
                    if (jsonArray != null) {
                        ArrayList<Popup_Ads> popup_adsArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Popup_Ads popup_ads = new Popup_Ads();
                            popup_ads.setApp_id(jsonObject.getString("app_id"));
                            popup_ads.setApp_name(jsonObject.getString("app_name"));
                            popup_ads.setApp_description(jsonObject.getString("app_description"));
                            popup_ads.setApp_icon(jsonObject.getString("app_icon"));
                            popup_ads.setAds_image(jsonObject.getString("ads_image"));
                            // adsDialog reads is_redirect: 1 keeps the dialog open on every
                            // button, 0 lets its buttons close it.
                            popup_ads.setIs_redirect(jsonObject.getInt("is_redirect"));
                            popup_adsArrayList.add(popup_ads);
                        }
                        appMange.setPopup_Ads(popup_adsArrayList);
                    }
                    JSONArray jsonTrndArray = jsonObjectmain.getJSONArray("Trending_Apps");
                    if (jsonTrndArray != null) {
                        ArrayList<Trending_Apps> trending_appsArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonTrndArray.length(); i++) {
                            JSONObject jsonObject = jsonTrndArray.getJSONObject(i);
                            Trending_Apps trending_apps = new Trending_Apps();
                            trending_apps.setApp_id(jsonObject.getString("app_id"));
                            trending_apps.setApp_name(jsonObject.getString("app_name"));
                            trending_apps.setApp_description(jsonObject.getString("app_description"));
                            trending_apps.setApp_icon(jsonObject.getString("app_icon"));
                            trending_appsArrayList.add(trending_apps);
                        }
                        appMange.setTrending_Apps(trending_appsArrayList);
                    }
                    // Only this one AppManage is added, and readers such as rateDialog take index
                    // 0.
                    AppUtils.appManageArrayList.add(appMange);

                    Log.e(TAG, "doInBackground:Complate Ads Responce ");

                    // The action is the package name plus ".response", so receivers registered for
                    // it learn that the data is ready; it is sent from the background thread.
                    Intent broadcastIntent = new Intent(getPackageName() + ".response");
                    sendBroadcast(broadcastIntent);

                } catch (JSONException e) {
                    responsefailed = true;
                    e.printStackTrace();
                }

            } catch (ClientProtocolException e) {
                // ClientProtocolException also covers the error status raised by the response
                // handler; IOException covers network failures.
                responsefailed = true;
                e.printStackTrace();
            } catch (IOException e) {
                responsefailed = true;
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground returns, on success and failure alike.
            Ads_Management_Java.preloadNextTurnAds(BaseActivity.this);
        }
    }

    /**
     * Describes a one-entry rotation using "f", starting at position 0 with a total of 1;
     * firstload is left unchanged.
     */
    public void setDefaultAds() {
        viraniPrefUtils.putString("AdsType", "f");
        viraniPrefUtils.putInt("AdsPosition", 0);
        viraniPrefUtils.putInt("AdsTotalPosition", 1);
    }

    /**
     * Builds a promotion dialog for one Popup_Ads entry that the back key and outside touches
     * cannot close.
     */
    public void adsDialog(final Popup_Ads adData) {
        Log.e(TAG, "adsDialog: ");
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background with the rounded theme lets the layout's own shape show;
        // the width is then set to match the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Button btnFree = dialog.findViewById(R.id.btnFree);
        ImageView imgLogo = dialog.findViewById(R.id.imgLogo);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        RatingBar ratingbar = dialog.findViewById(R.id.ratingbar);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        TextView btnInstall = dialog.findViewById(R.id.btnInstall);
        TextView btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        LinearLayout mainView = dialog.findViewById(R.id.mainView);

        // Image choice: the app icon if it is non-empty, else the ads image, each prefixed with
        // AppUtils.halfUrl. With neither, an empty string goes to Glide.
        String strImg = "";
        if (adData != null && adData.getApp_icon() != null && !adData.getApp_icon().equals("")) {

            strImg = AppUtils.halfUrl + adData.getApp_icon();

        } else if (adData != null && adData.getAds_image() != null && !adData.getAds_image().equals("")) {

            strImg = AppUtils.halfUrl + adData.getAds_image();

        }

        Glide.with(this).load(strImg).into(imgLogo);
        txtTitle.setText(adData.getApp_name());
        txtDescription.setText(adData.getApp_description());

        // With is_redirect 1 the No Thanks button is hidden and no click handler dismisses the
        // dialog, so it stays open after rateApp is called.
        if(adData.getIs_redirect()==1){
            btnNoThanks.setVisibility(View.GONE);
        }else{
            btnNoThanks.setVisibility(View.VISIBLE);
        }

        // The Free button and the whole main view both call rateApp with the promoted app id, and
        // they dismiss only when is_redirect is 0.
        btnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniPrefUtils.rateApp(BaseActivity.this, adData.getApp_id());
                if(adData.getIs_redirect()==0){
                    dialog.dismiss();
                }
            }
        });
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniPrefUtils.rateApp(BaseActivity.this, adData.getApp_id());
                if(adData.getIs_redirect()==0){
                    dialog.dismiss();
                }
            }
        });

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(adData.getIs_redirect()==0) {
                    dialog.dismiss();
                }
            }
        });


        dialog.show();
    }

    /**
     * Each call adds one to Constant.RatePriority and shows the dialog only when the count reaches
     * the server's show_rate value, then resets it to 0. Example: with show_rate 3, calls one and
     * two return silently and the third shows it. It reads index 0 of AppUtils.appManageArrayList,
     * so a parsed reply containing show_rate must already exist.
     */
    public void rateDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.rateapp_dialog);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
        Button btnRate = dialog.findViewById(R.id.btn5StareRate);
        Button btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        ratingBar.setNumStars(5);

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViraniPrefUtils.rateApp(BaseActivity.this, BaseActivity.this.getPackageName());
                // isRated 1 is stored only when the rate button is pressed, not on No Thanks.
                viraniPrefUtils.putInt("isRated", 1);
                dialog.dismiss();
            }
        });
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Constant.RatePriority = Constant.RatePriority + 1;
        if (Constant.RatePriority >= AppUtils.appManageArrayList.get(0).getFlags().getShow_rate().getValue()) {
            Constant.RatePriority = 0;
            dialog.show();
        }

    }

    /**
     * isfrommainback decides what the backpress text does: true only closes the dialog, false
     * first calls onBackPressed on this activity.
     */
    public void exitApp(final boolean isfrommainback) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_app);
        TextView btnRateUs = dialog.findViewById(R.id.btnRate);
        TextView btnClose = dialog.findViewById(R.id.closeApp);
        TextView backpress = dialog.findViewById(R.id.backpress);
        ImageView btnContinue = dialog.findViewById(R.id.btnContinue);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Close also finishes the main menu activity when its static reference is set,
                // then finishes this activity.
                if (MainMenuActivity.menuActivity != null) {
                    MainMenuActivity.menuActivity.finish();
                }
                finish();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isfrommainback) {
                    dialog.dismiss();
                } else {
                    onBackPressed();
                    dialog.dismiss();
                }
            }
        });
        btnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViraniPrefUtils.rateApp(BaseActivity.this, BaseActivity.this.getPackageName());
            }
        });
        dialog.show();
    }

    public void toGooglePlay() {
        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        intent1.setData(Uri.parse("market://details?id=" + getPackageName()));
        // The market intent starts only if at least one activity can handle it; otherwise nothing
        // happens.
        if (getPackageManager().queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            startActivity(intent1);
        }
    }

}
