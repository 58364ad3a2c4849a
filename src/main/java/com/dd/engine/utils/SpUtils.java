/*
 * Wraps one private SharedPreferences file held in a static field. init must run first, since
 * every other method uses that field directly. Writes use commit, so each put or remove blocks
 * until the file is saved.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The engine's preferences, in the file "dd_engine". Strings read as "" when unset.
 */
public class SpUtils {

    public static final String FILE_NAME = "dd_engine";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * get and put are plain aliases for the string methods, so get returns "" for an unset key,
     * just as getString does.
     */
    public static Object get(String key) {
        return getString(key);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
