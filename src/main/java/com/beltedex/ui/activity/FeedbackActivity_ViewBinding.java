/*
 * Connects FeedbackActivity to its layout. The content edit text and two text views are looked up
 * into mEdit, mNumText and mHintText. The submit text and the back image get debounced listeners
 * that forward to onClick. Lookups run in order and fail at the first missing id, before any
 * listener is set. unbind reverses the work: it nulls the three fields, removes both listeners and
 * drops target.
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
 * Binds the views and clicks on onClick of FeedbackActivity; unbind clears them and may run only once.
 */
public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
  protected T target;

  private View viewTvSubmit;
  private View viewBackImage;

  @UiThread
  public FeedbackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.feedback_content_edit, "field 'mEdit'", EditText.class);
    target.mNumText = Utils.findRequiredViewAsType(source, R.id.num_show_text, "field 'mNumText'", TextView.class);
    // mHintText is bound to num_hint, a separate view from num_show_text, and both are required.
    target.mHintText = Utils.findRequiredViewAsType(source, R.id.num_hint, "field 'mHintText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    viewTvSubmit = view;
    // Submit and back both forward the clicked view to one onClick.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEdit = null;
    target.mNumText = null;
    target.mHintText = null;

    // The listener is removed before the reference is nulled, because viewTvSubmit is the only way
    // back to that view here.
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;

    this.target = null;
  }
}
