/*
 * Attaches debounced listeners to the guides tab's five entries, all forwarding to
 * RaidersFragment.onClick; no views are stored on the fragment. Each entry is kept here so unbind
 * can detach its listener, null the reference and finally clear this.target.
 */
package com.beltedex.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;

/**
 * Binds the clicks on onClick of RaidersFragment; unbind clears them and may run only once.
 */
public class RaidersFragment_ViewBinding<T extends RaidersFragment> implements Unbinder {
  protected T target;

  private View viewTvRaidersBasic;
  private View viewTvRaidersBuy;
  private View viewTvRaidersClaim;
  private View viewTvRaidersHk;
  private View viewTvRaidersNoun;

  @UiThread
  public RaidersFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView does not check the view type, yet RaidersFragment.onClick casts the four
    // guide entries to TextView and reads their tag as a String, so the layout must make them
    // TextViews with string tags.
    view = Utils.findRequiredView(source, R.id.tv_raiders_basic, "method 'onClick'");
    viewTvRaidersBasic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fragment checks the network first, so a tap while offline only shows a toast.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_raiders_buy, "method 'onClick'");
    viewTvRaidersBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_raiders_claim, "method 'onClick'");
    viewTvRaidersClaim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_raiders_hk, "method 'onClick'");
    viewTvRaidersHk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This entry opens InsuranceKnowledgeActivity rather than the guide list; the fragment tells
    // it apart by its id.
    view = Utils.findRequiredView(source, R.id.tv_raiders_noun, "method 'onClick'");
    viewTvRaidersNoun = view;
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
    // target is read only to enforce single use, since the fragment has no bound fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewTvRaidersBasic.setOnClickListener(null);
    viewTvRaidersBasic = null;
    viewTvRaidersBuy.setOnClickListener(null);
    viewTvRaidersBuy = null;
    viewTvRaidersClaim.setOnClickListener(null);
    viewTvRaidersClaim = null;
    viewTvRaidersHk.setOnClickListener(null);
    viewTvRaidersHk = null;
    viewTvRaidersNoun.setOnClickListener(null);
    viewTvRaidersNoun = null;

    this.target = null;
  }
}
