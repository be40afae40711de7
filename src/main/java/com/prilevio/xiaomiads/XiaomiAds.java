/*
 * Drives one ad slot through the ad SDK and tracks its state as a status string. The static
 * initAdSDK must run first, because it stores the Activity that every loader uses. Callers then
 * set type and placecode, call loadAds for interstitial or reward video slots or openBannerAd for
 * a banner, and later call the matching open method. Every SDK callback goes through
 * statusChangeCallback, which records adStatus for reloadAd and forwards only reward outcomes to
 * com.prilevio.core.GMAdManager by reflection.
 */
package com.prilevio.xiaomiads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.lang.reflect.Method;

public class XiaomiAds {


    /**
     * Static, so all instances share the Activity and app id from the latest initAdSDK call; every
     * load and open uses this Activity.
     */
    private static Activity mActivity;
    private static String mAppid;
    /**
     * statusChangeCallback sets adStatus to one of Loading, LoadSuccess, LoadFailed, Opened,
     * Clicked, Closed, OpenFailed, GiveReward or GiveReward-NO. type and placecode must be set
     * before loadAds, since a null type fails at its first equals.
     */
    public String type,placecode,agent="Xiaomi",adStatus = "Loading";
    public int priority ;

    //===========================================设置参数===============================
    public void setType(String p){
        type = p;
    }

    public void setPlacecode(String p){
        placecode = p;
    }

    public void setPriority(String p){
        // Integer.parseInt throws NumberFormatException for text that is not a whole number, such
        // as "" or "1.5", and priority then keeps its old value.
        priority = Integer.parseInt(p);
    }

    /**
     * Set only when a reward video plays to its end, then read and cleared on dismissal, so a
     * reward is reported at most once per completed play.
     */
    public Boolean isGiveReward = false;




