/*
 * Checks LoginActivity2. A good login stores the phone, leaves the stored password empty, and
 * keeps the user JSON that contains the account id. It also records this device's id on the
 * backend user and opens MainActivity. An empty password is caught with a toast before any
 * request. A wrong password for an account the backend knows is answered with an error dialog.
 */
package com.github.clans.fab.cwwang;

import android.app.Dialog;
import android.widget.TextView;

import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.fab.sample.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void logsInStoresTheAccountAndOpensTheMainScreen() throws Exception {
        LoginActivity2 login = AppHost.logIn("13800000001", "secret");
        // access_id is the backend's key for the account, used to look up the user in
        // Backend.users at 189.
        String id = SharePreferenceUtil.getSharedStringData(login, "access_id");
        assertEquals("13800000001", SharePreferenceUtil.getSharedStringData(login, "phone"));
        // The stored password is empty after a successful login, so only the phone is kept for the
        // next visit.
        assertEquals("", SharePreferenceUtil.getSharedStringData(login, "password"));
        assertTrue(SharePreferenceUtil.getSharedStringData(login, Constants.LOGIN_USER_STR).contains(id));
        // The backend user's logindevices field must equal this device's id as Utils.getDeviceId
        // reports it.
        assertEquals(Utils.getDeviceId(login), Backend.users.get(id).get("logindevices").getAsString());
        AppHost.next(MainActivity.class);
    }

    @Test
    public void emptyPasswordIsCaughtBeforeTheServer() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        // Only the phone is typed, so the password field is still empty when submit is tapped.
        login.et_log_phone.setText("13800000001");
        AppHost.tap(login.findViewById(R.id.bt_submit));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Backend.calls records each request; staying empty shows validation stopped before the
        // network.
        assertTrue(Backend.calls.isEmpty());
    }

    @Test
    public void serverRefusalShowsInADialog() throws Exception {
        // The account exists on the backend, so the refusal comes from the wrong password, not
        // from an unknown user.
        AppHost.account("13800000001", "secret");
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        login.et_log_phone.setText("13800000001");
        login.et_log_psd.setText("wrong");
        AppHost.tap(login.findViewById(R.id.bt_submit));
        // The dialog is the support-library AlertDialog, shown only after the server's answer
        // arrives; the wait polls until it is the latest dialog.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("帐号或密码错误", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }
}
