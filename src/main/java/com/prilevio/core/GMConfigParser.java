/*
 * Loads a channel's JSON configuration from the app's assets and serves values from it. Both
 * public readers share one static JSONObject that is filled on the first call using the file for
 * GMSystem.mChannel, so the channel must be set before then, and once loaded the object is kept
 * for the life of the process. getChannelId returns one string field, while getConfigAds walks the
 * "ads" object, picks an ad class by each entry's agent code, creates it by reflection and fills
 * it through setters named after the fields.
 */
package com.prilevio.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GMConfigParser {
    /**
     * Null until a load succeeds; a failed load or an unmatched channel leaves it null, so the
     * next call tries again.
     */
    static JSONObject jsonValue = null;
    /**
     * Returns "" instead of throwing: a missing key makes getString throw JSONException and a null
     * config throws NullPointerException, and both land in the catch. Non-string values come back
     * as their text form from getString.
     */
    public static String getChannelId (Context context , String channelIdKey) {
        if(jsonValue == null){
            String s_fileName = null;
            // This file-name switch is repeated in getConfigAds; a new channel has to be added to
            // both, since whichever method runs first does the load.
            switch (GMSystem.mChannel) {
                case GMTTap: {
                    s_fileName = "taptapConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GM4399 : {
                    s_fileName = "4399Configs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMJYou : {

                    s_fileName = "jiuyouConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMHYKBao : {
                    s_fileName = "hykbConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GM233 : {
                    s_fileName = "2333Configs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMOPPO : {
                    s_fileName = "oppoConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMVIVO : {
                    s_fileName = "vivoConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMMeizu : {
                    s_fileName = "mzConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMMLiang: {
                    s_fileName = "toutiaoConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMYYBao: {
                    s_fileName = "yybConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMXiaomi: {
                    s_fileName = "xiaomiConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GM360: {
                    s_fileName = "360Configs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
            }
        }

        String channelId = "";
        try {
            channelId = jsonValue.getString(channelIdKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    /**
     * Maps an agent code from the config to a fully qualified ad class name. An unrecognized code
     * yields "", for which Class.forName throws, so getConfigAds skips that entry.
     */
    private static String getClassNameFromAgent (String name) {
        String className = "";
        if (name.equals("CSJ")) {
            className = "com.prilevio.csjads.CSJAds";
        } else if (name.equals("GDT")) {
            className = "com.prilevio.gdt.GDTAds";
        } else if (name.equals("OPPO")) {
            className = "com.prilevio.oppoads.OppoAds";
        } else if (name.equals("VIVO")) {
            className = "com.prilevio.vivoads.VivoAds";
        } else if (name.equals("MZ")) {
            className = "com.prilevio.mzads.MZAds";
        } else if (name.equals("4399")) {
            className = "com.prilevio.gm4399ads.GM4399Ads";
        } else if (name.equals("233")) {
            className = "com.prilevio.gm233ads.GM233Ads";
        } else if (name.equals("Xiaomi")) {
            className = "com.prilevio.xiaomiads.XiaomiAds";
        } else if (name.equals("JYou")) {
            className = "com.gamaAds.JiuyouAds";
        }
        return className;
    }

    /**
     * Builds one ad object per entry of the config's "ads" object. Returns an empty list, not
     * null, when the config or its "ads" value is missing.
     */
    public static List<Object> getConfigAds (Context context) {
        if(jsonValue == null){
            String s_fileName = null;
            switch (GMSystem.mChannel) {
                case GMTTap: {
                    s_fileName = "taptapConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GM4399 : {
                    s_fileName = "4399Configs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMJYou : {

                    s_fileName = "jiuyouConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMHYKBao : {
                    s_fileName = "hykbConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GM233 : {
                    s_fileName = "2333Configs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMOPPO : {
                    s_fileName = "oppoConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMVIVO : {
                    s_fileName = "vivoConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMMeizu : {
                    s_fileName = "mzConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMMLiang: {
                    s_fileName = "toutiaoConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMYYBao: {
                    s_fileName = "yybConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GMXiaomi: {
                    s_fileName = "xiaomiConfigs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
                case GM360: {
                    s_fileName = "360Configs.json";
                    jsonValue = getLocalConfigs(context,s_fileName);
                    break;
                }
            }
        }

        List<Object> configs = new ArrayList<Object>();
        try {
            // The "ads" value is read as text and parsed again; for a nested object getString
            // returns its JSON text. Each entry is an object with type, placeCode, priority and
            // agent fields under any key, and the key is used only for the lookup.
            JSONObject jsonObject_ads = new JSONObject(jsonValue.getString("ads"));
            Iterator ite_ads = jsonObject_ads.keys();
            while (ite_ads.hasNext()) {
                String typeKey = String.valueOf(ite_ads.next());
                // These reads sit outside the inner try: an entry missing any of the four fields
                // throws to the outer catch, which ends the loop and returns only the ads built
                // before it.
                JSONObject jsonObject_config = new JSONObject(jsonObject_ads.getString(typeKey));
                String typeOfAd = jsonObject_config.getString("type");
                String placeCode = jsonObject_config.getString("placeCode");
                // priority stays a string and the list is not sorted by it here; list order
                // follows the key iteration of the "ads" object.
                String priority = jsonObject_config.getString("priority");
                String agent = jsonObject_config.getString("agent");

                String className = getClassNameFromAgent(agent);
                try {
                    Class adsClass = Class.forName(className);
                    // newInstance needs a public no-argument constructor; if it or the class
                    // lookup fails, only this entry is dropped.
                    Object ads = adsClass.newInstance();
                    // invoke upper-cases only the first letter, so "placecode" maps to
                    // setPlacecode even though the JSON key is placeCode. A failing setter is only
                    // logged, and the object is still added with that field unset.
                    invoke(ads, "type", typeOfAd);
                    invoke(ads, "placecode", placeCode);
                    invoke(ads, "priority", priority);
                    configs.add(ads);
                } catch (Exception e) {
                    Log.d( "11111111", " 创建初始化广告失败 ERROR = " + e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.d("111111", "获取广告配置出错 Error = " + e );
        }

        return configs;
    }

    /**
     * Returns null when parsing fails; a read error is only printed, and parsing then runs on
     * whatever text was collected.
     */
    public static JSONObject getLocalConfigs (Context context, String fileName) {
        StringBuilder json= new StringBuilder();
        AssetManager assm = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assm.open(fileName))))
        {
            String line;
            while ((line=bf.readLine())!=null) {
                // Lines are joined with no separator, which keeps JSON readable to the parser
                // since line breaks are only whitespace between tokens.
                json.append(line);
            }
        }
        catch (IOException e){
            e.printStackTrace();
        }
        String jsonStr = "" + json;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Calls the setter for param with arg: "type" becomes setType and "priority" becomes
     * setPriority. getMethod matches public methods by the exact runtime class of arg, here
     * String, so a setter declared with another parameter type is not found; any failure is logged
     * and ignored.
     */
    private static void invoke (Object object, String param, Object arg) {
        try {
            String methodName = String.format("set%s%s",
                    param.substring(0,1).toUpperCase(),
                    param.substring(1));
            Method m = object.getClass().getMethod(methodName, arg.getClass());
            m.invoke(object, arg);
        } catch (Exception e) {
            Log.d( "11111111", " ERROR tttt = " + e + param + arg);
            e.printStackTrace();
        }
    }
}
