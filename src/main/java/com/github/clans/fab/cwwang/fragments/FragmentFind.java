/*
 * Shows a page with a fixed title that hosts a ProgressWebView, which is prepared and pointed at a
 * fixed address once the view exists.
 */
package com.github.clans.fab.cwwang.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.cwwang.ProgressWebView;
import com.github.clans.fab.cwwang.base.BaseFragment;
import com.github.fab.sample.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragmentfind)
public class FragmentFind extends BaseFragment{
    @ViewInject(R.id.tv_common_title)
    public TextView tv_common_title;
    @ViewInject(R.id.mwebview)
    public ProgressWebView mwebview;
    private View view;
    public static FragmentFind newInstance(){
        Bundle args = new Bundle();

        FragmentFind fragment = new FragmentFind();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        tv_common_title.setText("发现");
        // initWebview runs before loadUrl so the view is prepared before the first load.
        mwebview.initWebview();
        // The page is loaded once per view creation, not on each resume.
        mwebview.loadUrl("http://www.site.example/gg");
    }
    /**
     * Only defers to the base class, so resuming does not reload the page.
     */
    public void onResume() {
        super.onResume();
    }
}
