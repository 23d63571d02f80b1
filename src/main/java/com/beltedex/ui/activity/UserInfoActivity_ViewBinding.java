/*
 * Binds the profile screen: four views (the avatar image and the name, gender and phone number
 * texts) are stored on the activity. The back arrow and the avatar, name and gender rows get
 * debounced listeners that forward to the activity's onClick. The activity keeps no field for the
 * row views; they are held here only so unbind can remove their listeners. unbind nulls the four
 * activity fields, detaches the four listeners and clears this.target.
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
import com.beltedex.ui.view.RoundedImageView;

/**
 * Binds the views and clicks on onClick of UserInfoActivity; unbind clears them and may run only once.
 */
public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  private View viewBackImage;
  private View viewAvatarRelative;
  private View viewNameRelative;
  private View viewGenderRelative;

  @UiThread
  public UserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The avatar must be a RoundedImageView in the layout, or findRequiredViewAsType throws.
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarImage'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    viewBackImage = view;
    // Each anonymous listener captures the constructor's final target rather than this.target, so
    // it would still reach the activity after unbind if it were not detached there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_relative, "method 'onClick'");
    viewAvatarRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.name_relative, "method 'onClick'");
    viewNameRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_relative, "method 'onClick'");
    viewGenderRelative = view;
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

    target.avatarImage = null;
    target.tvName = null;
    target.tvGender = null;
    target.tvPhoneNum = null;

    // Removing the listeners drops the views' references to them, and through them to the
    // activity.
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;
    viewAvatarRelative.setOnClickListener(null);
    viewAvatarRelative = null;
    viewNameRelative.setOnClickListener(null);
    viewNameRelative = null;
    viewGenderRelative.setOnClickListener(null);
    viewGenderRelative = null;

    // Cleared last, so the null check at the top rejects any later call.
    this.target = null;
  }
}
