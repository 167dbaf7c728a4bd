/*
 * Runs a Chinese-English translation screen with voice input and a feedback entry. onViewCreated
 * sets the titles and builds the speech recognizer and its dialog. The speak button opens the
 * dialog, whose results flow into getVoiceResult, which gathers segments in mIatResults and writes
 * the joined text into et_input on the last one. The search button checks the network, trims the
 * input and calls translate with the direction held in srctranType and dsttranType, which the two
 * menu items switch; translate signs and posts the request and shows the first translation. The
 * rv_f2 button opens feedback once storage and camera permissions are held.
 */
package com.github.clans.fab.cwwang.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.github.clans.fab.FloatingActionMenu;
import com.github.clans.fab.cwwang.MainActivity;
import com.github.clans.fab.cwwang.base.BaseFragment;
import com.github.clans.fab.cwwang.base.BaseRequestCallBack;
import com.github.clans.fab.cwwang.base.BaseRequestParams;
import com.github.clans.fab.cwwang.base.XHttpUtils;
import com.github.clans.fab.cwwang.bean.FanyiBean;
import com.github.clans.fab.cwwang.uitils.BaiduTranslateDemo;
import com.github.clans.fab.cwwang.uitils.LLog;
import com.github.clans.fab.cwwang.uitils.NetworkUtil;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * onViewCreated uses the injected views directly, so the annotation-driven binding from
 * menus_fragment must have happened before it runs.
 */
@ContentView(R.layout.menus_fragment)
public class FanyiFragment extends BaseFragment {

    @ViewInject(R.id.menu_down)
    public FloatingActionMenu fMenu;
    @ViewInject(R.id.tv_righttitle)
    public TextView tv_righttitle;
    @ViewInject(R.id.tv_common_title)
    public TextView tv_common_title;
    @ViewInject(R.id.tv_result)
    public TextView tv_result;
    @ViewInject(R.id.tv_transresult)
    public TextView tv_transresult;
    @ViewInject(R.id.et_input)
    public EditText et_input;

    private static final int CAMERA_PERMISSIONS = 0x01;
    private static final int STORAGE_AND_CAMERA_PERMISSIONS = 0x02; // 请求拍照和外部存储的 requestCode

