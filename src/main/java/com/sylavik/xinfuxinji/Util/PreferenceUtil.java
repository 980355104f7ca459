/*
 * Reads and writes strings and booleans in the private preferences file "config".
 */
package com.sylavik.xinfuxinji.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写
 */
public class PreferenceUtil {

    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String readStr(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return getSp(context).getString(key, "");
    }

    /**
     * A null value removes the key.
     */
    public static void writeStr(Context context, String key, String value) {
        // apply saves in the background, so a read right after still sees the new value in memory.
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean readBool(Context context, String key) {
        // A missing key reads as false.
        return getSp(context).getBoolean(key, false);
    }

    public static void writeBool(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
