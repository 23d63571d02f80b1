/*
 * Connects RankListActivity to its layout. The tab layout and the view pager are bound into
 * mTabLayout and mViewPager. The back view here is iv_back, not back_image as on the other
 * screens, and it gets the debounced listener that forwards to onClick. unbind nulls both fields,
 * detaches that listener and drops target.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the views and clicks on onClick of RankListActivity; unbind clears them and may run only once.
 */
public class RankListActivity_ViewBinding<T extends RankListActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  @UiThread
  public RankListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout_rank, "field 'mTabLayout'", TabLayout.class);
    // Required like mTabLayout. A missing viewpager_rank throws before the back listener is set.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_rank, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    // Done before viewIvBack is nulled, because it is the only reference to that view here.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
