// Stand-in for the cocos2d-x book reader's JNIgetvaluehelper: keeps the handler and the book
// folder the app hands over before it starts AppActivity.
package org.cocos2dx.cpp;

import android.os.Handler;

public class JNIgetvaluehelper {
    private static Handler handler;
    private static String packageName;

    public static void init(Handler h) {
        handler = h;
    }

    public static void setPackageName(String path) {
        packageName = path;
    }

    public static String getPackageName() {
        return packageName;
    }
}
