/*
 * Gives the tests shared helpers: reset clears static fields that would otherwise carry over
 * between tests, fetch runs a screen's config task against a built-in HTTP answer, and click finds
 * and presses a view by its label. reset belongs in each test's @Before, ahead of building any
 * activity. fetch runs the task's background step at once on the test thread and then idles the
 * main looper so work that step posted has run before the test checks anything. next and click
 * also idle, so a started screen or posted result is visible when they return.
 */
package com.norvetra.flashalert;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.adsnew.AppUtils;
import com.norvetra.flashalert.ads.adsnew.BaseActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHttpResponse;

import static org.robolectric.Shadows.shadowOf;

/** Shared test set-up: the app's static state, the ad-config server's answer, finding views by label. */
public class TestApp {
    /**
     * A server answer in the shape the fetch reads: App_Details, a Flags object whose entries each
     * carry Summary and value, two Popup_Ads and two Trending_Apps; SplashActivityTest expects
     * this answer to send the launcher to the trending grid.
     */
    public static final String CONFIG = "{\"App_Details\":{\"app_id\":\"com.norvetra.flashalert\",\"app_name\":\"Flash Alert\"},"
            + "\"Flags\":{\"ads_priority\":{\"Summary\":\"p\",\"value\":0},\"ads_type\":{\"Summary\":\"t\",\"value\":2},"
            + "\"show_rate\":{\"Summary\":\"r\",\"value\":3},\"get_started\":{\"Summary\":\"s\",\"value\":1},"
            + "\"rate_flag\":{\"Summary\":\"f\",\"value\":\"1\"},\"live_user_range\":{\"Summary\":\"l\",\"value\":\"500\"},"
            + "\"ads_sequence\":{\"Summary\":\"q\",\"value\":\"g,f,f\"}},"
            + "\"Popup_Ads\":[{\"app_id\":\"com.example.popup\",\"app_name\":\"Popup One\",\"app_description\":\"The first promoted app\","
            + "\"app_icon\":\"one.png\",\"ads_image\":\"\",\"is_redirect\":0},{\"app_id\":\"com.example.popup2\",\"app_name\":\"Popup Two\","
            + "\"app_description\":\"The second\",\"app_icon\":\"\",\"ads_image\":\"two.png\",\"is_redirect\":1}],"
            + "\"Trending_Apps\":[{\"app_id\":\"com.example.trend1\",\"app_name\":\"Trend One\",\"app_description\":\"d1\",\"app_icon\":\"t1.png\"},"
            + "{\"app_id\":\"com.example.trend2\",\"app_name\":\"Trend Two\",\"app_description\":\"d2\",\"app_icon\":\"t2.png\"}]}";

    /**
     * Each field reset here is static and so outlives a single test in the same JVM.
     */
    public static void reset() {
        SharedPrefs.instance = null;
        AppUtils.appManageArrayList = new ArrayList<>();
        AppUtils.AdsPriority = -1;
        Constant.IdentifyActivity = "";
        Constant.RatePriority = 0;
        BaseActivity.responsefailed = false;
        MainMenuActivity.menuActivity = null;
        // Background work of AsyncTask runs at once on the calling thread; results come on idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * A new JSONObject on each call, so a test can change its copy without touching CONFIG.
     */
    public static JSONObject config() throws Exception {
        return new JSONObject(CONFIG);
    }

    /** Runs the config fetch of screen as getAppManageData does; a null body is a server answering 503. */
    public static void fetch(BaseActivity screen, final String body) {
        // getPrivateAdsDialog is an inner class, so it needs the screen as its enclosing instance.
        BaseActivity.getPrivateAdsDialog task = screen.new getPrivateAdsDialog();
        // The private field is swapped by reflection under its exact name "Client"; the
        // replacement never opens a connection.
        ReflectionHelpers.setField(task, "Client", new DefaultHttpClient() {
            @Override
            public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
                // A null body gives status 503 with an empty entity, any other body status 200
                // with that text, and the handler receives it as from a real request.
                BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, body == null ? 503 : 200, "");
                response.setEntity(new StringEntity(body == null ? "" : body, "UTF-8"));
                return handler.handleResponse(response);
            }
        });
        // Called directly on the test thread, so the background step has finished before idle runs
        // what it posted.
        task.doInBackground();
        idle();
    }

    /** Loads a configuration the way the launcher's fetch does, through a plain BaseActivity. */
    public static void loadConfig(Object json) {
        // Only create() is run; the activity serves as the enclosing instance the task needs.
        // toString lets either a JSONObject or a String be passed.
        fetch(Robolectric.buildActivity(BaseActivity.class).create().get(), json.toString());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next(Activity activity) {
        // Starts posted to the main looper are recorded only once it runs, so idling first makes
        // the Intent visible; the result is null when no screen was started.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the view that shows the given label, as a user would. */
    public static void click(Activity activity, String label) {
        click(activity.getWindow().getDecorView(), label);
    }

    public static void click(View root, String label) {
        View view = find(root, label);
        if (view == null) {
            // A missing label fails the test here with its text, rather than as a later null
            // error.
            throw new AssertionError("no view labelled " + label);
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String label) {
        // The match is on the full text, exact and case-sensitive.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            // A label that is not itself clickable hands back its direct parent, one level only,
            // as the view to press.
            return view.isClickable() ? view : (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, so with repeated labels the first one met
            // is chosen.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
