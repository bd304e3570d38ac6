/* Stand-in written for this project from its callers (not the maker's code) of the Umeng
 * analytics SDK, which no registry serves. It sends nothing: page visits go to logcat. */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Records page and activity visits: each end logs how long its page or activity was shown. */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> STARTS = new HashMap<>();

    public static synchronized void onPageStart(String page) {
        STARTS.put("page:" + page, SystemClock.uptimeMillis());
    }

    public static synchronized void onPageEnd(String page) {
        end("page:" + page);
    }

    public static synchronized void onResume(Context context) {
        STARTS.put("activity:" + context.getClass().getName(), SystemClock.uptimeMillis());
    }

    public static synchronized void onPause(Context context) {
        end("activity:" + context.getClass().getName());
    }

    private static void end(String key) {
        Long start = STARTS.remove(key);
        if (start != null) {
            Log.d(TAG, key + " shown " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
