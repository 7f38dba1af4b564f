/*
 * Static helpers over one private preferences file, each acting as getter or setter depending on
 * the write flag. Writes use apply, so the in-memory store changes at once and the disk later, and
 * the passed value is returned unchanged without being read back.
 */
package com.talbeto.armworkout;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the MyAppSettings preferences. With write false each method returns the stored
 * value or the default; with write true it stores value and returns it.
 */
public class PreferenceStore {

    /**
     * Public mutable defaults that callers can pass as defaultValue; reassigning one changes what
     * later reads get everywhere.
     */
    public static Boolean voteDefault = false;
    public static Boolean musicDefault = false;
    public static Boolean firstLaunchDefault = true;
    public static Boolean defaultBoolean = false;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("MyAppSettings", Context.MODE_PRIVATE);
    }

    public static int intSetting(Context context, String key, int defaultValue, boolean write, int value) {
        if (write) {
            preferences(context).edit().putInt(key, value).apply();
            return value;
        }
        // A key never written returns defaultValue, and value is ignored whenever write is false.
        return preferences(context).getInt(key, defaultValue);
    }

    public static String stringSetting(Context context, String key, String defaultValue, boolean write, String value) {
        if (write) {
            preferences(context).edit().putString(key, value).apply();
            return value;
        }
        return preferences(context).getString(key, defaultValue);
    }

    /**
     * putBoolean and getBoolean take primitives, so a null value or default is unboxed and throws.
     */
    public static Boolean booleanSetting(Context context, String key, Boolean defaultValue, boolean write, Boolean value) {
        if (write) {
            preferences(context).edit().putBoolean(key, value).apply();
            return value;
        }
        return preferences(context).getBoolean(key, defaultValue);
    }
}
