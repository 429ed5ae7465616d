/*
 * RecyclerView adapter that shows apps as rows with an icon, a label and a checkbox, and keeps the
 * checked package names in a Vector supplied by the caller. When filterSocial is set, the
 * constructor keeps only apps whose package name starts with one of a fixed list of messaging and
 * social prefixes. Each checkbox change adds or removes that package in the Vector. It then
 * rewrites the whole selection to SharedPrefs as the string set "selectedApps2".
 */
package com.norvetra.flashalert.addednew;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetra.flashalert.AppModel;
import com.norvetra.flashalert.R;
import com.norvetra.flashalert.SharedPrefs;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class ApplistAdapter extends RecyclerView.Adapter<ApplistAdapter.ViewHolder> {
    public Vector<AppModel> apps = new Vector<AppModel>();
    public Vector<String> selectedPackages = new Vector<String>();
    public Context context;
    private PackageManager packageManager;
     boolean filterSocial;
    private static  Vector<String> socialPrefixes = new Vector<String>();

    /**
     * Order matters: apps must be assigned and the prefix list filled before filterSocialApps
     * runs, since it reads both. mSelected is stored by reference, so checkbox changes show up in
     * the caller's Vector.
     */
    public ApplistAdapter(Context context, int  resource, Vector<AppModel> apps, Vector<String> mSelected, boolean filterSocial) {

        this.context = context;
        this.packageManager = this.context.getPackageManager();

        addSocialPrefixes();
        this.apps = apps;
        this.filterSocial = filterSocial;
        if (this.filterSocial) this.apps = filterSocialApps();
        this.selectedPackages = mSelected;
    }

    /**
     * Builds a new list, in the original order, holding only entries whose package name matches a
     * prefix; an empty source gives an empty list.
     */
    private Vector<AppModel> filterSocialApps() {
        Vector<AppModel> list = new Vector<AppModel>();
        for (int i=0;i < this.apps.size();i++) {
            if (this.matchesPrefix(socialPrefixes, this.apps.get(i).getPackageName())) list.add(apps.get(i));
        }
        return list;
    }

    /**
     * Returns true at the first prefix the name starts with, e.g. "com.facebook.katana" matches
     * "com.facebook"; a name that matches none returns false.
     */
    private boolean matchesPrefix(Vector v, String checker) {
        for (int i=0;i < v.size();i++) {
            if (checker.startsWith((String)v.get(i))) return true;
        }
        return false;
    }

    /**
     * Fills the static prefix list that filterSocialApps reads.
     */
    private void addSocialPrefixes() {
        socialPrefixes.add("com.facebook");
        socialPrefixes.add("com.twitter");
        socialPrefixes.add("com.instagram");
        socialPrefixes.add("com.linkedin");
        socialPrefixes.add("com.pinterest");
        socialPrefixes.add("com.tumblr");
        socialPrefixes.add("com.whatsapp");
        socialPrefixes.add("com.viber");
        socialPrefixes.add("jp.naver.line");
        socialPrefixes.add("com.skype");
        socialPrefixes.add("com.tencent.mm");
        socialPrefixes.add("com.kakao.talk");
        socialPrefixes.add("com.yahoo.mobile");
        socialPrefixes.add("com.bbm");
        socialPrefixes.add("com.google.android.apps.plus");
        socialPrefixes.add("com.google.android.gm");
        socialPrefixes.add("com.talkray.client");
        socialPrefixes.add("com.imo.android.imoim");
        socialPrefixes.add("org.telegram.messenger");
        socialPrefixes.add("com.bsb.hike");
        socialPrefixes.add("kik.android");
        socialPrefixes.add("com.snapchat.android");
    }



    @NonNull
    @Override
    public ApplistAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.n_listadapteritems, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ApplistAdapter.ViewHolder holder, final int position) {
        // Any exception during binding is swallowed, leaving the row partly bound instead of
        // ending the list.
        try {
            Log.d("get view ", "getView " + position);

            try {
                // If the package cannot be found, the exception is printed and the row keeps
                // whatever icon the view already had.
                holder.imageView.setImageDrawable(packageManager.getApplicationIcon(apps.get(position).getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.textView.setText((apps.get(position).getLabel()));

            // The listener is cleared before setChecked, so setting a recycled checkbox to this
            // row's state does not fire the previous row's listener and change the selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedPackages.contains(apps.get(position).getPackageName()));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean checked) {

                    if(checked) {

                        selectedPackages.add(apps.get(position).getPackageName());
                        Log.d("selected apps..........", ".... " + selectedPackages.size());


                        Toast.makeText(context, apps.get(position).getLabel() + " added ..", Toast.LENGTH_SHORT).show();


                    }else if(checked ==false){
                        selectedPackages.remove(apps.get(position).getPackageName());
                        Log.d("selected apps..........", ".... " + selectedPackages.size());


                        Toast.makeText(context, apps.get(position).getLabel() + " removed ..", Toast.LENGTH_SHORT).show();
                    }


                    // The selection is copied into a fresh HashSet and written in one commit, so
                    // duplicates collapse; e.g. a selection of [a, b] with b then unchecked is
                    // stored as {a}.
                    final Set<String> selectedApps = new HashSet<>();

                    for (int j =0; j< selectedPackages.size();j++){
                        selectedApps.add(selectedPackages.get(j));
                    }

                    SharedPrefs.getInstance(context).putStringSet("selectedApps2",selectedApps);


                }
            });


        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list when filterSocial was set, otherwise the list passed in.
        return apps.size();
    }


    /**
     * Holds the icon, label and checkbox, looked up once in the n_listadapteritems row layout, so
     * binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        CheckBox checkBox;


        ViewHolder(View view) {
            super(view);


            imageView = view.findViewById(R.id.appIcon);
            textView = view.findViewById(R.id.appName);
            checkBox = view.findViewById(R.id.checkBoxApp);

        }

    }
}
