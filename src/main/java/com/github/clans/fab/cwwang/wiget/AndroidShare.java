/*
 * Shows a bottom dialog with a grid of share targets and, when one is tapped, sends the configured
 * title, text, target URL and image either through an explicit ACTION_SEND intent or through the
 * Umeng ShareAction API, chosen by shreType. Callers construct it with an Activity, supply content
 * through a constructor or setShareInfo, then call show. onCreate builds the grid via init, and
 * onItemClick routes through shareMsg to shrarebyIntent or shrarebyYmeng. A web image URL is
 * downloaded on a background thread by getImagePath into the directory from getFileCache, and
 * mImgPath holds the local path once that finishes. While the dialog is showing, a Runnable on
 * mHandler rechecks the window shape each second and switches the grid between 4 and 6 columns.
 */
package com.github.clans.fab.cwwang.wiget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;
import com.github.fab.sample.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own grid click listener, and grid positions index mListData, so the adapter
 * and onItemClick must both read the same list that init builds.
 */
public class AndroidShare extends Dialog implements AdapterView.OnItemClickListener {
    private List<ShareItem> mListData;
    private LinearLayout mLayout;
    private GridView mGridView;
    /**
     * Display density scale read in init; every pixel size in this class is a dp value times this,
     * e.g. 10 dp at density 3.0 gives 30 px.
     */
    private float mDensity;
    /**
     * Last orientation applied to the grid, 0 or 1 as returned by getScreenOrientation; work
     * compares against it so the column count only changes when the shape switches.
     */
    private int mScreenOrientation;
    /**
     * Set by each constructor by casting the passed Context, so passing a non-Activity context
     * throws ClassCastException at construction.
     */
    private Activity mactivity = null;
    private String mUmengurlImgPath;
    /**
     * When true, mshareBitmap is used as the share image instead of mImgPath, in both the library
     * path and the intent path.
     */
    private boolean isBitmapImg = false;
    private Bitmap mshareBitmap = null;
    public static final int SHAREBY_INTENT = 0;
    public static final int SHAREBY_UMENG = 2;
    /**
     * onItemClick can overwrite this with SHAREBY_UMENG, and since it is a field the change stays
     * for every later tap on the same dialog instance.
     */
    private int shreType = SHAREBY_UMENG;// 分享方式0:intent分享 2:umeng分享
    private String article_aid = "";
    private String shreTargetUrl = "http://";
    private String msgText = "分享了";
    private String msgTitle = "分享";
    /**
     * Local path or URL of the share image; it stays null until set directly or until a background
     * download started by a constructor or setShareInfo completes, and in that case it is written
     * from the download thread.
     */
    private String mImgPath = null;
    /**
     * Created when the dialog object is constructed, so it posts to the looper of the constructing
     * thread, where the orientation poller then runs.
     */
    private Handler mHandler = new Handler();

    /**
     * When set, QQ and QZONE are forced onto the library path with the launcher icon as image, and
     * both share paths attach different text.
     */
    private boolean isShareStu = false;

    /**
     * One grid entry: title and logo are shown by MyAdapter, packageName and activityName form the
     * explicit intent target, and youmengSharePlatform selects the library platform and the
     * branches in shrarebyIntent.
     */
    private class ShareItem {
        String title;
        int logo;
        String activityName;
        String packageName;
        SHARE_MEDIA youmengSharePlatform;

        public ShareItem(String title, int logo, String activityName, String packageName, SHARE_MEDIA youamengSharePlatform) {
            this.title = title;
            this.logo = logo;
            this.activityName = activityName;
            this.packageName = packageName;
            this.youmengSharePlatform = youamengSharePlatform;
        }
    }

