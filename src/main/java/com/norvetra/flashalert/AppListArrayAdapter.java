/*
 * List adapter that shows apps with icon, label and a checkbox, and records which packages the
 * user ticks. The apps vector comes from the caller; when filterEnabled is set, it is narrowed to
 * packages matching a fixed list of messaging prefixes. The selectedPackages vector passed in is
 * stored as the same object and edited in place by the checkbox listeners, so the caller sees each
 * tick as it happens.
 */
package com.norvetra.flashalert;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;

public class AppListArrayAdapter extends ArrayAdapter {

    /**
     * Static, so every adapter shares it; each construction appends the full list again, and
     * repeated prefixes do not change what matchesPrefix returns.
     */
    private static Vector<String> messagingPackagePrefixes = new Vector<>();
    public Vector<AppModel> apps;
    public Context context;
    boolean filterEnabled;
    private PackageManager packageManager;
    public Vector<String> selectedPackages = new Vector();

    public AppListArrayAdapter(Context context, int resource, Vector<AppModel> apps, Vector<String> selectedPackages, boolean filterEnabled) {
        // super gets no items, so the row count and contents come from apps through the overrides
        // below.
        super(context, resource);
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        // Prefixes must be loaded before filterApps runs.
        addKnownPrefixes();
        this.apps = apps;
        this.filterEnabled = filterEnabled;
        if (filterEnabled) {
            // Filtering builds a new vector and leaves the caller's vector unchanged.
            this.apps = filterApps();
        }
        this.selectedPackages = selectedPackages;
    }

    // Keeps only the apps whose package starts with a known messaging prefix
    private Vector<AppModel> filterApps() {
        Vector<AppModel> filtered = new Vector<>();
        for (int i = 0; i < this.apps.size(); i++) {
            if (matchesPrefix(messagingPackagePrefixes, this.apps.get(i).getPackageName())) {
                filtered.add(this.apps.get(i));
            }
        }
        return filtered;
    }

    /**
     * Returns true on the first prefix the name starts with; for example, com.facebook.orca
     * matches com.facebook, and an empty prefix list matches nothing.
     */
    private boolean matchesPrefix(Vector prefixes, String packageName) {
        for (int i = 0; i < prefixes.size(); i++) {
            if (packageName.startsWith((String) prefixes.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void addKnownPrefixes() {
        messagingPackagePrefixes.add("com.facebook");
        messagingPackagePrefixes.add("com.twitter");
        messagingPackagePrefixes.add("com.instagram");
        messagingPackagePrefixes.add("com.linkedin");
        messagingPackagePrefixes.add("com.pinterest");
        messagingPackagePrefixes.add("com.tumblr");
        messagingPackagePrefixes.add("com.whatsapp");
        messagingPackagePrefixes.add("com.viber");
        messagingPackagePrefixes.add("jp.naver.line");
        messagingPackagePrefixes.add("com.skype");
        messagingPackagePrefixes.add("com.tencent.mm");
        messagingPackagePrefixes.add("com.kakao.talk");
        messagingPackagePrefixes.add("com.yahoo.mobile");
        messagingPackagePrefixes.add("com.bbm");
        messagingPackagePrefixes.add("com.google.android.apps.plus");
        messagingPackagePrefixes.add("com.google.android.gm");
        messagingPackagePrefixes.add("com.talkray.client");
        messagingPackagePrefixes.add("com.imo.android.imoim");
        messagingPackagePrefixes.add("org.telegram.messenger");
        messagingPackagePrefixes.add("com.bsb.hike");
        messagingPackagePrefixes.add("kik.android");
        messagingPackagePrefixes.add("com.snapchat.android");
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused, so every widget below is set again for the new position.
        if (view == null) {
            LayoutInflater from = LayoutInflater.from(this.context);
            view = from.inflate(R.layout.n_listadapteritems, null);
        }
        Log.d("get view ", "getView " + position);
        ImageView imageView = view.findViewById(R.id.appIcon);
        TextView textView = view.findViewById(R.id.appName);
        CheckBox checkBox = view.findViewById(R.id.checkBoxApp);
        try {
            imageView.setImageDrawable(this.packageManager.getApplicationIcon(this.apps.get(position).getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textView.setText(this.apps.get(position).getLabel());
        // The old listener is removed before setChecked; otherwise a recycled row's listener for
        // another position would fire and add or remove the wrong package.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(this.selectedPackages.contains(this.apps.get(position).getPackageName()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The listener captures position and is replaced each time the row is bound again.
                if (isChecked) {
                    selectedPackages.add(apps.get(position).getPackageName());
                    Log.d("selected apps..........", ".... " + selectedPackages.size());
                    Toast.makeText(context, apps.get(position).getLabel() + " added ..", Toast.LENGTH_SHORT).show();
                } else {
                    selectedPackages.remove(apps.get(position).getPackageName());
                    Log.d("selected apps..........", ".... " + selectedPackages.size());
                    Toast.makeText(context, apps.get(position).getLabel() + " removed ..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
