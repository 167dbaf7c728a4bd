/*
 * String callback for xUtils requests that logs outside production, hands the body to successEnd
 * and closes the loading dialog of the activity held in Utils.context. Success, error and cancel
 * each call onLoadComplete when that context is a BaseActivity, and onFinished does so again, so
 * the dialog may be dismissed more than once per request.
 */
package com.github.clans.fab.cwwang.base;

import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;

import java.io.EOFException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * 网络请求的回调
 */

public abstract class BaseRequestCallBack implements Callback.CommonCallback<String> {
    public abstract void successEnd(String rs);

    @Override
    public void onSuccess(String result) {
        if (!Utils.isProduction)
            LLog.v("返回：" + result);
        // Only a BaseActivity has this loading dialog.
        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }

        // Exceptions thrown by successEnd are printed and swallowed, so a failure in subclass
        // handling does not reach onError.
        try {
            successEnd(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void chongzhi() {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            if (!Utils.isProduction) {
                LLog.v(httpEx.getMessage() + ":" + httpEx.getResult());
            }
        } else { // 其他错误
            if (!Utils.isProduction) {
                LLog.v("网络其他错误:" + ex.getMessage());
                // Outside production only, a toast appears when the error has a message or is an
                // EOFException; in production neither log nor toast is produced.
                if (ex.getMessage() != null || ex instanceof EOFException) {
                    WinToast.toast(Utils.context, "网络错误" + ex.getMessage());
                }
            }
        }
        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }
    }

    @Override
    public void onFinished() {
        if (Utils.context instanceof BaseActivity) {
            ((BaseActivity) Utils.context).onLoadComplete();
        }
    }

}
