package com.phoneutils.crosspromotion.etc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the cross-promotion SDK's preference helpers, which no registry serves: each value
 * is kept in the app's default SharedPreferences file, and a missing key gives the caller's default.
 */
public class AppPreferences {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getSharedPreference(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void setSharedPreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanSharedPreference(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanSharedPreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getLongSharedPreference(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void setLongSharedPreference(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
