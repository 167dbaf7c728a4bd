/*
 * Lets a signed-in user change their password. The submit handler reads the old password and the
 * new one typed twice, and stops with a toast at the first empty field or at a mismatch. Otherwise
 * it posts the stored access_id with the old and new passwords. A successful reply replaces the
 * saved login record with the raw response, blanks the saved password and closes the screen; a
 * failed reply only shows the server message.
 */
package com.github.clans.fab.cwwang;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.github.clans.fab.cwwang.base.BaseActivity;
import com.github.clans.fab.cwwang.base.BaseRequestCallBack;
import com.github.clans.fab.cwwang.base.BaseRequestParams;
import com.github.clans.fab.cwwang.base.XHttpUtils;
import com.github.clans.fab.cwwang.bean.RegBean;
import com.github.clans.fab.cwwang.uitils.Constants;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;
import com.github.fab.sample.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改用户密码
 */
public class ChangeUserPsdActivity extends BaseActivity {
    /**
     * Kept as a field, unlike the other two inputs, and filled on each submit; it holds the
     * trimmed first new-password entry once that entry has passed its check.
     */
    String et_psd_new1Str;
    @ViewInject(R.id.et_psd_old)
    public EditText et_psd_old;

    @ViewInject(R.id.et_psd_new1)
    public EditText et_psd_new1;

    @ViewInject(R.id.et_psd_new2)
    public EditText et_psd_new2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        setTitleWithBack("修改密码");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btn_2sub})
    private void onSubmitClick(View view) {
        // Checks run in screen order, so the toast always names the first field that fails; every
        // input is trimmed first, so leading or trailing spaces never reach the server.
        String et_psd_oldStr = et_psd_old.getText().toString().trim();
        if (!Utils.isStrCanUse(et_psd_oldStr)) {
            WinToast.toast(Utils.context, "请输入旧密码");
            return;
        }
        et_psd_new1Str = et_psd_new1.getText().toString().trim();
        if (!Utils.isStrCanUse(et_psd_new1Str)) {
            WinToast.toast(Utils.context, "请输入新密码");
            return;
        }
        String et_psd_new2Str = et_psd_new2.getText().toString().trim();
        if (!Utils.isStrCanUse(et_psd_new2Str)) {
            WinToast.toast(Utils.context, "请再次输入新密码");
            return;
        }
        // Compared after trimming, so "abc " and "abc" count as the same password, while the
        // case-sensitive equals rejects "Abc" against "abc".
        if (!et_psd_new1Str.equals(et_psd_new2Str)) {
            WinToast.toast(Utils.context, "两次新密码不一致");
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        // The access id saved at login identifies the account; the request is built with whatever
        // the preference returns, with no check of its own here.
        paramsMap.put("accesid", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsMap.put("passold", et_psd_oldStr);
        paramsMap.put("passnew", et_psd_new1Str);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "xiaotiancaiusers/changepsd?", mcontext, paramsMap);
        onLoading();
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//输入法管理器。
        m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                try {
                    // Dismissed first inside the try, so a reply that Gson cannot parse still
                    // clears the indicator; the parse error is only printed.
                    onLoadComplete();
                    RegBean bean = Tools.getInstance().getGson().fromJson(result, RegBean.class);
                    if (bean.isSuccess()) {
                        // The whole reply string overwrites the saved login record, so later
                        // readers of LOGIN_USER_STR see this response; the stored password becomes
                        // an empty string rather than the new one.
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), Constants.LOGIN_USER_STR, result);
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", ""); // 密码不存本地
                        WinToast.toast(Utils.context, bean.getMsg());
                        finish();
                    } else {
                        WinToast.toast(Utils.context, bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
