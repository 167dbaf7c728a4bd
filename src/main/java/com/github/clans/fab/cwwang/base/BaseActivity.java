/*
 * Base for plain activities that shares a loading dialog, a common title bar, preset image options
 * and a broadcast that closes screens. onCreate and onResume store the instance in Utils.context,
 * so request callbacks reach the activity last resumed and close its dialog through
 * onLoadComplete. The receiver registered in onCreate is unregistered in onDestroy, where the
 * dialog is also dismissed. Subclasses must call setContentView(int) before using injected views,
 * mInflater or the image options, which stay null until then.
 */
package com.github.clans.fab.cwwang.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.fab.sample.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseActivity extends Activity {

    public String user_type = "";
    public String access_id = "";

    public ImageOptions imageOptions;
    public ImageOptions imageOptionsinside;

    public LayoutInflater mInflater;

    public View nodataView;

    protected BroadcastReceiver switchBreciver;//收到 SWITCHFINIFH 广播时关闭当前页面


    protected Activity mcontext = null;
    /**
     * Checked by the receiver; nothing in this class sets it false, so every instance finishes on
     * the broadcast.
     */
    private boolean canHomefinish = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes this activity the target of the shared-context lookups done by request callbacks;
        // onResume repeats it when the user returns here.
        Utils.context = this;
        mcontext = this;
        initSwitchBrciver();
    }

    /**
     * 注册 SWITCHFINIFH 广播接收器，收到后关闭当前页面
     */
    private void initSwitchBrciver() {
        // Any broadcast with action SWITCHFINIFH closes every BaseActivity that is still alive and
        // registered.
        switchBreciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (canHomefinish) {
                    finish();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("SWITCHFINIFH");
        registerReceiver(switchBreciver, filter);
    }

    //统一在这里注入视图并初始化图片参数
    @Override
    public void setContentView(int layoutResID) {
        // Injection must follow super.setContentView so the views it binds already exist.
        super.setContentView(layoutResID);
        x.view().inject(this);
        mInflater = LayoutInflater.from(this);
        // Both option sets decode to a 120dp square with 5dp corners; this one crops to fill and
        // auto-rotates, while the inside variant below scales to fit without cropping.
        imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5)).setAutoRotate(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

        imageOptionsinside = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).build();
    }

    /**
     * Either view may be missing from the layout; each is touched only when found, and the back
     * icon is made visible and finishes the activity on tap.
     */
    public void setTitleWithBack(String title) {
        if (findViewById(R.id.tv_common_title) != null) {
            TextView tit = (TextView) findViewById(R.id.tv_common_title);
            tit.setText(title);
        }

        if (findViewById(R.id.iv_common_back) != null) {
            ImageView imgv = (ImageView) findViewById(R.id.iv_common_back);
            imgv.setVisibility(View.VISIBLE);
            imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void baseStartActivity(Intent intent) {
        // setFlags replaces any flags the caller already put on the intent instead of adding to
        // them; the same holds for the clear-stack variant.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void baseStartActivityWithClearStack(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public BaseApplication getBaseApplication() {
        return (BaseApplication) getApplication();
    }

    public Context getDefineContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.context = this;

    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate, and dismissing the dialog keeps it from outliving
        // this activity's window.
        unregisterReceiver(switchBreciver);
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private AlertDialog progressDialog;

    /**
     * 请求完成
     */
    public void onLoadComplete() {
        changeDialogState(null, false);
    }

    /**
     * 请求中
     *
     * @param message 提示信息
     */
    public void onLoading(String message) {
        changeDialogState(message, true);
    }

    public void onLoading() {
        changeDialogState("加载中...", true);

    }

    /**
     * 改变Dialog的显示状态
     */
    protected void changeDialogState(String str, boolean show) {
        // Created lazily on first use and cancelable by back or an outside touch, so it can close
        // before onLoadComplete runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        // A null or empty message keeps the previous text: onLoading("保存中") followed by
        // onLoading("") still shows 保存中.
        if (str != null && !"".equals(str))
            progressDialog.setMessage(str);
        // A second show is ignored while visible; hiding always calls dismiss, even when nothing
        // is showing.
        if (show && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (!show) {
            progressDialog.dismiss();
        }
    }
}
