/*
 * Stores the mine tab's avatar and name views on the fragment and sends debounced taps on the
 * header, my-collection, message-center and setting views to its onClick, which switches on the
 * view id. The four click views are kept here only for unbind, which removes their listeners,
 * nulls the two fragment fields and clears this.target.
 */
package com.beltedex.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;
import com.beltedex.ui.view.RoundedImageView;

/**
 * Binds the views and clicks on onClick of MineFragment; unbind clears them and may run only once.
 */
public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  private View viewRlMineHeader;
  private View viewTvMyCollection;
  private View viewTvMessageCenter;
  private View viewTvSetting;

  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The fragment's showUser writes to these two, so it may run only while they are bound.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_mine_avatar, "field 'ivAvatar'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name, "field 'tvName'", TextView.class);
    // These ids must match the cases in MineFragment.onClick; an id with no case does nothing on
    // tap.
    view = Utils.findRequiredView(source, R.id.rl_mine_header, "method 'onClick'");
    viewRlMineHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Captures the constructor's final target; unbind removes this listener so the view stops
        // referring to the fragment.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_collection, "method 'onClick'");
    viewTvMyCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_message_center, "method 'onClick'");
    viewTvMessageCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "method 'onClick'");
    viewTvSetting = view;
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
    // A second call throws here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvName = null;

    viewRlMineHeader.setOnClickListener(null);
    viewRlMineHeader = null;
    viewTvMyCollection.setOnClickListener(null);
    viewTvMyCollection = null;
    viewTvMessageCenter.setOnClickListener(null);
    viewTvMessageCenter = null;
    viewTvSetting.setOnClickListener(null);
    viewTvSetting = null;

    this.target = null;
  }
}
