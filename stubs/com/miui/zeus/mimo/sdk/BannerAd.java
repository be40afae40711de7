/*
 * Stand-in for the MiMo SDK's banner (an ad service): a load answers at once, a show puts a
 * plain placeholder banner into the container and reports it shown.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAd {

    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int err, String msg);
    }

    public interface BannerInteractionListener {
        void onRenderSuccess();

        void onRenderFail(int code, String msg);

        void onAdShow();

        void onAdClick();

        void onAdDismiss();
    }

    private final Context mContext;
    private ViewGroup mContainer;

    public BannerAd(Context context) {
        mContext = context;
    }

    public void loadAd(String placeId, BannerLoadListener listener) {
        if (MimoSdk.hasPlacement(placeId)) {
            listener.onBannerAdLoadSuccess();
        } else {
            listener.onAdLoadFailed(MimoSdk.ERROR_NO_PLACEMENT, MimoSdk.MESSAGE_NO_PLACEMENT);
        }
    }

    public void showAd(ViewGroup container, BannerInteractionListener listener) {
        mContainer = container;
        container.addView(MimoSdk.placeholder(mContext, "Banner Ad", 0xFF1565C0));
        listener.onRenderSuccess();
        listener.onAdShow();
    }

    public void destroy() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
    }
}
