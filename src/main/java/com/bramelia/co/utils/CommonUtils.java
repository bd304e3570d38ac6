package com.bramelia.co.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Device, app and screen facts for the ad logs and layouts, and the double-tap guard.
 */
public class CommonUtils {

    /** Taps closer than this to the last accepted one are dropped. */
    private static final long MIN_CLICK_DELAY_MS = 1000;
    private static long lastClickTime = -MIN_CLICK_DELAY_MS;

    /**
     * True when a tap may go through: at least MIN_CLICK_DELAY_MS since the last accepted tap
     * (on the SystemClock.elapsedRealtime clock). A dropped tap does not restart the wait.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** versionName of this app, or "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Simple class name of the activity on top: the context itself when it is an activity, else the task's top activity, else "". */
    @SuppressWarnings("deprecation")
    public static String getTopActivity(Context context) {
        if (context instanceof Activity) {
            return context.getClass().getSimpleName();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                ComponentName top = tasks.get(0).topActivity;
                String name = top.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        } catch (SecurityException e) {
            // no access to the task list
        }
        return "";
    }

    /** Name of the SIM's carrier, or "" when there is none. */
    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The device's ANDROID_ID (needs no permission), or "" when unknown. */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** "WIFI", the mobile network's subtype name (e.g. "LTE"), another type's name, or "NONE". */
    @SuppressWarnings("deprecation")
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return info.getSubtypeName();
            }
            return info.getTypeName();
        } catch (SecurityException e) {
            return "NONE";
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in pixels, for sizing views to the screen. */
    public static int getMobileWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
