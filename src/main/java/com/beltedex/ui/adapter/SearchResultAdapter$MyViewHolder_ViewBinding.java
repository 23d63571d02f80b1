/*
 * Connects the @BindView fields of SearchResultAdapter.MyViewHolder to the views of one inflated
 * item_search_result row. ButterKnife.bind(this, itemView) in the holder's constructor finds this
 * class by the holder's binary name plus _ViewBinding and constructs it, which fills all six
 * fields at once. unbind later nulls those fields and releases the holder.
 */
package com.beltedex.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltedex.R;

public class SearchResultAdapter$MyViewHolder_ViewBinding<T extends SearchResultAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultAdapter$MyViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the row or the
    // view has another type, so the layout and the annotated fields must stay in step.
    target.llInfoTypeText = Utils.findRequiredViewAsType(source, R.id.ll_info_type_text, "field 'llInfoTypeText'", LinearLayout.class);
    target.InfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_info_recyclerview, "field 'InfoRecyclerView'", RecyclerView.class);
    target.llProductTypeText = Utils.findRequiredViewAsType(source, R.id.ll_product_type_text, "field 'llProductTypeText'", LinearLayout.class);
    target.productRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_product_recyclerview, "field 'productRecyclerView'", RecyclerView.class);
    target.llCompanyText = Utils.findRequiredViewAsType(source, R.id.ll_company_type_text, "field 'llCompanyText'", LinearLayout.class);
    target.companyRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_company_recyclerview, "field 'companyRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind fails here because target was set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llInfoTypeText = null;
    target.InfoRecyclerView = null;
    target.llProductTypeText = null;
    target.productRecyclerView = null;
    target.llCompanyText = null;
    target.companyRecyclerView = null;

    this.target = null;
  }
}
