/*
 * Each test logs in and keeps the backend's JsonObject for that account, so server-side changes
 * can be read straight from it. The Me fragment is taken from MainActivity; its rows start
 * activities or the share dialog. Confirming logout clears access_id and finishes the main screen,
 * after which a new main screen shows a login row. password() fills and submits
 * ChangeUserPsdActivity. Mismatched new passwords are refused locally, and a wrong old password is
 * refused by the server after one request.
 */
package com.github.clans.fab.cwwang;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.github.clans.fab.cwwang.fragments.FragmentMine;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.wiget.AndroidShare;
import com.github.fab.sample.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the screens it opens: change password, change nickname, about. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The login activity serves only as the Context for preference reads in stored().
     */
    private LoginActivity2 login;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        login = AppHost.logIn("13800000001", "secret");
        // user is the backend's live object for this account, so the assertions at 390, 400 and
        // 418 see what the server changed.
        user = Backend.users.get(stored("access_id"));
    }

    @Test
    public void showsTheAccountAndItsRowsOpenTheirScreens() throws Exception {
        FragmentMine mine = AppHost.next(MainActivity.class).findFragment(FragmentMine.class);
        assertEquals("账号：13800000001", mine.tv_zhhao.getText().toString());
        // With no nickname and zero points the label carries no value after the nickname part; at
        // 420 a nickname and 120 points fill it in.
        assertEquals("昵称 | 积分：0", mine.tv_ncheng.getText().toString());
        AppHost.tap(mine.rv_f2);
        AppHost.next(ChangeUserPsdActivity.class);
        AppHost.tap(mine.tv_ncheng);
        AppHost.next(NichengActivity.class);
        AppHost.tap(mine.getView().findViewById(R.id.rv_f5));
        MainHtmlActivity about = AppHost.next(MainHtmlActivity.class);
        assertEquals("file:///android_asset/about_us.html",
                shadowOf(about.m_progresswebview.getmWebView()).getLastLoadedUrl());
        // Opening the asset throws if about_us.html is not packaged, so this checks that the
        // loaded page exists.
        about.getAssets().open("about_us.html").close();
        AppHost.tap(mine.rv_f1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AndroidShare);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutAfterConfirmingOpensLoginAndLeavesTheLoginRow() throws Exception {
        MainActivity main = AppHost.next(MainActivity.class);
        AppHost.tap(main.findFragment(FragmentMine.class).rv_f3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm click posted before access_id is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", stored("access_id"));
        AppHost.next(LoginActivity2.class);
        assertTrue(main.isFinishing());
        // A MainActivity built after logout shows the logged-out state: a login label, a hidden
        // logout row, and rv_f0 opening login.
        FragmentMine mine = Robolectric.buildActivity(MainActivity.class).setup().get().findFragment(FragmentMine.class);
        assertEquals("登录/注册", mine.tv_zhhao.getText().toString());
        assertEquals(View.GONE, mine.rv_f3.getVisibility());
        AppHost.tap(mine.rv_f0);
        AppHost.next(LoginActivity2.class);
    }

    @Test
    public void changesThePassword() throws Exception {
        ChangeUserPsdActivity psd = password("secret", "new1", "new1");
        // The activity finishes only after the server accepts the change, so the test waits for
        // that.
        AppHost.waitFor(psd::isFinishing);
        assertEquals("new1", user.get("password").getAsString());
        // Changing the password leaves no password in preferences, as after login.
        assertEquals("", stored("password"));
    }

    @Test
    public void differingNewPasswordsAndAWrongOldOneAreRefused() throws Exception {
        // Mismatched new passwords stop before any request, which is why only one changepsd call
        // is counted at 401 across both attempts.
        password("secret", "new1", "new2");
        assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
        ChangeUserPsdActivity psd = password("wrong", "new1", "new1");
        AppHost.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The backend password is unchanged after the refused request.
        assertEquals("secret", user.get("password").getAsString());
        assertEquals(1, Backend.calls.stream().filter(c -> c.startsWith("xiaotiancaiusers/changepsd")).count());
        assertFalse(psd.isFinishing());
    }

    @Test
    public void changesTheNicknameShownOnTheMeTab() throws Exception {
        // Points are set on the backend before the main screen loads the user, so the label at 420
        // shows 120.
        user.addProperty("point", 120);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentMine mine = main.get().findFragment(FragmentMine.class);
        AppHost.tap(mine.tv_ncheng);
        NichengActivity nick = AppHost.next(NichengActivity.class);
        shadowOf(nick).setCurrentFocus(nick.et_nicheng);
        AppHost.tap(nick.findViewById(R.id.bt_nicheng_submit));
        // An empty nickname is refused with a toast and sends nothing; only the second submit
        // reaches the server, as the count at 421 checks.
        assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
        nick.et_nicheng.setText("Tom");
        AppHost.tap(nick.findViewById(R.id.bt_nicheng_submit));
        AppHost.waitFor(nick::isFinishing);
        assertEquals("Tom", user.get("nicheng").getAsString());
        // Pausing and resuming makes the Me tab reload the user, so the new nickname appears
        // without rebuilding the activity.
        main.pause().resume();
        assertEquals("昵称：Tom | 积分：120", mine.tv_ncheng.getText().toString());
        assertEquals(1, Backend.calls.stream().filter(c -> c.startsWith("xiaotiancaiusers/changenicheng")).count());
    }

    /**
     * The helper only submits and returns; callers wait for whatever outcome they expect.
     */
    private ChangeUserPsdActivity password(String old, String new1, String new2) throws Exception {
        ChangeUserPsdActivity psd = Robolectric.buildActivity(ChangeUserPsdActivity.class).setup().get();
        psd.et_psd_old.setText(old);
        psd.et_psd_new1.setText(new1);
        psd.et_psd_new2.setText(new2);
        shadowOf(psd).setCurrentFocus(psd.et_psd_new2); // the field typed in has focus, as on a device
        AppHost.tap(psd.findViewById(R.id.btn_2sub));
        return psd;
    }

    private String stored(String key) {
        return SharePreferenceUtil.getSharedStringData(login, key);
    }

    /** A tap as a user makes it: xUtils drops a click within 300 ms of the last one. */}
