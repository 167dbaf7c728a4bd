/*
 * Home screen fragment whose layout comes from the xUtils @ContentView annotation and whose click
 * handlers are bound by @Event. One button opens the translation activity. Another bumps a usage
 * counter in shared preferences and starts the cocos2d-x activity after giving the JNI helper a
 * handler and a package label. The menu button and the title both share an app link when a network
 * is available.
 */
package com.github.clans.fab.cwwang;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.github.clans.fab.cwwang.base.BaseFragment;
import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.NetworkUtil;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;
import com.github.clans.fab.cwwang.wiget.AndroidShare;
import com.github.fab.sample.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JNIgetvaluehelper;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 主页面
 */

@ContentView(value = R.layout.home_fragment)
public class HomeFragment extends BaseFragment {


    /**
     * Passed to JNIgetvaluehelper before the cocos2d-x activity starts; handleMessage adds nothing
     * to the default, so messages sent here get only base Handler handling. The no-argument
     * constructor binds it to the looper of the thread that builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private View view;

    /**
     * Attaches an empty arguments bundle, so getArguments() is non-null for instances made here.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }


    @Event(type = View.OnClickListener.class, value = R.id.iv_msg)
    private void oniv_msgClick(View v) {
        // Once the fragment is detached, getActivity() is null and the click is dropped.
        if (getActivity() != null) {
            Intent ia = new Intent(mcontext, FanyiActivity.class);
            getActivity().startActivity(ia);
        }


    }

    @Event(type = View.OnClickListener.class, value = R.id.iv_khbook)
    private void on3Click(View v) {
        if (getActivity() != null) {
            // Read-increment-write of the stored usage count; for example, a stored 4 becomes 5
            // before the activity starts.
            int userusebnum = SharePreferenceUtil.getSharedIntData(mcontext, Constants.userusenum);
            userusebnum++;
            SharePreferenceUtil.setSharedIntData(mcontext, Constants.userusenum, userusebnum);
            // Both helper values are set before startActivity, so they are in place by the time
            // AppActivity starts.
            JNIgetvaluehelper.init(mHandler);
            JNIgetvaluehelper.setPackageName("testEbook");
            Intent ia = new Intent(getActivity(), AppActivity.class);
            ia.putExtra("isshowAd", false);
            getActivity().startActivity(ia);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Event(type = View.OnClickListener.class, value = {R.id.main_btn_music_move_out, R.id.tv_title})
    private void onF1menuClick(View v) {
        do_share();
    }

    /**
     * 分享
     */
    private void do_share() {

        // Without a connection only a toast is shown; otherwise the stored share URL is used,
        // falling back to a fixed download link when Utils.isStrCanUse rejects the stored value.
        if (NetworkUtil.isConnectedOrConnecting(mcontext)) {
            String shareurl = SharePreferenceUtil.getSharedStringData(mcontext,
                    Constants.shareurl);
            if (Utils.isStrCanUse(shareurl) == false) {
                shareurl = "https://www.pgyer.com/exampleapp";
            }
            // The app name is used as both the title and the text, and the launcher icon is
            // decoded as the share image.
            AndroidShare as = new AndroidShare(mcontext);
            as.setShareInfo(
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.app_name),
                    null,
                    0,
                    shareurl,
                    BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher), true);
            as.setIntentstitle("孩子很喜欢的一个英语点读软件,点击下面链接下载");
            as.show();
        } else {
            // 当前网络不可用
            WinToast.toast(mcontext, "网络未连接");
        }
    }

}