    public static void initAdSDK(Activity activity , String appid){
        mActivity = activity;
        mAppid = appid;
        MimoSdk.init(activity, appid);
        MimoSdk.setDebugOn(false);
        MimoSdk.setStagingOn(false);

        /// 广告SDK初始化成功的回调
        try {
            // The init result goes to GMAdManager.adSdkInitResult(boolean) by reflection. If that
            // class or method can't be found or invoked, the exception is printed and initAdSDK
            // still returns normally.
            Class<?> clazz = Class.forName("com.prilevio.core.GMAdManager");
            Method method = clazz.getMethod("adSdkInitResult", boolean.class);
            method.invoke(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void statusChangeCallback(String status) {
        adStatus = status;

        /// 视频完整播放的回调
        if (status.equals("GiveReward")) {
            // Only these two statuses reach GMAdManager.videoGiveReward: "1" for a completed video
            // and "0" for a failed one. Each call looks up the class and method again.
            try {
                Class<?> clazz = Class.forName("com.prilevio.core.GMAdManager");
                Method method = clazz.getMethod("videoGiveReward", String.class);
                method.invoke(null, "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /// 视频不完整播放的回调
        if (status.equals("GiveReward-NO")) {
            try {
                Class<?> clazz = Class.forName("com.prilevio.core.GMAdManager");
                Method method = clazz.getMethod("videoGiveReward", String.class);
                method.invoke(null, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //像素转dp
    private int px2dip(float pxValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        // Divides by the display density and rounds half up: 75 px at density 2.0 gives 37.5 +
        // 0.5, so 38; 100 px at density 3.0 gives 33.83, so 33.
        return (int) (pxValue / scale + 0.5f);
    }

    //============================================各种广告的加载================================
    /// 加载插屏广告
    InterstitialAd mInterstitialAd;

    public void gamaLoadInterstital() {
        // Because Loading is reported before the request, adStatus reads Loading until a load
        // callback replaces it with LoadSuccess or LoadFailed.
        statusChangeCallback("Loading");

        Log.d("111111","小米插屏 - 开始加载");

        // The previous interstitial is released before a new one takes its place.
        if (mInterstitialAd != null) mInterstitialAd.destroy();
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.loadAd(placecode, new InterstitialAd.InterstitialAdLoadListener() {

            @Override
            public void onAdLoadSuccess() {
                Log.d("111111","小米插屏 - 加载成功");
                statusChangeCallback("LoadSuccess");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.d("111111","小米插屏 - 加载失败 Error = " + errorMsg);
                statusChangeCallback("LoadFailed");
            }
        });
    }

    NativeAd mNativeAd;


    RewardVideoAd mRewardVideoAd;
    /// 加载视频广告
    public void gamaLoadVideoAd() {
        Log.d("111111","小米视频 -- 开始加载");
        statusChangeCallback("Loading");
        // Any earlier video ad is destroyed first, so a pending or unshown video is dropped
        // whenever a reload starts.
        if (mRewardVideoAd != null) mRewardVideoAd.destroy();
        mRewardVideoAd = new RewardVideoAd(mActivity);
        mRewardVideoAd.loadAd(placecode, new RewardVideoAd.RewardVideoLoadListener() {

            @Override
            public void onAdLoadSuccess() {
                Log.d("111111","小米视频 - 加载成功");
                statusChangeCallback("LoadSuccess");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.d("111111","小米视频 - 加载失败 Error = " + errorMsg);
                statusChangeCallback("LoadFailed");
            }

        });
    }

    BannerAd mBannerAd;



    //===============================================广告的打开================================


    public void loadAds() {
        // Both interstitial types use the same interstitial loader. Other types, banners included,
        // load nothing here, because banners load inside openBannerAd.
        if (type.equals("Interstitial_normal") || type.equals("Interstitial_video")) {
            gamaLoadInterstital();
        }

        if (type.equals("RewardVideo")) {
            gamaLoadVideoAd();
        }
    }

    /// 打开Banner广告

    public void openBannerAd(final ViewGroup bannerAdContainer){
        // Clearing the container first keeps repeated calls, including the reload after a click,
        // from stacking banner views.
        bannerAdContainer.removeAllViews();
        // The previous banner, if any, is released before it is replaced.
        if (mBannerAd != null) mBannerAd.destroy();
        mBannerAd = new BannerAd(mActivity);

        mBannerAd.loadAd(placecode, new BannerAd.BannerLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {
                // View changes go through runOnUiThread because Android views may only be touched
                // on the UI thread; showAd below is called directly from the load callback.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        bannerAdContainer.setVisibility(View.VISIBLE);

                    }
                });


                mBannerAd.showAd(bannerAdContainer, new BannerAd.BannerInteractionListener() {

                    @Override
                    public void onRenderSuccess() {

                    }

                    @Override
                    public void onRenderFail(int errorCode, String errorMsg) {
                        statusChangeCallback("OpenFailed");
                        mBannerAd.destroy();
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                bannerAdContainer.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onAdShow() {
                        statusChangeCallback("Opened");
                    }

                    // A click loads a fresh banner into the same container before "Clicked" is
                    // reported. The reload destroys and replaces mBannerAd and clears the container.
                    @Override
                    public void onAdClick() {
                        // 这里刷新一下页面
                        openBannerAd(bannerAdContainer);
                        statusChangeCallback("Clicked");
                    }

                    @Override
                    public void onAdDismiss() {
                        // Dismissal hides the container without reporting a status, so adStatus
                        // keeps its previous value. If that value is Opened, reloadAd keeps
                        // skipping this slot.
                        mBannerAd.destroy();
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                bannerAdContainer.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });

            }

            @Override
            public void onAdLoadFailed(int err, String msg) {
                Log.d("11111","小米 banner 加载失败ErrorCode = " + err +"  ErrorMsg ="+msg);
                statusChangeCallback("LoadFailed");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        bannerAdContainer.setVisibility(View.INVISIBLE);
                    }
                });
                mBannerAd.destroy();
            }

        });
    }

    /// 打开插屏广告
    public void openInterstitialAd() {
        // Without a prior gamaLoadInterstital there is nothing to show, and no status is reported.
        // adStatus is not checked, so show runs even while the load is pending or after it failed.
        if (mInterstitialAd == null) {
            return;
        }
        mInterstitialAd.show(new InterstitialAd.InterstitialAdInteractionListener() {

            @Override
            public void onAdShow() {
                statusChangeCallback("Opened");
            }

            @Override
            public void onAdClick() {
                statusChangeCallback("Clicked");
            }

            @Override
            public void onAdClosed() {
                statusChangeCallback("Closed");
                // Closing reports Closed and then starts the next load at once, so adStatus moves
                // on to Loading and a later open has a fresh ad.
                gamaLoadInterstital();
            }

            @Override
            public void onRenderFail(int errorCode, String errorMsg) {
                statusChangeCallback("OpenFailed");
            }
        });
    }

    /// 原生广告：只隐藏容器
    public void openNativeAd(final ViewGroup container, int x, int y) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(View.INVISIBLE);

            }
        });
    }

    /// 打开视频广告
    public void openVideoAd() {
        if (mRewardVideoAd == null) {
            return;
        }
        mRewardVideoAd.showAd(new RewardVideoAd.RewardVideoInteractionListener() {
            @Override
            public void onAdFailed(String errorMsg) {
                // A failure sends "0" to videoGiveReward through GiveReward-NO and then reports
                // OpenFailed, so adStatus ends as OpenFailed.
                statusChangeCallback("GiveReward-NO");
                statusChangeCallback("OpenFailed");
            }

            @Override
            public void onAdPresent() {
                statusChangeCallback("Opened");
            }

            @Override
            public void onPicAdEnd() {

                Log.d("111111","onPicAdEnd");
            }

            @Override
            public void onVideoStart() {
                Log.d("111111","onPicAdEnd");
                statusChangeCallback("Opened");
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoComplete() {

                isGiveReward = true;

            }

            @Override
            public void onAdDismissed() {
                /// 是否给与奖励
                if (isGiveReward) {
                    isGiveReward = false;
                    statusChangeCallback("GiveReward");
                }
                statusChangeCallback("Closed");
                gamaLoadVideoAd();
            }

            @Override
            public void onAdClick() {
                statusChangeCallback("Clicked");
            }
        });
    }


    /// 重新加载广告
    public void reloadAd() {
        Log.d("11111","reload ad type = " + type + "   adStatus = " + adStatus);
        // An ad that is showing is left alone, so that its "Opened" state still blocks other opens.
        if (adStatus.equals("Opened")) return;
        // Otherwise a reload happens when the last status is not "LoadSuccess".
        // "Interstitial_video" is never reloaded here.
        if (type.equals("Interstitial_normal") && !adStatus.equals("LoadSuccess")) {
            Log.d("111111","重新加载不能播放的插屏广告");
            gamaLoadInterstital();
        }
        // Example: type RewardVideo with adStatus Loading starts another load, which destroys the
        // pending video first; with LoadSuccess nothing happens.
        if (type.equals("RewardVideo") && !adStatus.equals("LoadSuccess")) {
            gamaLoadVideoAd();
        }
    }


}
