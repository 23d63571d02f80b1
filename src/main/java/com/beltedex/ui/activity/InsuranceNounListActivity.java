/*
 * Shows a scrollable list of insurance terms in sections, with a letter index bar to jump between
 * them. init shows a progress dialog and calls loadData. When offline, loadData shows a retry
 * panel. Otherwise it fetches the term list on an IO thread, copies each item into mBaseList and
 * sorts it. Only onComplete builds the RecyclerView, adapter, sticky headers and dividers through
 * initView, so the adapter gets the sorted list. The index bar listener then scans that same list
 * to turn a letter into a scroll position.
 */
package com.beltedex.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import java.util.Map;

public class InsuranceNounListActivity extends BaseActivity {


    /**
     * Backing list shared by the adapter and the index-bar lookup; onNext fills it before initView
     * hands it to KonwledgeAdapter.
     */
    private List<Knowledge> mBaseList = new ArrayList<>();
    /**
     * Created in initView and kept as a field so the index listener can scroll with it.
     */
    LinearLayoutManager manager;

    @BindView(R.id.recyclerview_knowledge)
    RecyclerView mRecyclerView;

    @BindView(R.id.quickindexbar)
    QuickIndexBar mIndexBar;

    @BindView(R.id.network_busy)
    RelativeLayout rlNetworkBusy;

    KonwledgeAdapter mAdapter;

    private Dialog progressDialog;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_insurancenoun;
    }

    @Override
    protected void init() {
        // Shown before loading; each outcome of loadData (offline, onError, onNext) dismisses it.
        progressDialog = ToastUtils.progressDialog(this, "加载中...");
        progressDialog.show();

        loadData();


    }

    private void loadData() {
        // Offline: no request is made. The retry panel is shown and its button is wired back to
        // loadData, so a later tap repeats this check.
        if(!NetUtils.isConnected(this)){
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            initNetworkBusy();
            rlNetworkBusy.setVisibility(View.VISIBLE);
            ToastUtils.showShortCenter(this, "亲，无法连接网络，请检查网络！");
        }else{
            // Online: hide the retry panel in case an earlier attempt showed it.
            rlNetworkBusy.setVisibility(View.GONE);
            Map<String, String> mapAd = Collections.emptyMap();
            // subscribeOn runs the request on the IO scheduler. observeOn comes before map, so
            // both the unwrapping and every callback below run on the main thread, where the
            // dialog and view calls happen.
            ApiClient.getInstance().getProxy().getInsuranceTremList("jcmc")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<RestResult<List<Knowledge>>, List<Knowledge>>() {
                        @Override
                        public List<Knowledge> apply(RestResult<List<Knowledge>> listRestResult) throws Exception {
                            // Strips the RestResult wrapper; RxJava 2 does not let map return
                            // null, so a null response ends in onError instead of onNext.
                            return listRestResult.getResponse();
                        }
                    })

                    .subscribe(new ApiResult<List<Knowledge>>(this) {

                        @Override
                        public void onNext(List<Knowledge> knowledgeList) {

                            // Each item is rebuilt from its id, type, question and answer and
                            // appended to mBaseList.
                            for(int i =0; i<knowledgeList.size(); i++){
                                Knowledge knowledge = new Knowledge(knowledgeList.get(i).getId(),knowledgeList.get(i).getQuestionType(),
                                        knowledgeList.get(i).getQuestionContent(),knowledgeList.get(i).getAnswerContent());
                                mBaseList.add(knowledge);
                            }
                            // Sorted by pinyin, as the section headers and the index bar expect.
                            Collections.sort(mBaseList);

                            if(progressDialog!=null) {
                                progressDialog.dismiss();
                            }
                        }


                        // Under the Rx contract onComplete does not follow onError, so a failed
                        // load never builds the list. super.onError keeps ApiResult's base
                        // handling.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if(progressDialog!=null){
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The list is built only here, once the stream finishes, so the
                            // adapter receives the full sorted list.
                            initView();
                            System.out.println("执行成功后处理");
                        }
                    });
        }


    }

    private void initNetworkBusy() {
        // Looks up the retry button inside the panel; each offline pass sets its listener again,
        // replacing the previous one.
        rlNetworkBusy.findViewById(R.id.tv_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }


    private void initView() {

        manager = new LinearLayoutManager( this);
        mRecyclerView.setLayoutManager(manager);
        // The adapter wraps mBaseList itself, and the sticky header decoration takes its headers
        // from this adapter.
        mAdapter = new KonwledgeAdapter(this,mBaseList);
        StickyHeaderDecoration mBaseDecor = new StickyHeaderDecoration(mAdapter);
        DividerDecoration mDividerDecoration = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.line)
                .setColorResource(R.color.white)
                .build();
        mRecyclerView.setAdapter(mAdapter);
        // Inserted at index 0 so the headers come before the divider added next.
        mRecyclerView.addItemDecoration(mBaseDecor, 0);
        mRecyclerView.addItemDecoration(mDividerDecoration);

        mIndexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {

            @Override
            public void onReset() {
            }

            @Override
            public void onLetterChange(String pinyingString) {

                // jump to the first entry whose pinyin starts with the selected letter
                for(int i = 0; i<mBaseList.size() ; i++){
                    // Compares the chosen letter with the first pinyin character as a
                    // one-character string. For example, choosing "B" stops at the first entry
                    // whose pinyin begins with 'B' and asks the adapter for that section's
                    // position.
                    if(pinyingString.equals(mBaseList.get(i).pinyin.charAt(0) + "")){
                        int position = mAdapter.getPositionForSection(mBaseList.get(i).pinyin.charAt(0));
                        // -1 means the adapter has no section for that character, so nothing
                        // scrolls; either way the loop stops at the first match.
                        if(position != -1){
                            // Offset 0 puts the section's first row at the top of the list.
                            manager.scrollToPositionWithOffset(position, 0);
                        }
                        break;
                    }

                }
            }
        });

    }

    /**
     * Bound to back_image only; closes the screen.
     */
    @OnClick(R.id.back_image)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;

        }
    }



}
