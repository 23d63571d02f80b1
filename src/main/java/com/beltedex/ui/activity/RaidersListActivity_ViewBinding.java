/*
 * Wires the raiders list activity's title, list, no-network and no-data views from a source
 * hierarchy into its fields, and sends back-image clicks to its onClick through a debouncing
 * listener. The constructor must run before unbind, which nulls those fields, detaches the
 * listener and clears target; a second unbind throws because target is then null.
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

public class RaidersListActivity_ViewBinding<T extends RaidersListActivity> implements Unbinder {
  protected T target;

  private View view2131558513;

  @UiThread
  public RaidersListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.raiders_list_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoNet = Utils.findRequiredViewAsType(source, R.id.no_network_busy, "field 'rlNoNet'", RelativeLayout.class);
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'rlNoData'", RelativeLayout.class);
    // The back image has no field on the activity; its view is kept here so unbind can remove the
    // listener set on it.
    view2131558513 = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    view2131558513.setOnClickListener(new DebouncingOnClickListener() {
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
