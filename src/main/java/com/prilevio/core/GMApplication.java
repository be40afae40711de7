/*
 * Sets up app-wide channel integration when the process starts. onCreate records the channel from
 * the package name, initializes the tj manager, installs activity lifecycle callbacks and then
 * runs the channel-specific SDK init. Each channel hook is reached by reflection: a class is
 * looked up by name and a static method is invoked on it, with exceptions caught and logged so a
 * build without that module still starts. The callbacks count started activities and request an
 * interstitial ad whenever the app comes back from the background, while the remaining Application
 * callbacks forward memory, configuration and attach events to fixed classes the same way.
 */
package com.prilevio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

public class GMApplication extends Application {

    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means none is
     * visible.
     */
    private int activityCount = 0;
    /**
     * True from the stop that empties the activity count, outside a configuration change, until
     * the next start; it is read and cleared only in onActivityStarted.
     */
    private boolean inBackground = false;

    /**
     * Chooses the init path from GMSystem.mChannel, so it must run after setChannel. Each case
     * reads its ids through GMConfigParser, which returns an empty string for a missing key, so a
     * missing entry reaches the channel init as "" rather than failing here. Channels without a
     * case, such as GMUndefine, fall to default and nothing is initialized.
     */
    private void initAndroidChannel (){
        switch (GMSystem.mChannel) {
            case GMOPPO: {
                try {
                    String oppoAppSecret = GMConfigParser.getChannelId(this, "appSecret");
                    Class channelClass = Class.forName("com.prilevio.oppochannel.GMOppoChannel");
                    Method channelMethod = channelClass.getMethod("initInApplication", Application.class, String.class);
                    // A null receiver means initInApplication is called as a static method; a
                    // missing class or method lands in the catch below and is only logged.
                    channelMethod.invoke( null, this, oppoAppSecret);
                } catch (Exception e) {
                    Log.d("111111", "Application中OPPO渠道初始化出错 Error = " + e);
                }
                break;
            }
            case GMVIVO: {
                try {
                    String vivoAppID = GMConfigParser.getChannelId(this, "appId");
                    Class channelClass = Class.forName("com.prilevio.vivochannel.VivoChannel");
                    Method channelMethod = channelClass.getMethod("initInApplication", Application.class, String.class);
                    channelMethod.invoke( null, this, vivoAppID);


                    // Shares the try with the call above, so if the first init throws, this second
                    // init is skipped.
                    String mediaId = GMConfigParser.getChannelId(this, "mediaId");
                    Class vivoClass = Class.forName("com.prilevio.vivoads.VivoAds");
                    Method vivoMethod = vivoClass.getMethod("initInApplication", Application.class, String.class);
                    vivoMethod.invoke( null, this, mediaId);


                } catch (Exception e) {
                    Log.d("111111", "Application中VIVO渠道初始化出错 Error = " + e);
                }
                break;
            }
            case GMMLiang: {
                try {
                    String liangID = GMConfigParser.getChannelId(this, "appId");
                    Class channelClass = Class.forName("com.prilevio.toutiaochannel.ToutiaoChannel");
                    Method channelMethod = channelClass.getMethod("initChannel", Application.class, String.class);
                    channelMethod.invoke( null, this, liangID);
                } catch (Exception e) {
                    Log.d("111111", "Application中买量渠道初始化出错 Error = " + e);
                }
                break;
            }
            // Both labels fall into one block and run the same init with the appId value.
            case GMTTap:
            case GMHYKBao:{
                try {
                    String ttapID = GMConfigParser.getChannelId(this, "appId");
                    Class channelClass = Class.forName("com.prilevio.csjads.CSJAds");
                    Method channelMethod = channelClass.getMethod("initInApplication", Application.class, String.class);
                    channelMethod.invoke( null, this, ttapID);
                } catch (Exception e) {
                    Log.d("111111", "Application中Taptap或者好游快爆渠道初始化出错 Error = " + e);
                }
                break;
            }
            case GM233: {
                try {
                    String channelID = GMConfigParser.getChannelId(this, "appKey");
                    Class channelClass = Class.forName("com.prilevio.gm233ads.GM233Ads");
                    Method channelMethod = channelClass.getMethod("initInApplication", Application.class, String.class);
                    channelMethod.invoke( null, this, channelID);
                } catch (Exception e) {
                    Log.d("111111", "Application中233渠道初始化出错 Error = " + e);
                }

                // Kept in its own try so this second init still runs when the first one above
                // threw.
                try {
                    String channelID = GMConfigParser.getChannelId(this, "appId");
                    Log.d("111111", "csj:appId = " + channelID);
                    Class channelClass = Class.forName("com.prilevio.csjads.CSJAds");
                    Method channelMethod = channelClass.getMethod("initInApplication", Application.class, String.class);
                    channelMethod.invoke( null, this, channelID);
                } catch (Exception e) {
                    Log.d("111111", "Application中233渠道初始化出错 Error = " + e);
                }
                break;
            }
            case GM360: {
                try {
                    Class channelClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                    // Looked up with a single Application parameter and given no config value.
                    Method channelMethod = channelClass.getMethod("initInApplication", Application.class);
                    channelMethod.invoke( null, this);
                } catch (Exception e) {
                    Log.d("111111", "Application中360渠道初始化出错 Error = " + e);
                }
                break;
            }
            case GMMeizu: {
                try {
                    String channelID = GMConfigParser.getChannelId(this, "appKey");
                    Class channelClass = Class.forName("com.prilevio.mzads.MZAds");
                    Method channelMethod = channelClass.getMethod("initInApplication", Application.class, String.class);
                    channelMethod.invoke( null, this, channelID);
                } catch (Exception e) {
                    Log.d("111111", "Application中魅族渠道初始化出错 Error = " + e);
                }
                break;
            }
            case GMXiaomi: {
                try {
                    String appId = GMConfigParser.getChannelId(this, "appId");
                    // Both values come from the same cached config object; either may be "" if its
                    // key is absent.
                    String appKey = GMConfigParser.getChannelId(this, "appKey");
                    Class channelClass = Class.forName("com.xiaomi.gamecenter.sdk.xiaomChannel");
                    Method initMethod = channelClass.getMethod("initInApplication", Application.class, String.class, String.class);
                    initMethod.invoke( null, this, appId, appKey);
                } catch (Exception e) {
                    Log.d("111111", "Application中小米渠道初始化出错 Error = " + e);
                }
                break;
            }
            default: {

                break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: initAndroidChannel switches on the channel set here, and GMConfigParser
        // caches the config file for whichever channel is set at its first call.
        GMSystem.setChannel(getPackageName());
        GMTjManager.tjInitAtApplication(this);
        // These callbacks run on the main thread, so activityCount and inBackground are only
        // changed there.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                //如果目前是处于后台状态,则进入前台
                if (inBackground) {
                    inBackground = false;
                    // Example: with one activity, pressing Home stops it, the count goes from 1 to
                    // 0 and inBackground becomes true; reopening starts it, the count goes from 0
                    // to 1, the flag clears and one interstitial is requested. A rotation stops
                    // with isChangingConfigurations true, so the flag stays false and no ad is
                    // requested.
                    openAwakenAd();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the stop that brings the count to zero marks the app as backgrounded; an
                // activity stopped to be recreated for a configuration change does not.
                activityCount--;
                if (activityCount == 0 && !activity.isChangingConfigurations()) {
                    inBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Runs after the callbacks are installed; failures inside initAndroidChannel are only
        // logged and do not abort onCreate.
        initAndroidChannel();
    }

    private void openAwakenAd (){
        // Requested on every return from the background, with no throttling in this class.
        GMAdManager.getInstance().openInterstitialAd();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the channel is not yet set and this call is made for every
        // build; where the class is absent, the ClassNotFoundException is printed and startup
        // continues.
        super.attachBaseContext(base);
        try {
            Class channelClass = Class.forName("com.prilevio.mzchannel.MZChannel");
            Method channelMethod = channelClass.getMethod("attachBaseContext", Application.class);
            channelMethod.invoke( null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded regardless of channel, after the framework has handled the change.
        try {
            Class channelClass = Class.forName("com.prilevio.mzchannel.MZChannel");
            Method channelMethod = channelClass.getMethod("onConfigurationChanged", Configuration.class);
            channelMethod.invoke( null, newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Same unconditional forwarding; the target method takes no arguments.
        try {
            Class channelClass = Class.forName("com.prilevio.mzchannel.MZChannel");
            Method channelMethod = channelClass.getMethod("onLowMemory");
            channelMethod.invoke( null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this forwarding only runs in
        // emulated processes.
        super.onTerminate();
        try {
            Class channelClass = Class.forName("com.xiaomi.gamecenter.sdk.xiaomChannel");
            Method channelMethod = channelClass.getMethod("onTerminate", Application.class);
            channelMethod.invoke( null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            Class channelClass = Class.forName("com.prilevio.mzchannel.MZChannel");
            // Looked up with int.class; invoke boxes level and the reflective call unboxes it to
            // match.
            Method channelMethod = channelClass.getMethod("onTrimMemory", int.class);
            channelMethod.invoke( null, level);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
