/*
 * Shows a short toast with the given text; Toast needs a thread with a Looper, normally the main
 * thread.
 */
package com.github.clans.fab.cwwang.uitils;

import android.content.Context;
import android.widget.Toast;

public class WinToast {
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
