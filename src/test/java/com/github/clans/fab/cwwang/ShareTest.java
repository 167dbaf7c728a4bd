package com.github.clans.fab.cwwang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.GridView;

import com.github.clans.fab.cwwang.wiget.AndroidShare;
import com.github.fab.sample.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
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
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        StringBuilder targets = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            targets.append(AppHost.texts(grid.getAdapter().getView(i, null, grid)));
        assertEquals("朋友圈\n微信\nQQ\nQQ空间\n", targets.toString());

        grid.performItemClick(null, 1, 0);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wx);
        share.show();
        grid.performItemClick(null, 1, 0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm/.ui.tools.ShareImgUI", send.getComponent().flattenToShortString());
        assertEquals(name + "\n\uD83D\uDC47点击下面链接下载\uD83D\uDC47\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
