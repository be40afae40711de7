/*
 * Stand-in for the MiMo SDK's interstitial ad (an ad service): a load answers at once, a show
 * reports the ad shown and, once the main thread runs on, closed.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class InterstitialAd {

    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderFail(int errorCode, String errorMsg);
    }

    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(String placeId, InterstitialAdLoadListener listener) {
        mLoaded = MimoSdk.hasPlacement(placeId);
        if (mLoaded) {
            listener.onAdLoadSuccess();
        } else {
            listener.onAdLoadFailed(MimoSdk.ERROR_NO_PLACEMENT, MimoSdk.MESSAGE_NO_PLACEMENT);
        }
    }

    public void show(final InterstitialAdInteractionListener listener) {
        if (!mLoaded) {
            listener.onRenderFail(MimoSdk.ERROR_NO_PLACEMENT, "ad not loaded");
            return;
        }
        mLoaded = false;
        listener.onAdShow();
        MimoSdk.later(new Runnable() {
            public void run() {
                listener.onAdClosed();
            }
        }, 0);
    }

    /** A destroyed interstitial can't be shown. */
    public void destroy() {
        mLoaded = false;
    }
}
