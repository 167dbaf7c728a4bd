package com.github.clans.fab.cwwang;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.fab.sample.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.Backend;
import stubs.server.Translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host the app runs in here: the server stand-ins, a device as a phone gives it (storage
 * mounted with room, permissions granted), and the launcher that opens each started screen.
 */
public class AppHost {
    private static int translatePort;

    /** Starts the backend afresh (and the translate stand-in once) and sets up the device. */
    public static Application setUp() throws Exception {
        Utils.BaseUrl = Backend.start(0);
        if (translatePort == 0) translatePort = Translate.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + translatePort);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        return app;
    }

    /** An account on the backend, made as the register screen makes one; returns its _id. */
    public static String account(String phone, String password) {
        String code = Backend.answer("users/regcode", Map.of()).get("data").getAsString();
        return Backend.answer("users/reg", Map.of("username", phone, "password", password, "regcode", code))
                .getAsJsonObject("data").get("_id").getAsString();
    }

    /** Makes an account and logs in on the login screen; returns the login screen. */
    public static LoginActivity2 logIn(String phone, String password) throws Exception {
        account(phone, password);
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        login.et_log_phone.setText(phone);
        login.et_log_psd.setText(password);
        tap(login.findViewById(R.id.bt_submit));
        waitFor(() -> Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(login, "access_id")));
        return login;
    }

    /** A tap as a person makes it: xUtils' @Event drops a click within 300 ms of the last one. */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(300);
        v.performClick();
    }

    /** Opens the screen the app started last, as the system would, checking which it is. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) fail("no screen started, expected " + expected.getSimpleName());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Says the text into the voice-input dialog that is showing (the stand-in takes it typed). */
    public static void speak(String text) {
        AlertDialog voice = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(voice).getView()).setText(text);
        voice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the servers. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The texts a screen shows, top to bottom. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
