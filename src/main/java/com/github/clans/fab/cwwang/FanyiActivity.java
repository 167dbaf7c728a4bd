/*
 * Translates text between Chinese and English. Text comes from the input box or from speech: the
 * speak button opens the iFlytek recognizer dialog, whose partial results are gathered by sequence
 * number and written to the box on the last one. The translate button signs the text and the
 * current direction and posts them to the Baidu translate endpoint, then shows the first
 * translated segment. Two menu buttons set srctranType and dsttranType, which start as zh to en,
 * and onResume warns when there is no network.
 */
package com.github.clans.fab.cwwang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;
import com.github.clans.fab.cwwang.base.BaseActivity;
import com.github.clans.fab.cwwang.base.BaseRequestCallBack;
import com.github.clans.fab.cwwang.base.BaseRequestParams;
import com.github.clans.fab.cwwang.base.XHttpUtils;
import com.github.clans.fab.cwwang.bean.FanyiBean;
import com.github.clans.fab.cwwang.uitils.BaiduTranslateDemo;
import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.NetworkUtil;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;
import com.github.fab.sample.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.speech.util.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 翻译主页
 */
@SuppressLint("ValidFragment")
public class FanyiActivity extends BaseActivity {

    @ViewInject(R.id.et_input)
    public EditText et_input;

    @ViewInject(R.id.menu_down)
    public FloatingActionMenu fMenu;

    @ViewInject(R.id.tv_result)
    public TextView tv_result;

    @ViewInject(R.id.tv_transresult)
    public TextView tv_transresult;

    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private Toast mToast;
    // 按sn顺序保存听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    // 初始化监听器
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A nonzero code from either the recognizer or the dialog is shown as a tip that
            // includes the code.
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menus_fragment);
        setTitleWithBack("翻译");
        fMenu.setClosedOnTouchOutside(true);
        // Kept for onTouchEvent, which hides the keyboard on each touch-down that reaches the
        // activity.
        managersoftware = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 初始化识别无UI识别对象使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mcontext, mInitListener);
        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(mcontext, mInitListener);
        // One shared Toast is reused by showTip, so each new tip replaces the text of the previous
        // one instead of queuing another toast.
        mToast = Toast.makeText(mcontext, "", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer created in onCreate before the activity is torn down.
        mIat.destroy();
        super.onDestroy();
    }


    InputMethodManager managersoftware;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Both the focused view and its window token are checked, because hiding the keyboard
            // needs a token and there may be no focused view.
            if (FanyiActivity.this.getCurrentFocus() != null && FanyiActivity.this.getCurrentFocus().getWindowToken() != null) {
                managersoftware.hideSoftInputFromWindow(FanyiActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to the screen offline shows the notice again;
        // the dialog only informs and blocks nothing.
        if (!NetworkUtil.isConnectedOrConnecting(mcontext)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
            builder.setTitle("提示");
            builder.setMessage("网络未连接");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }


    @Event(type = View.OnClickListener.class, value = {R.id.fab_menu_speak})
    private void onspeakClick(View view) {
        // Pieces from the previous recognition are cleared first; otherwise they would be joined
        // in front of the new speech.
        mIatResults.clear();
        mIatDialog.setListener(mRecognizerDialogListener);
        mIatDialog.show();
        showTip("请开始说话…");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.fab_menu_fanyi})
    private void onfanyiClick(View view) {
        try {
            String srcStr = et_input.getText().toString().trim();
            if (!Utils.isStrCanUse(srcStr)) {
                WinToast.toast(mcontext, "请输入要翻译的内容");
                return;
            }
            // Uses the direction fields as they stand at the time of the tap, zh to en until a
            // mode button changes them.
            translate(srcStr, srctranType, dsttranType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.fab_menu_htiying})
    private void onhtiyingClick(View view) {
        // Closes the floating menu and sets the direction; the label shows the language pair in
        // Chinese.
        fMenu.close(true);
        srctranType = "zh";
        dsttranType = "en";
        tv_result.setText("(汉语=>英语)");
        WinToast.toast(mcontext, "已切换至汉译英模式");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.fab_menu_ytihan})
    private void onytihanClick(View view) {
        fMenu.close(true);
        srctranType = "en";
        dsttranType = "zh";
        WinToast.toast(mcontext, "已切换至英译汉模式");
        tv_result.setText("(英语=>汉语)");
    }


    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    //语音识别回调
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            getVoiceResult(results, isLast);
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

    };
    private String srctranType = "zh";
    private String dsttranType = "en";

    private void getVoiceResult(RecognizerResult results, boolean isLast) {
        // Each callback carries one piece. The text is parsed from the JSON result, and the sn is
        // read again from the same string as the map key; if that parse fails, the key stays null.
        String text = JsonParser.parseIatResult(results.getResultString());
        Log.e("------", "===" + text);
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        Log.e("----2222--", "===" + sn);
        // All pieces received so far are joined in insertion order on every call, but the box is
        // written only for the last piece.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        if (isLast) {
            String resultStr = resultBuffer.toString();
            // Drops the final character of the joined text, then turns each full-width period into
            // an ASCII one: "一。二。" becomes "一。二" and then "一.二".
            resultStr = resultStr.substring(0, resultStr.length() - 1);
            resultStr = resultStr.replace("。", ".").trim();
            et_input.setText(resultStr);
        }
    }

    /**
     * 请求翻译
     */
    private void translate(String q, String from, String to) {
        // The salt is a random integer from 0 to 9999. It is sent as text and mixed into the
        // signature, so repeated requests for the same text carry different signs.
        int salt = new Random().nextInt(10000);
        StringBuilder md5String = new StringBuilder();
        // The sign is the MD5 of the app id, the query text, the salt and the key, concatenated in
        // that order; the same app id and salt go into the request, but the key string itself is
        // never sent.
        md5String.append("YOUR_BAIDU_APP_ID").append(q).append(salt).append("YOUR_BAIDU_SECRET_KEY");
        String md5 = BaiduTranslateDemo.stringToMD5(md5String.toString());
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("q", q);
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        paramsMap.put("appid", "YOUR_BAIDU_APP_ID");
        paramsMap.put("salt", "" + salt);
        paramsMap.put("sign", md5);
        BaseRequestParams params = new BaseRequestParams("http://api.fanyi.baidu.com/api/trans/vip/translate", mcontext, paramsMap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // Loading is cleared before parsing, so a parse failure still removes the
                // indicator.
                onLoadComplete();
                try {
                    FanyiBean bean = Tools.getInstance().getGson().fromJson(result, FanyiBean.class);
                    // Only the first translated segment is shown; an empty or missing result list
                    // clears the old translation and shows a failure toast.
                    if (Utils.isListCanUse(bean.getTrans_result())) {
                        tv_transresult.setText(bean.getTrans_result().get(0).getDst());
                    } else {
                        tv_transresult.setText("");
                        WinToast.toast(mcontext, "翻译失败");
                    }
                    LLog.v("---------------" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    WinToast.toast(mcontext, "翻译失败");
                }
            }
        });
    }
}
