/*
 * Process-wide singleton over the "selectionPref2" preferences file. It gives typed getters with
 * fixed defaults, and each setter commits its write synchronously before returning.
 */
package com.norvetra.flashalert;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPrefs {

    public  static SharedPrefs instance = null;
    private SharedPreferences preferences;


    private SharedPrefs(Context context){
        preferences = context.getSharedPreferences("selectionPref2",Context.MODE_MULTI_PROCESS);
    }

    /**
     * Created on the first call; later calls return the same object and ignore their context
     * argument, so the file stays bound to the first context passed.
     */
    public static SharedPrefs getInstance(Context context){

        if (instance==null){
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public String getString(String key){
        // A missing key yields "defaultStoreValue2" rather than null.
        return preferences.getString(key,"defaultStoreValue2");
    }

    public void putInt(String key, int value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key,value);
        editor.commit();

    }

    public void putString(String key,String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key,value);
        editor.commit();

    }

    public void putStringSet(String key,Set<String> stringSet){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key,stringSet);
        editor.commit();

    }

    public void putBoolean(String key,boolean value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getInt(String key){
        // A missing key yields 9999.
        return preferences.getInt(key,9999);
    }

    public boolean getBoolean(String key){
        // A missing key reads as true, so every flag starts enabled.
        return preferences.getBoolean(key,true);
    }


    public Set<String> getStringSet(String key){
        // Returns null when the key is absent, so callers must check before iterating.
        return preferences.getStringSet(key,null);
    }

}
