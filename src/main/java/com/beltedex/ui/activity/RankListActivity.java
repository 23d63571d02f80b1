/*
 * Shows two ranking pages, companies and products, in a ViewPager linked to a TabLayout. init
 * shows a progress dialog, reads the "label" extra, builds both pages from one layout, then starts
 * two independent requests whose results fill the matching adapter or reveal that page's no-data
 * layout. The pages are views inflated up front and kept in mViewList; mPagerAdapter only attaches
 * and detaches those same views, with titles from mTitleList at the same indices. A label of
 * "product" opens the second page, any other value the first. The progress dialog is dismissed by
 * the product request's callbacks, not the company one.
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

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Company;
import com.beltedex.bean.Product;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.adapter.RankAdapter;
import com.beltedex.ui.adapter.RankProductAdapter;
import com.beltedex.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity {

    /**
     * These page views are not bound by annotation; initView assigns them from the two inflated
     * page layouts.
     */
    RecyclerView mCompanyRecyclerView; //公司排行
    RecyclerView mProductRecyclerView; //产品排行

    View mCompanyView;
    View mProductView;

    LinearLayoutManager mCompanyLayoutManager, mProductLayoutManager;
    RankAdapter mCompanyAdapter; //公司排行 adapter
    RankProductAdapter mProductAdapter; //产品排行 adapter
    RelativeLayout rlCompanyNoData, rlProductNoData; //没数据时显示的页面

    @BindView(R.id.tablayout_rank)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager_rank)
    ViewPager mViewPager;

    private Dialog progressDialog;

    /**
     * Index 0 is the company page and index 1 the product page in both lists; the pager adapter
     * reads them by the same position.
     */
    private List<View> mViewList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();

    /**
     * Read from the intent in init and compared only against "product" to pick the starting page.
     */
    String label = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ranklist;
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        // Shown before either request starts and closed in the product request's onNext or
        // onError.
        progressDialog = ToastUtils.progressDialog(RankListActivity.this, "加载中...");
        progressDialog.show();
        label = getIntent().getStringExtra("label");
        // initView runs before the requests so the recycler views and adapters their callbacks
        // touch are already set.
        initView();
        initCompanyData();
        initProductData();
    }

    private void initProductData() {
        ApiClient.getInstance()
                .getProxy()
                .getProductRankList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<List<Product>>, List<Product>>() {
                    @Override
                    public List<Product> apply(RestResult<List<Product>> userRestResult) throws Exception {
                        return userRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<List<Product>>(this) {

                    @Override
                    public void onNext(List<Product> list) {
                        // Dismissed before the list is handled, so an empty result still closes
                        // the dialog.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // An empty list hides the product list and shows its no-data layout; the
                        // null checks cover a page layout that has no no_data view.
                        if (list.size() == 0) {
                            mProductRecyclerView.setVisibility(View.GONE);
                            if (rlProductNoData != null)
                                rlProductNoData.setVisibility(View.VISIBLE);
                        } else {
                            mProductRecyclerView.setVisibility(View.VISIBLE);
                            if (rlProductNoData != null)
                                rlProductNoData.setVisibility(View.GONE);
                            mProductAdapter.upData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the dialog on failure too, after ApiResult has handled the error.
                        super.onError(e);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("执行成功后处理");
                    }
                });
    }

    private void initCompanyData() {
        ApiClient.getInstance()
                .getProxy()
                .getCompanyRankingList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<List<Company>>, List<Company>>() {
                    @Override
                    public List<Company> apply(RestResult<List<Company>> userRestResult) throws Exception {
                        return userRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<List<Company>>(this) {

                    @Override
                    public void onNext(List<Company> list) {

                        // Same empty-or-fill rule as the product page, applied to the company list
                        // and its own no-data layout.
                        if (list.size() == 0) {
                            mCompanyRecyclerView.setVisibility(View.GONE);
                            if (rlCompanyNoData != null)
                                rlCompanyNoData.setVisibility(View.VISIBLE);
                        } else {
                            mCompanyRecyclerView.setVisibility(View.VISIBLE);
                            if (rlCompanyNoData != null)
                                rlCompanyNoData.setVisibility(View.GONE);
                            mCompanyAdapter.upData(list);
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

    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // Both pages come from the same layout with no parent, so every id repeats and each lookup
        // below must go through its own root.
        mCompanyView = mLayoutInflater.inflate(R.layout.rank_recyclerview_list, null);
        mProductView = mLayoutInflater.inflate(R.layout.rank_recyclerview_list, null);

        mCompanyRecyclerView = (RecyclerView) mCompanyView.findViewById(R.id.recyclerview_collection);
        mProductRecyclerView = (RecyclerView) mProductView.findViewById(R.id.recyclerview_collection);

        // Looked up under each page root, beside its RecyclerView.
        rlCompanyNoData = (RelativeLayout) mCompanyView.findViewById(R.id.no_data);
        rlProductNoData = (RelativeLayout) mProductView.findViewById(R.id.no_data);

        mCompanyLayoutManager = new LinearLayoutManager(this);
        mProductLayoutManager = new LinearLayoutManager(this);

        mCompanyRecyclerView.setLayoutManager(mCompanyLayoutManager);
        mProductRecyclerView.setLayoutManager(mProductLayoutManager);

        mCompanyAdapter = new RankAdapter(this);
        mProductAdapter = new RankProductAdapter(this);

        mCompanyRecyclerView.setAdapter(mCompanyAdapter);
        mProductRecyclerView.setAdapter(mProductAdapter);

        // The order of these adds fixes the page positions that setCurrentItem uses below.
        mViewList.add(mCompanyView);
        mViewList.add(mProductView);
        mTitleList.add("公司排行");
        mTitleList.add("产品排行");
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));

        // mPagerAdapter is a field initializer, so it already exists when init runs even though it
        // is declared lower down.
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
        // setupWithViewPager fills the tabs from the pager adapter's page titles and links tab
        // selection with page swipes in both directions.
        mTabLayout.setupWithViewPager(mViewPager);

        // Comparing from the constant side means a missing extra, where label is null, falls
        // through to the company page.
        if ("product".equals(label))
            mViewPager.setCurrentItem(1);
        else
            mViewPager.setCurrentItem(0);
    }

    /**
     * Serves the two pre-built page views instead of creating new ones, so each page keeps its
     * list and adapter for the activity's lifetime.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view for this position and returns that view as its key, which
            // isViewFromObject matches by identity.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mViewList and is added again when the page comes
            // back.
            container.removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
}
