/*
 * Stand-in for the Xiaomi MiMo ad SDK (an ad service that can't be had here): starting it needs
 * nothing, and the ads beside it answer on this machine. Called members only.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MimoSdk {

    static final int ERROR_NO_PLACEMENT = 40001;
    static final String MESSAGE_NO_PLACEMENT = "empty placement id";

    public static void init(Context context, String appId) {
    }

    /** The stand-in has no debug log or staging server to switch. */
    public static void setDebugOn(boolean on) {
    }

    public static void setStagingOn(boolean on) {
    }

    static boolean hasPlacement(String placeId) {
        return placeId != null && placeId.length() > 0;
    }

    /**
     * The user's part of an ad shown (watching, closing) happens later, on the main thread.
     */
    static void later(Runnable step, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(step, delayMillis);
    }

    /**
     * A plain placeholder ad: one coloured block with a word on it.
     */
    static TextView placeholder(Context context, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
