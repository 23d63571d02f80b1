/*
 * Looks up the register screen's views in source by id, stores three text fields on the activity
 * and gives two views debounced listeners that pass the clicked view to the activity's onClick.
 * The two view fields here keep those views only so unbind can detach their listeners. unbind then
 * nulls the activity's fields and this.target, which marks the binding as spent.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the views and clicks on onClick of RegisterActivity; unbind clears them and may run only once.
 */
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  private View viewSubmitButton;
  private View viewBackImage;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not an
    // EditText; the quoted text names the member in that error.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.phone_edittext, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'etPassword'", EditText.class);
    target.etPasswordAgain = Utils.findRequiredViewAsType(source, R.id.et_input_code_again, "field 'etPasswordAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "method 'onClick'");
    viewSubmitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Submit and back both reach the same onClick, which receives the clicked view.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhone = null;
    target.etPassword = null;
    target.etPasswordAgain = null;

    viewSubmitButton.setOnClickListener(null);
    viewSubmitButton = null;
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;

    this.target = null;
  }
}
