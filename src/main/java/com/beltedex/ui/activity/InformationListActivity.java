/*
 * Shows a paged list of information items for a label passed in the start Intent, fetching each
 * page from the API and handing it to an InformationAdapter. init reads the label and title, then
 * initView attaches a scroll listener and subscribes to a PublishSubject of page numbers; each
 * number pushed by changePage triggers loadData, which picks the token or token-less API call and
 * updates the adapter or the empty and offline views. mPage, mIsEnd and mIsMore are state shared
 * by the scroll listener, the subject subscriber and the response handlers. Results returned from
 * another screen arrive in onActivityResult and patch single rows by id.
 */
package com.beltedex.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Information;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.adapter.InformationAdapter;
import com.beltedex.utils.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import org.json.JSONObject;

public class InformationListActivity extends BaseActivity {
    @BindView(R.id.raiders_list_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.no_network_busy)
    RelativeLayout rlNoNet;
    @BindView(R.id.no_data)
    RelativeLayout rlNoData;

    InformationAdapter mAdapter;
    LinearLayoutManager mManager;
    String mLabel;
    String mName;
    /**
     * Position of the last visible row, refreshed on each scroll; when it equals the adapter count
     * minus one, the list is at its bottom.
     */
    int lastVisiableItem = 0;
    /**
     * Set once a later page comes back empty or the first page holds fewer than 20 items; after
     * that, reaching the bottom no longer requests pages.
     */
    boolean mIsEnd = false;

