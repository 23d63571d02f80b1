/*
 * Binds MainActivity's tab radio group into rgTab at construction and nulls it again on unbind. No
 * click listeners are set here.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the views of MainActivity; unbind clears them and may run only once.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at bind time if rg_Tab is missing or is not a RadioGroup.
    target.rgTab = Utils.findRequiredViewAsType(source, R.id.rg_Tab, "field 'rgTab'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rgTab = null;

    this.target = null;
  }
}
