/*
 * Drives an activity's ads by reflection over a list of ad objects from GMConfigParser, reaching
 * each entry only through its public fields type, adStatus and priority and through methods such
 * as loadAds, reloadAd and the open calls. init must run first: it stores the activity, seeds the
 * interstitial timer and adds the banner and native layers. The static adSdkInitResult then reads
 * the config and starts loading every entry; until that succeeds with a non-empty list, the open,
 * close, reload, readiness and lookup methods return early. Each open call picks an entry with
 * getTargetAd on the UI thread and invokes it, and the static callbacks send native and video
 * results to the listeners kept in static fields. The interstitial cooldown lives in GMCacheData
 * and is written by init, by the interstitial check and by openVideoAd.
 */
package com.prilevio.core;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton whose activity and listeners are static, so every instance method and static callback
 * shares the same state.
 */
public class GMAdManager {

    /**
     * Set by init and read by adSdkInitResult and by every posted UI runnable, so those depend on
     * init having run.
     */
    public static Activity mActivity = null;

    private static GMAdManager mSingleton = null;
    /**
     * Ad entries from the config; while this is null or empty, whetherBaseConditionsMeet stays
     * false.
     */
    private List<Object> adObjList = null;
    /**
     * Set on a successful SDK init even when the config that follows turns out null or empty.
     */
    private boolean isAdSdkInitSuccess = false;

    /**
     * Looked up from nativeView on each openNativeAd, so it is null until the first open;
     * closeNativeAd checks for that.
     */
    public ViewGroup nativeAdContainer;
    public View nativeView;
    public ViewGroup bannerContainer;
    /**
     * Listener from the latest openVideoAd; it is not cleared after a reward, so each later
     * videoGiveReward also reaches it.
     */
    private static RewardCallback callback;
    /**
     * Cleared by closeNativeAd, so nativeAdOpenResutle reaches only the listener of the native ad
     * currently open.
     */
    private static NativeAdOpenResult nativeAdOpenResultCallback;

    private GMAdManager() {}


    // 广告sdk初始化结果回调
    public static void adSdkInitResult(boolean success) {
        // On failure the flag stays false, so every guarded method keeps returning early.
        if (!success) {
            Log.d("1111111", "————————————————  渠道SDK初始化失败  ————————————————");
            return;
        }
        Log.d("1111111", "————————————————  渠道SDK初始化成功  ————————————————");
        // The flag is set before the config is read; with a null or empty list the base check
        // still fails on the list itself.
        getInstance().isAdSdkInitSuccess = true;
        getInstance().adObjList = GMConfigParser.getConfigAds(mActivity);

        if (getInstance().adObjList == null) {
            Log.d("1111111", "————————————————  获取广告配置失败  ————————————————");
            return;
        }

        if (getInstance().adObjList.size() == 0) {
            Log.d("1111111", "————————————————  获取广告配置为空  ————————————————");
            return;
        }

        // Reached only with a non-null, non-empty list, which startLoadAds relies on since it does
        // no check of its own.
        getInstance().startLoadAds();

    }

    // ==========================
    // 单例
    // ==========================
    public static GMAdManager getInstance() {
        // Double-checked lock: the unsynchronized test skips the lock once the instance exists,
        // and the inner test stops two threads from both creating one.
        if (mSingleton == null) {
            synchronized (GMAdManager.class) {
                if (mSingleton == null) mSingleton = new GMAdManager();
            }
        }
        return mSingleton;
    }

    public static boolean isInterstitialLimitBytime() {
        // 如果本次插屏在60秒厚时间内被请求
        String interstitialOpenTime = GMCacheData.readByKey(GMCacheData.k_InterstitalOpenTime);
        // The cache holds epoch seconds of the last allowed interstitial; the string "0" means
        // none has been recorded.
        long intervalSecond = Long.parseLong(interstitialOpenTime);

        long curSecond = System.currentTimeMillis() / 1000;

        // Example: stored 1000, now 1060 gives 60 <= 60, so it is blocked; at 1061 the gap is 61
        // and the open is allowed.
        if (!interstitialOpenTime.equals("0") && (curSecond - intervalSecond <= 60)) return true;

        String currentTime = "" + curSecond;
        // Passing the check starts a new 60-second window from this moment.
        GMCacheData.writeKeyValue(GMCacheData.k_InterstitalOpenTime, currentTime);

        return false;
    }







    // =====================================
    // =====================================
    // ========= 提供成员方法 ===============
    // =====================================
    // =====================================


