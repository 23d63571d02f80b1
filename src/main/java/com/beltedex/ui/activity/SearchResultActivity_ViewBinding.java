/*
 * Binds the SearchResultActivity's annotated view fields and the back button's click handler to
 * views found in the given root view. The constructor looks up each required view by id and casts
 * it to the field's type, and wires the back button to target.onClick through a debouncing
 * listener. unbind reverses this by nulling the five bound fields and removing the click listener;
 * the adapter field is not touched. After unbind the binding holds no target, so a second call
 * throws.
 */
package com.beltedex.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltedex.R;
import com.beltedex.ui.view.ClearEditText;

public class SearchResultActivity_ViewBinding<T extends SearchResultActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the same view it was attached to.
     */
    private View ivSearchBackView;

    @UiThread
    public SearchResultActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_result_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_result_edit, "field 'mSearchEdit'", ClearEditText.class);

        View view;
        // One lookup serves both the mIvBack field and the onClick wiring, so the listener is on
        // the same view the field refers to.
        view = Utils.findRequiredView(source, R.id.iv_search_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(view, R.id.iv_search_back, "field 'mIvBack'", ImageView.class);
        ivSearchBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.rlNoNet = Utils.findRequiredViewAsType(source, R.id.no_network_busy, "field 'rlNoNet'", RelativeLayout.class);
        target.rlNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'rlNoData'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and fails here instead of clearing the views
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mSearchEdit = null;
        target.mIvBack = null;
        target.rlNoNet = null;
        target.rlNoData = null;

        ivSearchBackView.setOnClickListener(null);
        ivSearchBackView = null;


        this.target = null;
    }
}
