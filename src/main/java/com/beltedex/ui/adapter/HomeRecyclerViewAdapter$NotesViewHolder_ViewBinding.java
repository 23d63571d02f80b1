/*
 * Connects the two views of a notes row to the fields of a
 * HomeRecyclerViewAdapter.NotesViewHolder, and later disconnects them. The constructor looks up
 * each view by id in the given source view and assigns it to the target. unbind sets both fields
 * and the stored target to null.
 */
package com.beltedex.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltedex.R;

public class HomeRecyclerViewAdapter$NotesViewHolder_ViewBinding<T extends HomeRecyclerViewAdapter.NotesViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeRecyclerViewAdapter$NotesViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field if the id is missing from
    // the layout or the view has a different type.
    target.rlTitleContent = Utils.findRequiredViewAsType(source, R.id.rl_item_title_content, "field 'rlTitleContent'", RelativeLayout.class);
    target.recyclerViewNote = Utils.findRequiredViewAsType(source, R.id.recyclerview_note_item, "field 'recyclerViewNote'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call is rejected, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlTitleContent = null;
    target.recyclerViewNote = null;

    this.target = null;
  }
}
