/*
 * Adds a HomeFragment to a MainActivity's container and taps its views. The message icon opens
 * FanyiActivity, which translates in both directions and takes voice input. The book icon opens
 * AppActivity and counts one use. The title opens the share dialog.
 */
package com.github.clans.fab.cwwang;

import android.view.View;

import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.wiget.AndroidShare;
import com.github.fab.sample.R;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HomeFragment, which nothing in the app hosts, added to a running main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private View home;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment f = HomeFragment.newInstance();
        // commitNow runs the transaction at once, so getView at 112 already returns the inflated
        // layout.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, f).commitNow();
        home = f.getView();
    }

    private static void click(View root, int id) throws InterruptedException {
        // Every tap goes through AppHost.tap rather than performClick, so clicks keep the spacing
        // the app's click handling expects.
        AppHost.tap(root.findViewById(id));
    }

    @Test
    public void opensTheTranslateScreenWhichTranslatesBothWays() throws Exception {
        click(home, R.id.iv_msg);
        FanyiActivity fanyi = AppHost.next(FanyiActivity.class);
        View screen = fanyi.getWindow().getDecorView();
        fanyi.et_input.setText("你好");
        click(screen, R.id.fab_menu_fanyi);
        // Translation answers asynchronously, so this waits for the result text instead of
        // asserting right away.
        AppHost.waitFor(() -> fanyi.tv_transresult.getText().toString().equals("hello"));
        // The ytihan button flips the direction shown in tv_result, so the request at 130
        // translates English to Chinese.
        click(screen, R.id.fab_menu_ytihan);
        assertEquals("(英语=>汉语)", fanyi.tv_result.getText().toString());
        fanyi.et_input.setText("hello");
        click(screen, R.id.fab_menu_fanyi);
        AppHost.waitFor(() -> fanyi.tv_transresult.getText().toString().equals("你好"));
        click(screen, R.id.fab_menu_speak);
        AppHost.speak("good morning");
        click(screen, R.id.fab_menu_speak);
        // The second recognition replaces the first text instead of appending to it, as the
        // assertion at 136 checks.
        AppHost.speak("hi");
        assertEquals("hi", fanyi.et_input.getText().toString());
    }

    @Test
    public void opensTheSampleBookAndShares() throws Exception {
        click(home, R.id.iv_khbook);
        AppActivity reader = AppHost.next(AppActivity.class);
        assertTrue(AppHost.texts(reader.getWindow().getDecorView()).contains("绘本文件夹：testEbook"));
        // The use counter reads 1 after a single book opening.
        assertEquals(1, SharePreferenceUtil.getSharedIntData(reader, Constants.userusenum));

        // The fragment's own view is still tapped after the reader started, so the share dialog
        // comes from the home screen, not the reader.
        click(home, R.id.tv_title);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AndroidShare);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
