/*
 * Shows two lists of installed apps, loads the user's saved app choices first, and writes the
 * chosen package names back to shared preferences when the screen pauses. onCreateView inflates
 * the layout and starts a background task. That task reads the saved set into selectedPackages,
 * then builds installedApps with those apps moved to the front. Back on the UI thread, one
 * ApplistAdapter is attached per list. Both adapters receive the same installedApps and
 * selectedPackages vectors, so they share that state with each other and with saveSelectedApps.
 * Two tab labels switch which list is visible.
 */
package com.norvetra.flashalert;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetra.flashalert.addednew.ApplistAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class SelectAppsScreenActivity extends Fragment {

    public static final String TAG = "ConversationListFragment";
    private static Vector<String> selectedAppsCache = new Vector<String>();
    public TextView socialAppsTab, allAppsTab;
    public LinearLayout allAppsList, socialAppsList;
    private TextView saveButton;
    private ListView appsListView;
    RecyclerView recyclealllist, recyclesociallist;
    /**
     * Package names of chosen apps: filled from preferences, handed to both list adapters, and
     * copied into preferences on pause.
     */
    private Vector<String> selectedPackages = new Vector<String>();
    /**
     * Every listed app, built by the background task and read by both adapters once they are
     * attached.
     */
    private Vector<AppModel> installedApps = new Vector<AppModel>();

    /**
     * Single-column vertical grid that differs from setupAllAppsList only in passing true as the
     * adapter's last argument.
     */
    public void setupSocialAppsList() {

        recyclesociallist.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false));
        ApplistAdapter adapter = new ApplistAdapter(getActivity(),
                R.layout.single_app_list_layout, installedApps, selectedPackages
                , true);
        recyclesociallist.setAdapter(adapter);
    }
    /**
     * Returns false for every app, so the loop in loadInstalledApps keeps all installed
     * applications.
     */
    private boolean isSystemApp(ApplicationInfo packageInfo) {
        return false;
    }

    // Load all installed apps and move previously selected apps to the top.
    public void loadInstalledApps() {
        // Initialize variables
        installedApps.clear();
        // Needs an attached activity; the background task checks getActivity() before calling
        // this.
        PackageManager manager = getActivity().getPackageManager();
        List<ApplicationInfo> packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        Log.d("   ", "   ");
        // Iterate over all available apps and add each one that is not excluded.
        for (ApplicationInfo packageInfo : packages) {
            if (!isSystemApp(packageInfo)) {
                AppModel model = new AppModel();
                // getApplicationLabel returns a CharSequence, and appending it to a string literal
                // converts it to a String.
                model.setLabel(manager.getApplicationLabel(packageInfo) + "");
                model.setPackageName(packageInfo.packageName);
                installedApps.add(model);
            }
        }
        Log.d("   ", "   ");
        // Move apps that were previously selected to the start of the list.
        for (int i = 0; i < installedApps.size(); i++) {
            // Removing at i and inserting at 0 shifts only the items before i, so the item after i
            // stays at i + 1 and the loop still visits it. Selected apps reach the front in
            // reverse order: with [A, B, C] and B and C selected, i=1 gives [B, A, C], then i=2
            // gives [C, B, A].
            if (selectedPackages.contains(installedApps.get(i).getPackageName())) {
                AppModel model = installedApps.get(i);
                installedApps.remove(i);
                installedApps.insertElementAt(model, 0);
            }
        }

    }
    private void saveSelectedApps() {
        // The set drops duplicate package names; loadSelectedApps reads the same key back.
        HashSet selectedApps = new HashSet<>();
        for (int i = 0; i < selectedPackages.size(); i++) {
            selectedApps.add(selectedPackages.get(i));
        }
        SharedPrefs.getInstance(getActivity()).putStringSet("selectedApps2",selectedApps);
    }
    public void setupAllAppsList() {

        recyclealllist.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false));
        ApplistAdapter adapter = new ApplistAdapter(getActivity(),
                R.layout.single_app_list_layout, installedApps, selectedPackages
                , false);
        recyclealllist.setAdapter(adapter);
    }
    public void loadSelectedApps() {
        // Clearing first keeps a repeated load from duplicating entries; if nothing is stored
        // under the key, the list stays empty.
        selectedPackages.clear();
    if (SharedPrefs.getInstance(getActivity()).getStringSet("selectedApps2") != null) {
        Set<String> selectedApps = SharedPrefs.getInstance(getActivity()).getStringSet("selectedApps2");
        for (String packageName : selectedApps) {
            selectedPackages.add(packageName);
        }
    }
        Log.d("selected apps..........", ".... " + selectedPackages.size());
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.n_appselction, container, false);

        saveButton = view.findViewById(R.id.saveApp);
        socialAppsTab = view.findViewById(R.id.fontsSocialApps);
        allAppsTab = view.findViewById(R.id.fontsAllApps);

        socialAppsList = view.findViewById(R.id.listSocialApps);
        allAppsList = view.findViewById(R.id.listAllApps);
        recyclealllist = view.findViewById(R.id.recyclealllist);
        recyclesociallist = view.findViewById(R.id.recyclesociallist);


        // Loading runs off the UI thread, and loadSelectedApps must run before loadInstalledApps
        // because the reorder step reads selectedPackages.
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;

            @Override
            public Void doInBackground(Void... params) {
                // The screen may have been left before the task ran; then there is nothing to
                // load into and no activity to load with.
                if (getActivity() != null) {
                    loadSelectedApps();
                    loadInstalledApps();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The fragment may have been detached while loading, and the adapters need an
                // activity context.
                if (getActivity() == null) {
                    return;
                }
                setupAllAppsList();
                setupSocialAppsList();

                progressDialog.dismiss();
            }

            @Override
            public void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground; the non-cancelable
                // dialog blocks input until onPostExecute dismisses it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Loading Apps ...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }.execute();


        socialAppsTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("WrongConstant")
            public boolean onTouch(View v, MotionEvent event) {

                // A press recolours the tabs at once, but the list swaps only on release and only
                // if the social list is hidden, so a repeat tap changes nothing. Returning true
                // consumes the down event, so this view also receives the matching up event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    socialAppsTab.setTextColor(getActivity().getResources().getColor(R.color.white));
                    allAppsTab.setTextColor(getActivity().getResources().getColor(R.color.textlight));

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (socialAppsList.getVisibility() == View.GONE){
                    socialAppsList.setVisibility(View.VISIBLE);
                    allAppsList.setVisibility(View.GONE);
                    }

                }
                return true;
            }
        });

        allAppsTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("WrongConstant")
            public boolean onTouch(View v, MotionEvent event) {
                // Mirrors the social tab: recolour on press, then on release show the all-apps
                // list only if it is hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    socialAppsTab.setTextColor(getActivity().getResources().getColor(R.color.textlight));
                    allAppsTab.setTextColor(getActivity().getResources().getColor(R.color.white));

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (allAppsList.getVisibility() == View.GONE){
                    allAppsList.setVisibility(View.VISIBLE);
                    socialAppsList.setVisibility(View.GONE);
                    }
                }

                return true;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();


        // The selection is stored each time the screen pauses, whether it is left or covered.
        saveSelectedApps();
    }

}
