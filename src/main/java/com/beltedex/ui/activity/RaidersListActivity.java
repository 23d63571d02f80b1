/*
 * Shows a paged list of Information items for a label taken from the starting intent, under a
 * title also taken from the intent. changePage raises mPage and pushes it into mPageSubject, whose
 * subscriber sets mIsMore and calls loadData, which fetches that page on an io thread and handles
 * it on the main thread. A scroll listener records the last visible position and, when scrolling
 * stops on the final adapter item and mIsEnd is unset, shows the loading footer state and asks for
 * the next page. An empty first page shows the no-data layout; an empty later page marks the list
 * as ended.
 */
package com.beltedex.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class RaidersListActivity extends BaseActivity {


    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.raiders_list_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.no_network_busy)
    RelativeLayout rlNoNet;

    @BindView(R.id.no_data)
    RelativeLayout rlNoData;

    String mLabel;
    String mName;
    LinearLayoutManager mManager;
    InformationAdapter mAdapter;
    int lastVisiableItem = 0; //最后一个可见条目的位置
    /**
     * Set only in onNext when a later page comes back empty, and never reset here, so from then on
     * reaching the bottom only logs.
     */
    boolean mIsEnd = false; //是否加载完全部数据
    /**
     * A PublishSubject delivers only values sent after subscription, so initView subscribes before
     * its first changePage call.
     */
    PublishSubject<Integer> mPageSubject = PublishSubject.create();
    /**
     * Passed to upData as its second argument: false for page 1, true for every later page.
     */
    boolean mIsMore = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_raiderslist;
    }

    @Override
    protected void init() {
        // mLabel is sent as the query for each page request; mName is used only for the title.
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
        }
    }

    private void initView() {
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        mAdapter = new InformationAdapter(this, null, "");
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when the list settles with its last item in view: with 20 items, when
                // lastVisiableItem is 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiableItem + 1 == mAdapter.getItemCount()) {
                    if (mIsEnd) {
                        Log.i("TAG", "数据已经全部加载完，不再去请求网络");
                    } else {
                        Log.i("TAG", "滑动到底部，去请求网络");
                        // 加载中
                        mAdapter.changeMoreStatus(InformationAdapter.LOAD_MORE);
                        // changePage runs 300 ms later on the main thread.
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                changePage();
                            }
                        };
                        recyclerView.postDelayed(task, 300);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiableItem = mManager.findLastVisibleItemPosition();
            }
        });


        mPageSubject.map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                // Values below 1 become 1; since mPage starts at 0 and is raised before each
                // emission, the first value is already 1.
                return integer <= 0 ? 1 : integer;
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer page) throws Exception {
                if (page == 1)
                    mIsMore = false;
                else
                    mIsMore = true;

                loadData();
            }
        });

        // Loads page 1 as soon as the view is set up.
        changePage();

    }

    private void loadData() {
        // When offline, the no-network layout replaces the list and no request is made.
        if (!NetUtils.isConnected(this)) {
            rlNoNet.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            rlNoNet.setVisibility(View.GONE);
            // Uses mPage directly, so the page fetched is the one just emitted by changePage.
            ApiClient.getInstance().getProxy().getInfomationList(mLabel, mPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<List<Information>>, List<Information>>() {
                        @Override
                        public List<Information> apply(RestResult<List<Information>> userRestResult) throws Exception {
                            return userRestResult.getResponse();
                        }
                    })
                    .subscribe(new ApiResult<List<Information>>(this) {

                        @Override
                        public void onNext(List<Information> list) {
                            // Three outcomes: empty with mPage 3 ends paging and shows the end
                            // state, empty with mPage 1 swaps the list for the no-data layout, and
                            // anything else goes to the adapter, appending or replacing per
                            // mIsMore.
                            if (list.size() == 0 && mPage != 1) {
                                // 没有更多数据
                                mAdapter.changeMoreStatus(InformationAdapter.LOAD_END);
                                mIsEnd = true;
                            } else if (list.size() == 0 && mPage == 1) {
                                mRecyclerView.setVisibility(View.GONE);
                                rlNoData.setVisibility(View.VISIBLE);
                            } else {
                                mAdapter.upData(list, mIsMore);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Error handling is left to ApiResult; the visibility of the list and
                            // footer is not changed here.
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            System.out.println("执行成功后处理");
                        }
                    });
        }
    }

    /**
     * Current page number; starts at 0 so the first changePage yields 1.
     */
    private int mPage = 0;

    /**
     * Every page request, first or later, goes through here, so mPage and the subject stay in
     * step.
     */
    private void changePage() {
        mPage += 1;
        mPageSubject.onNext(mPage);
    }
}
