/*
 * Connects an InsuranceNounListActivity to its layout. The constructor fills the three annotated
 * view fields from the source view and routes back_image clicks to target.onClick, and unbind
 * undoes all of it. unbind may run once: a second call throws because target is already cleared.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;
import com.beltedex.ui.view.QuickIndexBar;

public class InsuranceNounListActivity_ViewBinding<T extends InsuranceNounListActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back_image view so unbind can remove its click listener.
   */
  private View view2131558513;

  @UiThread
  public InsuranceNounListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing or the view is of another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_knowledge, "field 'mRecyclerView'", RecyclerView.class);
    target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.quickindexbar, "field 'mIndexBar'", QuickIndexBar.class);
    target.rlNetworkBusy = Utils.findRequiredViewAsType(source, R.id.network_busy, "field 'rlNetworkBusy'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    view2131558513 = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap on
    // back calls onClick once.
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

    target.mRecyclerView = null;
    target.mIndexBar = null;
    target.rlNetworkBusy = null;

    view2131558513.setOnClickListener(null);
    view2131558513 = null;

    this.target = null;
  }
}
