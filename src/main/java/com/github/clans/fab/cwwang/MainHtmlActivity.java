/*
 * Activity that shows a bundled HTML page in a ProgressWebView, with the title bar text taken from
 * the title extra or a default. The htmltype extra chooses the page: 0 loads the about page and 3
 * a game page from the app's assets. Any other value, including the default -1, leaves the view
 * empty. The lifecycle callbacks pass resume, pause and destroy on to the underlying WebView.
 */
package com.github.clans.fab.cwwang;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.github.clans.fab.cwwang.base.BaseActivity;
import com.github.fab.sample.R;

import org.xutils.view.annotation.ViewInject;

@SuppressLint("ValidFragment")
public class MainHtmlActivity extends BaseActivity {


    private String htmlurl;
    // 客户端通告 静态页面
    @ViewInject(R.id.m_progresswebview)
    public ProgressWebView m_progresswebview;

    /**
     * Stays -1 when no htmltype extra is given, a value that matches no page.
     */
    private int htmltype = -1;

    private String msg_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_common);
        if (getIntent().hasExtra("title")) {
            setTitleWithBack(getIntent().getStringExtra("title"));
        } else {
            setTitleWithBack("详情");
        }
        if (getIntent().hasExtra("htmltype")) {
            htmltype = getIntent().getIntExtra("htmltype", -1);
        }
        initurlFromAppInit(htmltype);

    }




    /**
     * 根据提供的参数不同加载不同的文章
     *
     * @param htmlType 页面类型
     */
    private void initurlFromAppInit(int htmlType) {
        if (mcontext == null) {
            return;
        }
        // Each branch calls initWebview before loadUrl, so the view is set up before the first
        // load.
        if (htmlType == 0) {
            htmlurl = "file:///android_asset/about_us.html";
            m_progresswebview.initWebview();
            m_progresswebview.loadUrl(htmlurl);
        }

        else if (htmlType == 3) {
            htmlurl = "file:///android_asset/hexgame/index.html";
            m_progresswebview.initWebview();
            m_progresswebview.loadUrl(htmlurl);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover a missing view or a WebView that was never created; the same
        // checks guard onPause and onDestroy.
        if (m_progresswebview != null && m_progresswebview.getmWebView() != null)
            m_progresswebview.getmWebView().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (m_progresswebview != null && m_progresswebview.getmWebView() != null)
            m_progresswebview.getmWebView().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_progresswebview != null && m_progresswebview.getmWebView() != null)
            m_progresswebview.getmWebView().destroy();

    }
}
