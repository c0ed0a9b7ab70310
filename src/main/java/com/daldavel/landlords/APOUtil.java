/*
 * Typed read and write helpers over one private preferences file, named by APPONLY_LIB_KEY and
 * shared with APORate and APOUpdate. Each getter returns a fixed default when the key is absent
 * (false, 0, 0 or null), and each setter commits synchronously. A key must be read with the getter
 * matching the type it was written with, since SharedPreferences throws ClassCastException
 * otherwise.
 */
package com.daldavel.landlords;

import android.content.Context;
import android.content.SharedPreferences;

public class APOUtil {
    public static final String APPONLY_LIB_KEY = "apponly-lib";

    /**
     * Sent as sdkver in APORate's web fallback link.
     */
    public static final int VERSION = 10;

    public static boolean getBoolByKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APPONLY_LIB_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static int getIntByKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APPONLY_LIB_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public static long getLongByKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APPONLY_LIB_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0);
    }

    public static String getStringByKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APPONLY_LIB_KEY, Context.MODE_PRIVATE);
        // Unlike the other getters the default is null, so callers must handle a missing value.
        return sharedPreferences.getString(key, null);
    }

    /**
     * The overload is picked by the argument's static type: APOUpdate passes
     * System.currentTimeMillis(), a long, so it goes through the long version and must be read
     * back with getLongByKey.
     */
    public static void setValue(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APPONLY_LIB_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so calling these on the UI thread waits on storage.
        editor.commit();
    }

    public static void setValue(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APPONLY_LIB_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setValue(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APPONLY_LIB_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setValue(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APPONLY_LIB_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
