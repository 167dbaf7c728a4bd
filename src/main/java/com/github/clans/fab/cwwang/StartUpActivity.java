/*
 * Splash screen that fades its background in. After a fixed delay it routes to login or to the
 * main screen, depending on whether the "access_id" preference holds a value that
 * Utils.isStrCanUse accepts.
 */
package com.github.clans.fab.cwwang;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.cwwang.base.BaseActivity;
import com.github.clans.fab.cwwang.uitils.SharePreferenceUtil;
import com.github.clans.fab.cwwang.uitils.Utils;
import com.github.fab.sample.R;

/**
 * 启动展示类 根据不同情况进入APP的主页面
 */
public class StartUpActivity extends BaseActivity   {



	private RelativeLayout layout;



	private String accessid = null;
	private String isInstall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		TextView logo = (TextView) findViewById(R.id.txtLogo);
		logo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Figa.ttf"));
		layout = (RelativeLayout) findViewById(R.id.Splah_Bg);
		// Fades from 30% to full opacity over 800 ms, which ends before the 1500 ms redirect
		// below.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(800);
		layout.startAnimation(aa);
		noUpdate();

	}

	/**
	 * 延时后根据是否已登录进入登录页或主页
	 */
	public void noUpdate() {

		// A Handler made with no looper binds to the calling main thread, so run executes on the
		// UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String access_id = SharePreferenceUtil.getSharedStringData(mcontext,
						"access_id");
				
				if (!Utils.isStrCanUse(access_id)) {
					baseStartActivityWithClearStack(new Intent(mcontext, LoginActivity2.class));
				} else {
					baseStartActivityWithClearStack(new Intent(mcontext, MainActivity.class));
				}
				// The splash closes itself once the next screen has been started.
				finish();
			}
		}, 1500);
	}

	

}
