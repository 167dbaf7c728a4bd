/*
 * Base class for fragments whose view xUtils builds. onCreateView inflates the subclass's layout
 * and binds its annotated views and events in one call. onAttach keeps the host activity in
 * mcontext for subclasses to use.
 */
package com.github.clans.fab.cwwang.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

import org.xutils.x;

/**
 * 子类用 @ContentView 给出布局，@ViewInject、@Event 在这里一起注入
 */
public class BaseFragment extends SupportFragment {
    protected Activity mcontext = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until the fragment is attached.
        mcontext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }
}
