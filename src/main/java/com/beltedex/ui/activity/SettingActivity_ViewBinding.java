/*
 * Wires the settings screen: five views get debounced listeners that all forward the clicked view
 * to the activity's single onClick. One of them, tv_exit_login, is also stored on the activity as
 * a TextView. Each view that has a listener is kept in its own field so unbind can remove the
 * listener; unbind then nulls the one activity field and this.target.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the views and clicks on onClick of SettingActivity; unbind clears them and may run only once.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  private View viewTvExitLogin;
  private View viewTvAboutUs;
  private View viewTvGiveAGood;
  private View viewTvFeedback;
  private View viewBackImage;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The exit-login view is looked up once and used both as the stored field and as a click
    // source; castView throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_exit_login, "field 'tvExitLogin' and method 'onClick'");
    target.tvExitLogin = Utils.castView(view, R.id.tv_exit_login, "field 'tvExitLogin'", TextView.class);
    viewTvExitLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining four views have only a click binding, so the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.tv_about_us, "method 'onClick'");
    viewTvAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_give_a_good, "method 'onClick'");
    viewTvGiveAGood = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onClick'");
    viewTvFeedback = view;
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
    // Throwing on a null target makes unbind single-use, because the first call ends by clearing
    // this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only tvExitLogin is cleared on the activity because it is the only activity field this
    // binding set.
    target.tvExitLogin = null;

    viewTvExitLogin.setOnClickListener(null);
    viewTvExitLogin = null;
    viewTvAboutUs.setOnClickListener(null);
    viewTvAboutUs = null;
    viewTvGiveAGood.setOnClickListener(null);
    viewTvGiveAGood = null;
    viewTvFeedback.setOnClickListener(null);
    viewTvFeedback = null;
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;

    this.target = null;
  }
}
