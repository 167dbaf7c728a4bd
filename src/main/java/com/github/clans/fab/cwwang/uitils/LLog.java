/*
 * Writes verbose logs under one fixed tag, and writes nothing when Utils.isProduction is true.
 */
package com.github.clans.fab.cwwang.uitils;

import android.util.Log;

/**
 * 调试日志，正式版不输出
 */
public class LLog {
    private static final String TAG = "xiaotiancai";

    public static void v(String msg) {
        if (!Utils.isProduction)
            Log.v(TAG, msg);
    }
}
