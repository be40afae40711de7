/*
 * Stand-in for the MiMo SDK's splash ad (an ad service): it puts a plain placeholder into the
 * container, reports it shown and, three seconds on, dismissed unless destroyed by then. An empty
 * placement id fails to load.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {

    public interface SplashAdListener {
        void onAdLoaded();

        void onAdShow();

        void onAdLoadFailed(int code, String msg);

        void onAdDismissed();

        void onAdRenderFailed();

        void onAdClick();
    }

    private final Context mContext;
    private ViewGroup mContainer;

    public SplashAd(Context context) {
        mContext = context;
    }

    public void loadAndShow(ViewGroup container, String placeId, final SplashAdListener listener) {
        if (!MimoSdk.hasPlacement(placeId)) {
            listener.onAdLoadFailed(MimoSdk.ERROR_NO_PLACEMENT, MimoSdk.MESSAGE_NO_PLACEMENT);
            return;
        }
        listener.onAdLoaded();
        mContainer = container;
        container.addView(MimoSdk.placeholder(mContext, "Splash Ad", 0xFF2E7D32));
        listener.onAdShow();
        MimoSdk.later(new Runnable() {
            public void run() {
                if (mContainer != null) listener.onAdDismissed();
            }
        }, 3000);
    }

    public void destroy() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
    }
}
