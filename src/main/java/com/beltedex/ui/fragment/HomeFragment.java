/*
 * Runs the home screen. It loads a Home object from the API into a HomeRecyclerViewAdapter, fades
 * the search bar's background from transparent to solid as the list scrolls, and wraps the list in
 * a pull-to-refresh layout that reloads the same data. init sets up the layout manager, adapter
 * and scroll listener, then the refresh handlers, then makes the first request. initData is shared
 * by that first load and every refresh. mDistanceY holds the net scroll offset that drives the
 * bar's color, while the refresh callbacks hide or restore the bar as the list is pulled down.
 */
package com.beltedex.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Home;
import com.beltedex.ui.BaseFragment;
import com.beltedex.ui.activity.SearchActivity;
import com.beltedex.ui.adapter.HomeRecyclerViewAdapter;
import com.beltedex.ui.view.CusPtrClassicFrameLayout;
import com.beltedex.utils.MyLinearLayoutManager;
import com.beltedex.utils.NetUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.home_recyclerView)
    RecyclerView mRecyclerView;
    private MyLinearLayoutManager mLayoutManager;
    HomeRecyclerViewAdapter mAdapter;
    @BindView(R.id.myPulltoRefer)
    CusPtrClassicFrameLayout mSwip;
    @BindView(R.id.ll_search_view)
    LinearLayout mSearchView;
    @BindView(R.id.rl_home_search_view)
    RelativeLayout rlSearchView;
    @BindView(R.id.iv_home_magnifier)
    ImageView ivMagnifier;
    @BindView(R.id.tv_search_text)
    TextView tvSearchText;
    private float mAlpha = 0;
    private String TAG = "HomeFragment TAG";
    private List<Map<String, String>> data = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    /**
     * Net vertical scroll in pixels since the listener was added. It starts at 0, grows on
     * downward scrolls and shrinks on upward ones.
     */
    private int mDistanceY;

    @Override
    protected void init(View rootView) {
        mLayoutManager = new MyLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mAdapter = new HomeRecyclerViewAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // setBackground, used in the else branch below, exists only from API 16.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mDistanceY += dy;
                // The bar's bottom edge is the scroll distance over which the fade happens.
                int toolbarHeight = rlSearchView.getBottom();
                if (mDistanceY <= toolbarHeight) {
                    // Example: with a bottom of 200 px and 50 px scrolled, scale is 0.25 and alpha
                    // is 63.75, which is cast to 63 and gives a mostly transparent blue. Distances
                    // from 0 up to the bar height map to alpha 0 to 255.
                    float scale = (float) mDistanceY / toolbarHeight;
                    float alpha = scale * 255;
                    rlSearchView.setBackgroundColor(Color.argb((int) alpha, 77, 98, 176));
                    // Above 200, about 78% of the way, the search box switches to gray text and a
                    // gray icon on a white field. Below that, they stay white on the translucent
                    // field.
                    if (alpha > 200) {
                        tvSearchText.setTextColor(getResources().getColor(R.color.gray_a2a2a2));
                        ivMagnifier.setImageResource(R.mipmap.ic_magnifier_gray);
                        mSearchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_edittext_index_white_bg));
                    } else {
                        tvSearchText.setTextColor(getResources().getColor(R.color.white));
                        ivMagnifier.setImageResource(R.mipmap.ic_magnifier_white);
                        mSearchView.setBackground(getResources().getDrawable(R.drawable.search_edittext_index_bg));
                    }
                } else {
                    // Past the bar's height the fade stops, and the background is set to the solid
                    // blue color resource.
                    rlSearchView.setBackgroundResource(R.color.blue);
                }
            }
        });
        initPullToRefresh();
        initData();
    }

    private void initData() {
        // Offline, nothing is requested, and the adapter keeps whatever it already shows.
        if (!NetUtils.isConnected(getActivity())){
        }else {
            // The request runs on an io thread. map and the callbacks run on the main thread
            // because they come after observeOn, so onNext can update the adapter directly.
            ApiClient.getInstance().getProxy().getHome()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<Home>, Home>() {
                        @Override
                        public Home apply(RestResult<Home> userRestResult) throws Exception {
                            return userRestResult.getResponse();
                        }
                    })
                    .subscribe(new ApiResult<Home>(getActivity()) {
                        @Override
                        public void onNext(Home home) {
                            mAdapter.updataData(home);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Error reporting is left to ApiResult.
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            System.out.println("执行成功后处理");
                        }
                    });
        }

    }


    @OnClick({R.id.ll_search_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search_view:
                // Offline taps show a toast instead of opening the search screen.
                if (!NetUtils.isConnected(getActivity())){
                    Toast.makeText(getActivity(),"亲，没有网络，请检查网络！",Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
                break;
        }
    }

    /**
     * 下拉刷新
     */
    private void initPullToRefresh() {

        // Ties the header's last-update time to this fragment.
        mSwip.setLastUpdateTimeRelateObject(this);
        mSwip.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            // Runs as the header moves. When the list's visible top reaches screen y 0, the search
            // bar is made opaque again with its home background, undoing the alpha 0 set in
            // checkCanDoRefresh.
            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                Rect viewRect = new Rect();
                // The callback can arrive after unbind has set the bound views to null, and then
                // there is nothing to update.
                if (mRecyclerView == null) {
                    return;
                }
                mRecyclerView.getGlobalVisibleRect(viewRect);

                int top = viewRect.top;          //顶部坐标
                if (top == 0) {
                    rlSearchView.setAlpha(1);
                    rlSearchView.setBackgroundResource(R.drawable.home_search_bg);
                }
            }
        });
        mSwip.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request is asynchronous, so refreshComplete closes the header as soon as the
                // request is started, not when onNext arrives.
                initData();
                mSwip.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // While the content sits below its top, as during a pull, the search bar is hidden
                // so it does not cover the header. The null check covers calls after unbind.
                if (rlSearchView != null && content.getTop() > 0) {
                    rlSearchView.setAlpha(0);
                }
                // A refresh is allowed only when the library's default test finds the content
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // With a resistance of 1.7, the header moves slower than the finger, and a pull of 1.2
        // times the header height is needed to trigger a refresh.
        mSwip.setResistance(1.7f);
        mSwip.setRatioOfHeaderHeightToRefresh(1.2f);
        // The close animations take 200 ms for the content and 1000 ms for the header.
        mSwip.setDurationToClose(200);
        mSwip.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the
        // threshold is crossed, and the header stays visible while it runs.
        mSwip.setPullToRefresh(false);
        mSwip.setKeepHeaderWhenRefresh(true);
    }
}