    /**
     * Polls every 1000 ms: it re-reads the window shape, sets 4 columns for 0 and 6 for 1 only
     * when the value changed, then reposts itself. onCreate starts it and the dismiss listener
     * removes it; without that removal it would keep rescheduling after the dialog closes.
     */
    private Runnable work = new Runnable() {
        public void run() {
            int orient = getScreenOrientation();
            if (orient != mScreenOrientation) {
                if (orient == 0) {
                    mGridView.setNumColumns(4);
                } else {
                    mGridView.setNumColumns(6);
                }
                mScreenOrientation = orient;
                ((MyAdapter) mGridView.getAdapter()).notifyDataSetChanged();
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Returns the wrapped form stored by setIntentstitle, not the raw argument; null until the
     * setter has run.
     */
    public String getIntentstitle() {
        return intentstitle;
    }

    /**
     * Stores two forms of the title: intentstitle wrapped on both sides by a fixed escaped
     * character pair, used for most targets, and intentstitleqqzone as the raw title plus a
     * newline, used for QZONE so the URL follows on the next line.
     */
    public void setIntentstitle(String intentstitle) {
        this.intentstitle = "\uD83D\uDC47" + intentstitle + "\uD83D\uDC47";
        this.intentstitleqqzone = intentstitle+"\n";
    }

    private String intentstitle;
    private String intentstitleqqzone;
    public String getArticle_aid() {
        return article_aid;
    }

    public void setArticle_aid(String article_aid) {
        this.article_aid = article_aid;
    }

    public boolean isShareStu() {
        return isShareStu;
    }

    public void setShareStu(boolean shareStu) {
        isShareStu = shareStu;
    }

    /**
     * Keeps the field defaults, with shreType SHAREBY_UMENG and no image, so mImgPath stays null
     * until setShareInfo supplies one.
     */
    public AndroidShare(Context context) {
        super(context, R.style.shareDialogTheme);
        mactivity = (Activity) context;
    }

    /**
     * If imgUri matches Patterns.WEB_URL it is fetched on a new thread and mImgPath is set to the
     * cached file only when that returns; any other string is taken at once as a local file path.
     */
    public AndroidShare(final Context context, String msgText, final String imgUri) {
        super(context, R.style.shareDialogTheme);
        mactivity = (Activity) context;
        this.msgText = msgText;
        if (Patterns.WEB_URL.matcher(imgUri).matches()) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        mImgPath = getImagePath(imgUri, getFileCache());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            mImgPath = imgUri;
        }
    }

    /**
     * Same as the three-argument constructor but with a caller-chosen dialog theme instead of
     * R.style.shareDialogTheme.
     */
    public AndroidShare(final Context context, int theme, String msgText, final String imgUri) {
        super(context, theme);
        mactivity = (Activity) context;
        this.msgText = msgText;
        if (Patterns.WEB_URL.matcher(imgUri).matches()) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        mImgPath = getImagePath(imgUri, getFileCache());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            mImgPath = imgUri;
        }
    }

    /**
     * Replaces all share content in one call; mUmengurlImgPath keeps the raw argument while
     * mImgPath receives the local path, downloaded asynchronously for a web URL as in the
     * constructors. A null imgUri skips the image step, so mImgPath keeps whatever value it had
     * before.
     */
    public void setShareInfo(final String msgTitle, final String msgText, final String imgUri,
                             int shareType, final String shreTargetUrl, Bitmap mbitmap, boolean isbitmap) {
        this.msgTitle = msgTitle;
        this.msgText = msgText;
        this.shreTargetUrl = shreTargetUrl;
        this.mUmengurlImgPath = imgUri;
        this.isBitmapImg = isbitmap;
        this.mshareBitmap = mbitmap;
        this.shreType = shareType;
        if (imgUri != null) {
            if (Patterns.WEB_URL.matcher(imgUri).matches()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            mImgPath = getImagePath(imgUri, getFileCache());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                mImgPath = imgUri;
            }
        }

    }

    /**
     * Builds the item list and the view tree; onCreate calls it before setContentView, because
     * mLayout and mGridView are null until here. The add order fixes grid positions 0 to 3, which
     * onItemClick maps back through mListData.
     */
    void init(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mListData = new ArrayList<ShareItem>();
        mListData.add(new ShareItem("朋友圈", R.mipmap.icon_share_timeline, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "com.tencent.mm", SHARE_MEDIA.WEIXIN_CIRCLE));
        mListData.add(new ShareItem("微信", R.mipmap.icon_share_wx, "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm", SHARE_MEDIA.WEIXIN));
        mListData.add(new ShareItem("QQ", R.mipmap.icon_share_qq, "com.tencent.mobileqq.activity.JumpActivity", "com.tencent.mobileqq", SHARE_MEDIA.QQ));
        mListData.add(new ShareItem("QQ空间", R.mipmap.icon_share_qzone, "com.qzonex.module.operation.ui.QZonePublishMoodActivity", "com.qzone", SHARE_MEDIA.QZONE));


        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dp side margins, so at density 2.0 each margin is 20 px.
        params.leftMargin = (int) (mDensity * 10);
        params.rightMargin = (int) (mDensity * 10);
        mLayout.setLayoutParams(params);

        mLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mGridView = new GridView(context);
        mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setHorizontalSpacing((int) (mDensity * 10));
        mGridView.setVerticalSpacing((int) (mDensity * 10));
        // STRETCH_SPACING keeps each column at 90 dp and spreads leftover width into the gaps, so
        // the 4 or 6 columns set later spread across the full row.
        mGridView.setStretchMode(GridView.STRETCH_SPACING);
        mGridView.setColumnWidth((int) (90 * mDensity));
        mGridView.setHorizontalScrollBarEnabled(false);
        mGridView.setVerticalScrollBarEnabled(false);
        mLayout.addView(mGridView);
    }

    public List<ComponentName> queryPackage() {
        List<ComponentName> cns = new ArrayList<ComponentName>();

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        List<ResolveInfo> resolveInfo = getContext().getPackageManager().queryIntentActivities(i, 0);
        for (ResolveInfo info : resolveInfo)
        {
            ActivityInfo ac = info.activityInfo;
            ComponentName cn = new ComponentName(ac.packageName, ac.name);
            LLog.v("-------ac.packageName----" + ac.packageName + "-------ac.name----" + ac.name);
            cns.add(cn);
        }
        return cns;
    }

    /**
     * Scans every installed package and compares names ignoring case; shrarebyIntent uses it to
     * stop a share aimed at an app that is not installed.
     */
    public boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))

                return true;
        }
        return false;

    }

    /**
     * Order matters here: init must create mLayout before setContentView, and the column count is
     * set before the adapter is attached so the first layout uses it. This first orientation check
     * also seeds mScreenOrientation for the poller.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        init(context);
        setContentView(mLayout);
        getWindow().setGravity(Gravity.BOTTOM);

        if (getScreenOrientation() == 0) {

            mScreenOrientation = 0;

            mGridView.setNumColumns(4);

        } else {

            mGridView.setNumColumns(6);

            mScreenOrientation = 1;

        }
        mGridView.setAdapter(new MyAdapter());
        mGridView.setOnItemClickListener(this);
        // The first poll runs one second after creation; the dismiss listener below is the only
        // place that stops the loop.
        mHandler.postDelayed(work, 1000);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeCallbacks(work);

            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void show() {
        super.show();

    }

    // 1 when the window is wider than tall, otherwise 0
    @SuppressLint("NewApi")
    public int getScreenOrientation() {

        // Compares the display size in pixels, so a square display yields 0, the same as portrait.
        Point pt = new Point();

        getWindow().getWindowManager().getDefaultDisplay().getSize(pt);

        int width = pt.x;

        int height = pt.y;

        return width > height ? 1 : 0;

    }

    /**
     * Builds each cell in code; image_id and tv_id are set on the child views so getView can find
     * them again inside a recycled convertView.
     */
    private final class MyAdapter extends BaseAdapter {
        private final static int image_id = 0x100;
        private final static int tv_id = 0x200;

        @Override
        public int getCount() {

            return mListData.size();

        }

        /**
         * Returns null here and 0 from getItemId for every position; onItemClick reads the entry
         * by position from mListData instead.
         */
        @Override
        public Object getItem(int position) {

            return null;

        }

        @Override
        public long getItemId(int position) {

            return 0;

        }

        /**
         * A vertical cell with 10 dp padding on all sides: the logo on top and a 16 sp title 2 dp
         * below it.
         */
        private View getItemView() {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (10 * mDensity);
            item.setPadding(padding, padding, padding, padding);
            item.setGravity(Gravity.CENTER);

            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            item.addView(iv);
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            iv.setId(image_id);

            TextView tv = new TextView(getContext());
            item.addView(tv);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) (2 * mDensity);
            tv.setLayoutParams(layoutParams);
            tv.setTextColor(Color.parseColor("#212121"));
            tv.setTextSize(16);
            tv.setId(tv_id);
            return item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a null convertView needs a new cell; a recycled one already holds both child
            // views and just gets the new logo and text.
            if (convertView == null) {
                convertView = getItemView();
            }
            ImageView iv = (ImageView) convertView.findViewById(image_id);
            TextView tv = (TextView) convertView.findViewById(tv_id);
            ShareItem item = mListData.get(position);
            iv.setImageResource(item.logo);
            tv.setText(item.title);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Closes the dialog before sharing; cancel also dismisses it, which fires the dismiss
        // listener and stops the orientation poller.
        cancel();
        if (mactivity != null) {
            Toast.makeText(mactivity, "正在分享...", Toast.LENGTH_SHORT).show();
        }
        ShareItem share = mListData.get(position);
        // With isShareStu, a QQ or QZONE tap forces the library path regardless of the type passed
        // to setShareInfo.
        if(isShareStu && (share.youmengSharePlatform==SHARE_MEDIA.QQ || share.youmengSharePlatform==SHARE_MEDIA.QZONE)){
            shreType= SHAREBY_UMENG;
        }
        shareMsg(getContext(), share);
    }

    /**
     * Dispatches on shreType: SHAREBY_INTENT goes to shrarebyIntent with the current fields as
     * arguments, any other value goes to shrarebyYmeng with only the platform, which reads the
     * rest from fields itself.
     */
    private void shareMsg(final Context context,
                          ShareItem share) {
        LLog.v("-----shareMsg-------msgTitle---" + msgTitle
                + "-------mImgPath-----" + mImgPath + "-------msgText-----" + msgText + "-------shreTargetUrl-----" + shreTargetUrl);
        if (shreType == SHAREBY_INTENT) {
            LLog.v("-----shareMsg-------msgTitle-aaaaaaaaaaaaaaaaaaaaaaaaaaaaa-" + "-");
            shrarebyIntent(mactivity, msgTitle, msgText, mImgPath, share, shreTargetUrl);
        } else {
            LLog.v("-----shareMsg-------msgTitle-bbbbbbbbbbbbbbbbbbbbbbbbbbbbaaaa-" + "-");
            shrarebyYmeng(mactivity, share.youmengSharePlatform);
        }
    }

    // Builds the share image for the given platform, falling back to the launcher icon
    private UMImage genYmengImge(SHARE_MEDIA shreplat) {
        UMImage image = null;
        try {
            // With isShareStu on QQ or QZONE the launcher icon is used and mImgPath and the bitmap
            // are ignored.
            if (isShareStu && (shreplat == SHARE_MEDIA.QQ || shreplat == SHARE_MEDIA.QZONE)) {
                image = new UMImage(mactivity, BitmapFactory.decodeResource(mactivity.getResources(), R.mipmap.ic_launcher));
            } else {
                if (isBitmapImg) {
                    image = new UMImage(mactivity, mshareBitmap);
                } else {
                    // A web URL is handed to UMImage as a string and anything else is decoded as a
                    // file; if mImgPath is still null the matcher throws and the catch below
                    // substitutes the launcher icon.
                    image = (Patterns.WEB_URL
                            .matcher(mImgPath).matches()) ? new UMImage(mactivity, mImgPath)
                            : new UMImage(mactivity, BitmapFactory.decodeFile(mImgPath));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            image = new UMImage(mactivity, BitmapFactory.decodeResource(mactivity.getResources(), R.mipmap.ic_launcher));

        }
        return image;
    }

    /**
     * Builds a ShareAction for the platform and starts it. The listener shows a toast for success,
     * error or cancel and passes the outcome text with article_aid and shreTargetUrl to
     * shareStateToHost, catching any exception so a callback never propagates one.
     */
    private void shrarebyYmeng(final Activity context, final SHARE_MEDIA youmengSharePlatform) {
        LLog.v("------shrarebyYmeng-------------000000000000000000000000000001111----" + "");
        UMShareListener msharelisner = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                try {
                    WinToast.toast(context, " 分享成功");
                    shareStateToHost(article_aid, shreTargetUrl, "android分享成功，分享平台为：" + platform);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                try {
                    WinToast.toast(context, "分享失败");
                    shareStateToHost(article_aid, shreTargetUrl, "android分享失败，分享平台为：" + platform + ",失败原因：" + t.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                try {
                    WinToast.toast(context, "分享已取消");
                    shareStateToHost(article_aid, shreTargetUrl, "android分享已取消，分享平台为：" + platform);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        LLog.v("------isShareStu---------------111111111111111111----" + isShareStu);
        // Without isShareStu, each platform receives msgText as both text and title, plus the
        // target URL and the generated image; msgTitle is not used on this path.
        if (isShareStu != true) {
            if (youmengSharePlatform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new ShareAction(context)
                        .setPlatform(youmengSharePlatform)
                        .withText(msgText)
                        .withTitle(msgText)
                        .withTargetUrl(shreTargetUrl)
                        .withMedia(genYmengImge(youmengSharePlatform))
                        .setCallback(msharelisner)
                        .share();
            } else {
                new ShareAction(context)
                        .setPlatform(youmengSharePlatform)
                        .withText(msgText)
                        .withTitle(msgText)
                        .withTargetUrl(shreTargetUrl)
                        .withMedia(genYmengImge(youmengSharePlatform))
                        .setCallback(msharelisner)
                        .share();
            }
        } else {
            LLog.v("----------------------isShareStu-------true--------------");
            ShareAction maction = new ShareAction(context);
            maction = maction.setPlatform(youmengSharePlatform);
            maction = maction.withMedia(genYmengImge(youmengSharePlatform)).setCallback(msharelisner);
            // With isShareStu, only QQ and QZONE get title, text and URL attached; any other
            // platform shares the image alone.
            if (youmengSharePlatform == SHARE_MEDIA.QZONE || youmengSharePlatform == SHARE_MEDIA.QQ) {
                maction = maction.withTitle(msgTitle);
                maction = maction.withText(msgText);
                maction = maction.withTargetUrl(shreTargetUrl);
            }
            maction.share();
        }

    }

    /**
     * Public and overridable; every library callback calls it with text naming the result and the
     * platform.
     */
    public void shareStateToHost(String aid, String shareUrl, String shareStr) {

    }

    /**
     * Writes the bitmap as JPEG at quality 50 to a file named by System.currentTimeMillis() plus
     * .jpg. IO errors are only printed and the File is returned either way, so the path may not
     * hold a complete image.
     */
    private File saveImageToPhone(Context context, Bitmap bmp) {
        File appDir = Utils.getFileSaveDirOfFile(context, true, null);
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LLog.v("------------file path---------" + file.getAbsolutePath());
        return file;
    }

    /**
     * Stops with a toast when the target package is set but not installed; otherwise it records
     * two shared-preference flags before building the intent, so they are set even if starting the
     * activity later fails.
     */
    private void shrarebyIntent(Context context, String msgTitle, String msgText, String imgPath, ShareItem share, String shretargetUrl) {
        if (!share.packageName.isEmpty() && !isAvilible(getContext(), share.packageName)) {
            Toast.makeText(getContext(), "请先安装" + share.title, Toast.LENGTH_SHORT).show();
            return;
        } else {
            SharePreferenceUtil.setSharedBooleanData(mactivity, Constants.ishaveShare, true);
            SharePreferenceUtil.setSharedBooleanData(mactivity, Constants.ishaveShareOneUse, true);
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // Only WEIXIN_CIRCLE sends an image: an existing regular file at imgPath is attached as
        // EXTRA_STREAM, and when imgPath is null or empty the bitmap is first saved by
        // saveImageToPhone, only if isBitmapImg is set. Every other target sends text/plain.
        if (share.youmengSharePlatform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            intent.setType("image/*");
            if (imgPath != null && !imgPath.equals("")) {
                File f = new File(imgPath);
                if (f != null && f.exists() && f.isFile()) {
                    if (share.youmengSharePlatform == SHARE_MEDIA.QZONE) {
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        ArrayList<Uri> images = new ArrayList<Uri>();
                        images.add(Uri.fromFile(f));
                        intent.putExtra(Intent.EXTRA_STREAM, images);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    }
                }
            } else {
                if (isBitmapImg == true) {
                    if (share.youmengSharePlatform == SHARE_MEDIA.QZONE) {
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        ArrayList<Uri> images = new ArrayList<Uri>();
                        images.add(Uri.fromFile(saveImageToPhone(mactivity, mshareBitmap)));
                        intent.putExtra(Intent.EXTRA_STREAM, images);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveImageToPhone(mactivity, mshareBitmap)));
                    }
                }
            }

            // The description extra gets msgText alone when the target URL is not usable or
            // isShareStu is set; otherwise the URL is appended, e.g. text A, a title T set through
            // setIntentstitle and URL u give A, newline, wrapped T, newline, u.
            if (!Utils.isStrCanUse(shretargetUrl) || isShareStu == true) {
                intent.putExtra("Kdescription", msgText);
            } else {
                if (Utils.isStrCanUse(intentstitle)) {
                    if (share.youmengSharePlatform == SHARE_MEDIA.QZONE) {
                        intent.putExtra("Kdescription", msgText + "\n" + intentstitleqqzone + shretargetUrl);
                    } else {
                        intent.putExtra("Kdescription", msgText + "\n" + intentstitle + "\n" + shretargetUrl);
                    }
                } else {
                    intent.putExtra("Kdescription", msgText + "\n" + shretargetUrl);
                }
            }

            intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
            intent.putExtra(Intent.EXTRA_TEXT, msgText);
        } else {

            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
            // With isShareStu the URL always follows the text; otherwise the wrapped title sits
            // between text and URL when usable, and QZONE uses the raw title whose trailing
            // newline puts the URL directly on the next line.
            if (isShareStu == true) {
                intent.putExtra("android.intent.extra.TEXT", msgText + "\n" + shretargetUrl);
            } else {
                if (Utils.isStrCanUse(intentstitle)) {
                    if (share.youmengSharePlatform == SHARE_MEDIA.QZONE) {
                        intent.putExtra("android.intent.extra.TEXT", msgText + "\n" + intentstitleqqzone + shretargetUrl);
                    } else {
                        intent.putExtra("android.intent.extra.TEXT", msgText + "\n" + intentstitle + "\n" + shretargetUrl);
                    }
                } else {
                    intent.putExtra("android.intent.extra.TEXT", msgText + "\n" + shretargetUrl);
                }

            }

        }

        // FLAG_ACTIVITY_NEW_TASK lets the passed Context start the activity even when it is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty packageName falls back to the system chooser titled msgTitle; each item built
        // in init has a package, so grid taps take the explicit branch.
        if (!share.packageName.isEmpty()) {
            try {
                // An explicit component targets one activity of the package; if it cannot be
                // started, the exception is printed and a toast says the share failed.
                intent.setComponent(new ComponentName(share.packageName, share.activityName));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                WinToast.toast(context, "分享失败");
            }
        } else context.startActivity(Intent.createChooser(intent, msgTitle));
    }

    // Returns the cache directory for downloaded images, creating it if needed
    private File getFileCache() {
        // External storage (SD-CARD) is accessible for caching purpose
        File cache;
        // With external storage mounted the cache is a hidden folder named after the app package
        // at the storage root; otherwise the same name is used under the app's internal cache
        // directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = new File(Environment.getExternalStorageDirectory() + "/." + getContext().getPackageName());
        } else {
            cache = new File(getContext().getCacheDir().getAbsolutePath() + "/." + getContext().getPackageName());
        }
        if (cache != null && !cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * The cache name is the URL's String.hashCode plus .jpg when the URL contains jpg or jpeg
     * anywhere, else .png; an existing file with that name is returned with no network call. A
     * response other than 200 returns null, and network errors propagate to the caller, which in
     * this class prints them and leaves mImgPath unchanged.
     */
    public String getImagePath(String imageUrl, File cache) throws Exception {

        String name = "";
        if (imageUrl.contains("jpg") || imageUrl.contains("jpeg")) {
            name = imageUrl.hashCode() + ".jpg";
        } else {
            name = imageUrl.hashCode() + ".png";
        }
        LLog.v("--------------------" + imageUrl + "--------------------" + name);

        File file = new File(cache, name);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (conn.getResponseCode() == 200) {
                // The image is written under a temporary name and renamed once whole, so an
                // interrupted download leaves nothing that the check above takes for a cached file.
                File part = new File(cache, name + ".part");
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    is.close();
                    fos.close();
                }
                part.renameTo(file);
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
