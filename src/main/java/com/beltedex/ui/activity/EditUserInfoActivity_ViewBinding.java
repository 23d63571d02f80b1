/*
 * Connects EditUserInfoActivity to its layout. The name field is bound into etName as a
 * ClearEditText. The save and cancel texts each get a debounced listener that forwards to onClick.
 * The two clicked views are kept in this object so that unbind can remove their listeners.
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

/**
 * Binds the views and clicks on onClick of EditUserInfoActivity; unbind clears them and may run only once.
 */
public class EditUserInfoActivity_ViewBinding<T extends EditUserInfoActivity> implements Unbinder {
  protected T target;

  private View viewTvSave;
  private View viewTvCancel;

  @UiThread
  public EditUserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails at bind time if et_eidt_name does not match a ClearEditText in the layout.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_eidt_name, "field 'etName'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    viewTvSave = view;
    // Save and cancel share one onClick, which receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewTvCancel = view;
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

    target.etName = null;

    // Each listener captures target, so clearing it here stops these views from keeping the
    // activity reachable.
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;

    this.target = null;
  }
}