    private SpeechRecognizer mIat;// 语音听写对象
    private RecognizerDialog mIatDialog;// 语音听写UI
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * One toast is reused by showTip, so each new tip replaces the text of the previous one
     * instead of queuing another toast.
     */
    private Toast mToast;
    private View view;
    /**
     * The current direction as language codes sent as from and to; it starts as Chinese to English
     * and only the two menu items change it.
     */
    private String srctranType = "zh", dsttranType = "en";

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // A code of 0 means the engine started; any other value is shown to the user together
            // with the code.
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every partial result, including the final one flagged by isLast, goes to
            // getVoiceResult.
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

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments back.
     */
    public static FanyiFragment newInstance() {
        Bundle args = new Bundle();
        FanyiFragment fragment = new FanyiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        tv_common_title.setText("翻译");
        tv_righttitle.setText("问题反馈");
        // The right-hand title gets text but is hidden, so it takes no space.
        tv_righttitle.setVisibility(View.GONE);
        // Tapping outside the floating menu closes it.
        fMenu.setClosedOnTouchOutside(true);
        //语音听写
        mIat = SpeechRecognizer.createRecognizer(mcontext, mInitListener);
        // The recognizer and its dialog share mInitListener, so a failed start of either shows the
        // same tip; both are rebuilt each time the view is created.
        mIatDialog = new RecognizerDialog(mcontext, mInitListener);

        // Created once with empty text; showTip sets the text before every show.
        mToast = Toast.makeText(mcontext, "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroyView() {
        // Releases the recognizer made in onViewCreated, and the next onViewCreated builds a new
        // one, so creation and release stay paired per view.
        mIat.destroy();
        super.onDestroyView();
    }

    @Event(value = R.id.activity_iat_recognize, type = View.OnClickListener.class)
    private void onspeakClick(View view) {
        // The listener is set again on every tap before the dialog shows. Results arrive through
        // getVoiceResult, and the last dictation's results are cleared first.
        mIatResults.clear();
        mIatDialog.setListener(mRecognizerDialogListener);
        mIatDialog.show();
        showTip("请开始说话…");
    }

    /**
     * 进行翻译
     */
    @Event(value = R.id.tv_search, type = View.OnClickListener.class)
    private void onfanyiClick(View view) {
        try {
            // Without a connection only a dialog is shown and no request is made.
            if (!NetworkUtil.isConnectedOrConnecting(mcontext)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("提示");
                builder.setMessage("网络未连接");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
                builder.create().show();
            } else {
                // Trimmed so whitespace-only input counts as empty and is rejected with a toast.
                String srcStr = et_input.getText().toString().trim();
                if (!Utils.isStrCanUse(srcStr)) {
                    WinToast.toast(mcontext, "请输入要翻译的内容");
                } else {
                    // The direction comes from the fields last set by the menu items, zh to en by
                    // default.
                    translate(srcStr, srctranType, dsttranType);
                }
            }
        } catch (Exception e) {
            // Any exception from the check or from building the request is printed, and the tap
            // otherwise has no effect.
            e.printStackTrace();
        }
    }

    /**
     * 汉译英
     */
    @Event(value = R.id.item1, type = View.OnClickListener.class)
    private void onhtiyingClick(View view) {
        // Closes the floating menu with animation before switching the direction.
        fMenu.close(true);
        // Only the fields and the label change here; earlier output stays until the next translate
        // tap uses the new direction.
        srctranType = "zh";
        dsttranType = "en";
        tv_result.setText("(汉语=>英语)");
        WinToast.toast(mcontext, "已切换至汉译英模式");
    }

    /**
     * 英译汉
     */
    @Event(value = R.id.item2, type = View.OnClickListener.class)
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

    private void getVoiceResult(RecognizerResult results, boolean isLast) {
        // The same result JSON is read twice: once by JsonParser for the text and once below for
        // the sn field that keys the segment.
        String text = JsonParser.parseIatResult(results.getResultString());
        Log.e("------", "===" + text);
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives an empty string when sn is absent; if the JSON itself fails to
            // parse, sn stays null and the text is stored under a null key, which LinkedHashMap
            // accepts.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mIatResults is a LinkedHashMap, so segments join in the order their sn first arrived,
        // and a repeated sn replaces the earlier text in place.
        mIatResults.put(sn, text);
        Log.e("----2222--", "===" + sn);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Partial results only update the map; the input box changes only on the last one.
        if (isLast) {
            String resultStr = resultBuffer.toString();
            // The final character of the joined text is removed and remaining Chinese full stops
            // become periods; for example "今天。天气好。" becomes "今天。天气好" and then "今天.天气好".
            resultStr = resultStr.substring(0, resultStr.length() - 1);
            resultStr = resultStr.replace("。", ".").trim();
            et_input.setText(resultStr);
        }
    }

    /**
     * 用百度翻译接口进行翻译
     */
    private void translate(String q, final String from, String to) {
        // salt is a random value from 0 to 9999; the same number goes into both the signature and
        // the salt parameter, so both must come from this one variable.
        int salt = new Random().nextInt(10000);
        StringBuilder md5String = new StringBuilder();
        // The signature input is the app id, the query, the salt and the secret key appended in
        // this order, and its MD5 becomes sign.
        md5String.append("YOUR_BAIDU_APP_ID");
        md5String.append(q);
        md5String.append(salt);
        md5String.append("YOUR_BAIDU_SECRET_KEY");
        String md5 = BaiduTranslateDemo.stringToMD5(md5String.toString());
        Map<String, Object> paramsMap = new HashMap<>();
        // q carries the same text that was hashed, so any change to the query has to happen before
        // the signature is built.
        paramsMap.put("q", q);
        paramsMap.put("from", from);
        paramsMap.put("to", to);
        paramsMap.put("appid", "YOUR_BAIDU_APP_ID");
        paramsMap.put("salt", salt + "");
        paramsMap.put("sign", md5);
        final BaseRequestParams params = new BaseRequestParams("http://api.fanyi.baidu.com/api/trans/vip/translate", mcontext, paramsMap);
        ((MainActivity) getActivity()).onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                ((MainActivity) getActivity()).onLoadComplete();
                try {
                    // Parsed with the shared Gson instance; a malformed response throws into the
                    // catch below, which also reports failure.
                    FanyiBean bean = Tools.getInstance().getGson().
                            fromJson(result, FanyiBean.class);
                    // Only the first translation segment is shown. A response with no results
                    // clears tv_transresult and says the translation failed.
                    if (Utils.isListCanUse(bean.getTrans_result())) {
                        tv_transresult.setText(bean.getTrans_result().get(0).getDst());
                    } else {
                        tv_transresult.setText("");
                        WinToast.toast(mcontext, "翻译失败");
                    }
                    // The raw response is logged after the view has been updated.
                    LLog.v("---------------" + result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    WinToast.toast(mcontext, "翻译失败");
                }
            }
        });
    }

    @Event(value = R.id.layout_parent, type = View.OnClickListener.class)
    private void onhideSoftClick(View view) {
        // getActivity() returns null once the fragment is detached, so the keyboard is hidden only
        // while attached.
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The clicked parent view supplies the window token, so tapping anywhere on the layout
            // closes the keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Event(value = R.id.rv_f2, type = View.OnClickListener.class)
    private void onrv_f2Click(View view) {
        checkForOpenOrGet();
    }

    /**
     * 提交建议
     */
    private void checkForOpenOrGet() {
        // All three permissions must already be granted to open feedback directly; if any is
        // missing, all three are requested together and the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                ) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The stored access_id, when usable, is attached to the feedback as username;
                // otherwise no extra info is set.
                if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(), "access_id"))) {
                    jsonObject.put("username", SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(), "access_id"));
                    FeedbackAPI.setAppExtInfo(jsonObject);
                }
            } catch (Exception e) {
                // A failure while building the extra info is printed, and feedback still opens.
                e.printStackTrace();
            }
            FeedbackAPI.openFeedbackActivity();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_AND_CAMERA_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Feedback opens only for this fragment's request code and when the first result, for
        // CAMERA as ordered in checkForOpenOrGet, is granted; otherwise nothing further happens.
        if (requestCode == STORAGE_AND_CAMERA_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(), "access_id"))) {
                    jsonObject.put("username", SharePreferenceUtil.getSharedStringData(mcontext.getApplicationContext(), "access_id"));
                    FeedbackAPI.setAppExtInfo(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FeedbackAPI.openFeedbackActivity();
        }
        // The result is passed on to the parent after handling, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
