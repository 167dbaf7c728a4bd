/*
 * Reads and writes strings, ints and booleans in one private preferences file. Every key, whether
 * from Constants or written inline such as "deviceid", shares that single namespace.
 */
package com.github.clans.fab.cwwang.uitils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有数据存在同一个 SharedPreferences 文件里
 */
public class SharePreferenceUtil {
    private static final String FILE_NAME = "xiaotiancai";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    // 没存过时返回 ""
    public static String getSharedStringData(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        // commit writes to disk before it returns, on the calling thread, and each setter below
        // does the same.
        getSp(context).edit().putString(key, value).commit();
    }

    // 没存过时返回 0
    public static int getSharedIntData(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setSharedIntData(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }
}
