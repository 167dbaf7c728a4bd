/*
 * Logs in before each test, then checks MainActivity. On start it stores the cover base URL and
 * the config JSON and requests user info. Tab children 0 to 3 show FragmentBooklist,
 * FanyiFragment, FragmentFind and FragmentMine, and the selected tab survives recreation. A back
 * press shows a toast instead of finishing. A login recorded from another device finishes the
 * screen and returns to login with access_id cleared.
 */
package com.github.clans.fab.cwwang;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.github.clans.fab.cwwang.fragments.FragmentFind;
import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.fab.sample.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // logIn leaves access_id stored, so every MainActivity built in these tests starts logged
        // in.
        AppHost.logIn("13800000001", "secret");
    }

    @Test
    public void tabsSwitchFragmentsAndResumeStoresTheConfig() throws Exception {
        MainActivity main = AppHost.next(MainActivity.class);
        // Both conditions are awaited because the config and the user info come from separate
        // requests that finish in either order; calls entries begin with the request path.
        AppHost.waitFor(() -> !stored(main, Constants.BOOKIMGBEFORE_STR).isEmpty()
                && Backend.calls.stream().anyMatch(c -> c.startsWith("xiaotiancaiusers/getuserinfo")));
        assertEquals(Backend.base + "covers/", stored(main, Constants.BOOKIMGBEFORE_STR));
        assertTrue(stored(main, Constants.CONFIG_STR).contains("\"shareMsg\":\"和孩子一起读绘本\""));
        assertEquals("FragmentBooklist", shown(main));
        tab(main, 2);
        assertEquals("FragmentFind", shown(main));
        FragmentFind find = main.findFragment(FragmentFind.class);
        // The find tab's webview must have loaded this URL by the time the tab is shown.
        assertEquals("http://www.site.example/gg", shadowOf(find.mwebview.getmWebView()).getLastLoadedUrl());
        tab(main, 3);
        assertEquals("FragmentMine", shown(main));
        tab(main, 1);
        assertEquals("FanyiFragment", shown(main));
        // A single back press only warns, so the activity must not be finishing yet.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theSelectedTabOutlivesRecreation() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        tab(c.get(), 3);
        // recreate destroys the activity and builds a new one from saved state, and the restored
        // screen still shows tab 3.
        MainActivity main = c.recreate().get();
        assertEquals("FragmentMine", shown(main));
        tab(main, 0);
        assertEquals("FragmentBooklist", shown(main));
    }

    @Test
    public void loginFromAnotherDeviceSendsBackToLogin() throws Exception {
        // The same account logs in again with deviceid other, so the device stored on the backend
        // no longer matches this one.
        Backend.answer("xiaotiancaiusers/login",
                Map.of("username", "13800000001", "password", "secret", "deviceid", "other"));
        MainActivity main = AppHost.next(MainActivity.class);
        AppHost.waitFor(main::isFinishing);
        AppHost.next(LoginActivity2.class);
        // access_id is read from the finished activity's preferences, which share the app's store,
        // and is empty after the forced logout.
        assertEquals("", stored(main, "access_id"));
    }

    private static String stored(MainActivity main, String key) {
        return SharePreferenceUtil.getSharedStringData(main, key);
    }

    private static void tab(MainActivity main, int i) {
        ((ViewGroup) main.findViewById(R.id.tlout)).getChildAt(i).performClick();
    }

    /** The fragments the main screen shows. */
    private static String shown(MainActivity main) {
        StringBuilder s = new StringBuilder();
        // Every added fragment is listed, hidden ones are skipped, and the names are concatenated,
        // so matching a single name means exactly one fragment is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (!f.isHidden()) s.append(f.getClass().getSimpleName());
        return s.toString();
    }
}