    // =====================================
    // =========== banner 方法 ==============
    // =====================================
    public void openBannerAd() {
        if (!whetherBaseConditionsMeet()) return;

        // Both calls post to the UI thread in order, or run at once if already on it, so the
        // clearing always happens before the new banner opens.
        closeBannerAd();
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                bannerContainer.setVisibility(View.VISIBLE);

                try {
                    // Banner entries are chosen whatever their adStatus; if none exists,
                    // getTargetAd returns null and the call throws into the catch, leaving the
                    // container visible and empty.
                    Object adObj = getTargetAd("Banner");

                    Method method = adObj.getClass().getMethod("openBannerAd", ViewGroup.class);
                    method.invoke(adObj, bannerContainer);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void closeBannerAd() {
        if (!whetherBaseConditionsMeet()) return;

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void init(Activity activity) {
        mActivity = activity;

        long currentTime = System.currentTimeMillis() / 1000;
        // Seeding the timer with the current time blocks interstitials for the first 60 seconds
        // after init.
        GMCacheData.writeKeyValue(GMCacheData.k_InterstitalOpenTime, "" + currentTime);

        // 用于取占屏幕比例换算高度
        WindowManager wm = mActivity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;


        // Keeps a 320:50 banner ratio across the screen width; for example, a width of 1080 gives
        // 1080 / 320 * 50 = 168.75, truncated to 168 px.
        final int adHeight = (int)((double)width / 320 * 50);


        // Created here but attached only inside the posted runnable, so the open and close calls
        // rely on that post having run.
        bannerContainer = new FrameLayout(mActivity);
        bannerContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Posted before the native layer, so the banner layer sits beneath it; addContentView
        // stacks each layer over the activity's content.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                RelativeLayout containerLayout = new RelativeLayout(mActivity);
                LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, adHeight);
                params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                containerLayout.addView(bannerContainer, params2);

                mActivity.addContentView(containerLayout, params1);
                bannerContainer.setVisibility(View.INVISIBLE);
            }
        });


        // 原生广告容器
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                // openNativeAd casts the layout params of native_container_id and imageAd to
                // AbsoluteLayout.LayoutParams, so both views must sit directly in an
                // AbsoluteLayout in this layout.
                nativeView = LayoutInflater.from(mActivity).inflate(R.layout.gm_nativead_layout, null);
                nativeView.setVisibility(View.INVISIBLE);

