/*
 * RegActivity loads a code image from the backend when it is created, and setUp waits until it
 * arrives. Tapping the image fetches another code, and Backend.codes keeps every code issued.
 * fill() types all four fields and submits. Matching passwords and a code the backend issued
 * create the user and store its id and phone. A password mismatch is refused locally, and a wrong
 * code is refused by the server.
 */
package com.github.clans.fab.cwwang;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.fab.sample.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.DensityUtil;

import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private RegActivity reg;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        // The image loads asynchronously, so no test starts before the drawable is set.
        AppHost.waitFor(() -> reg.iv_code.getDrawable() != null);
    }

    @Test
    public void registersWithTheCodeTheServerGaveAndStoresTheAccount() throws Exception {
        Bitmap first = code();
        // The width is 70dp converted to pixels with xUtils' DensityUtil.
        assertEquals(DensityUtil.dip2px(70), first.getWidth());
        AppHost.tap(reg.iv_code);
        // The comparison is by identity, so any newly loaded bitmap ends the wait.
        AppHost.waitFor(() -> code() != first);
        // Two codes exist: one issued on creation and one on the tap.
        assertEquals(2, Backend.codes.size());
        fill("13800000001", "secret", "secret", Backend.codes.iterator().next());
        AppHost.waitFor(reg::isFinishing);
        // The backend holds only this one user, so the first value is the new account.
        JsonObject user = Backend.users.values().iterator().next();
        assertEquals("13800000001", user.get("username").getAsString());
        assertEquals("secret", user.get("password").getAsString());
        assertEquals(user.get("_id").getAsString(), SharePreferenceUtil.getSharedStringData(reg, "access_id"));
        assertEquals("13800000001", SharePreferenceUtil.getSharedStringData(reg, "phone"));
    }

    @Test
    public void differingPasswordsAndAWrongCodeAreRefused() throws Exception {
        // The passwords differ by case, so the mismatch check fires before the wrong code is ever
        // sent.
        fill("13800000001", "secret", "secreT", "0000x");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        reg.et_reg_psd2.setText("secret");
        // With matching passwords the form reaches the server, which rejects the code.
        AppHost.tap(reg.findViewById(R.id.bt_reg_submit));
        AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The trailing space keeps paths that merely begin with users/reg out of the count;
        // exactly one registration request was made.
        assertEquals(1, Backend.calls.stream().filter(c -> c.startsWith("users/reg ")).count());
        assertTrue(Backend.users.isEmpty());
        assertFalse(reg.isFinishing());
    }

    private Bitmap code() {
        // The cast assumes the image view holds a BitmapDrawable.
        return ((BitmapDrawable) reg.iv_code.getDrawable()).getBitmap();
    }

    private void fill(String phone, String psd, String psd2, String code) throws InterruptedException {
        reg.et_reg_phone.setText(phone);
        reg.et_reg_psd.setText(psd);
        reg.et_reg_psd2.setText(psd2);
        reg.et_code.setText(code);
        shadowOf(reg).setCurrentFocus(reg.et_code); // the field typed in has focus, as on a device
        AppHost.tap(reg.findViewById(R.id.bt_reg_submit));
    }

    /** A tap as a user makes it: xUtils drops a click within 300 ms of the last one. */}
