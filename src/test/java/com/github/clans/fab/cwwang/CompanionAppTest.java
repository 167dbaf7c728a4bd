/*
 * Runs InstallApk.check on a one-entry list parsed from JSON, once with the listed package missing
 * and once with it registered in the shadow package manager. When the package is missing, a dialog
 * with the entry's text appears and the flag stays false. A positive click then fetches the
 * entry's file from the backend and starts a VIEW intent for an Android package archive. When the
 * package is present, no dialog appears and the flag is stored as true.
 */
package com.github.clans.fab.cwwang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.github.clans.fab.cwwang.bean.InstallApkBean;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.wiget.InstallApk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** InstallApk.check: offers the listed companion app until it is installed. */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = AppHost.setUp();
        // A bare Activity is enough as the dialog's host; nothing here depends on the app's own
        // screens.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void check() {
        // The keys are unquoted and the values single-quoted, which parses because Gson's fromJson
        // reads leniently. The download URL is built on Backend.base, so the positive click at 62
        // downloads from the local backend.
        new InstallApk(activity).check(Tools.getInstance().getGson().fromJson("{ifinstalltozhshi:'1',apkinfolist:["
                + "{pkgname:'com.example.companion',dialoagtext:'请安装伴读助手',downloadurl:'"
                + Backend.base + "files/xiaotiancai.apk'}]}", InstallApkBean.class));
    }

    private boolean fullVersion() {
        // Mode 0 is a private preferences file. The default false means a missing key reads the
        // same as a flag that was never set.
        return app.getSharedPreferences("xiaotiancai", 0).getBoolean("zhshban", false);
    }

    @Test
    public void notInstalledOffersItDownloadsAndStartsTheInstaller() throws Exception {
        check();
        // The latest dialog is the one check just showed; at 76 the same call returns null when
        // none was shown.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请安装伴读助手", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        assertFalse(fullVersion());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download finishes off the main thread, so this polls until the install intent is
        // recorded. Peeking leaves the intent queued for the get at 64.
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is a local file path, and its bytes must equal what the backend served
        // for that URL.
        assertEquals("APK stand-in", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
    }

    @Test
    public void installedStoresTheFullVersionFlagWithoutAsking() {
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.example.companion";
        // Registering a PackageInfo under the listed name is what makes check see the package as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(companion);
        check();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(fullVersion());
    }
}
