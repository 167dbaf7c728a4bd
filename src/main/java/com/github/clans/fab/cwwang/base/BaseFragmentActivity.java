/*
 * Counterpart of BaseActivity built on SupportActivity, with the same title-bar helper and loading
 * dialog but no close broadcast, image options or inflater. It never sets Utils.context and is not
 * a BaseActivity, so BaseRequestCallBack cannot close this dialog; subclasses must call
 * onLoadComplete themselves after a request.
 */
package com.github.clans.fab.cwwang.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.fab.sample.R;

import me.yokeyword.fragmentation.SupportActivity;

import org.xutils.x;

public class BaseFragmentActivity extends SupportActivity {
    /**
     * Null until setContentView(int) runs; reassigned on each resume.
     */
    protected Activity mcontext = null;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView so the bound views exist.
        x.view().inject(this);
        mcontext = this;
    }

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

    @Override
    protected void onResume() {
        super.onResume();
        mcontext = this;
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it does not outlive the activity's window.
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
        // Same lazy dialog as BaseActivity: null or empty text keeps the last message, repeated
        // show calls are ignored, and hide always dismisses.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        if (str != null && !"".equals(str))
            progressDialog.setMessage(str);
        if (show && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (!show) {
            progressDialog.dismiss();
        }
    }

}
