/*
 * Login screen: the account and password are checked for emptiness and posted with the device id
 * to the login endpoint. On a successful reply, the returned user id, the account and the raw
 * response JSON are saved in shared preferences, the stored password is overwritten with an empty
 * string, and MainActivity is started. A failed reply shows the server message in a dialog.
 * onResume pre-fills the fields from the saved account, and a tap outside the fields hides the
 * keyboard.
 */
package com.github.clans.fab.cwwang;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class LoginActivity2 extends BaseActivity {

    /**
     * 帐号
     */
    @ViewInject(R.id.et_log_phone)
    public EditText et_log_phone;
    /**
     * 密码
     */
    @ViewInject(R.id.et_log_psd)
    public EditText et_log_psd;

    @ViewInject(R.id.tv_reg)
    public TextView tv_reg;
    @ViewInject(R.id.tv_getpsd)
    public TextView tv_getpsd;
    // 输入法管理
    InputMethodManager managersoftware;
    @ViewInject(R.id.iv_common_back)
    public ImageView iv_common_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleWithBack("登陆");
        managersoftware = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the back arrow view, so the title bar shows no back button on this screen.
        iv_common_back.setVisibility(View.INVISIBLE);
        initView();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches that no view consumed, so a tap on empty space
        // hides the keyboard; the token check avoids passing a null window token.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    managersoftware.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    protected void initView() {
        // Paint.setFlags replaces the whole flag set rather than adding to it, so after this call
        // the underline flag is the only one set.
        tv_reg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_getpsd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 如果存在保存的用户信息，则加载到界面中
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "phone"))) {
            et_log_phone.setText(SharePreferenceUtil.getSharedStringData(mcontext, "phone"));
            if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "password"))) {
                et_log_psd.setText(SharePreferenceUtil.getSharedStringData(mcontext, "password"));
            } else {
                et_log_psd.setText("");
            }
        }
    }


    @Event(type = View.OnClickListener.class, value = R.id.tv_reg)
    private void ontv_regClick(View v) {
        Intent intent = new Intent(mcontext, RegActivity.class);
        startActivity(intent);
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_getpsd)
    private void ontv_getpsdClick(View v) {

        // Password recovery is not done in the app: the dialog only shows contact details and
        // closes on its single button.
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("提示");
        builder.setMessage("您好，请联系qq：12345678或发邮件到：support@mail.example ,由管理员进行修改密码 ");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mdialog = builder.create();
        mdialog.show();
    }


    /**
     * 登录
     */
    @Event(type = View.OnClickListener.class, value = R.id.bt_submit)
    private void onSubmitClick(View v) {


        // Values are trimmed before the empty checks, so input made only of spaces counts as empty
        // and stops the submission with a toast.
        String tel = et_log_phone.getText().toString().trim();
        if ("".equals(tel)) {
            WinToast.toast(Utils.context, "请输入您的帐号");
            return;
        }
        String psd = et_log_psd.getText().toString().trim();
        if ("".equals(psd)) {
            WinToast.toast(Utils.context, "请输入密码");
            return;
        }
        // The fields are read and trimmed again here, giving the same values as tel and psd. The
        // deviceid sent here is what MainActivity.checkLoginState later compares with the server's
        // logindevices.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("username", et_log_phone.getText().toString().trim());
        paramsMap.put("password", et_log_psd.getText().toString().trim());
        paramsMap.put("deviceid", Utils.getDeviceId(mcontext));
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "xiaotiancaiusers/login?", mcontext, paramsMap);
        // The loading indicator shown here is cleared by onLoadComplete at the start of
        // successEnd.
        onLoading();
        InputMethodManager managersoftware = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            managersoftware.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {

                try {
                    // Called before parsing, so the indicator is dismissed even when the parsing
                    // below throws.
                    onLoadComplete();
                    //获取数据结果并且做相应的处理

                    RegBean bean = Tools.getInstance().getGson().fromJson(result, RegBean.class);
                    if (bean.isSuccess()) {
                        // 登陆成功 并保存用户数据
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_id", bean.getData().get_id() + "");// 用户id
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", et_log_phone.getText().toString().trim());// 帐号
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", ""); // 密码不存本地，清掉旧版本存下的明文
                        SharePreferenceUtil.setSharedStringData(getApplicationContext(), Constants.LOGIN_USER_STR, result); // 用户信息
                        WinToast.toast(Utils.context, "登陆成功");
                        baseStartActivityWithClearStack(new Intent(mcontext, MainActivity.class));
                    } else {
                        // 登陆失败
                        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                        builder.setTitle("提示");
                        builder.setMessage(bean.getMsg());
                        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog mdialog = builder.create();
                        mdialog.show();
                    }

                } catch (Exception e) {
                    // Any exception, such as malformed JSON or a null data object on success, ends
                    // in a generic failure toast.
                    e.printStackTrace();
                    WinToast.toast(Utils.context, "登陆失败");
                }
            }

        });
    }

}
