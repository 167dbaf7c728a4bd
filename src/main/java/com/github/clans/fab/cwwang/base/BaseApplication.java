/*
 * Application entry that sets up xUtils and the analytics, feedback and speech SDKs once per
 * process, and offers a way to end the app. xUtils debug mode follows Utils.isProduction.
 */
package com.github.clans.fab.cwwang.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;


public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any x.http() or x.view() use in activities.
        x.Ext.init(this);

        // 非正式环境时开启xUtils调试
        if (Utils.isProduction)
            x.Ext.setDebug(false);
        else x.Ext.setDebug(true);

        initUmengData();
    }

    private void initUmengData() {
        // SDK setup failures are only printed, so startup continues without them.
        try {
            MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            FeedbackAPI.init(BaseApplication.this, "YOUR_FEEDBACK_APP_KEY");
            //讯飞语音的初始化
            SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitApp(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks the system to restart this package by name; any exception is printed and
            // ignored.
            am.restartPackage(context.getPackageName());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
