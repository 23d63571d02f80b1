/*
 * Connects LoginActivity to its layout. Two edit texts become mPhoneEditText and etInputCode.
 * Three views (register text, back image, submit button) get debounced listeners that all forward
 * to onClick. The register text is the only view that is both stored in an activity field and
 * clickable, so one lookup serves both. unbind clears the three fields, detaches the three
 * listeners and drops target.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the views and clicks on onClick of LoginActivity; unbind clears them and may run only once.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View viewTvRegister;
  private View viewBackImage;
  private View viewSubmitButton;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone_edittext, "field 'mPhoneEditText'", EditText.class);
    target.etInputCode = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'etInputCode'", EditText.class);
    // One lookup serves both the field and the click. The message names both uses, so an error for
    // a missing tv_register shows each of them.
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
    // castView checks that the found view is a TextView and throws with the field name if it is
    // not. The same view is then kept in viewTvRegister for unbind.
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    viewBackImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_button, "method 'onClick'");
    viewSubmitButton = view;
    // Submit is debounced like the other views, so a fast double tap calls onClick once.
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

    target.mPhoneEditText = null;
    target.etInputCode = null;
    // tvRegister is nulled here, while its listener is removed below through viewTvRegister, which
    // is the same view.
    target.tvRegister = null;

    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;
    viewSubmitButton.setOnClickListener(null);
    viewSubmitButton = null;

    this.target = null;
  }
}
