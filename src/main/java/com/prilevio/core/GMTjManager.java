/*
 * Forwards analytics events and lifecycle calls to statistics modules loaded by reflection, so a
 * build without them only prints stack traces. tjInitAtApplication starts the SDK with the umengId
 * config value and the channel from GMSystem, so setChannel must run before it to pass a real
 * channel. tjInitAtActivity stores the activity that the event, resume and pause calls hand on;
 * until it runs, they pass null.
 */
package com.prilevio.core;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Method;

public class GMTjManager
{
    private static Activity mActivity;

    public static void tjEvent(String tagName)
    {
        try
        {
            Class<?> springBroadClass = Class.forName("com.prilevio.umengtj.GamaUmengTj");
            Method method = springBroadClass.getMethod("tjEvent", Activity.class, String.class);
            method.invoke(null, mActivity, tagName);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the one-argument form, this overload goes to the GMTj class rather than GamaUmengTj,
     * and passes the value as a third argument.
     */
    public static void tjEvent(String tagName, String value)
    {
        try
        {
            Class<?> springBroadClass = Class.forName("com.prilevio.gmtj.GMTj");
            Method method = springBroadClass.getMethod("tjEvent", Activity.class, String.class, String.class);
            method.invoke(null, mActivity, tagName, value);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static void tjInitAtActivity(Activity activity)
    {
        mActivity = activity;
    }

    public static void tjInitAtApplication(Application application)
    {
        try
        {
            String appId = GMConfigParser.getChannelId(application, "umengId");
            Class<?> springBroadClass = Class.forName("com.prilevio.umengtj.GamaUmengTj");
            Method method = springBroadClass.getMethod("tjInitSDK", Application.class, String.class, String.class);
            // The channel is sent as the string form of GMSystem.mChannel, which is GMUndefine's
            // if setChannel has not run yet.
            method.invoke(null, application, appId, GMSystem.mChannel + "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void tjOnResume()
    {
        try
        {
            Class<?> springBroadClass = Class.forName("com.prilevio.umengtj.GamaUmengTj");
            Method method = springBroadClass.getMethod("onResume", Activity.class);
            method.invoke(null, mActivity);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void tjOnPause()
    {
        try
        {
            Class<?> springBroadClass = Class.forName("com.prilevio.umengtj.GamaUmengTj");
            Method method = springBroadClass.getMethod("onPause", Activity.class);
            method.invoke(null, mActivity);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
