/*
 * Stand-in for the Xiaomi game-center channel SDK (a sign-in service that can't be had here):
 * it keeps what the core hands it, so that a run can show the channel was reached. Called
 * members only.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class xiaomChannel {

    public static Application application;
    public static String appId;
    public static String appKey;
    public static Activity activity;

    public static void initInApplication(Application app, String id, String key) {
        application = app;
        appId = id;
        appKey = key;
        Log.d("xiaomChannel", "initInApplication appId = " + id);
    }

    public static void initInActivity(Activity a) {
        activity = a;
        Log.d("xiaomChannel", "initInActivity");
    }

    public static void onTerminate(Application app) {
        application = null;
        activity = null;
        Log.d("xiaomChannel", "onTerminate");
    }
}
