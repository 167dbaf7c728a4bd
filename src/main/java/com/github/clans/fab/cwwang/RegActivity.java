/*
 * Registers a new account with a phone number, a password typed twice and an image code. When the
 * screen is created, and whenever the code link or image is tapped, getRegCode asks the regcode
 * endpoint for a code, keeps it in regCode and draws it into iv_code. Submitting checks the fields
 * in order and stops with a toast at the first failure. It then posts username, password and the
 * typed code to the reg endpoint. On success the new account id and the phone are saved to shared
 * preferences as "access_id" and "phone", and the screen closes.
 */
package com.github.clans.fab.cwwang;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.github.clans.fab.cwwang.bean.RegcodeBean;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Tools;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.clans.fab.cwwang.uitils.WinToast;
import com.github.clans.fab.cwwang.wiget.CodeDraw;
import com.github.fab.sample.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RegActivity extends BaseActivity {

	@ViewInject(R.id.et_reg_phone)
	public EditText et_reg_phone;
	@ViewInject(R.id.et_reg_psd)
	public EditText et_reg_psd;
	@ViewInject(R.id.et_reg_psd2)
	public EditText et_reg_psd2;	
	@ViewInject(R.id.et_code)
	public EditText et_code;
	

	@ViewInject(R.id.tv_reg_getcode)
	public TextView tv_reg_getcode;
	@ViewInject(R.id.iv_code)
	public ImageView iv_code;
	/**
	 * Fetched once in onCreate and reused by onTouchEvent to hide the keyboard.
	 */
	InputMethodManager managersoftware;

	/**
	 * Last code text returned by the server. It starts empty and is replaced only when a fetch
	 * succeeds. Submit sends the code the user typed, not this value.
	 */
	private String regCode="";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		setTitleWithBack("注册");
		managersoftware = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		TextView logo = (TextView) findViewById(R.id.txtLogo);
		logo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Figa.ttf"));
		initView();
		// A code is requested at once, so the image is filled when the screen opens.
		getRegCode();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so a press on blank
		// space hides the keyboard. The two null checks cover the case of no focused view, and a
		// focused view that has no window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			if (getCurrentFocus() != null)
				if (getCurrentFocus().getWindowToken() != null) {
					managersoftware.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
		}
		return super.onTouchEvent(event);
	}
	protected void initView() {
		
		// setFlags replaces the paint's whole flag set with the underline flag, rather than adding
		// it to the flags already set.
		tv_reg_getcode.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
	}

	// =============================================================================
	// 事件监听
	// =============================================================================

	@Event(type = View.OnClickListener.class, value = { R.id.tv_reg_getcode, R.id.iv_code })
	private void onRegCodeClick(View v) {
		// Each tap sends a new request. The bitmap changes only when that request succeeds, and a
		// failure keeps the old image.
		getRegCode();
	}

	@Event(type = View.OnClickListener.class, value = R.id.bt_reg_submit)
	private void onSubmitClick(View v) {
		String tel = et_reg_phone.getText().toString().trim();
		// Length must be exactly 11 after trimming. Any 11 characters pass, letters included,
		// while 10 or 12 fail.
		if ("".equals(tel) || tel.length() != 11) {
			WinToast.toast(Utils.context,"请输入正确的手机号");
			return;
		}

		String psd = et_reg_psd.getText().toString().trim();
		if ("".equals(psd)) {
			WinToast.toast(Utils.context,"请输入密码");
			return;
		}
		String psd2 = et_reg_psd2.getText().toString().trim();
		if ("".equals(psd2)) {
			WinToast.toast(Utils.context,"请再次输入密码");
			return;
		}
		// Both entries are trimmed before they are compared, so passwords that differ only by
		// outer spaces count as equal. The trimmed value is what gets sent.
		if (!psd.equals(psd2)) {
			WinToast.toast(Utils.context,"两次密码不一致");
			return;
		}

		String regcode = et_code.getText().toString().trim();
		if ("".equals(regcode)) {
			WinToast.toast(Utils.context,"请输入验证码");
			return;
		}

	

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The fields are read and trimmed again instead of reusing tel and psd; the resulting text
		// is the same.
		paramsMap.put("username", et_reg_phone.getText().toString().trim());
		paramsMap.put("password", et_reg_psd.getText().toString().trim());
		paramsMap.put("regcode", regcode);

		
		
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "users/reg?", mcontext, paramsMap);

		onLoading();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			
			@Override
			public void successEnd(String result) {
				try {
					onLoadComplete();
					RegBean bean = Tools.getInstance().getGson()
							.fromJson(result, RegBean.class);
					if (bean.isSuccess()) {
						// get_id() + "" turns the id into a string, so a null id would be stored
						// as the text "null". StartUpActivity later reads this key to choose
						// between login and the main screen.
						SharePreferenceUtil.setSharedStringData(getApplicationContext(),
								"access_id", bean.getData().get_id() + "");
						// The phone is read from the field when the reply arrives, so an edit made
						// while the request runs is the value saved.
						SharePreferenceUtil.setSharedStringData(getApplicationContext(),
								"phone", et_reg_phone.getText().toString().trim());
						WinToast.toast(Utils.context, "注册成功");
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

	// =============================================================================
	// 网络请求
	// =============================================================================
	private void getRegCode() {

		// The map is left empty; this request puts in no parameters of its own.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "users/regcode?", mcontext, paramsMap);

		onLoading();
	

		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			
			@Override
			public void successEnd(String result) {
				try {
					onLoadComplete();
					RegcodeBean bean = Tools.getInstance().getGson()
							.fromJson(result, RegcodeBean.class);
					if (bean.isSuccess()) {
						regCode=bean.getData();
						// The sizes are given in dp and converted to pixels with
						// DensityUtil.dip2px, so the image scales with screen density.
						iv_code.setImageBitmap(new CodeDraw(mcontext)
						.createSecurityCodeBitmap(
						DensityUtil.dip2px(70), DensityUtil.dip2px(25),
								DensityUtil.dip2px(17), 1, regCode));
						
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
