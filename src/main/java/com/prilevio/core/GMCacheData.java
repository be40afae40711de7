/*
 * Keeps string key-value pairs in one private SharedPreferences file opened through the Activity
 * saved by initCache, which has to run before readByKey or writeKeyValue can reach the file.
 */
package com.prilevio.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GMCacheData {
    static Activity mActivity;
    static String k_FileName = "SDGGHSDDkjj3498kjkjsdgA";
    static String k_InterstitalOpenTime = "k8566565FAKklfjKHKJAFKA";

    public static void initCache (Activity activity) {
        mActivity = activity;
    }

    public static String readByKey (String key ) {
        SharedPreferences prefs = mActivity.getSharedPreferences( k_FileName, Context.MODE_PRIVATE);
        // A key that was never written reads back as the string "0".
        String num = prefs.getString( key, "0");
        return num;
    }

    public static void writeKeyValue (String key, String value) {
        SharedPreferences prefs = mActivity.getSharedPreferences( k_FileName, Context.MODE_PRIVATE);
        // apply() saves in the background; the concatenation stores a null value as the text
        // "null".
        prefs.edit().putString( key, ""+value).apply();
    }
}
