/*
 * Holds the host activity and the distribution channel as static state, and offers app-wide
 * helpers built on them: package and version lookup, orientation, vibration, toasts, the privacy
 * screen and random strings. setChannel picks mChannel from the package name. initSystem then
 * stores the activity, starts the matching SDK classes by reflection and schedules a delayed
 * permission request. Because of the reflection, a channel module missing from the build only
 * prints a stack trace. The answer to the permission request arrives in
 * onRequestPermissionsResult, which asks GMAdManager to reload failed ads when every permission
 * was granted. Most helpers return early, or return a default, while no activity is stored.
 */
package com.prilevio.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GMSystem
{
    /**
     * Set by initSystem; helpers that check it return early or return a default while it is still
     * null.
     */
    static Activity mActivity;
    /**
     * Starts as GMUndefine, which no case in initAndroidChannel handles, so channel init does
     * nothing until setChannel assigns a known channel.
     */
    public static GMChannel mChannel = GMChannel.GMUndefine;
    /**
     * False until the GM233 online check sets it from the isOnline field of the server reply; it
     * is written from that check's background thread.
     */
    public static boolean isOnline_233;

    public static String getPackageName()
    {
        // Returns an empty string rather than failing when initSystem has not stored an activity
        // yet.
        if (mActivity == null) return "";
        return mActivity.getPackageName();
    }

    /**
     * Reads versionName from the package manager; it returns an empty string before initSystem and
     * "1.0.0" if the package lookup throws NameNotFoundException.
     */
    public static String getVersion()
    {
        if (mActivity == null) return "";
        PackageManager pm=  mActivity.getPackageManager();
        try
        {
            PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    /**
     * Same lookup as getVersion but for the integer versionCode, with 100 as the fallback; it
     * reads mActivity with no null check, so initSystem must have run first.
     */
    public static int getVersionCode()
    {
        PackageManager pm=  mActivity.getPackageManager();
        try
        {
            PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return 100;
        }
    }

    /**
     * Each SDK class is loaded by name, and a static method on it is invoked with null as the
     * target and the stored activity as the first argument. The method is initInActivity in most
     * cases, initActive for GMYYBao and initAdSDK for the second GMXiaomi step. Cases without
     * their own try fall through to the outer catch, which ends the switch, so in GMXiaomi a
     * failing first call also skips the ad SDK init.
     */
    private static void initAndroidChannel()
    {
        /// 提前初始化SDK类
        try
        {
            switch (mChannel)
            {
                case GM233:
                {
                    // The two SDK starts have separate try blocks, so a failure in the first still
                    // lets the second one and the online check run.
                    try
                    {
                        Class<?> springBroadClass = Class.forName("com.prilevio.gm233ads.GM233Ads");
                        Method method = springBroadClass.getMethod("initInActivity", Activity.class);
                        method.invoke(null, mActivity);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        Class<?> springBroadClass = Class.forName("com.prilevio.csjads.CSJAds");
                        Method method = springBroadClass.getMethod("initInActivity", Activity.class);
                        method.invoke(null, mActivity);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // 验证是否在线
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Runs on its own thread because the post blocks on the network; when
                            // the reply parses as JSON but lacks a boolean isOnline, the
                            // JSONException is printed and isOnline_233 keeps its value.
                            String netResult = GMHttps.post("http://203.0.113.10:6401/gm/json/233online", "");
                            Log.d("1111111", "netResult = " + netResult);
                            try
                            {
                                JSONObject netObj = new JSONObject(netResult);
                                isOnline_233 = netObj.getBoolean("isOnline");
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    break;
                }
                case GMTTap:
                {
                    // GMTTap and GMHYKBao start the same ad SDK class as GM233's second step, but
                    // with no inner try, so a failure lands in the outer catch.
                    Class<?> springBroadClass = Class.forName("com.prilevio.csjads.CSJAds");
                    Method method = springBroadClass.getMethod("initInActivity", Activity.class);
                    method.invoke(null, mActivity);
                    break;
                }
                case GM360:
                {
                    try
                    {
                        Class<?> springBroadClass = Class.forName("com.prilevio.gm360channel.GM360Channel");
                        Method method = springBroadClass.getMethod("initInActivity", Activity.class);
                        method.invoke(null, mActivity);
                    } catch (Exception e)
                    {
                        Log.d("111111", "Activity中360渠道初始化出错 Error = " + e);
                    }
                    break;
                }
                case GM4399:
                {
                    // The appId is read from the channel config under the key appId and passed as
                    // the second argument of the two-parameter initInActivity looked up below.
                    String appId = GMConfigParser.getChannelId(mActivity, "appId");

                    Class<?> springBroadClass = Class.forName("com.prilevio.gm4399ads.GM4399Ads");
                    Method method = springBroadClass.getMethod("initInActivity", Activity.class, String.class);
                    method.invoke(null, mActivity, appId);
                    break;
                }
                case GMJYou:
                {
                    try
                    {
                        String appId = GMConfigParser.getChannelId(mActivity, "appId");
                        Class<?> springBroadClass = Class.forName("com.prilevio.jyouchannel.JYouChannel");
                        Method method = springBroadClass.getMethod("initInActivity", Activity.class, String.class);
                        method.invoke(null, mActivity, appId);
                    } catch (Exception e)
                    {
                        Log.d("111111", "activity中九游渠道初始化出错 Error = " + e);
                    }
                    break;
                }
                case GMXiaomi:
                {
                    // The channel SDK class is started first and the ad SDK second, the latter
                    // with the appId from config; both calls share the outer catch.
                    Class<?> springBroadClass = Class.forName("com.xiaomi.gamecenter.sdk.xiaomChannel");
                    Method method = springBroadClass.getMethod("initInActivity", Activity.class);
                    method.invoke(null, mActivity);

                    // 初始化广告SDK
                    String appId = GMConfigParser.getChannelId(mActivity, "appId");
                    springBroadClass = Class.forName("com.prilevio.xiaomiads.XiaomiAds");
                    method = springBroadClass.getMethod("initAdSDK", Activity.class, String.class);
                    method.invoke(null, mActivity, appId);
                    break;
                }
                case GMMeizu:
                {
                    // 初始化广告SDK
                    Class<?> springBroadClass = Class.forName("com.prilevio.mzads.MZAds");
                    Method method = springBroadClass.getMethod("initInActivity", Activity.class);
                    method.invoke(null, mActivity);
                    break;
                }
                case GMHYKBao:
                {
                    Class<?> springBroadClass = Class.forName("com.prilevio.csjads.CSJAds");
                    Method method = springBroadClass.getMethod("initInActivity", Activity.class);
                    method.invoke(null, mActivity);
                    break;
                }
                case GMYYBao:
                {
                    Class<?> springBroadClass = Class.forName("com.prilevio.yybchannel.YYBChannel");
                    Method initActive = springBroadClass.getMethod("initActive", Activity.class);
                    initActive.invoke(null, mActivity);
                    break;
                }
                case GMOPPO:
                {
                    String appId = GMConfigParser.getChannelId(mActivity, "appId");
                    Log.d("111111", "appid = " + appId);
                    Class<?> springBroadClass = Class.forName("com.prilevio.oppoads.OppoAds");
                    Method method = springBroadClass.getMethod("initInActivity", Activity.class, String.class);
                    method.invoke(null, mActivity, appId);
                    break;
                }
                case GMVIVO:
                {
                    Class<?> springBroadClass = Class.forName("com.prilevio.vivoads.VivoAds");
                    Method method = springBroadClass.getMethod("initInActivity", Activity.class);
                    method.invoke(null, mActivity);
                    break;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    static void initSystem(Activity activity)
    {
        // Stored before initAndroidChannel because every reflective init there passes this
        // activity to the channel SDK.
        mActivity = activity;

        initAndroidChannel();

        final Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                requestDynamicPermissions();
                timer.cancel();
            }
        };
        // Asks for permissions once, 15 * 1000 = 15000 ms after startup, on the Timer's own thread
        // rather than the UI thread; the timer is cancelled once the task has run.
        timer.schedule(task, 15 * 1000);
    }

    /// 判断是否是竖屏
    public static boolean isPortraitGame()
    {
        // Reports portrait when no activity is stored; any orientation other than
        // ORIENTATION_LANDSCAPE, undefined included, counts as portrait.
        if (mActivity == null) return true;
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Acts on request code 3201, the one requestDynamicPermissions uses; ok stays true only if
     * every grant result is PERMISSION_GRANTED. For example, [GRANTED, DENIED] breaks at the
     * second entry with ok false. An empty array, as Android delivers when the request is
     * cancelled, leaves ok true and still triggers the reload. Any other request code leaves ok
     * false.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        boolean ok = false;
        switch (requestCode)
        {
            case 3201:
            {
                ok = true;
                for (int grantResult : grantResults)
                {
                    if (grantResult != PackageManager.PERMISSION_GRANTED)
                    {
                        ok = false;
                        break;
                    }
                }
            }
            break;
        }
        if (ok)
        {
            GMAdManager.getInstance().reloadFaileAd();
        }
    }

    /// 打开隐私协议
    public static void openPrivacy()
    {
        if (mActivity == null) return;
        // Posted to the UI thread so openPrivacy can be called from any thread, such as a game or
        // timer thread; the privacy activity is started with mActivity as its context.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(mActivity, GMPrivacyActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Appends length characters, each nextInt(96) + 32, so codes run from 32 (space) to 127
     * inclusive; a length of 0 or less gives an empty string. A new Random is created on every
     * call.
     */
    public static String randomString(int length)
    {
        Random random = new Random();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            buf.append((char) (random.nextInt(96) + 32));
        }
        return buf.toString();
    }
    // 申请权限
    static void requestDynamicPermissions()
    {
        // Returns early with no activity; below API 23 (M) nothing is requested, because
        // permissions there are granted at install time.
        if (mActivity == null) return;
        Log.d("111111", "进入了申请权限");
        // Android 6.0申请危险权限
        int permissionReadPhone = 0;
        int permissionReadWrite = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Only these two permissions decide whether to ask; if both are already granted,
            // nothing is requested and onRequestPermissionsResult is never reached.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                permissionReadPhone = 1;
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                permissionReadWrite = 1;

            if (permissionReadPhone == 0 || permissionReadWrite == 0)
            {
                // If either of those two is missing, the whole list is requested under 3201, and
                // the result comes back through onRequestPermissionsResult. Special permissions
                // (install packages, write settings, overlay, mount) are left out: a runtime
                // request always answers them denied.
                ActivityCompat.requestPermissions(mActivity, new String[]{
                        Manifest.permission.INTERNET,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.GET_TASKS,
                        Manifest.permission.CHANGE_NETWORK_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE
                }, 3201);
            }
        }
    }

    /**
     * The checks run in order with no else, so the last match wins. For example, "com.prilevio.x.mi"
     * ends as GM233 because the prefix check comes after ".mi", while "com.prilevio.x.vivo" ends as
     * GMVIVO. A name that matches nothing leaves mChannel unchanged. packageName must not be null.
     */
    public static void setChannel(String packageName)
    {
        if (packageName.endsWith(".m4399"))
        {
            mChannel = GMChannel.GM4399;
        }
        if (packageName.endsWith(".uc"))
        {
            mChannel = GMChannel.GMJYou;
        }
        if (packageName.endsWith(".aligames"))
        {
            mChannel = GMChannel.GMJYou;
        }
        if (packageName.endsWith(".mi"))
        {
            mChannel = GMChannel.GMXiaomi;
        }
        if (packageName.endsWith(".mz"))
        {
            mChannel = GMChannel.GMMeizu;
        }
        if (packageName.startsWith("com.prilevio."))
        {
            mChannel = GMChannel.GM233;
        }
        if (packageName.endsWith(".gmkbao"))
        {
            mChannel = GMChannel.GMHYKBao;
        }
        if (packageName.endsWith(".mhykb"))
        {
            mChannel = GMChannel.GMHYKBao;
        }
        if (packageName.endsWith(".games"))
        {
            mChannel = GMChannel.GMHYKBao;
        }
        if (packageName.endsWith(".m233"))
        {
            mChannel = GMChannel.GM233;
        }
        if (packageName.endsWith(".astore.nearme.gamecenter"))
        {
            mChannel = GMChannel.GMOPPO;
        }
        if (packageName.startsWith("com.tencent.tmgp."))
        {
            mChannel = GMChannel.GMYYBao;
        }
        if (packageName.endsWith(".vivo"))
        {
            mChannel = GMChannel.GMVIVO;
        }
        if (packageName.endsWith(".qihoo"))
        {
            mChannel = GMChannel.GM360;
        }

        Log.d("111111", "—————————————————— " + packageName + "  包名解析渠道 " + mChannel + "  ——————————————————");
    }

    public static void shake()
    {
        if (mActivity == null) return;
        // Asks for a fixed 150 ms pulse; the platform requires the VIBRATE permission in the
        // manifest for this call.
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(150);
    }

    /**
     * Same as shake, but the caller gives the duration in milliseconds.
     */
    static void shakeTime(int millseconds)
    {
        if (mActivity == null) return;
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millseconds);
    }

    public static void showMessage(final String msg)
    {
        // Marshalled onto the UI thread so a caller on another thread can show the toast;
        // mActivity must be set before this is called, since it is read here and inside the
        // runnable.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