    /**
     * Carries each requested page number to the subscriber set up in initView; a PublishSubject
     * does not replay, so numbers emitted before that subscription would be lost.
     */
    PublishSubject<Integer> mPageSubject = PublishSubject.create();
    /**
     * Passed to upData; false only when the emitted page is 1, true for every later page.
     */
    boolean mIsMore = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            // Only result code 9000 with data is handled, and a row is updated only when the
            // datatype extra equals the tag this adapter was created with.
            if (resultCode == 9000) {
                if (!TextUtils.isEmpty(data.getStringExtra("infoFavour"))) {
                    try {
                        // The extra is a JSON object with a count and an id, e.g.
                        // {"num":3,"id":12} leads to updataView(3, 12).
                        JSONObject demoJson = new JSONObject(data.getStringExtra("infoFavour"));
                        int num = demoJson.getInt("num");
                        int id = demoJson.getInt("id");
                        if ("homeGlobalList".equals(data.getStringExtra("datatype")))
                            mAdapter.updataView(num, id);
                    } catch (Exception e) {
                        // Malformed JSON or a missing key throws JSONException, caught here so a
                        // bad extra leaves the list unchanged.
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(data.getStringExtra("infoCollect"))) {
                    try {
                        // Same pattern with a boolean flag instead of a count, e.g.
                        // {"bool":true,"id":12} leads to updataView(true, 12).
                        JSONObject demoJson = new JSONObject(data.getStringExtra("infoCollect"));
                        boolean bool = demoJson.getBoolean("bool");
                        int id = demoJson.getInt("id");
                        if ("homeGlobalList".equals(data.getStringExtra("datatype")))
                            mAdapter.updataView(bool, id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.i("TAG", "data为空");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_raiderslist;
    }

    @Override
    protected void init() {
        // The label selects what the API lists, while the name only sets the title.
        mLabel = getIntent().getStringExtra("label");
        mName = getIntent().getStringExtra("name");
        tvTitle.setText(mName);
        initView();
    }

    @OnClick({R.id.back_image})
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back_image:
            finish();
            break;
        default:
            break;
        }
    }

    private void initView() {
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        // The adapter starts with no data, and its tag "homeGlobalList" is the value
        // onActivityResult compares the datatype extra against.
        mAdapter = new InformationAdapter(this, null, "homeGlobalList");
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // 停止滑动且最后一项可见时加载下一页
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both conditions must hold: scrolling has stopped and the last visible position
                // is the final adapter item, e.g. position 19 of 20 items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiableItem + 1 == mAdapter.getItemCount()) {
                    if (mIsEnd) {
                        Log.i("TAG", "数据已经全部加载完，不再去请求网络");
                    } else {
                        Log.i("TAG", "滑动到底部，去请求网络");
                        // LOAD_MORE is set before a page is requested. LOAD_END is set once no more
                        // pages are expected.
                        mAdapter.changeMoreStatus(InformationAdapter.LOAD_MORE);
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                changePage();
                            }
                        };
                        // changePage runs 300 ms later on the main thread, posted through the
                        // RecyclerView.
                        recyclerView.postDelayed(task, 300);
                    }
                }

            }

            // 记录最后一个可见项的位置
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll event so the idle check compares against the current
                // bottom row.
                lastVisiableItem = mManager.findLastVisibleItemPosition();
            }
        });


        mPageSubject.map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer page) throws Exception {

                // Values below 1 are raised to 1, e.g. 0 becomes 1, so the subscriber never sees a
                // page under 1.
                return page <= 0 ? 1 : page;
            }
        }).subscribe(new Consumer<Integer>() {

            @Override
            public void accept(Integer page) throws Exception {

                if (page == 1) {
                    mIsMore = false;
                } else {
                    mIsMore = true;
                }

                loadData();
            }
        });

        // Initial load: mPage goes from 0 to 1, so the first request asks for page 1.
        changePage();
    }

    /**
     * Current page, incremented before each emission; loadData reads this field rather than the
     * value passed through the subject.
     */
    private int mPage = 0;

    /**
     * 请求网络信息
     */
    private void loadData() {
        // When offline, the no-network view replaces the list and no request is made.
        if (!NetUtils.isConnected(this)) {
            rlNoNet.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            rlNoNet.setVisibility(View.GONE);

            // A null or empty token selects the call without a token; otherwise the token is
            // passed too, and both branches handle the response the same way.
            if (ApiClient.getToken() == null || "".equals(ApiClient.getToken()))
                ApiClient.getInstance().getProxy().getInfomationList(mLabel, mPage).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<List<Information>>, List<Information>>() {
                    @Override
                    public List<Information> apply(RestResult<List<Information>> userRestResult) throws Exception {
                        // Unwraps the RestResult so the observer receives only the list payload.
                        return userRestResult.getResponse();
                    }
                }).subscribe(new ApiResult<List<Information>>(this) {
                    @Override
                    public void onNext(List<Information> list) {
                        // Four cases: an empty later page marks the end; an empty first page shows
                        // the no-data view; a first page under 20 items is shown and also marks
                        // the end, e.g. 7 items; anything else is passed to upData.
                        if (list.size() == 0 && mPage != 1) {
                            mAdapter.changeMoreStatus(InformationAdapter.LOAD_END);
                            mIsEnd = true;
                        } else if (list.size() == 0 && mPage == 1) {
                            mRecyclerView.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                        } else {
                            if (mPage == 1 && list.size() < 20) {
                                mAdapter.changeMoreStatus(InformationAdapter.LOAD_END);
                                mIsEnd = true;
                                mAdapter.upData(list, mIsMore);
                            } else {
                                mAdapter.upData(list, mIsMore);
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are left to ApiResult's handling, and no paging state is changed
                        // here.
                        super.onError(e);

                    }

                    @Override
                    public void onComplete() {
                        System.out.println("执行成功后处理");
                    }
                });
            else
                ApiClient.getInstance().getProxy().getInfomationList(mLabel, mPage, ApiClient.getToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<List<Information>>, List<Information>>() {
                    @Override
                    public List<Information> apply(RestResult<List<Information>> userRestResult) throws Exception {
                        return userRestResult.getResponse();
                    }
                }).subscribe(new ApiResult<List<Information>>(this) {
                    @Override
                    public void onNext(List<Information> list) {
                        if (list.size() == 0 && mPage != 1) {
                            mAdapter.changeMoreStatus(InformationAdapter.LOAD_END);
                            mIsEnd = true;
                        } else if (list.size() == 0 && mPage == 1) {
                            mRecyclerView.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                        } else {
                            if (mPage == 1 && list.size() < 20) {
                                mAdapter.changeMoreStatus(InformationAdapter.LOAD_END);
                                mIsEnd = true;
                                mAdapter.upData(list, mIsMore);
                            } else {
                                mAdapter.upData(list, mIsMore);
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onComplete() {
                        System.out.println("执行成功后处理");
                    }
                });
        }
    }

    private void changePage() {
        // Pre-increment advances the page before emitting, e.g. mPage 2 emits 3 and loadData then
        // requests page 3.
        mPageSubject.onNext(++mPage);
    }

}
