/*
 * Wraps one shared Gson instance, created on first use by whichever method runs first. It converts
 * JSON to objects, typed lists and generic types, and converts maps or objects back to JSON.
 */
package com.bramelia.co.mjb;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MyGsonUtils {
    /**
     * Stays null until a method needs it, and each method creates it if it is still null.
     */
    private static Gson gson;

    public static <T> T getBeanByJson(String jsonStr, Class<T> tClass) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(jsonStr, tClass);
    }

    public static <T> T getJsonData(String jsonStr, Type type) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(jsonStr, type);
    }

    /**
     * Unlike the other methods, this one catches parse failures, logs them and returns null, so
     * callers must check for null. The TypeToken carries the list's element type, which a Class
     * argument cannot.
     */
    public static <T> List<T> getBeanListData(String jsonStr, TypeToken<List<T>> typeToken) {
        try {
            if (gson == null) {
                gson = new Gson();
            }
            List<T> results = gson.fromJson(jsonStr, typeToken.getType());
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Map<String, String> params) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(params);
    }

    public static String toJson(Object object) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(object);
    }
}
