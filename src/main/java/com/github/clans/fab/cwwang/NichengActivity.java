/*
 * Lets the user change a nickname. The screen is prefilled from the "nichengStr" intent extra. The
 * submit handler trims the input, rejects an empty value, and posts it with the stored "access_id"
 * to the changenicheng endpoint. The reply is parsed as a RegBean: on success the whole raw reply
 * is saved under Constants.LOGIN_USER_STR, its message is shown and the screen closes; otherwise
 * only the message is shown.
 */
package com.github.clans.fab.cwwang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.github.clans.fab.cwwang.base.BaseFragmentActivity;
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

@SuppressLint("ValidFragment")
public class NichengActivity extends BaseFragmentActivity {


	@ViewInject(R.id.et_nicheng)
	public EditText et_nicheng;
	

	/**
	 * Nickname passed in by the caller; null when the intent carries no "nichengStr" extra.
	 */
	private String nichengStr;

	// =============================================================================
	// 生命周期
	// =============================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nicheng);
		setTitleWithBack("修改昵称");
		nichengStr = getIntent().getStringExtra("nichengStr");
		initView();
	}

	protected void initView() {
	
		// Skipped when no extra was given, so the field is left as the layout set it instead of
		// being filled with null.
		if(nichengStr!=null){
			et_nicheng.setText(nichengStr);
		}

		
	}
	// =============================================================================
	// 事件监听
	// =============================================================================

	@Event(type = View.OnClickListener.class, value = R.id.bt_nicheng_submit)
	private void onSubmitClick(View v) {
		String nicheng = et_nicheng.getText().toString().trim();
		// The check runs after trim, so input of only spaces counts as empty and no request is
		// sent.
		if ("".equals(nicheng)) {
			WinToast.toast(Utils.context, "请输入您的昵称");
			return;
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The request key is spelled "accesid", but the value comes from the "access_id"
		// preference that RegActivity writes on registration.
		paramsMap.put("accesid", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("nicheng", nicheng);
	
		
		
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "xiaotiancaiusers/changenicheng?", mcontext, paramsMap);

		// This call pairs with onLoadComplete, which is the first step of successEnd.
		onLoading();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			
			@Override
			public void successEnd(String result) {
				try {
					// Parse errors and a null bean (Gson returns null for empty input) throw
					// inside this try. They are only printed, so the screen stays open with no
					// message.
					onLoadComplete();
					RegBean bean = Tools.getInstance().getGson()
							.fromJson(result, RegBean.class);
					if (bean.isSuccess()) {
						// The entire JSON reply, not just the new nickname, replaces the stored
						// login user string.
						SharePreferenceUtil.setSharedStringData(getApplicationContext(), Constants.LOGIN_USER_STR,
								result);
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
