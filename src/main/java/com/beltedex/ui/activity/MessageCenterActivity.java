/*
 * Shows a list from MessageCenterAdapter in a RecyclerView with a linear layout and drawable line
 * dividers, plus a back button that closes the screen; all setup happens in init.
 */
package com.beltedex.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.adapter.MessageCenterAdapter;
import com.beltedex.ui.view.DividerItemDecoration;

public class MessageCenterActivity extends BaseActivity{
    @BindView(R.id.message_center_recylerview)
    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_messagecenter;
    }

    @OnClick({R.id.back_image})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Dividers are drawn with the recyclerview_divide_line drawable.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this,1,R.drawable.recyclerview_divide_line));
        // The adapter gets only the context, so this activity passes it no items.
        MessageCenterAdapter mAdapter = new MessageCenterAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }
}
