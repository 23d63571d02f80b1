/*
 * Shows insurance terms on three swipeable pages, each a RecyclerView with sticky headers and a
 * letter index bar. init shows one progress dialog and starts loadBaseData. Each load fetches one
 * term list on an IO thread, copies and sorts it on the main thread, and starts the next step from
 * onComplete, so the order is base, then HK, then XGP, then initView. An offline check or a
 * request error stops the chain and shows rlNetworkBusy, whose retry button restarts from
 * loadBaseData. initView builds the pages from the filled lists, so it runs only after every load
 * has finished.
 */
package com.beltedex.ui.activity;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import ca.barrenechea.widget.recyclerview.decoration.DividerDecoration;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Knowledge;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.adapter.KonwledgeAdapter;
import com.beltedex.ui.view.QuickIndexBar;
import com.beltedex.utils.NetUtils;
import com.beltedex.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 保险名词
 *
 */
public class InsuranceKnowledgeActivity extends BaseActivity {
    /**
     * These views, layout managers and adapters are assigned only in initView, so they stay null
     * until all three lists have loaded.
     */
    RecyclerView mBaseRecyclerView;
    RecyclerView mHKRecyclerView;
    RecyclerView mXGPRecyclerView;
    LinearLayoutManager mBaseLayoutManager;
    LinearLayoutManager mHKLayoutManager;
    LinearLayoutManager mXGPLayoutManager;
    @BindView(R.id.tablayout_knowledge)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager_knowledge)
    ViewPager mViewPager;
    @BindView(R.id.network_busy)
    RelativeLayout rlNetworkBusy;
    /**
     * Each adapter is built in initView from the matching list, and the index bar listeners read
     * the same list and adapter pair.
     */
    KonwledgeAdapter mBaseAdapter;
    KonwledgeAdapter mHKAdapter;
    KonwledgeAdapter mXGPAdapter;
    View mBaseNounView;
    View mHKNounView;
    View mXGPNounView;
    boolean mIsMore = false;
    //装载View
    private List<View> mViewList = new ArrayList<View>();
    //装载TabLayout的Title
    private List<String> mTitleList = new ArrayList<String>();
    //装载数据的集合
    private List<Knowledge> mBaseList = new ArrayList<Knowledge>();
    /**
     * Filled by loadHKData and loadXGPData; initView hands them to their adapters only after the
     * last load completes.
     */
    private List<Knowledge> mHKList = new ArrayList<Knowledge>();
    private List<Knowledge> mXGPList = new ArrayList<Knowledge>();
    /**
     * Created and shown in init, then dismissed by whichever callback first ends or fails loading.
     */
    private Dialog progressDialog;
    /**
     * Serves the three pre-inflated page views instead of creating new ones. instantiateItem
     * attaches the view at that position and returns the view itself as the page key, so
     * isViewFromObject can compare by identity. destroyItem only detaches the view, so the same
     * view can be added again later.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by the same index as mViewList, so both lists must be filled in the
            // same order.
            return mTitleList.get(position);
        }

        @Override
        public int getCount() {
            // Zero until initView fills mViewList, so the pager shows no pages before then.
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_insurance_knowledge;
    }

    @Override
    protected void init() {
        // The single dialog covers the whole chain until the first list arrives or a step fails.
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        // Starts the three-step chain. The later loads are started only from onComplete callbacks,
        // never from here.
        loadBaseData();
    }

    // 数据获取和解析,展示网络加载Loading对话框，网络错误时允许重试
    private void loadBaseData() {
        // Offline: close the dialog, arm the retry button and show the busy panel. No request is
        // made, so the chain stops at this step.
        if (!NetUtils.isConnected(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            //开启重新连接网络
            initNetworkBusy();
            rlNetworkBusy.setVisibility(View.VISIBLE);
            ToastUtils.showShortCenter(this, "亲，无法连接网络，请检查网络！");
        } else {
            // Hides the panel, which is still visible when this call comes from the retry button.
            rlNetworkBusy.setVisibility(View.GONE);
            Collections.emptyMap();
            // RxJava calls onComplete only after a successful stream, never after onError, so a
            // failed request halts the chain and shows the retry panel instead.
            ApiClient.getInstance().getProxy()
                    .getInsuranceTremList("jcmc")
                    //IO线程， 请求网络
                    .subscribeOn(Schedulers.io())
                    //执行请求过程的事件类型Main
                    .observeOn(AndroidSchedulers.mainThread())
                    //调用map去处理返回的结果
                    .map(new Function<RestResult<List<Knowledge>>, List<Knowledge>>() {
                        @Override
                        public List<Knowledge> apply(RestResult<List<Knowledge>> listRestResult) throws Exception {
                            // Unwraps the server envelope so onNext receives just the list. This
                            // runs on the main thread because map comes after observeOn.
                            return listRestResult.getResponse();
                        }
                    })
                    //执行订阅，成功后回调onNext()
                    .subscribe(new ApiResult<List<Knowledge>>(this) {
                        @Override
                        public void onNext(List<Knowledge> knowledgeList) {
                            // Each server item is copied into a new Knowledge built from its id,
                            // type, question and answer, into mBaseList, emptied first since a
                            // retry loads it again.
                            mBaseList.clear();
                            // For a response of three items, mBaseList ends with three new
                            // Knowledge objects, which are then sorted by Knowledge's own
                            // ordering. The index bar later scans this sorted order for the first
                            // term with a given initial.
                            for (int i = 0; i < knowledgeList.size(); i++) {
                                Knowledge knowledge = new Knowledge(knowledgeList.get(i).getId(), knowledgeList.get(i).getQuestionType(), knowledgeList.get(i).getQuestionContent(), knowledgeList.get(i).getAnswerContent());
                                mBaseList.add(knowledge);
                            }
                            //排序
                            Collections.sort(mBaseList);
                            // The dialog closes once the first list arrives, so the HK and XGP
                            // loads run without it.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Keeps ApiResult's base error handling, then closes the dialog and
                            // shows the retry panel.
                            super.onError(e);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            initNetworkBusy();
                            rlNetworkBusy.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete() {
                            // Only a completed first request moves on to the second list.
                            loadHKData();
                            System.out.println("执行成功后处理");
                        }
                    });
        }
    }

    /**
     * Second step, the same as loadBaseData but for the HK list. It is reached only from the first
     * load's onComplete, and a retry after a failure here still starts again from the first list.
     */
    private void loadHKData() {
        if (!NetUtils.isConnected(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            //开启重新连接网络
            initNetworkBusy();
            rlNetworkBusy.setVisibility(View.VISIBLE);
            ToastUtils.showShortCenter(this, "亲，无法连接网络，请检查网络！");
        } else {
            rlNetworkBusy.setVisibility(View.GONE);
            Collections.emptyMap();
            ApiClient.getInstance().getProxy()
                    .getInsuranceTremList("xgbxmc")
                    //IO线程， 请求网络
                    .subscribeOn(Schedulers.io())
                    //执行请求过程的事件类型Main
                    .observeOn(AndroidSchedulers.mainThread())
                    //调用map去处理返回的结果
                    .map(new Function<RestResult<List<Knowledge>>, List<Knowledge>>() {
                        @Override
                        public List<Knowledge> apply(RestResult<List<Knowledge>> listRestResult) throws Exception {
                            return listRestResult.getResponse();
                        }
                    })
                    //执行订阅，成功后回调onNext()
                    .subscribe(new ApiResult<List<Knowledge>>(this) {
                        @Override
                        public void onNext(List<Knowledge> knowledgeList) {
                            // Cleared first, so a rerun of the chain replaces the list instead of
                            // adding to it.
                            mHKList.clear();
                            for (int i = 0; i < knowledgeList.size(); i++) {
                                Knowledge knowledge = new Knowledge(knowledgeList.get(i).getId(), knowledgeList.get(i).getQuestionType(), knowledgeList.get(i).getQuestionContent(), knowledgeList.get(i).getAnswerContent());
                                mHKList.add(knowledge);
                            }
                            //排序
                            Collections.sort(mHKList);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            initNetworkBusy();
                            rlNetworkBusy.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete() {
                            // Only a completed HK request moves on to the last list.
                            loadXGPData();
                            System.out.println("执行成功后处理");
                        }
                    });
        }
    }

    /**
     * Last step. Its onComplete builds the UI, so the pages appear only after all three lists have
     * loaded.
     */
    private void loadXGPData() {
        if (!NetUtils.isConnected(this)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            //开启重新连接网络
            initNetworkBusy();
            rlNetworkBusy.setVisibility(View.VISIBLE);
            ToastUtils.showShortCenter(this, "亲，无法连接网络，请检查网络！");
        } else {
            rlNetworkBusy.setVisibility(View.GONE);
            Collections.emptyMap();
            ApiClient.getInstance().getProxy()
                    .getInsuranceTremList("xjpbxmc")
                    //IO线程， 请求网络
                    .subscribeOn(Schedulers.io())
                    //执行请求过程的事件类型Main
                    .observeOn(AndroidSchedulers.mainThread())
                    //调用map去处理返回的结果
                    .map(new Function<RestResult<List<Knowledge>>, List<Knowledge>>() {
                        @Override
                        public List<Knowledge> apply(RestResult<List<Knowledge>> listRestResult) throws Exception {
                            return listRestResult.getResponse();
                        }
                    })
                    //执行订阅，成功后回调onNext()
                    .subscribe(new ApiResult<List<Knowledge>>(this) {
                        @Override
                        public void onNext(List<Knowledge> knowledgeList) {
                            // Copies each item the same way as the other two loads do.
                            for (int i = 0; i < knowledgeList.size(); i++) {
                                Knowledge knowledge = new Knowledge(knowledgeList.get(i).getId(), knowledgeList.get(i).getQuestionType(), knowledgeList.get(i).getQuestionContent(), knowledgeList.get(i).getAnswerContent());
                                mXGPList.add(knowledge);
                            }
                            //排序
                            Collections.sort(mXGPList);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            initNetworkBusy();
                            rlNetworkBusy.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete() {
                            // All three lists are now filled and sorted, so the pages can be
                            // built.
                            initView();
                            System.out.println("执行成功后处理");
                        }
                    });
        }
    }

    /**
     * 设置网络异常时的重试点击
     */
    private void initNetworkBusy() {
        // Setting the listener again on each call replaces the old one, so a tap runs one retry.
        // The retry always reruns the whole chain from loadBaseData, even when a later step
        // failed.
        rlNetworkBusy.findViewById(R.id.tv_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBaseData();
            }
        });
    }

    /**
     * Inflates the same page layout three times. Each copy gets its own list, adapter, layout
     * manager and index bar. The pages are then given to the ViewPager, and the TabLayout is
     * linked to it.
     */
    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // Inflating with a null parent gives detached views, which the pager adapter attaches when
        // a page is shown.
        mBaseNounView = mLayoutInflater.inflate(R.layout.viewpager_knowledge_view, null);
        mHKNounView = mLayoutInflater.inflate(R.layout.viewpager_knowledge_view, null);
        mXGPNounView = mLayoutInflater.inflate(R.layout.viewpager_knowledge_view, null);

        mBaseRecyclerView = (RecyclerView) mBaseNounView.findViewById(R.id.recyclerview_knowledge);
        mHKRecyclerView = (RecyclerView) mHKNounView.findViewById(R.id.recyclerview_knowledge);
        mXGPRecyclerView = (RecyclerView) mXGPNounView.findViewById(R.id.recyclerview_knowledge);
        QuickIndexBar mBaseIndexBar = (QuickIndexBar) mBaseNounView.findViewById(R.id.quickindexbar);
        QuickIndexBar mHKIndexBar = (QuickIndexBar) mHKNounView.findViewById(R.id.quickindexbar);
        QuickIndexBar mXGPIndexBar = (QuickIndexBar) mXGPNounView.findViewById(R.id.quickindexbar);
        // Each list gets its own LinearLayoutManager because one layout manager serves only one
        // RecyclerView. The index bar scrolls each list through its own manager.
        mBaseLayoutManager = new LinearLayoutManager(this);
        mHKLayoutManager = new LinearLayoutManager(this);
        mXGPLayoutManager = new LinearLayoutManager(this);
        mBaseRecyclerView.setLayoutManager(mBaseLayoutManager);
        mHKRecyclerView.setLayoutManager(mHKLayoutManager);
        mXGPRecyclerView.setLayoutManager(mXGPLayoutManager);
        mBaseAdapter = new KonwledgeAdapter(this, mBaseList);
        mHKAdapter = new KonwledgeAdapter(this, mHKList);
        mXGPAdapter = new KonwledgeAdapter(this, mXGPList);
        // Each decoration takes its page's adapter, which supplies the header views that the
        // decoration pins at the top.
        StickyHeaderDecoration mBaseDecor = new StickyHeaderDecoration(mBaseAdapter);
        StickyHeaderDecoration mHKDecor = new StickyHeaderDecoration(mHKAdapter);
        StickyHeaderDecoration mXGPDecor = new StickyHeaderDecoration(mXGPAdapter);
        //分割线
        final DividerDecoration divider = new DividerDecoration.Builder(this).setHeight(R.dimen.line).setColorResource(R.color.white).build();
        mBaseRecyclerView.setAdapter(mBaseAdapter);
        mHKRecyclerView.setAdapter(mHKAdapter);
        mXGPRecyclerView.setAdapter(mXGPAdapter);
        // One divider instance is shared by all three lists.
        mBaseRecyclerView.addItemDecoration(divider);
        mHKRecyclerView.addItemDecoration(divider);
        mXGPRecyclerView.addItemDecoration(divider);
        // Index 1 places the sticky header after the divider in the decoration list, so it is
        // drawn after the divider.
        mBaseRecyclerView.addItemDecoration(mBaseDecor, 1);
        mHKRecyclerView.addItemDecoration(mHKDecor, 1);
        mXGPRecyclerView.addItemDecoration(mXGPDecor, 1);
        // This order sets the page order and must match the title order below.
        mViewList.add(mBaseNounView);
        mViewList.add(mHKNounView);
        mViewList.add(mXGPNounView);
        mTitleList.add("基础名称");
        mTitleList.add("香港保险名词");
        mTitleList.add("新加坡保险名词");
        //TabLayout初始化选项卡
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
        mViewPager.setAdapter(mPagerAdapter);
        //TabLayout和ViewPager绑定
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles and keeps tab
        // selection and paging in step.
        mTabLayout.setupWithViewPager(mViewPager);
        // Fixed mode gives the three tabs equal widths, with no tab scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Moves the first page's list to the group for the letter the user touches on the index
        // bar.
        mBaseIndexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String word) {
                // Scans for the first item whose pinyin starts with the letter. For example, a
                // touch on C with items starting A, B, C stops at the first C item and asks the
                // adapter for that section's position. If no item matches, nothing scrolls.
                for (int i = 0; i < mBaseList.size(); i++) {
                    if (word.equals("" + mBaseList.get(i).pinyin.charAt(0))) {
                        int position = mBaseAdapter.getPositionForSection(mBaseList.get(i).pinyin.charAt(0));
                        // A result of -1 from the adapter means there is no section for that
                        // letter, so the list does not move.
                        if (position != -1) {
                            // Offset 0 places the group's first row at the top of the list.
                            mBaseLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                        // break stops at the first match, so each touch causes at most one scroll.
                        break;
                    }
                }
            }

            @Override
            public void onReset() {
            }
        });
        mHKIndexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String word) {
                // Same lookup as the first page, but against mHKList and mHKLayoutManager.
                for (int i = 0; i < mHKList.size(); i++) {
                    if (word.equals("" + mHKList.get(i).pinyin.charAt(0))) {
                        int position = mHKAdapter.getPositionForSection(mHKList.get(i).pinyin.charAt(0));
                        if (position != -1) {
                            mHKLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onReset() {
            }
        });
        mXGPIndexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String word) {
                // Same lookup as the first page, but against mXGPList and mXGPLayoutManager.
                for (int i = 0; i < mXGPList.size(); i++) {
                    if (word.equals("" + mXGPList.get(i).pinyin.charAt(0))) {
                        int position = mXGPAdapter.getPositionForSection(mXGPList.get(i).pinyin.charAt(0));
                        if (position != -1) {
                            mXGPLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onReset() {
            }
        });
    }

    @OnClick({R.id.back_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                // The back image closes this screen.
                finish();
                break;
        }
    }
}
