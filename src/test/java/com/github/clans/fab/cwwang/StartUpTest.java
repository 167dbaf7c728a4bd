/*
 * Runs StartUpActivity twice. Without a stored access_id it leads to LoginActivity2, and with the
 * id of a backend account it leads to MainActivity. splash() checks that the next screen starts
 * later than 1400 ms and no later than 1600 ms after creation.
 */
package com.github.clans.fab.cwwang;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Test
    public void opensLoginWithoutAnAccountElseTheMainScreenAfterTheSplash() throws Exception {
        Application app = AppHost.setUp();
        splash(app);
        AppHost.next(LoginActivity2.class);
        // AppHost.account returns the new account's id, which is stored as access_id so the second
        // splash treats the user as logged in.
        SharePreferenceUtil.setSharedStringData(app, "access_id", AppHost.account("13800000001", "secret"));
        splash(app);
        AppHost.next(MainActivity.class);
    }

    private static void splash(Application app) {
        long start = SystemClock.uptimeMillis();
        Robolectric.buildActivity(StartUpActivity.class).setup();
        // The time setup already spent is subtracted, so idling stops exactly 1400 ms after start;
        // for example, a setup that took 300 ms idles 1100 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1400 - SystemClock.uptimeMillis()));
        // Nothing may have started by 1400 ms; the extra 200 ms at 726 must then be enough for the
        // start to happen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
