/*
 * Runs a search for the text passed in the "tag" extra and lists the combined result in a
 * RecyclerView, with separate layouts for no network and no data. init fills the field, sets up
 * the list and input handling in initView, then calls initData with the passed text. Submitting
 * from the keyboard calls initData again with the field's current text. initData checks
 * connectivity first and only then makes the asynchronous request, whose result is delivered on
 * the main thread.
 */
package com.beltedex.ui.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.SearchResult;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.adapter.SearchResultAdapter;
import com.beltedex.ui.view.ClearEditText;
import com.beltedex.utils.KeyboardUtils;
import com.beltedex.utils.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SearchResultActivity extends BaseActivity {

    @BindView(R.id.search_result_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_result_edit)
    ClearEditText mSearchEdit;
    @BindView(R.id.iv_search_back)
    ImageView mIvBack;
    SearchResultAdapter mAdapter;
    @BindView(R.id.no_network_busy)
    RelativeLayout rlNoNet;
    @BindView(R.id.no_data)
    RelativeLayout rlNoData;

    /**
     * Holds only the initial query from the intent; later keyboard searches pass their text
     * straight to initData and do not update this field.
     */
    private String tag;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void init() {
        // A missing extra becomes "", so the field is set and the first search is made with an
        // empty string rather than null.
        tag = getIntent().getStringExtra("tag") == null ? "" : getIntent().getStringExtra("tag");

        mSearchEdit.setText(tag);
        initView();
        initData(tag);
    }

    private void initView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new SearchResultAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The window's soft-input state is set to hidden first, and the keyboard is then opened
        // explicitly for the focused search field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mSearchEdit.requestFocus();
        KeyboardUtils.openKeyboard(this, mSearchEdit);
        mSearchEdit.addTextChangedListener(textWatcher);
        //搜索输入框回车键点击监听
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Unlike the first search screen, there is no empty-text check here, so submitting
                // a blank field still calls initData with "".
                if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_SEND)) {
                    InputMethodManager inputMgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMgr.isActive()) {
                        inputMgr.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String mTag = mSearchEdit.getText().toString();
                    // Each submit issues a new request; results replace the adapter's data when
                    // they arrive.
                    initData(mTag);
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void initData(String tag) {
        // When offline, the no-network layout replaces the list and no request is made; rlNoData
        // keeps whatever visibility it had before.
        if (!NetUtils.isConnected(this)) {
            rlNoNet.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            rlNoNet.setVisibility(View.GONE);
            ApiClient.getInstance().getProxy().getSearchResult(tag)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<SearchResult>, SearchResult>() {
                        @Override
                        public SearchResult apply(RestResult<SearchResult> restResult) throws Exception {
                            return restResult.getResponse();
                        }
                    })
                    .subscribe(new ApiResult<SearchResult>(this) {
                        @Override
                        public void onNext(SearchResult result) {
                            // No data is shown only when all three lists are empty; for example 0
                            // companies, 0 info items and 2 products still shows the list.
                            if (result.getCompList().size() == 0 && result.getInfoList().size() == 0 && result.getProList().size() == 0) {
                                mRecyclerView.setVisibility(View.GONE);
                                rlNoData.setVisibility(View.VISIBLE);
                            } else {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                rlNoData.setVisibility(View.GONE);

                                // The whole SearchResult is handed to the adapter, which is
                                // responsible for laying out the three lists.
                                mAdapter.upData(result);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // After an error the visibility set before the request is left as it
                            // is.
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            System.out.println("执行成功后处理");
                        }

                    });
        }
    }

    @OnClick(R.id.iv_search_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
        }
    }

    /**
     * 输入框的变化监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {

            }
        }
    };


}
