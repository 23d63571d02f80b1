/*
 * Finds the search screen's TagCloudLayout and ClearEditText by id and stores them on the
 * activity, and sends debounced back-arrow clicks to its onClick. unbind detaches that listener
 * and nulls both fields, so the activity must not use them afterwards.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;
import com.beltedex.ui.view.ClearEditText;
import com.beltedex.ui.view.tagcloud.TagCloudLayout;

/**
 * Binds the views and clicks on onClick of SearchActivity; unbind clears them and may run only once.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  private View viewIvSearchBack;

  /**
   * A missing id or a wrong view type throws at once, so a layout without product_tag, search_edit
   * or iv_search_back cannot be bound.
   */
  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecommendTag = Utils.findRequiredViewAsType(source, R.id.product_tag, "field 'mRecommendTag'", TagCloudLayout.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_search_back, "method 'onClick'");
    viewIvSearchBack = view;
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
    // The copy of this.target is checked first, so a second call throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecommendTag = null;
    target.searchEdit = null;

    viewIvSearchBack.setOnClickListener(null);
    viewIvSearchBack = null;

    this.target = null;
  }
}
