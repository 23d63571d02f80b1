/*
 * Binds InformationListActivity's view fields by id from a source view and routes back-image
 * clicks to its onClick; unbind reverses both. The constructor must run before the activity
 * touches those fields, and after unbind they are null.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

public class InformationListActivity_ViewBinding<T extends InformationListActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back-image view so unbind can detach its click listener.
   */
  private View view2131558513;

  @UiThread
  public InformationListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.raiders_list_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoNet = Utils.findRequiredViewAsType(source, R.id.no_network_busy, "field 'rlNoNet'", RelativeLayout.class);
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'rlNoData'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    view2131558513 = view;
    // DebouncingOnClickListener ignores rapid repeated clicks before forwarding one to the
    // activity's onClick.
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
    // target is cleared last, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.mRecyclerView = null;
    target.rlNoNet = null;
    target.rlNoData = null;

    view2131558513.setOnClickListener(null);
    view2131558513 = null;

    this.target = null;
  }
}
