/*
 * Wires five views of the find tab to the fragment's onClick through debounced listeners: two rank
 * images, the company list, the knowledge entry and tv_find_more. No view is stored on the
 * fragment; each view is kept here only so unbind can remove its listener. unbind detaches all
 * five, nulls them and then clears this.target.
 */
package com.beltedex.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the clicks on onClick of FindFragment; unbind clears them and may run only once.
 */
public class FindFragment_ViewBinding<T extends FindFragment> implements Unbinder {
  protected T target;

  private View viewIvCompanyRank;
  private View viewIvProductRank;
  private View viewTvCompanyList;
  private View viewTvKnowledge;
  /**
   * Holds the tv_find_more view for unbind.
   */
  private View view2131558631;

  @UiThread
  public FindFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is absent from source, so the layout must contain all five.
    view = Utils.findRequiredView(source, R.id.iv_company_rank, "method 'onClick'");
    viewIvCompanyRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Goes through the constructor's final target, not this.target, so only detaching the
        // listener in unbind stops it from reaching the fragment.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_product_rank, "method 'onClick'");
    viewIvProductRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_company_list, "method 'onClick'");
    viewTvCompanyList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_knowledge, "method 'onClick'");
    viewTvKnowledge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_find_more, "method 'onClick'");
    view2131558631 = view;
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
    // target is read only for this check, since the fragment has no bound fields to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewIvCompanyRank.setOnClickListener(null);
    viewIvCompanyRank = null;
    viewIvProductRank.setOnClickListener(null);
    viewIvProductRank = null;
    viewTvCompanyList.setOnClickListener(null);
    viewTvCompanyList = null;
    viewTvKnowledge.setOnClickListener(null);
    viewTvKnowledge = null;
    view2131558631.setOnClickListener(null);
    view2131558631 = null;

    this.target = null;
  }
}
