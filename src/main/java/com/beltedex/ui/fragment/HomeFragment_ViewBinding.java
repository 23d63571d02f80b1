/*
 * Connects HomeFragment's annotated fields to views found under a given source view and routes
 * clicks on the search box to the fragment's onClick; unbind undoes all of it. Each lookup is
 * required, so a missing id or a wrong view type fails with a message naming the field. The search
 * box is kept in its own field so its listener can be removed later. unbind may run once, and a
 * second call throws.
 */
package com.beltedex.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;
import com.beltedex.ui.view.CusPtrClassicFrameLayout;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  private View view2131558635;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSwip = Utils.findRequiredViewAsType(source, R.id.myPulltoRefer, "field 'mSwip'", CusPtrClassicFrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the mSearchView field and the click binding, so the error message
    // names both.
    view = Utils.findRequiredView(source, R.id.ll_search_view, "field 'mSearchView' and method 'onClick'");
    target.mSearchView = Utils.castView(view, R.id.ll_search_view, "field 'mSearchView'", LinearLayout.class);
    view2131558635 = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_home_search_view, "field 'rlSearchView'", RelativeLayout.class);
    target.tvSearchText = Utils.findRequiredViewAsType(source, R.id.tv_search_text, "field 'tvSearchText'", TextView.class);
    target.ivMagnifier = Utils.findRequiredViewAsType(source, R.id.iv_home_magnifier, "field 'ivMagnifier'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwip = null;
    target.mRecyclerView = null;
    target.mSearchView = null;
    target.rlSearchView = null;
    target.tvSearchText = null;
    target.ivMagnifier = null;

    // Removing the listener drops the search box's reference to the fragment, before the stored
    // view itself is released.
    view2131558635.setOnClickListener(null);
    view2131558635 = null;

    this.target = null;
  }
}
