/*
 * Stand-in for the MiMo SDK's reward video (an ad service): a load answers at once; a show
 * presents and starts the video, then, once the main thread runs on, completes and dismisses it.
 * A show without a loaded video fails.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class RewardVideoAd {

    public interface RewardVideoLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface RewardVideoInteractionListener {
        void onAdFailed(String errorMsg);

        void onAdPresent();

        void onPicAdEnd();

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onAdDismissed();

        void onAdClick();
    }

    private boolean mLoaded;

    public RewardVideoAd(Context context) {
    }

    public void loadAd(String placeId, RewardVideoLoadListener listener) {
        mLoaded = MimoSdk.hasPlacement(placeId);
        if (mLoaded) {
            listener.onAdLoadSuccess();
        } else {
            listener.onAdLoadFailed(MimoSdk.ERROR_NO_PLACEMENT, MimoSdk.MESSAGE_NO_PLACEMENT);
        }
    }

    public void showAd(final RewardVideoInteractionListener listener) {
        if (!mLoaded) {
            listener.onAdFailed("video not loaded");
            return;
        }
        mLoaded = false;
        listener.onAdPresent();
        listener.onVideoStart();
        MimoSdk.later(new Runnable() {
            public void run() {
                listener.onVideoComplete();
                listener.onAdDismissed();
            }
        }, 0);
    }

    /** A destroyed video can't be shown. */
    public void destroy() {
        mLoaded = false;
    }
}
