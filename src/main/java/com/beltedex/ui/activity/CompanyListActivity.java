/*
 * Screen that loads the full company list from the API into a three-column vertical staggered
 * grid. init shows a progress dialog, builds the layout manager, decoration and adapter, and then
 * calls initData. initData fetches on an IO thread, unwraps the response on the main thread and
 * passes the list to the adapter. The dialog is closed on success or on error.
 */
package com.beltedex.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Company;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.adapter.CompanyAllAdapter;
import com.beltedex.ui.view.CompanyListItemDecoration;
import com.beltedex.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CompanyListActivity extends BaseActivity {

    @BindView(R.id.company_list_recyclerView)
    RecyclerView mRecyclerView;

    StaggeredGridLayoutManager mLayoutManager;

    CompanyAllAdapter mAdapter;

    private Dialog progressDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_company_list;
    }

    @OnClick(R.id.back_image)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
        }
    }

    @Override
    protected void init() {
        // The dialog is shown before the request starts and is dismissed in onNext or onError,
        // never in onComplete.
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // Gap strategy 0 is GAP_HANDLING_NONE, so the layout does not move items to fill gaps.
        mLayoutManager.setGapStrategy(0);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CompanyAllAdapter(this);
        CompanyListItemDecoration itemDecoration = new CompanyListItemDecoration(StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);
        initData();
    }


    private void initData() {
        ApiClient.getInstance().getProxy().getCompanyAllList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<List<Company>>, List<Company>>() {
                    @Override
                    public List<Company> apply(RestResult<List<Company>> listRestResult) throws Exception {
                        return listRestResult.getResponse();
                    }
                }).subscribe(new ApiResult<List<Company>>(this) {
            @Override
            public void onNext(List<Company> companyAllList) {
                mAdapter.updateData(companyAllList);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                // super.onError logs and toasts the message before the dialog is closed.
                super.onError(e);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {
                // Completion only prints a line, because onNext has already closed the dialog.
                System.out.println("执行成功后处理");
            }
        });
    }

}
