/*
 * Connects the activity's annotated fields and its back-button click to the inflated layout. The
 * constructor finds each required view by id and stores it in the target's field, failing if a
 * view is missing or has the wrong type. It sends back_image clicks through a debounced listener
 * to target.onClick. unbind undoes all of this and can run only once.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

public class InsuranceKnowledgeActivity_ViewBinding<T extends InsuranceKnowledgeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View backImageView;

  @UiThread
  public InsuranceKnowledgeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout_knowledge, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_knowledge, "field 'mViewPager'", ViewPager.class);
    target.rlNetworkBusy = Utils.findRequiredViewAsType(source, R.id.network_busy, "field 'rlNetworkBusy'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    backImageView = view;
    // A DebouncingOnClickListener ignores a click that comes right after another, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.rlNetworkBusy = null;

    // Clearing the listener drops its reference to the activity.
    backImageView.setOnClickListener(null);
    backImageView = null;

    this.target = null;
  }
}
