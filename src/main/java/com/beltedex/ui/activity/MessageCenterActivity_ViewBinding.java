/*
 * Connects MessageCenterActivity to its layout. The message list's recycler view goes into
 * mRecyclerView, and the back image gets a debounced listener that forwards to onClick. The back
 * image is kept only here, so that unbind can take its listener off before dropping it, the
 * recycler field and target.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the views and clicks on onClick of MessageCenterActivity; unbind clears them and may run only once.
 */
public class MessageCenterActivity_ViewBinding<T extends MessageCenterActivity> implements Unbinder {
  protected T target;

  private View viewBackImage;

  @UiThread
  public MessageCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required: a missing message_center_recylerview, or a view that is not a RecyclerView, throws
    // here and names mRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.message_center_recylerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    viewBackImage = view;
    // Debounced, so a fast double tap on back reaches onClick once.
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

    // Removing the listener ends the anonymous listener's hold on target.
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;

    this.target = null;
  }
}
