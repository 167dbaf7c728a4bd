/*
 * Checks FanyiFragment as the translate tab of MainActivity. tv_search sends the input and the
 * result arrives asynchronously, and item2 flips the direction. Voice input replaces the text, and
 * the rv_f2 row sends an ACTION_SEND whose text is JSON carrying the account id as username. Blank
 * input is refused with a toast and no request.
 */
package com.github.clans.fab.cwwang;

import android.app.Application;
import android.content.Intent;

import com.github.clans.fab.cwwang.fragments.FanyiFragment;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.fab.sample.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.setUp();
    }

    /** The translate tab of a main screen. */
    private static FanyiFragment tab(MainActivity main) {
        // Child 1 of mTabLayout is the translate tab, and clicking it makes the fragment added and
        // visible.
        main.mTabLayout.getChildAt(1).performClick();
        return main.findFragment(FanyiFragment.class);
    }

    private static void click(FanyiFragment f, int id) throws InterruptedException {
        AppHost.tap(f.getView().findViewById(id));
    }

    private static void translate(FanyiFragment f, String text, String expected) throws Exception {
        f.et_input.setText(text);
        click(f, R.id.tv_search);
        // The result arrives asynchronously, so this polls until it matches instead of reading it
        // at once.
        AppHost.waitFor(() -> f.tv_transresult.getText().toString().equals(expected));
    }

    @Test
    public void translatesBothWaysOnTheTranslateTab() throws Exception {
        FanyiFragment f = tab(Robolectric.buildActivity(MainActivity.class).setup().get());
        translate(f, "你好", "hello");
        // item2 flips the direction, so the next translation goes from English to Chinese.
        click(f, R.id.item2);
        assertEquals("(英语=>汉语)", f.tv_result.getText().toString());
        translate(f, "hello", "你好");
    }

    @Test
    public void voiceFillsTheInputAndFeedbackCarriesTheAccount() throws Exception {
        // Logging in stores access_id, which the feedback text at 799 must carry.
        String id = SharePreferenceUtil.getSharedStringData(AppHost.logIn("13800000001", "secret"), "access_id");
        FanyiFragment f = tab(AppHost.next(MainActivity.class));
        click(f, R.id.activity_iat_recognize);
        AppHost.speak("hello big world");
        assertEquals("hello big world", f.et_input.getText().toString());
        click(f, R.id.activity_iat_recognize);
        AppHost.speak("hi");
        // The second recognition replaces the first text rather than appending to it.
        assertEquals("hi", f.et_input.getText().toString());

        click(f, R.id.rv_f2);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The intent's text is exactly a JSON object whose username is the access_id.
        assertEquals("{\"username\":\"" + id + "\"}", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyInputIsRefusedWithoutARequest() throws Exception {
        FanyiFragment f = tab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Whitespace-only input counts as empty.
        f.et_input.setText("  ");
        click(f, R.id.tv_search);
        // The fixed pause gives any wrongly sent request time to be logged before the log is
        // checked; a shorter pause could miss it.
        Thread.sleep(500);
        assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());
        // xUtils logs every request it loads
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("fanyi")));
    }
}
