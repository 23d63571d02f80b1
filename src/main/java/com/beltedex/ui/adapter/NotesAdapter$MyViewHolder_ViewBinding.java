/*
 * Assigns the three note-row views, found by id in source, to the holder's fields, and clears them
 * again on unbind.
 */
package com.beltedex.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltedex.R;

public class NotesAdapter$MyViewHolder_ViewBinding<T extends NotesAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NotesAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.ivNoteImage = Utils.findRequiredViewAsType(source, R.id.iv_notes_image, "field 'ivNoteImage'", ImageView.class);
    target.tvNoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_note_title, "field 'tvNoteTitle'", TextView.class);
    target.tvNoteContent = Utils.findRequiredViewAsType(source, R.id.tv_note_content, "field 'tvNoteContent'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivNoteImage = null;
    target.tvNoteTitle = null;
    target.tvNoteContent = null;

    this.target = null;
  }
}
