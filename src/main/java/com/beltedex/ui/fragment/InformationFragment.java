/*
 * Shows three tabbed lists of information items, requested under the category codes "zcxx", "rdcp"
 * and "qqsj". Each list is a RecyclerView inside a pull-to-refresh frame, and the pages sit in a
 * ViewPager linked to a TabLayout. Every tab keeps its own page counter, "more" and "end" flags
 * and PublishSubject. Advancing the counter emits on the subject, and its subscriber picks the
 * token or tokenless request and calls the matching load method. Each load method checks
 * connectivity, switches between the no-network, no-data and list views, fetches one page on an IO
 * thread and gives the result to that tab's adapter on the main thread. onActivityResult pushes
 * favour and collect changes returned by another screen into the right adapter by item id.
 */
package com.beltedex.ui.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Information;
import com.beltedex.ui.BaseFragment;
import com.beltedex.ui.adapter.InformationGlobalAdapter;
import com.beltedex.ui.adapter.InformationHotAdapter;
import com.beltedex.ui.adapter.InformationNewsAdapter;
import com.beltedex.ui.view.CusPtrClassicFrameLayout;
import com.beltedex.utils.NetUtils;
import com.beltedex.utils.PreferenceUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯fragment
 */

public class InformationFragment extends BaseFragment {

