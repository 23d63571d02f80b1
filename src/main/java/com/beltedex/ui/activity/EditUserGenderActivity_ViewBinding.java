/*
 * Connects EditUserGenderActivity to its views. Two image views are looked up into the activity's
 * fields. Three clickable views (man row, woman row, back image) each get a debounced listener
 * that sends the click to the same onClick. The three clicked views are kept here, since the
 * activity has no fields for them, so that unbind can detach their listeners before it nulls the
 * image fields and the target.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the views and clicks on onClick of EditUserGenderActivity; unbind clears them and may run only once.
 */
public class EditUserGenderActivity_ViewBinding<T extends EditUserGenderActivity> implements Unbinder {
  protected T target;

  private View viewRlMan;
  private View viewRlWoman;
  private View viewBackImage;

  @UiThread
  public EditUserGenderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing iv_man, or a view of another type, throws at bind time and
    // names ivMan.
    target.ivMan = Utils.findRequiredViewAsType(source, R.id.iv_man, "field 'ivMan'", ImageView.class);
    target.ivWoman = Utils.findRequiredViewAsType(source, R.id.iv_woman, "field 'ivWoman'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_man, "method 'onClick'");
    viewRlMan = view;
    // Each of the three listeners passes the clicked view p0, so the shared onClick gets the view
    // it needs to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_woman, "method 'onClick'");
    viewRlWoman = view;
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

    target.ivMan = null;
    target.ivWoman = null;

    // Listeners are removed before the references are dropped. This keeps the views from holding
    // on to the anonymous listeners, which capture target.
    viewRlMan.setOnClickListener(null);
    viewRlMan = null;
    viewRlWoman.setOnClickListener(null);
    viewRlWoman = null;
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;

    this.target = null;
  }
}
