/*
 * Base fragment that inflates a layout chosen by the subclass, binds its views, then hands the
 * root view to init; it also reads extras from the host activity's intent.
 */
package com.beltedex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    View mRootView;

    protected abstract int getContentViewId();

    protected abstract void init(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentViewId(), container, false);
        // Binding must run before init so that the annotated views are already set when the
        // subclass uses them.
        ButterKnife.bind(this, mRootView);
        init(mRootView);
        return mRootView;
    }

    protected String getStringExtra(String param) {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getIntent().getStringExtra(param);
        }
        return null;
    }

    /**
     * Returns -1 both when no activity is attached and when the extra is absent.
     */
    protected int getIntExtra(String param) {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getIntent().getIntExtra(param, -1);
        }
        return -1;
    }
}
