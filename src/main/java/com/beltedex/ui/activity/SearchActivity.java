/*
 * Loads a comma-separated list of search labels from the API and shows them as a tag cloud above a
 * search field; tapping a tag or submitting the field opens SearchResultActivity with that text in
 * the "tag" extra. init only starts the request, and the response is delivered on the main thread
 * to onNext or onError, both of which end in initView. So the tag cloud, the text listeners, focus
 * and the soft keyboard are all set up from the request callback rather than from init. mList is
 * shared between the callback and initView and is replaced on each successful response.
 */
package com.beltedex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.view.ClearEditText;
import com.beltedex.ui.view.tagcloud.TagBaseAdapter;
import com.beltedex.ui.view.tagcloud.TagCloudLayout;
import com.beltedex.utils.KeyboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.product_tag)
    TagCloudLayout mRecommendTag;
    @BindView(R.id.search_edit)
    ClearEditText searchEdit;

    /**
     * Starts as an empty list, so a blank response or a failed request leaves initView with size 0
     * and the tag cloud hidden. After a successful response it holds the fixed-size list from
     * Arrays.asList.
     */
    private List<String> mList = new ArrayList<>();

    TagBaseAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {

        initData();
    }

    /**
     * Every caller passes mList, so list and mList are the same object here; an empty list only
     * hides the cloud, but the input hooks below are attached in both branches.
     */
    private void initView(List<String> list) { //搜索标签
        if (list.size() == 0) {
            mRecommendTag.setVisibility(View.GONE);
        } else {
            mRecommendTag.setVisibility(View.VISIBLE);
            // The last argument is mList.size(), which equals list.size() because list is mList.
            mAdapter = new TagBaseAdapter(this, list, R.layout.tag_view, 3, mList.size());
            mRecommendTag.setAdapter(mAdapter);

            mRecommendTag.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
                @Override
                public void itemClick(int position) {
                    Intent intent = new Intent();
                    intent.setClass(SearchActivity.this, SearchResultActivity.class);
                    // The adapter's item at the tapped position becomes the "tag" extra that
                    // SearchResultActivity.init reads and searches for.
                    intent.putExtra("tag", mAdapter.getItem(position));
                    startActivity(intent);
                    KeyboardUtils.closeKeyboard(SearchActivity.this, searchEdit);
                }
            });
        }
        // These hooks are attached from initView, which is reached once the label request
        // answers or fails.
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.requestFocus();
        KeyboardUtils.openKeyboard(this, searchEdit);
        // Only GO, SEARCH and SEND actions are acted on; any other action returns false and falls
        // through to the default editor handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_SEND)) {
                    // Whitespace-only input such as "   " trims to empty, shows the toast and
                    // leaves handled false, so no search screen is opened.
                    if (searchEdit.getText().toString().trim().isEmpty()) {
                        Toast.makeText(SearchActivity.this, "关键字不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager inputMgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMgr.isActive()) {
                            inputMgr.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        Intent intent = new Intent();
                        intent.setClass(SearchActivity.this, SearchResultActivity.class);
                        // The untrimmed text is sent, so " belt " reaches the result screen with
                        // its spaces.
                        intent.putExtra("tag", searchEdit.getText().toString());
                        startActivity(intent);
                        // Returning true consumes the action so the editor does not also run its
                        // default behaviour.
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    private void initData() {
        // The request runs on the IO scheduler; map comes after observeOn, so unwrapping the
        // response and the callbacks below all run on the main thread and may touch views.
        ApiClient.getInstance().getProxy().getSearchLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<String>, String>() {
                    @Override
                    public String apply(RestResult<String> listRestResult) throws Exception {
                        return listRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<String>(this) {
                    @Override
                    public void onNext(String labels) {
                        // An empty label string leaves mList untouched, so initView receives
                        // whatever mList already holds, which is the empty starting list on a
                        // first load.
                        if ("".equals(labels)) {
                            mRecommendTag.setVisibility(View.GONE);
                            initView(mList);
                        } else {
                            // For example "belt,pulley,chain" gives three tags; String.split drops
                            // trailing empty parts, so "a,b," gives two, while a leading comma in
                            // ",a" yields an empty first tag.
                            mList = Arrays.asList(labels.split(","));
                            initView(mList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Even on failure initView still runs, so the search field gets its
                        // listeners and keyboard; mList is still empty here on a first load, so
                        // the cloud is hidden.
                        initView(mList);
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("执行成功后处理");
                    }

                });
    }

    @OnClick(R.id.iv_search_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_back:
                // The keyboard is closed after finish() is requested, using the still-bound search
                // field.
                finish();
                KeyboardUtils.closeKeyboard(this, searchEdit);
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

    /**
     * On API 21 and above the layout extends behind the status bar and the bar is tinted with
     * R.color.blue; on API 19 and 20 the translucent-status window flag is used instead.
     */
    private void translucentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue));
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The flag is OR-ed into the existing window flags so that flags already set on the
            // window are kept.
            localLayoutParams.flags =
                    (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }
}
