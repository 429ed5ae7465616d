/*
 * Counts app launches and stores the first launch time in the apprater preferences. It also builds
 * a rate dialog in code, with no layout file. The two are linked by the dontshowagain flag: the
 * dialog's rate button sets it through the caller's editor, and once it is true
 * incrementLaunchCount stops updating anything.
 */
package com.norvetra.flashalert;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps launch bookkeeping in the private "apprater" preferences file.
 */
public class LaunchCounter {

    /**
     * Java package of this class, used as the id in the store link. It is read once, when the
     * class loads.
     */
    public static final String packageName = LaunchCounter.class.getPackage().getName();

    /**
     * Adds one to launch_count and, when no first-launch time is stored, saves the current time in
     * milliseconds. A missing count reads as 0, so the first call stores 1; a stored 4 becomes 5.
     * Both values go out in one commit.
     */
    public static void incrementLaunchCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            // Increment launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);
            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // A stored 0 means unset, so the first-launch time is written once and kept by later
            // calls.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }
            editor.commit();
        }
    }

    /**
     * The editor may be null; the rate button then still opens the store but records nothing.
     * dontshowagain stops counting only when the editor writes to the apprater file. Remind me
     * later just closes the dialog, so counting goes on.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate Flash Alert");

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv = new TextView(context);
        tv.setText("If you enjoy using Flash Alert, please take a moment to rate it. Thanks for your support!");
        tv.setPadding(4, 0, 4, 10);
        tv.setTextColor(Color.WHITE);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        b1.setText("Rate Flash Alert");
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + packageName)));
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(context);
        b2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        dialog.setContentView(ll);
        dialog.show();
    }
}
