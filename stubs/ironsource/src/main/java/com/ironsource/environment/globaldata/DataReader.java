/*
 * Stand-in for the ad SDK's DataReader (the SDK is not served): reads each named key from this
 * device and app into a JSONObject. Keys that have no value here, or that need a context when
 * none was handed to ContextProvider, are left out.
 */
package com.ironsource.environment.globaldata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ironsource.environment.ContextProvider;
import com.ironsource.sdk.utils.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DataReader {
    public static final String LOCALE = "locale";
    public static final String TIMEZONE = "timezone";
    public static final String OS_VERSION = "osVersion";
    public static final String API_LEVEL = "apiLevel";
    public static final String DEVICE_MAKER = "deviceMaker";
    public static final String DEVICE_MODEL = "deviceModel";
    public static final String SCREEN_WIDTH = "screenWidth";
    public static final String SCREEN_HEIGHT = "screenHeight";
    public static final String PACKAGE_NAME = "packageName";
    public static final String APP_VERSION = "appVersion";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String TIME = "time";
    /** The application's manifest meta-data. */
    public static final String META_DATA = "md";

    public JSONObject getDataByKeys(List<String> keys) throws JSONException {
        return read(ContextProvider.getInstance().getApplicationContext(), keys);
    }

    public JSONObject getDataByKeys(String[] keys) throws JSONException {
        return getDataByKeys(Arrays.asList(keys));
    }

    public JSONObject readData(Context context, DataRequests.DataRequest request) throws JSONException {
        return read(context, request.keys);
    }

    /** The given keys that data holds, or null when it holds none of them. */
    public static JSONObject extractKeys(JSONObject data, String[] keys) throws JSONException {
        JSONObject extracted = new JSONObject();
        for (String key : keys) {
            if (data.has(key)) {
                extracted.put(key, data.get(key));
            }
        }
        return extracted.length() == 0 ? null : extracted;
    }

    private static JSONObject read(Context context, List<String> keys) throws JSONException {
        JSONObject data = new JSONObject();
        for (String key : keys) {
            data.putOpt(key, value(context, key));
        }
        return data;
    }

    private static Object value(Context context, String key) throws JSONException {
        switch (key) {
            case LOCALE: return Locale.getDefault().toString();
            case TIMEZONE: return TimeZone.getDefault().getID();
            case OS_VERSION: return Build.VERSION.RELEASE;
            case API_LEVEL: return Build.VERSION.SDK_INT;
            case DEVICE_MAKER: return Build.MANUFACTURER;
            case DEVICE_MODEL: return Build.MODEL;
            case SDK_VERSION: return SDKUtils.getSDKVersion();
            case TIME: return System.currentTimeMillis();
            default: break;
        }
        if (context == null) {
            return null;
        }
        switch (key) {
            case SCREEN_WIDTH: return context.getResources().getDisplayMetrics().widthPixels;
            case SCREEN_HEIGHT: return context.getResources().getDisplayMetrics().heightPixels;
            case PACKAGE_NAME: return context.getPackageName();
            case APP_VERSION: return appVersion(context);
            case META_DATA: return metaData(context);
            default: return null;
        }
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static JSONObject metaData(Context context) throws JSONException {
        ApplicationInfo info = context.getApplicationInfo();
        Bundle bundle = info.metaData;
        if (bundle == null || bundle.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String name : bundle.keySet()) {
            json.put(name, bundle.get(name));
        }
        return json;
    }
}