                mActivity.addContentView(nativeView, params);
            }
        });
    }


    // =====================================
    // =========== 插屏广告方法 ==============
    // =====================================
    public void openInterstitialAd() {
        if (!whetherBaseConditionsMeet()) return;
        // Runs before the open and cooldown checks, so failed entries are retried even when this
        // open is refused.
        reloadFaileAd();

        // Refuses while any interstitial or reward video reports Opened.
        if (!whetherOpenConditionsMeet()) return;

        // 插屏60秒值限制
        if (isInterstitialLimitBytime()) {
            Log.d("111111", "————————————————  插屏两次打开的时间间隔小于60s  ————————————————");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Only an Interstitial_normal or Interstitial_video entry in LoadSuccess
                    // qualifies; with none, the null target throws into the catch and nothing
                    // opens.
                    Object adObj = getTargetAd("Interstitial");

                    Method method = adObj.getClass().getMethod("openInterstitialAd");
                    method.invoke(adObj);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    // =====================================
    // =========== Native广告方法 ===========
    // =====================================
    // 原生广告回调
    public static void nativeAdOpenResutle(boolean success) {
        // The ad object reports here whether the native ad opened.
        if (nativeAdOpenResultCallback != null) nativeAdOpenResultCallback.openResult(success);
    }

    /**
     * Lets the ad object report a close; going through closeNativeAd also drops the result
     * listener.
     */
    public static void nativeAdClosed() { getInstance().closeNativeAd(); }

    public void openNativeAd(float topRatio, float leftRatio, float bottomRatio, float rightRatio, NativeAdOpenResult callback) {
        if (!whetherBaseConditionsMeet()) return;

        closeNativeAd();
        // Must follow closeNativeAd, which clears this field.
        nativeAdOpenResultCallback = callback;

        int scWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        int scHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

        // Example on a 1080x1920 screen with top 0.5, left 0.25, bottom 0.25, right 0.25: x 270, y
        // 960 + 10 = 970, width 540, height 480 + 20 = 500.
        final int nativeX = (int)(leftRatio * scWidth);
        final int nativeY = (int)(topRatio * scHeight) + 10;
        final int nativeWidth = (int)((1 - leftRatio - rightRatio) * scWidth);
        final int nativeHeight = (int)((1 - topRatio - bottomRatio) * scHeight) + 20;


        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                nativeView.setVisibility(View.VISIBLE);
                // 广告容器
                nativeAdContainer = nativeView.findViewById(R.id.native_container_id);
                // These casts happen outside the try, so a layout whose parent is not an
                // AbsoluteLayout throws on the UI thread.
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)nativeAdContainer.getLayoutParams();
                params.x = nativeX;
                params.y = nativeY;
                params.width = nativeWidth;
                params.height = nativeHeight;
                nativeAdContainer.setLayoutParams(params);

                // 广告Logo
                ImageView imageView = nativeView.findViewById(R.id.imageAd);
                AbsoluteLayout.LayoutParams params0 = (AbsoluteLayout.LayoutParams)imageView.getLayoutParams();
                params0.x = nativeX;
                // Puts a 30x15 logo over the bottom-left corner of the ad box; with the example
                // above its top is at 970 + 500 - 15 = 1455.
                params0.y = nativeY + nativeHeight - 15;
                params0.width = 30;
                params0.height = 15;
                imageView.setLayoutParams(params0);


                try {
                    // Entries of type tp are chosen whatever their adStatus.
                    Object adObj = getTargetAd("tp");

                    Method method = adObj.getClass().getMethod("openNativeAd", ViewGroup.class, int.class, int.class);
                    method.invoke(adObj, nativeAdContainer, nativeWidth, nativeHeight);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void closeNativeAd() {
        if (!whetherBaseConditionsMeet()) return;

        // Cleared before the posted hide, so a late result from the closed ad reaches no listener.
        nativeAdOpenResultCallback = null;

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (nativeAdContainer != null) nativeAdContainer.removeAllViews();
                nativeView.setVisibility(View.INVISIBLE);
            }
        });
    }

    // =====================================
    // =============== 视频广告 ===============
    // =====================================
    // 视频广告回调
    public static void videoGiveReward(String result) {
        if (callback != null) {
            Log.d("11111","adManager 发放奖励结果 = "+result);
            // Only the exact string "1" counts as a reward; any other value reports false.
            callback.isGiveReward(result.equals("1"));
        }
    }

    public static void videoOpenFailed() {
        Log.d("11111","————————————————  233视频播放失败，换播穿山甲广告 ————————————————");
        if (callback != null) {
            // Tries again with the same listener, which reloads failed entries and picks a ready
            // reward video again.
            GMAdManager.getInstance().openVideoAd(callback);
        }
    }

    public boolean videoAdIsReady() {
        if (!whetherBaseConditionsMeet()) return false;

        // Returns true at the first RewardVideo entry in LoadSuccess and false when none matches.
        for (int k = 0; k < adObjList.size(); ++k) {
            Object adObj = adObjList.get(k);
            Class<?> adClass = adObj.getClass();

            String adType = null;
            String adState = null;
            try {
                adType = adClass.getField("type").get(adObj).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                adState = adClass.getField("adStatus").get(adObj).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ((adType.equals("RewardVideo")) && adState.equals("LoadSuccess")) {
                return true;
            }
        }
        return false;
    }

    public void openVideoAd(RewardCallback cb) {
        // Before the ad SDK starts no video can have loaded: the caller hears no reward.
        if (!whetherBaseConditionsMeet()) { cb.isGiveReward(false); return; }
        callback = cb;

        reloadFaileAd();

        // 将视频广告放置在插页时间限制
        long currentTime = System.currentTimeMillis() / 1000 - 45;
        GMCacheData.writeKeyValue(GMCacheData.k_InterstitalOpenTime, "" + currentTime);


        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                try {
                    // Only a RewardVideo entry in LoadSuccess qualifies.
                    Object adObj = getTargetAd("Video");

                    Method method = adObj.getClass().getMethod("openVideoAd");
                    method.invoke(adObj);

                } catch (Exception e) {
                    e.printStackTrace();
                    // No loaded video to play (a null target): the caller hears no reward.
                    videoGiveReward("0");
                }
            }
        });

    }






    // ===========================================
    // ===========================================
    // 内部方法
    // ===========================================
    // ===========================================

    private boolean whetherBaseConditionsMeet() {
        // Shared guard for the public methods: the SDK must be ready and at least one ad entry
        // configured.
        if (!isAdSdkInitSuccess || adObjList == null || adObjList.size() <= 0) {
            Log.d("111111","————————————————  不满足打开广告的基础条件  ————————————————  ");
            return false;
        }

        return true;
    }

    private boolean whetherOpenConditionsMeet() {
        try {
            for (int k = 0; k < adObjList.size(); ++k) {         // 只要有一个状态是正在打开的，就不让打开
                Object adObj = adObjList.get(k);
                Class<?> adClass = adObj.getClass();

                String adOpenState = adClass.getField("adStatus").get(adObj).toString();

                String adType = adClass.getField("type").get(adObj).toString();

                // Interstitial and reward video share one screen, so one open entry of any of
                // these types blocks the next.
                if ( (adType.equals("Interstitial_normal") || adType.equals("Interstitial_video") || adType.equals("RewardVideo")) &&
                        adOpenState.equals("Opened") ) {
                    return false;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

            // An entry without a readable type or adStatus field ends the scan and permits the
            // open.
            return true;
        }

        return true;
    }

    // 重新加载广告
    public void reloadFaileAd() {
        if (!whetherBaseConditionsMeet()) return;

        // The try sits inside the loop, so one entry that fails does not stop the reload of the
        // rest.
        for (int k = 0; k < adObjList.size(); ++k) {
            try {
                Object adObj = adObjList.get(k);
                Class<?> adClass = adObj.getClass();

                Method method = adClass.getMethod("reloadAd");
                method.invoke(adObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 开始加载广告
    public void startLoadAds() {
        Log.d("111111","————————————————  开始加载广告"+adObjList.size()+"条广告配置  ————————————————");


        // Each entry starts loading itself, and a failure is only logged, so the other entries
        // still load.
        for (int k = 0; k < adObjList.size(); ++k) {
            Object adObj = adObjList.get(k);
            Class<?> adClass = adObj.getClass();

            try {
                Method method = adClass.getMethod("loadAds");
                method.invoke(adObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 找到目标广告
    public Object getTargetAd(String adType) {
        if (!whetherBaseConditionsMeet()) return null;

        // Banner and tp match on type alone, while Interstitial and Video also need adStatus
        // LoadSuccess.
        List<Object> readyAdList = new ArrayList<>();

        for (int k = 0; k < adObjList.size(); ++k) {
            Object adObj = adObjList.get(k);
            Class<?> adClass = adObj.getClass();

            Field adTypeField = null;
            String adTypeStr = null;
            Field adReadyStatusField = null;
            String adReadyStatusStr = null;

            try {
                adTypeField = adClass.getField("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                adTypeStr = adTypeField.get(adObj).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                adReadyStatusField = adClass.getField("adStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                adReadyStatusStr = adReadyStatusField.get(adObj).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The requested kinds use distinct type strings, so each entry is added at most once
            // even though only the Banner branch continues.
            if (adType.equals("Banner") && adTypeStr.equals("Banner")) {
                readyAdList.add(adObj);
                continue;
            }
            if (adType.equals("tp") && adTypeStr.equals("tp")) {
                readyAdList.add(adObj);
            }
            if (adType.equals("Interstitial") && (adTypeStr.equals("Interstitial_normal") || adTypeStr.equals("Interstitial_video")) && (adReadyStatusStr.equals("LoadSuccess")) ) {
                readyAdList.add(adObj);
            }
            if (adType.equals("Video") && adTypeStr.equals("RewardVideo") && (adReadyStatusStr.equals("LoadSuccess"))) {
                readyAdList.add(adObj);
            }

        }

        if (readyAdList.size() == 0) return null;


        // Priority applies on every channel except GM233 while isOnline_233 is set; there the
        // choice is always random.
        if (GMSystem.mChannel != GMChannel.GM233 || !GMSystem.isOnline_233) {
            Object realTargetObj = null;
            // Each match overwrites the last, so the last ready entry whose priority reads "1"
            // wins.
            for (int k = 0; k < readyAdList.size(); ++k) {                 // priority 为 1 的广告优先
                Object adObj = readyAdList.get(k);
                Class<?> adClass = adObj.getClass();

                try {
                    if (adClass.getField("priority").get(adObj).toString().equals("1"))
                        realTargetObj = adObj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (realTargetObj != null) return realTargetObj;
        }

        // 否则随机选择一条
        return readyAdList.get((int)(18777 * Math.random()) % readyAdList.size());
    }

}
