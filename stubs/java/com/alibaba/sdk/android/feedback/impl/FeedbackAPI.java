// Stand-in for Alibaba's FeedbackAPI: in place of the feedback screen, openFeedbackActivity starts
// a plain-text send intent carrying the extra info the app set.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class FeedbackAPI {
    private static Context appContext;
    private static JSONObject extInfo;

    public static void init(Application application, String appKey) {
        appContext = application.getApplicationContext();
    }

    public static void setAppExtInfo(JSONObject info) {
        extInfo = info;
    }

    public static void openFeedbackActivity() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, extInfo == null ? "" : extInfo.toString());
        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(send);
    }
}
