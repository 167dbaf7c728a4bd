/*
 * Exercises AndroidShare. The dialog lists four targets, and position 1 either toasts that its app
 * is missing or starts an ACTION_SEND to a fixed component. The sent text joins the title, the
 * intents title between fixed surrogate-pair characters, and the URL, separated by newlines. The
 * dialog built with a message reports failure by toast. getImagePath downloads into a cache
 * directory, and a response cut off midway throws, so the next call fetches the whole file.
 */
package com.github.clans.fab.cwwang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.GridView;

import com.github.clans.fab.cwwang.wiget.AndroidShare;
import com.github.fab.sample.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void sharesByIntentToAnInstalledAppOnly() throws Exception {
        AppHost.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String name = activity.getString(R.string.app_name), url = "https://download.example/app";
        AndroidShare share = new AndroidShare(activity);
        share.setShareInfo(name, name, null, 0, url,
                BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher), true);
        share.setIntentstitle("点击下面链接下载");
        share.show();
        GridView grid = grid(share);
        StringBuilder targets = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            targets.append(AppHost.texts(grid.getAdapter().getView(i, null, grid)));
        assertEquals("朋友圈\n微信\nQQ\nQQ空间\n", targets.toString());

        // Position 1 is the second target in the grid.
        grid.performItemClick(null, 1, 0);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // The shadow recorded no started activity, so the missing app blocked the share.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // After the package is registered, the same click starts the share intent.
        shadowOf(activity.getPackageManager()).installPackage(wx);
        share.show();
        grid.performItemClick(null, 1, 0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm/.ui.tools.ShareImgUI", send.getComponent().flattenToShortString());
        assertEquals(name + "\n\uD83D\uDC47点击下面链接下载\uD83D\uDC47\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Made with a message and an image path, shared through Umeng (which says it is not available here). */
    @Test
    public void sharesFromTheDialogMadeWithAMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidShare share = new AndroidShare(activity, "分享了", activity.getCacheDir() + "/logo.png");
        share.show();
        grid(share).performItemClick(null, 1, 0);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageDownloadCutOffMidwayIsFetchedAgain() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Port 0 lets the system choose a free port, which 635 reads back into the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> { // the first answer breaks off after 2 bytes, as a dropped connection does
            boolean first = tries.getAndIncrement() == 0;
            // A length of 0 means chunked encoding, so the thrown exception on the first try
            // leaves the client with a stream that never properly ends.
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write("logo".getBytes(), 0, first ? 2 : 4);
            x.getResponseBody().flush();
            if (first) throw new IOException("connection lost");
            x.close();
        });
        server.start();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
        AndroidShare share = new AndroidShare(Robolectric.buildActivity(Activity.class).setup().get());
        try {
            // The cut-off download must throw rather than return a path to a partial file.
            share.getImagePath(url, cache);
            fail("the cut-off download returned a file");
        } catch (IOException e) {
        }
        // The second call gets the full four bytes, so the partial first download was not kept as
        // a cached result.
        assertEquals("logo", new String(Files.readAllBytes(new File(share.getImagePath(url, cache)).toPath())));
        server.stop(0);
    }

    private static GridView grid(AndroidShare share) {
        // The grid is taken as the first child of the first child of the dialog's content view, so
        // any change to that layout breaks this lookup.
        return (GridView) ((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }
}
