/*
 * Drives Update's version check under Robolectric with configs built from Backend's in-memory
 * config, and asserts on the dialog it shows or the activity it starts. check turns test fields
 * into an UpdateShareBean and returns the latest dialog. Tapping that dialog's button leads to
 * started, which waits for and removes the next activity the app starts. setUp must run first so
 * that app and the host Activity exist.
 */
package com.github.clans.fab.cwwang;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.cwwang.bean.UpdateShareBean;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.wiget.MdowloadProgressDia;
import com.github.clans.fab.cwwang.wiget.Update;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = AppHost.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Update's checkUpdate with the config as the backend serves it, these fields changed. */
    private AlertDialog check(String fields, boolean isbackcheck) {
        Backend.config.addProperty("apkUrl", Backend.base + "files/xiaotiancai.apk");
        // Puts fields before each closing brace of the config, then wraps it as the server's
        // reply: config {"a":1} with fields "nowVersionCode:2" gives
        // {success:true,data:{"a":1,nowVersionCode:2}}. Gson's lenient parsing accepts the
        // unquoted keys.
        String json = "{success:true,data:" + Backend.config.toString().replace("}", "," + fields + "}") + "}";
        new Update(activity).checkUpdate(Tools.getInstance().getGson().fromJson(json, UpdateShareBean.class), isbackcheck);
        // Null when Update showed no dialog, as in a background check with nothing newer.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent started() throws InterruptedException {
        // The activity may be started off the test thread, so this polls; getNextStartedActivity
        // then removes it, so a second call waits for a later start.
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The served config lists no forced versions (mustUpdateVersion ""). */
    @Test
    public void newerVersionShowsTheUpdateDialogOnTheMainScreen() throws Exception {
        // Across these tests 1 is treated as the installed version: nowVersionCode 1 means up to
        // date, and 2 or 3 means an update.
        Backend.config.addProperty("nowVersionCode", 2);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("修复了一些问题", message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void forcedForListedVersionsOptionalOtherwise() {
        // '3,1' includes the installed version 1, so the update is forced: not cancelable and with
        // no negative button; '3' alone leaves it optional.
        AlertDialog forced = check("nowVersionCode:2,mustUpdateVersion:'3,1'", true);
        assertEquals("这个版本需要更新后才能使用", message(forced));
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        AlertDialog optional = check("nowVersionCode:2,mustUpdateVersion:'3'", true);
        assertEquals("修复了一些问题", message(optional));
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals("以后再说", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void noUpdateIsSilentInTheBackgroundAndSaidWhenAsked() {
        // A background check that finds nothing newer shows nothing; the same check asked for by
        // the user says the app is up to date.
        assertNull(check("nowVersionCode:1", true));
        assertEquals("亲，当前版本已经是最新版本啦", message(check("nowVersionCode:1", false)));
    }

    @Test
    public void browserModeOpensTheApkUrl() throws Exception {
        check("nowVersionCode:2,mustUpdateVersion:'1',apkDownLoadMode:'1'", true)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // apkDownLoadMode '1' hands the APK URL to a viewer intent instead of downloading it.
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Backend.base + "files/xiaotiancai.apk", view.getDataString());
    }

    @Test
    public void appModeDownloadsTheApkAndStartsTheInstaller() throws Exception {
        check("nowVersionCode:2,mustUpdateVersion:'1',apkDownLoadMode:'0'", true)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = started();
        // Mode '0' downloads in the app while MdowloadProgressDia shows, then starts the installer
        // on the saved file, which must hold Backend's bytes.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MdowloadProgressDia));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK stand-in", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));

        // The next release at the same URL is downloaded, not the earlier one installed again.
        Backend.files.put("files/xiaotiancai.apk", "APK stand-in 3".getBytes("UTF-8"));
        check("nowVersionCode:3,mustUpdateVersion:'1',apkDownLoadMode:'0'", true)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // started removed the first install intent, so this reads the file from the second
        // download.
        assertEquals("APK stand-in 3", new String(Files.readAllBytes(new File(started().getData().getPath()).toPath()), "UTF-8"));
    }
}
