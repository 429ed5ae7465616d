/*
 * Stores string values by key in a private preferences file; each save commits synchronously, so
 * the value is written when save_STRING returns.
 */
package com.norvetra.flashalert.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper over the "ads_pref" preferences file.
 */
public class PrefrenceADS {
    private SharedPreferences preferences;

    public PrefrenceADS(Context context) {
        preferences = context.getSharedPreferences("ads_pref", Context.MODE_PRIVATE);
    }

    public void save_STRING(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
