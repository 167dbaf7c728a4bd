/*
 * Stacks a 3 dp horizontal progress bar above a WebView that fills the rest of a vertical
 * LinearLayout. initWebview must run before a load for the bar to follow progress and for links to
 * stay inside the view. loadUrl forwards to the inner WebView, which getmWebView also exposes.
 */
package com.github.clans.fab.cwwang;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.xutils.common.util.DensityUtil;

/**
 * 顶部带加载进度条的 WebView
 */
public class ProgressWebView extends LinearLayout {
    private ProgressBar mProgressBar;
    private WebView mWebView;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // dip2px converts 3 dp to pixels for the screen's density.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(3)));
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initWebview() {
        // 进度条跟随加载进度，加载完隐藏
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides only at 100; a later load reports progress below 100 again and
                // shows the bar once more.
                mProgressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
            }
        });
        // 点击链接仍在本控件中打开，不跳到浏览器
        mWebView.setWebViewClient(new WebViewClient());
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public WebView getmWebView() {
        return mWebView;
    }
}
