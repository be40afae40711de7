/*
 * Relays the host activity's lifecycle and key events to the active channel's classes. Each method
 * switches on GMSystem.mChannel to pick the receiving class and calls a static method on it by
 * reflection, printing and swallowing exceptions so a build without that class keeps running. init
 * must be called first with the host activity: it stores the activity used by onAttachedToWindow
 * and onKeyDown and initializes the system, cache, ad and tj helpers. Channels without a case in a
 * given method receive nothing for that event.
 */
package com.prilevio.core;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

public class GMCoreManager {
    public static boolean isPortrait = true;
    /**
     * Set by init and passed to the channel hooks that take an Activity; until init runs those
     * hooks receive null.
     */
    public static Activity mActivity;
    private static GMCoreManager mSingleton;
    private GMCoreManager() { }

    /**
     * Creates the instance lazily; the second null check inside the lock keeps two first callers
     * from each creating one.
     */
    public static GMCoreManager getInstance () {
        if (mSingleton == null) {
            synchronized (GMCoreManager.class) {
                if (mSingleton == null) {
                    mSingleton = new GMCoreManager();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Order matters where later steps read earlier state: the cache is bound to the activity
     * before the ad manager is initialized, so GMCacheData calls made during that init have an
     * activity to use.
     */
    public void init (Activity activity) {
        mActivity = activity;
        GMSystem.initSystem(activity);
        GMCacheData.initCache(activity);
        GMAdManager.getInstance().init(activity);
        GMTjManager.tjInitAtActivity(activity);
    }

    /**
     * Forwards a new Intent delivered to the activity; only two channels handle it.
     */
    public void onNewIntent(Intent data){
        switch (GMSystem.mChannel) {
            case GMYYBao: {
                try {
                    Class channelClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method channelMethod = channelClass.getMethod("onNewIntent", Intent.class);
                    channelMethod.invoke( null, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case GM360: {
                try {
                    Class channelClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                    Method channelMethod = channelClass.getMethod("onNewIntent", Intent.class);
                    channelMethod.invoke( null, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Forwards onRestart for the same two channels; the target methods take no arguments.
     */
    public void onRestart(){
        switch (GMSystem.mChannel) {
            case GMYYBao: {
                try {
                    Class channelClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method channelMethod = channelClass.getMethod("onRestart");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case GM360: {
                try {
                    Class channelClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                    Method channelMethod = channelClass.getMethod("onRestart");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Only one channel has a destroy hook; for every other channel this method does nothing.
     */
    public void onDestroy() {
        switch (GMSystem.mChannel) {
            case GMYYBao: {
                try {
                    Class channelClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method channelMethod = channelClass.getMethod("onDestroy");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (GMSystem.mChannel) {
            case GMYYBao: {
                try {
                    Class channelClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method channelMethod = channelClass.getMethod("onActivityResult", int.class, int.class, Intent.class);
                    // invoke boxes the two ints, and reflection unboxes them to match the
                    // int.class parameters.
                    channelMethod.invoke( null, requestCode, resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case GM360: {
                try {
                    Class channelClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                    Method channelMethod = channelClass.getMethod("onActivityResult", int.class, int.class, Intent.class);
                    channelMethod.invoke( null, requestCode, resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Start is forwarded to the same two channels as restart, pause, resume and stop.
     */
    public void onStart() {
        switch (GMSystem.mChannel) {
            case GMYYBao: {
                try {
                    Class channelClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method channelMethod = channelClass.getMethod("onStart");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case GM360: {
                try {
                    Class channelClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                    Method channelMethod = channelClass.getMethod("onStart");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void onPause() {
        // The tj pause call runs for every channel, before the channel-specific dispatch.
        GMTjManager.tjOnPause();
        switch (GMSystem.mChannel) {
            case GMYYBao: {
                try {
                    Class channelClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method channelMethod = channelClass.getMethod("onPause");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case GM360: {
                try {
                    Class channelClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                    Method channelMethod = channelClass.getMethod("onPause");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void onResume() {
        // Pairs with tjOnPause and likewise runs for every channel before dispatch.
        GMTjManager.tjOnResume();
        switch (GMSystem.mChannel) {
            case GMYYBao: {
                try {
                    Class channelClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method channelMethod = channelClass.getMethod("onResume");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case GM360: {
                try {
                    Class channelClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                    Method channelMethod = channelClass.getMethod("onResume");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Stop goes to the same two channels as start, so each of them sees both calls.
     */
    public void onStop() {
        switch (GMSystem.mChannel) {
            case GMYYBao: {
                try {
                    Class channelClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method channelMethod = channelClass.getMethod("onStop");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case GM360: {
                try {
                    Class channelClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                    Method channelMethod = channelClass.getMethod("onStop");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Passes the stored activity rather than a parameter, so init must have run first.
     */
    public void onAttachedToWindow() {
        switch (GMSystem.mChannel) {
            case GMYYBao: {
                try {
                    Class channelClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method channelMethod = channelClass.getMethod("onAttachedToWindow", Activity.class);
                    channelMethod.invoke( null, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Starts a channel's exit flow; callers decide which key triggers it, as no key code is passed
     * in. Channels without a case do nothing.
     */
    public void onKeyDown () {
        switch (GMSystem.mChannel) {
            case GMOPPO:
                try {
                    Class channelClass = Class.forName("com.prilevio.oppochannel.GMOppoChannel");
                    Method channelMethod = channelClass.getMethod("oppoExit", Activity.class);
                    channelMethod.invoke( null, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GMVIVO:
                try {
                    Class channelClass = Class.forName("com.prilevio.vivochannel.VivoChannel");
                    Method channelMethod = channelClass.getMethod("vivoExit", Activity.class);
                    channelMethod.invoke( null, mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GM360:
                try {
                    Class channelClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                    // This exit hook takes no activity, unlike the two cases above.
                    Method channelMethod = channelClass.getMethod("exitGame");
                    channelMethod.invoke( null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