    /**
     * initView uses both bound views, adding tabs to this one and linking it to mViewPager, so
     * they must already be injected when init runs.
     */
    @BindView(R.id.tablayout_information)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager_information)
    ViewPager mViewPager;

    /**
     * Page roots in tab order: news at index 0, hot at 1, global at 2. mPagerAdapter reads this
     * list for its count and for the view to attach, so it must stay aligned with mTitleList.
     */
    private List<View> mViewList = new ArrayList<>();//定义页卡
    /**
     * Tab titles, where index i labels the page at mViewList index i through getPageTitle.
     */
    private List<String> mTitleList = new ArrayList<>();//定义页卡所要显示的内容

    /**
     * All three roots come from one layout. Each findViewById in initView searches only its own
     * root, so the same ids resolve to separate views for each tab.
     */
    View mPolicyNewsView, mHotProductView, mGlobalView;
    RelativeLayout rlNewsNoNet, rlHotNoNet, rlGlobalNoNet;
    RecyclerView mNewsRecyclerView, mHotRecyclerView, mGlobalRecyclerView;
    LinearLayoutManager mNewsLayoutManager, mHotLayoutManager, mGlobalLayoutManager;

    InformationNewsAdapter mNewsAdapter;
    InformationHotAdapter mHotAdapter;
    InformationGlobalAdapter mGlobalsAdapter;
    /**
     * One pull-to-refresh frame per tab, each configured by its initXPullToRefresh method.
     */
    CusPtrClassicFrameLayout mNewsSwip,mHotSwip,mGlobalSwip;
    TextView tvNewsTryAgain,tvHotTryAgain,tvGlobalTryAgain;//重新试一次按钮
    RelativeLayout rlNewsNoData,rlHotNoData,rlGlobalNoData;//无数据

    /**
     * Page number used by the next or current request for each tab. Each starts at 0, and the
     * first changeXPage call in initView raises it to 1 before init sends the first request. A
     * pull-down sets it back to 1, and every bottom-of-list load adds 1 before requesting.
     */
    int mNewsPage = 0,mHotPage = 0,mGlobalPage = 0;
    /**
     * Last visible adapter position for each list. onScrolled updates it, and when scrolling stops
     * it is compared with getItemCount to tell whether the bottom was reached.
     */
    int mNewsLastVisibleItem = 0,mHotLastVisibleItem = 0,mGlobalLastVisibleItem = 0;

    /**
     * Each carries a new page number, and the subscribers set up at the end of initView turn each
     * emission into a load. A PublishSubject delivers only to observers already subscribed, so
     * anything emitted before those subscriptions is lost.
     */
    PublishSubject<Integer> mNewsPageSubject = PublishSubject.create();
    PublishSubject<Integer> mHotPageSubject = PublishSubject.create();
    PublishSubject<Integer> mGlobalPageSubject = PublishSubject.create();

    /**
     * True while the page being loaded is above 1. Each response passes it to the adapter's
     * upData, and a page-1 emission or a pull-down sets it back to false.
     */
    boolean mIsNewsMore = false,mIsHotMore = false,mIsGlobalMore = false;
    /**
     * Set when a page after the first comes back empty, or when the tokenless global load gets a
     * short first page. While it is true the scroll listener sends no request, and only a
     * pull-down clears it.
     */
    boolean mIsNewsEnd = false,mIsHotEnd = false,mIsGlobalEnd = false;

    @Override
    protected int getContentViewId() {
        // Layout that holds the TabLayout and ViewPager bound above.
        return R.layout.fragment_information;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is only logged. With an Intent, nothing is applied unless the result code
        // is 9000.
        if(data != null){
            if(resultCode==9000){
                // The "infoFavour" extra is a JSON object with int "num" and "id". The "datatype"
                // extra picks which adapter's updataView(int, int) gets them, and an unknown or
                // missing datatype changes nothing. A parse failure, such as a missing key or text
                // that is not JSON, is printed and skipped without touching any adapter.
                if(!TextUtils.isEmpty(data.getStringExtra("infoFavour"))){
                    try {
                        JSONObject demoJson = new JSONObject(data.getStringExtra("infoFavour"));
                        //取得num
                        int num = demoJson.getInt("num");
                        //取得id
                        int id = demoJson.getInt("id");
                        if("hot".equals(data.getStringExtra("datatype"))){
                            mHotAdapter.updataView(num,id);
                        }else if("global".equals(data.getStringExtra("datatype"))){
                            mGlobalsAdapter.updataView(num,id);
                        }else if("news".equals(data.getStringExtra("datatype"))){
                            mNewsAdapter.updataView(num,id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same scheme for "infoCollect", whose JSON holds boolean "bool" and int "id" and
                // goes to the boolean overload of updataView. Both extras can arrive in one Intent
                // and are applied separately, so a failure in one does not stop the other.
                if(!TextUtils.isEmpty(data.getStringExtra("infoCollect"))){
                    try {
                        JSONObject demoJson = new JSONObject(data.getStringExtra("infoCollect"));
                        boolean bool = demoJson.getBoolean("bool");
                        int id = demoJson.getInt("id");
                        if("hot".equals(data.getStringExtra("datatype"))){
                            mHotAdapter.updataView(bool,id);
                        }else if("global".equals(data.getStringExtra("datatype"))){
                            mGlobalsAdapter.updataView(bool,id);
                        }else if("news".equals(data.getStringExtra("datatype"))){
                            mNewsAdapter.updataView(bool,id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }else{
            Log.i("TAG", "data为空");
        }
    }

    /**
     * Views are built first because every load below writes to views and adapters created in
     * initView. A non-empty "key_hk_token" preference selects the token variants, which pass it as
     * an extra request argument; otherwise the plain loads run. By this point initView has raised
     * each page counter to 1, so all three calls fetch page 1.
     */
    @Override
    protected void init(View rootView) {
        initView();
        if(PreferenceUtil.getInstance().getString("key_hk_token") != null
                && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))){
            loadNewsDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
            loadHotDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
            loadGlobalDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
        }else{
            loadNewsData();
            loadHotData();
            loadGlobalData();
        }
    }

    /**
     * 加载政策资讯信息数据
     */
    private void loadNewsData(){
        // Offline, the no-network panel replaces the list and no request is sent, so the page
        // counter keeps whatever value it already had.
        if(!NetUtils.isConnected(getActivity())){
            if(rlNewsNoNet != null){
                rlNewsNoNet.setVisibility(View.VISIBLE);
            }
            mNewsRecyclerView.setVisibility(View.GONE);
        }else{
            mNewsRecyclerView.setVisibility(View.VISIBLE);
            rlNewsNoNet.setVisibility(View.GONE);

            // Fetches the "zcxx" list for mNewsPage on an IO thread. Because observeOn comes
            // before map, both the unwrapping of the RestResult to its response list and onNext
            // run on the main thread, where onNext may change views. Errors go to ApiResult's own
            // handling through super.onError.
            ApiClient.getInstance().getProxy()
                    .getInfomationList("zcxx", mNewsPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<List<Information>>, List<Information>>() {
                        @Override
                        public List<Information> apply(RestResult<List<Information>> listRestResult) throws Exception {
                            return listRestResult.getResponse();
                        }
                    })
                    .subscribe(new ApiResult<List<Information>>(getActivity()) {
                        @Override
                        public void onNext(List<Information> list) {
                            // An empty list on any page but 1 means paging has run out. The footer
                            // goes to LOAD_END, and mIsNewsEnd blocks further bottom-of-list loads
                            // until a pull-to-refresh clears it. mNewsPage is read when the
                            // response arrives, not when the request was made.
                            if ((list.size() == 0) && (mNewsPage != 1)) {
                                //是加载更多导致的，但没有更多数据
                                mNewsAdapter.changeMoreStatus(InformationNewsAdapter.LOAD_END);
                                mIsNewsEnd = true;
                            } else {
                                // An empty first page hides the list and shows the no-data panel
                                // instead of handing an empty list to the adapter.
                                if((list.size() == 0) && (mNewsPage == 1)){
                                    mNewsRecyclerView.setVisibility(View.GONE);
                                    rlNewsNoData.setVisibility(View.VISIBLE);
                                }else{
                                    // A non-empty page goes to the adapter together with
                                    // mIsNewsMore, which is false for page 1 and true for later
                                    // pages.
                                    mNewsAdapter.upData(list, mIsNewsMore);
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

    /**
     * 加载热点产品信息数据
     */
    private void loadHotData(){
        // Same flow as loadNewsData for the hot tab. Offline shows its no-network panel; otherwise
        // page mHotPage of category "rdcp" is requested.
        if(!NetUtils.isConnected(getActivity())){
            if(rlHotNoNet != null){
                rlHotNoNet.setVisibility(View.VISIBLE);
            }
            mHotRecyclerView.setVisibility(View.GONE);
        }else{
            mHotRecyclerView.setVisibility(View.VISIBLE);
            rlHotNoNet.setVisibility(View.GONE);

            ApiClient.getInstance().getProxy()
                    .getInfomationList("rdcp", mHotPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<List<Information>>, List<Information>>() {
                        @Override
                        public List<Information> apply(RestResult<List<Information>> listRestResult) throws Exception {
                            return listRestResult.getResponse();
                        }
                    })
                    .subscribe(new ApiResult<List<Information>>(getActivity()) {
                        @Override
                        public void onNext(List<Information> list) {
                            // Example: page 3 returning [] sets the footer to LOAD_END and
                            // mIsHotEnd to true, while page 1 returning [] takes the no-data
                            // branch below. Any non-empty page goes to upData with mIsHotMore.
                            if ((list.size() == 0) && (mHotPage != 1)) {
                                //是加载更多导致的，但没有更多数据
                                mHotAdapter.changeMoreStatus(InformationHotAdapter.LOAD_END);
                                mIsHotEnd = true;
                            } else {
                                if((list.size() == 0) && (mHotPage == 1)){
                                    mHotRecyclerView.setVisibility(View.GONE);
                                    rlHotNoData.setVisibility(View.VISIBLE);
                                }else{
                                    mHotAdapter.upData(list, mIsHotMore);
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

    /**
     * 加载全球信息数据
     */
    private void loadGlobalData(){
        // Same flow for the global tab with category "qqsj" and mGlobalPage, plus an extra rule
        // for a short first page.
        if(!NetUtils.isConnected(getActivity())){
            if(rlGlobalNoNet != null){
                rlGlobalNoNet.setVisibility(View.VISIBLE);
            }
            mGlobalRecyclerView.setVisibility(View.GONE);
        }else{
            mGlobalRecyclerView.setVisibility(View.VISIBLE);
            rlGlobalNoNet.setVisibility(View.GONE);

            ApiClient.getInstance().getProxy()
                    .getInfomationList("qqsj", mGlobalPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<List<Information>>, List<Information>>() {
                        @Override
                        public List<Information> apply(RestResult<List<Information>> listRestResult) throws Exception {
                            return listRestResult.getResponse();
                        }
                    })
                    .subscribe(new ApiResult<List<Information>>(getActivity()) {
                        @Override
                        public void onNext(List<Information> list) {
                            if ((list.size() == 0) && (mGlobalPage != 1)) {
                                //是加载更多导致的，但没有更多数据
                                mGlobalsAdapter.changeMoreStatus(InformationGlobalAdapter.LOAD_END);
                                mIsGlobalEnd = true;
                            } else {
                                if((list.size() == 0) && (mGlobalPage == 1)){
                                    mGlobalRecyclerView.setVisibility(View.GONE);
                                    rlGlobalNoData.setVisibility(View.VISIBLE);
                                }else if((mGlobalPage == 1) && (list.size() < 20)) {
                                    mGlobalsAdapter.changeMoreStatus(InformationGlobalAdapter.LOAD_END);
                                    mIsGlobalEnd = true;
                                    mGlobalsAdapter.upData(list, mIsGlobalMore);
                                }else{
                                    mGlobalsAdapter.upData(list, mIsGlobalMore);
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

    /**
     * 加载政策资讯信息数据
     */
    private void loadNewsDataToken(String value){
        // Token variant of loadNewsData: the same view switching and response handling, with the
        // stored token passed as a third argument to getInfomationList.
        if(!NetUtils.isConnected(getActivity())){
            rlNewsNoNet.setVisibility(View.VISIBLE);
            mNewsRecyclerView.setVisibility(View.GONE);
        }else{
            mNewsRecyclerView.setVisibility(View.VISIBLE);
            rlNewsNoNet.setVisibility(View.GONE);

            ApiClient.getInstance().getProxy()
                    .getInfomationList("zcxx",mNewsPage, value)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<List<Information>>, List<Information>>() {
                        @Override
                        public List<Information> apply(RestResult<List<Information>> listRestResult) throws Exception {
                            return listRestResult.getResponse();
                        }
                    })
                    .subscribe(new ApiResult<List<Information>>(getActivity()) {
                        @Override
                        public void onNext(List<Information> list) {
                            // Same end and no-data rules as the tokenless news load. An empty
                            // later page ends paging, and an empty page 1 shows the no-data panel.
                            if ((list.size() == 0) && (mNewsPage != 1)) {
                                //是加载更多导致的，但没有更多数据
                                mNewsAdapter.changeMoreStatus(InformationNewsAdapter.LOAD_END);
                                mIsNewsEnd = true;
                            } else {
                                if((list.size() == 0) && (mNewsPage == 1)){
                                    mNewsRecyclerView.setVisibility(View.GONE);
                                    rlNewsNoData.setVisibility(View.VISIBLE);
                                }else{
                                    mNewsAdapter.upData(list, mIsNewsMore);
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

    /**
     * 加载热点产品信息数据
     */
    private void loadHotDataToken(String value){
        // Token variant of loadHotData. It requests "rdcp" for mHotPage with the token and handles
        // the response exactly as the tokenless version does.
        if(!NetUtils.isConnected(getActivity())){
            rlHotNoNet.setVisibility(View.VISIBLE);
            mHotRecyclerView.setVisibility(View.GONE);
        }else{
            mHotRecyclerView.setVisibility(View.VISIBLE);
            rlHotNoNet.setVisibility(View.GONE);

            ApiClient.getInstance().getProxy()
                    .getInfomationList("rdcp",mHotPage, value)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<List<Information>>, List<Information>>() {
                        @Override
                        public List<Information> apply(RestResult<List<Information>> listRestResult) throws Exception {
                            return listRestResult.getResponse();
                        }
                    })
                    .subscribe(new ApiResult<List<Information>>(getActivity()) {
                        @Override
                        public void onNext(List<Information> list) {
                            if ((list.size() == 0) && (mHotPage != 1)) {
                                //是加载更多导致的，但没有更多数据
                                mHotAdapter.changeMoreStatus(InformationHotAdapter.LOAD_END);
                                mIsHotEnd = true;
                            } else {
                                if((list.size() == 0) && (mHotPage == 1)){
                                    mHotRecyclerView.setVisibility(View.GONE);
                                    rlHotNoData.setVisibility(View.VISIBLE);
                                }else{
                                    mHotAdapter.upData(list, mIsHotMore);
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

    /**
     * 加载全球信息数据
     */
    private void loadGlobalDataToken(String value){
        // Token variant of loadGlobalData for "qqsj" and mGlobalPage.
        if(!NetUtils.isConnected(getActivity())){
            rlGlobalNoNet.setVisibility(View.VISIBLE);
            mGlobalRecyclerView.setVisibility(View.GONE);
        }else{
            mGlobalRecyclerView.setVisibility(View.VISIBLE);
            rlGlobalNoNet.setVisibility(View.GONE);

            ApiClient.getInstance().getProxy()
                    .getInfomationList("qqsj",mGlobalPage, value)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<List<Information>>, List<Information>>() {
                        @Override
                        public List<Information> apply(RestResult<List<Information>> listRestResult) throws Exception {
                            return listRestResult.getResponse();
                        }
                    })
                    .subscribe(new ApiResult<List<Information>>(getActivity()) {
                        @Override
                        public void onNext(List<Information> list) {
                            if ((list.size() == 0) && (mGlobalPage != 1)) {
                                //是加载更多导致的，但没有更多数据
                                mGlobalsAdapter.changeMoreStatus(InformationGlobalAdapter.LOAD_END);
                                mIsGlobalEnd = true;
                            } else {
                                // Unlike loadGlobalData, this has no short-first-page rule. A
                                // first page of any non-zero size leaves paging open, and it stops
                                // only when a later page comes back empty.
                                if((list.size() == 0) && (mGlobalPage == 1)){
                                    mGlobalRecyclerView.setVisibility(View.GONE);
                                    rlGlobalNoData.setVisibility(View.VISIBLE);
                                }else {
                                    mGlobalsAdapter.upData(list, mIsGlobalMore);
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

    /**
     * 初始化控件
     */
    private void initView(){

        // All three pages inflate the same layout, so every view lookup below must go through that
        // page's own root.
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());

        mPolicyNewsView = mLayoutInflater.inflate(R.layout.information_recyclerview_list, null);
        mHotProductView = mLayoutInflater.inflate(R.layout.information_recyclerview_list, null);
        mGlobalView = mLayoutInflater.inflate(R.layout.information_recyclerview_list, null);

        rlNewsNoNet = mPolicyNewsView.findViewById(R.id.no_network_busy);
        rlHotNoNet = mHotProductView.findViewById(R.id.no_network_busy);
        rlGlobalNoNet = mGlobalView.findViewById(R.id.no_network_busy);
        rlNewsNoData = mPolicyNewsView.findViewById(R.id.no_data);
        rlHotNoData = mHotProductView.findViewById(R.id.no_data);
        rlGlobalNoData = mGlobalView.findViewById(R.id.no_data);

        mNewsSwip = mPolicyNewsView.findViewById(R.id.myPulltoRefer);
        mHotSwip= mHotProductView.findViewById(R.id.myPulltoRefer);
        mGlobalSwip = mGlobalView.findViewById(R.id.myPulltoRefer);

        tvNewsTryAgain = mPolicyNewsView.findViewById(R.id.tv_try_again);
        tvHotTryAgain = mHotProductView.findViewById(R.id.tv_try_again);
        tvGlobalTryAgain = mGlobalView.findViewById(R.id.tv_try_again);

        mNewsRecyclerView = mPolicyNewsView.findViewById(R.id.recyclerview_collection);
        mHotRecyclerView = mHotProductView.findViewById(R.id.recyclerview_collection);
        mGlobalRecyclerView = mGlobalView.findViewById(R.id.recyclerview_collection);

        // Each RecyclerView needs its own LayoutManager. The instances are kept in fields because
        // the scroll listeners read findLastVisibleItemPosition from them.
        mNewsLayoutManager = new LinearLayoutManager(getContext());
        mHotLayoutManager = new LinearLayoutManager(getContext());
        mGlobalLayoutManager = new LinearLayoutManager(getContext());
        mNewsRecyclerView.setLayoutManager(mNewsLayoutManager);
        mHotRecyclerView.setLayoutManager(mHotLayoutManager);
        mGlobalRecyclerView.setLayoutManager(mGlobalLayoutManager);

        // Adapters are created before any data arrives. The load methods then call only upData and
        // changeMoreStatus on them, and onActivityResult calls updataView.
        mNewsAdapter = new InformationNewsAdapter(getContext(), InformationFragment.this);
        mHotAdapter = new InformationHotAdapter(getContext(), InformationFragment.this);
        mGlobalsAdapter = new InformationGlobalAdapter(getContext(), InformationFragment.this);
        mNewsRecyclerView.setAdapter(mNewsAdapter);
        mHotRecyclerView.setAdapter(mHotAdapter);
        mGlobalRecyclerView.setAdapter(mGlobalsAdapter);

        //添加页卡视图
        mViewList.add(mPolicyNewsView);
        mViewList.add(mHotProductView);
        mViewList.add(mGlobalView);

        //添加页卡标题
        mTitleList.add("政策消息");
        mTitleList.add("热点产品");
        mTitleList.add("全球收集");

        //添加tab选项卡
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));

        // mPagerAdapter is a field initializer, so it already exists when initView runs even
        // though it is declared last. setupWithViewPager takes tab labels from getPageTitle, which
        // is why mTitleList must be filled before this point.
        mViewPager.setAdapter(mPagerAdapter);//给ViewPager设置适配器
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);//根据适配器设置Tabs
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来

        // Bottom detection works in two steps: onScrolled stores the last visible position, and
        // once scrolling settles, that position plus one equalling getItemCount means the final
        // item is on screen. Example: with 21 items and last visible position 20, 20 + 1 == 21, so
        // the next page is requested unless mIsNewsEnd is set.
        mNewsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mNewsLastVisibleItem = mNewsLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (mNewsLastVisibleItem + 1 == mNewsAdapter.getItemCount())) {
                    if (mIsNewsEnd) {
                        Log.i("TAG", "数据已经全部加载完，不再去请求网络");
                    } else {
                        Log.i("TAG", "滑动到底部，去请求网络");
                        // The footer is switched to LOAD_MORE before the network check, so it is set
                        // even when the request is then skipped with the offline toast.
                        mNewsAdapter.changeMoreStatus(InformationNewsAdapter.LOAD_MORE);

                        if(!NetUtils.isConnected(getActivity())){
                            Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                        }else{
                            // After 300 ms on the main thread, changeNewsPage advances the page and
                            // emits it, which starts the request for the next page.
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    changeNewsPage();
                                }
                            };
                            recyclerView.postDelayed(task, 300);       //延时300毫秒执行
                        }
                    }
                }
            }
        });

        // The news subject has no subscriber yet, because it is subscribed further down, so this
        // emission is dropped. Its only effect is raising mNewsPage from 0 to 1, which the request
        // in init then uses. Subscribing before this call would instead start an extra page-1 load
        // right here.
        changeNewsPage();
        initNewsPullToRefresh();
        // Same bottom-of-list paging for the hot list. The footer goes to LOAD_MORE first, and the
        // next page is requested 300 ms later only when connected.
        mHotRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mHotLastVisibleItem = mHotLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (mHotLastVisibleItem + 1 == mHotAdapter.getItemCount())) {
                    if (mIsHotEnd) {
                        Log.i("TAG", "数据已经全部加载完，不再去请求网络");
                    } else {
                        mHotAdapter.changeMoreStatus(InformationHotAdapter.LOAD_MORE);

                        if(!NetUtils.isConnected(getActivity())){
                            Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                        }else{
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    changeHotPage();
                                }
                            };
                            recyclerView.postDelayed(task, 300);       //延时300毫秒执行
                        }

                    }
                }
            }
        });

        // As with news, this emission reaches no subscriber yet and only raises mHotPage from 0 to
        // 1.
        changeHotPage();
        initHotPullToRefresh();
        // Same bottom-of-list paging for the global list. It is guarded by mIsGlobalEnd, which a
        // short first page can already have set.
        mGlobalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mGlobalLastVisibleItem = mGlobalLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (mGlobalLastVisibleItem + 1 == mGlobalsAdapter.getItemCount())) {
                    if (mIsGlobalEnd) {
                        Log.i("TAG", "数据已经全部加载完，不再去请求网络");
                    } else {
                        mGlobalsAdapter.changeMoreStatus(InformationGlobalAdapter.LOAD_MORE);

                        if(!NetUtils.isConnected(getActivity())){
                            Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                        }else{
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    changeGlobalPage();
                                }
                            };
                            recyclerView.postDelayed(task, 300);       //延时300毫秒执行
                        }
                    }
                }
            }
        });

        // Raises mGlobalPage from 0 to 1 without triggering a load, since the global subject is
        // subscribed below.
        changeGlobalPage();
        initGlobalPullToRefresh();

        // Any value of 0 or less is passed on as 1. Because changeNewsPage increments before
        // emitting, emitted pages start at 1.
        mNewsPageSubject
                .map(integer -> {
                    return integer > 0 ? integer : 1;
                })
                .subscribe((Integer integer) -> {
                    // The emitted page only decides mIsNewsMore; the load itself reads mNewsPage,
                    // and the two agree because changeNewsPage updated the field before emitting.
                    // Example: the second bottom-of-list load emits 2, so mIsNewsMore becomes true
                    // and page 2 is requested.
                    if (integer == 1) {
                        mIsNewsMore = false;
                    } else {
                        mIsNewsMore = true;
                    }
                    if (PreferenceUtil.getInstance().getString("key_hk_token") != null
                            && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))) {
                        loadNewsDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
                    } else {
                        loadNewsData();
                    }

                });

        // Same mapping and token choice for the hot tab, driven by changeHotPage.
        mHotPageSubject
                .map(integer -> {
                    return integer > 0 ? integer : 1;
                })
                .subscribe((Integer integer) -> {
                    if (integer == 1) {
                        mIsHotMore = false;
                    } else {
                        mIsHotMore = true;
                    }
                    if (PreferenceUtil.getInstance().getString("key_hk_token") != null
                            && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))) {
                        loadHotDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
                    } else {
                        loadHotData();
                    }

                });

        // Same mapping and token choice for the global tab, driven by changeGlobalPage.
        mGlobalPageSubject
                .map(integer -> {
                    return integer > 0 ? integer : 1;
                })
                .subscribe((Integer integer) -> {
                    if (integer == 1) {
                        mIsGlobalMore = false;
                    } else {
                        mIsGlobalMore = true;
                    }
                    if (PreferenceUtil.getInstance().getString("key_hk_token") != null
                            && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))) {
                        loadGlobalDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
                    } else {
                        loadGlobalData();
                    }

                });

        // Retry rechecks the connection first, so an offline tap only shows a toast and leaves the
        // no-network panel in place. Otherwise it reloads the tab's current page without changing
        // mNewsPage.
        tvNewsTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetUtils.isConnected(getActivity())){
                    Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                }else{
                    if(PreferenceUtil.getInstance().getString("key_hk_token") != null
                            && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))){
                        loadNewsDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
                    }else{
                        loadNewsData();
                    }
                }
            }
        });

        // Retry for the hot tab, with the same connection check and token choice, reloading
        // mHotPage as it stands.
        tvHotTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetUtils.isConnected(getActivity())){
                    Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                }else{
                    if(PreferenceUtil.getInstance().getString("key_hk_token") != null
                            && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))){
                        loadHotDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
                    }else{
                        loadHotData();
                    }
                }
            }
        });

        // Retry for the global tab, reloading mGlobalPage as it stands.
        tvGlobalTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetUtils.isConnected(getActivity())){
                    Toast.makeText(getActivity(), "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                }else{
                    if(PreferenceUtil.getInstance().getString("key_hk_token") != null
                            && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))){
                        loadGlobalDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
                    }else{
                        loadGlobalData();
                    }
                }
            }
        });
    }

    /**
     * 政策信息页码+1
     */
    private void changeNewsPage() {
        // The pre-increment stores the new page before it is emitted, so the load started by the
        // subscriber reads the same number. Example: mNewsPage 2 becomes 3, and 3 is emitted.
        mNewsPageSubject.onNext(++mNewsPage);
    }


    /**
     * 热点产品页码+1
     */
    private void changeHotPage() {
        // Same as changeNewsPage for the hot tab: mHotPage is raised first, then emitted.
        mHotPageSubject.onNext(++mHotPage);
    }


    /**
     * 全球收集页码+1
     */
    private void changeGlobalPage() {
        // Same for the global tab: mGlobalPage is raised first, then emitted.
        mGlobalPageSubject.onNext(++mGlobalPage);
    }


    /**
     * 初始化政策资讯 下拉刷新
     */
    private void initNewsPullToRefresh(){
        mNewsSwip.setLastUpdateTimeRelateObject(this);
        mNewsSwip.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Offline, the refresh simply closes. Otherwise the page resets to 1 and both
                // flags clear, so the next bottom-of-list load asks for page 2. refreshComplete
                // runs right after the request starts, not when its response arrives.
                if(!NetUtils.isConnected(getActivity())){
                    mNewsSwip.refreshComplete();
                }else{
                    mNewsPage = 1;//请求第一页的数据
                    mIsNewsMore = false;
                    mIsNewsEnd = false;
                    if(PreferenceUtil.getInstance().getString("key_hk_token") != null
                            && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))){
                        loadNewsDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
                    }else{
                        loadNewsData();
                    }

                    mNewsSwip.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content cannot scroll further up, so pulling
                // down inside a scrolled list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull tuning: resistance 1.7, and releasing beyond 1.2 times the header height triggers a
        // refresh. setPullToRefresh(false) makes the refresh fire on release rather than during
        // the pull, and the header stays shown while refreshing.
        mNewsSwip.setResistance(1.7f);
        mNewsSwip.setRatioOfHeaderHeightToRefresh(1.2f);
        mNewsSwip.setDurationToClose(200);
        mNewsSwip.setDurationToCloseHeader(1000);
        mNewsSwip.setPullToRefresh(false);
        mNewsSwip.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 初始化热点产品 下拉刷新
     */
    private void initHotPullToRefresh(){
        mHotSwip.setLastUpdateTimeRelateObject(this);
        mHotSwip.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same reset as the news tab: offline just closes the header, otherwise mHotPage
                // returns to 1 with both hot flags cleared before page 1 is reloaded.
                if(!NetUtils.isConnected(getActivity())){
                    mHotSwip.refreshComplete();
                }else{
                    mHotPage = 1;//请求第一页的数据
                    mIsHotMore = false;
                    mIsHotEnd = false;
                    if(PreferenceUtil.getInstance().getString("key_hk_token") != null
                            && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))){
                        loadHotDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
                    }else{
                        loadHotData();
                    }

                    mHotSwip.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mHotSwip.setResistance(1.7f);
        mHotSwip.setRatioOfHeaderHeightToRefresh(1.2f);
        mHotSwip.setDurationToClose(200);
        mHotSwip.setDurationToCloseHeader(1000);
        mHotSwip.setPullToRefresh(false);
        mHotSwip.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 初始化全球收集 下拉刷新
     */
    private void initGlobalPullToRefresh(){
        mGlobalSwip.setLastUpdateTimeRelateObject(this);
        mGlobalSwip.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same reset for the global tab. Clearing mIsGlobalEnd reopens paging even if a
                // short first page had closed it.
                if(!NetUtils.isConnected(getActivity())){
                    mGlobalSwip.refreshComplete();
                }else{
                    mGlobalPage = 1;//请求第一页的数据
                    mIsGlobalMore = false;
                    mIsGlobalEnd = false;
                    if(PreferenceUtil.getInstance().getString("key_hk_token") != null
                            && !"".equals(PreferenceUtil.getInstance().getString("key_hk_token"))){
                        loadGlobalDataToken(PreferenceUtil.getInstance().getString("key_hk_token"));
                    }else{
                        loadGlobalData();
                    }

                    mGlobalSwip.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mGlobalSwip.setResistance(1.7f);
        mGlobalSwip.setRatioOfHeaderHeightToRefresh(1.2f);
        mGlobalSwip.setDurationToClose(200);
        mGlobalSwip.setDurationToCloseHeader(1000);
        mGlobalSwip.setPullToRefresh(false);
        mGlobalSwip.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Serves a fixed set of three pages. instantiateItem adds the stored view and returns it as
     * the page key, so isViewFromObject is an identity check. destroyItem removes the view from
     * the container, but it stays in mViewList and is added back when the page returns, keeping
     * its list contents and scroll state.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public int getCount() {//获得size
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//构建对象
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {//销毁对象
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
}
