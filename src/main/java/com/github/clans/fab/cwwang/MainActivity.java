/*
 * Main screen that holds four tab fragments (reading, translation, discovery, mine) in one
 * container and switches between them with Fragmentation's show/hide driven by a CommonTabLayout.
 * The shown index is kept in preposition and saved across recreation. Each resume reports to the
 * analytics agent, fetches remote configuration the first time, and ends the process if the
 * package name is unexpected. If a user id is stored, it also asks the server which device last
 * logged in and returns to LoginActivity2 when it is another one. Two back presses within two
 * seconds leave the app.
 */
package com.github.clans.fab.cwwang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.clans.fab.cwwang.base.BaseFragmentActivity;
import com.github.clans.fab.cwwang.base.BaseRequestCallBack;
import com.github.clans.fab.cwwang.base.BaseRequestParams;
import com.github.clans.fab.cwwang.base.XHttpUtils;
import com.github.clans.fab.cwwang.bean.RegBean;
import com.github.clans.fab.cwwang.bean.TabEntity;
import com.github.clans.fab.cwwang.bean.UpdateShareBean;
import com.github.clans.fab.cwwang.fragments.FanyiFragment;
import com.github.clans.fab.cwwang.fragments.FragmentBooklist;
import com.github.clans.fab.cwwang.fragments.FragmentFind;
import com.github.clans.fab.cwwang.fragments.FragmentMine;
import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;
import com.github.clans.fab.cwwang.wiget.Update;
import com.github.fab.sample.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tlout)
    public CommonTabLayout mTabLayout;
    @ViewInject(R.id.fl_container)
    public FrameLayout fl_container;
    /**
     * These three arrays are parallel: index i gives the title, unselected icon and selected icon
     * of tab i, and this order must match the FIRST..FOUR slots of mFragments.
     */
    private String[] mTitles = {"点读", "翻译", "发现", "我的"};
    private int[] mIconUnselectIds = {R.mipmap.main10, R.mipmap.main20, R.mipmap.main30, R.mipmap.main40};
    private int[] mIconSelectIds = {R.mipmap.main11, R.mipmap.main21, R.mipmap.main31, R.mipmap.main41};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Indexed by FIRST..FOUR; the tab layout's position is used directly as an index, so tab order
     * and fragment order must agree.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];

    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOUR = 3;
    /**
     * Index of the fragment now shown; ontabSelect hides this one when another tab is chosen.
     */
    public int preposition = 0;//上一个tab的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // On a fresh start all four fragments are created and loaded into the container, with
        // FIRST shown and the rest added hidden.
        if (savedInstanceState == null) {
            mFragments[FIRST] = FragmentBooklist.newInstance();
            mFragments[SECOND] = FanyiFragment.newInstance();
            mFragments[THIRD] = FragmentFind.newInstance();
            mFragments[FOUR] = FragmentMine.newInstance();
            loadMultipleRootFragment(R.id.fl_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOUR]);
            preposition = 0;
        } else {
            // After recreation the fragment manager has already restored the fragments, so they
            // are looked up by class; adding new ones would put duplicates in the container.
            preposition = savedInstanceState.getInt("preposition", 0);
            mFragments[FIRST] = findFragment(FragmentBooklist.class);
            mFragments[SECOND] = findFragment(FanyiFragment.class);
            mFragments[THIRD] = findFragment(FragmentFind.class);
            mFragments[FOUR] = findFragment(FragmentMine.class);
            // If any lookup fails, the missing ones are created and all four are loaded again from
            // the first tab. For example, a restored preposition of 2 is reset to 0 so it matches
            // the fragment that is shown.
            boolean ishasNullFragement = false;
            if (mFragments[FIRST] == null) {
                ishasNullFragement = true;
                mFragments[FIRST] = FragmentBooklist.newInstance();
            }
            if (mFragments[SECOND] == null) {
                ishasNullFragement = true;
                mFragments[SECOND] = FanyiFragment.newInstance();
            }
            if (mFragments[THIRD] == null) {
                ishasNullFragement = true;
                mFragments[THIRD] = FragmentFind.newInstance();
            }
            if (mFragments[FOUR] == null) {
                ishasNullFragement = true;

                mFragments[FOUR] = FragmentMine.newInstance();
            }
            if (ishasNullFragement) {
                loadMultipleRootFragment(R.id.fl_container, FIRST,
                        mFragments[FIRST],
                        mFragments[SECOND],
                        mFragments[THIRD],
                        mFragments[FOUR]);
                preposition = 0;
            }

        }

        initview();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that after recreation the next tab change hides the right fragment.
        outState.putInt("preposition", preposition);
    }


    /**
     * 选择点击
     *
     * @param position 当前选择标签的位置
     */
    private void ontabSelect(int position) {

        // Selecting the current position again skips the swap. For example, moving from tab 0 to
        // tab 2 shows mFragments[2], hides mFragments[0], and then sets preposition to 2.
        if (position != preposition)
            showHideFragment(mFragments[position], mFragments[preposition]);

        preposition = position;
    }

    /**
     * 界面初始化
     */
    private void initview() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }


        mTabLayout.setTabData(mTabEntities);

        // Reselecting the current tab only logs.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                LLog.v("onTabSelect----------------" + preposition + "-------" + position);
                ontabSelect(position);
            }

            @Override
            public void onTabReselect(int position) {
                LLog.v("onTabReselect----------------" + preposition + "-------" + position);

            }
        });
    }

    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * takes the toast branch.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is consumed; other keys and actions go to the
        // default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // For example, a press at t=10000 shows the toast and records 10000. A second
                // press at 11500 (1500 ms later) finishes, opens the home screen and ends the
                // process, while a press at 12500 would show the toast again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Log.e("333333", "home------------------------");
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    Log.e("22222", "home------------------------");

                    finish();
                    Intent i = new Intent("android.intent.action.MAIN");
                    i.addCategory("android.intent.category.HOME");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    System.exit(0);

                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set on the first onResume, so getConfigdata runs once per activity instance rather than on
     * every resume.
     */
    private boolean isCheckConfig = false;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (isCheckConfig == false) {
            isCheckConfig = true;
            getConfigdata();

        }
        try {
            // Ends the process when the running package name differs from the expected one; any
            // exception thrown by the check is ignored.
            if (getPackageName().equals("com.cwdwwang.xiaotiancai") == false) {
                System.exit(-1);
            }
        } catch (Exception e) {

        }

        // Runs on every resume, so a login on another device is noticed each time this screen
        // comes back to the foreground.
        checkLoginState();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 检查当前账号是否已经在其他设备登陆
     */
    private void checkLoginState() {
        // With no stored user id, no request is sent.
        String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        if (Utils.isStrCanUse(access_id) == false) {
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("accesid", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "xiaotiancaiusers/getuserinfo?", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {

                try {
                    //获取数据结果并且做相应的处理
                    RegBean bean = Tools.getInstance().getGson().fromJson(result, RegBean.class);
                    // On a successful reply, this device's id is compared, trimmed, with the
                    // server's last login device. A mismatch opens the login screen with
                    // FLAG_ACTIVITY_CLEAR_TOP, clears the stored user id so later resumes skip the
                    // check, and finishes this activity. A failed reply only shows its message.
                    if (bean.isSuccess()) {
                        //如果不是同一设备进入登陆页面
                        if (Utils.getDeviceId(mcontext).trim().equals(bean.getData().getLogindevices().trim()) == false) {
                            // 跳入登陆页面
                            Intent intent = new Intent(mcontext, LoginActivity2.class);
                            // 设置标志位，返回不显示的activity
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_id", "");// 用户id
                            finish();
                        }
                    } else {
                        WinToast.toast(Utils.context, bean.getMsg());
                    }


                } catch (Exception e) {
                    // Parse errors, or a null data field or device string, are only printed, and
                    // the user stays on this screen.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 这里更新一些常用配置 数据
     */
    private void getConfigdata() {
        Map<String, Object> paramsMap = new HashMap<>();
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "config/getxiaotiancaiconfig?", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {

                try {
                    // The raw configuration JSON is stored before parsing, so it is kept even if
                    // the parsing below fails.
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(), Constants.CONFIG_STR, result); // 配置信息


                    UpdateShareBean valuebean = Tools.getInstance().getGson().fromJson(result, UpdateShareBean.class);
                    // The image URL prefix is stored for other screens, and then the update check
                    // runs on the parsed bean with true as its second argument.
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(), Constants.BOOKIMGBEFORE_STR, valuebean.getData().getBookImgbefore()); // 图片前缀
                    new Update(MainActivity.this).checkUpdate(valuebean, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
