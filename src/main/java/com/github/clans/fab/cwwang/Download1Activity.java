/*
 * Shows a two-tab screen with one tab per title in mTitles. Each tab has its own
 * Fragmentdownload1, built with a "pos" argument equal to its index. Both fragments are loaded
 * into one container at start, with the first one visible. A tab selection then swaps visibility
 * through showHideFragment, and preposition says which fragment to hide. A receiver registered in
 * onCreate and unregistered in onDestroy closes the screen when a "FINISHD1" broadcast arrives.
 */
package com.github.clans.fab.cwwang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.clans.fab.cwwang.base.BaseFragmentActivity;
import com.github.clans.fab.cwwang.bean.TabEntity;
import com.github.clans.fab.cwwang.fragments.Fragmentdownload1;
import com.github.fab.sample.R;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * 下载点读书：英语、语文两个标签的书本分类
 */
public class Download1Activity extends BaseFragmentActivity {

    @ViewInject(R.id.tl_download1)
    public CommonTabLayout tl_download1;
    private String[] mTitles = {"英语", "语文"};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Sized to match mTitles; adding a third title without growing this array would overflow it in
     * the loop below.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];
    private int preposition = 0;//上一个tab的位置

    private BroadcastReceiver finishReceiver;//下载完一本书后收到 FINISHD1 广播时关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download1);
        setTitleWithBack("下载点读书");

        // Tab i and fragment i share one index, so the position passed to onTabSelect indexes
        // mFragments directly.
        for (int i = 0; i < mTitles.length; i++) {
            Bundle args = new Bundle();
            args.putInt("pos", i);
            mFragments[i] = Fragmentdownload1.newInstance(args);
            mTabEntities.add(new TabEntity(mTitles[i], R.mipmap.main11, R.mipmap.main10));
        }
        // Loads both roots at once and shows index 0. After this the fragments are only hidden and
        // shown, never replaced, so each keeps its state while its tab is off screen.
        loadMultipleRootFragment(R.id.fl_download1, 0, mFragments[0], mFragments[1]);

        tl_download1.setTabData(mTabEntities);
        tl_download1.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting the tab already shown does nothing; otherwise the new fragment is
                // shown and the previous one hidden.
                if (position != preposition)
                    showHideFragment(mFragments[position], mFragments[preposition]);
                preposition = position;
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(finishReceiver, new IntentFilter("FINISHD1"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not stay registered after
        // the activity is destroyed.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
