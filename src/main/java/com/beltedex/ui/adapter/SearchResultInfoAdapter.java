/*
 * Shows search-result articles in a RecyclerView, one inflated item row per Information entry, and
 * opens the entry's url in WebViewActivity when a row is tapped while the device is online. The
 * list given to the constructor is kept by reference. getItemCount and onBindViewHolder read it,
 * and upData refills it and then redraws every row. Each bind copies the item's fields into its
 * MyViewHolder and replaces the row's click listener. Two private helpers send collect and like
 * requests through ApiClient on an io thread and deliver results on the main thread.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Information;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchResultInfoAdapter extends RecyclerView.Adapter {
    Context mContext;
    List<Information> mList = new ArrayList<>();

    /**
     * The list is stored, not copied, so the caller's list and the adapter's list are the same
     * object. upData therefore changes both, and a null list makes getItemCount throw.
     */
    public SearchResultInfoAdapter(Context context, List<Information> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_information_search_result, parent, false);
        // Every holder this adapter creates is a MyViewHolder, which is what makes the casts in
        // onBindViewHolder hold.
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so each bind overwrites every holder field and the click listener.
        // The final local lets the new listener open this position's item. The read count is
        // wrapped in the label, e.g. a viewCount of 12 shows as 阅读（12）.
        final Information mInformation = mList.get(position);
        ((MyViewHolder) holder).information = mInformation;
        ((MyViewHolder) holder).mPosition = position;
        ((MyViewHolder) holder).mZanCount = mInformation.getGoodCount();
        ((MyViewHolder) holder).tvTime.setText(mInformation.getCreateTime());
        ((MyViewHolder) holder).tvNewsTitle.setText(mInformation.getTitle());
        ((MyViewHolder) holder).tvNewsContent.setText(mInformation.getSummary());
        ((MyViewHolder) holder).tvReadCount.setText("阅读（" + mInformation.getViewCount() + "）");
        GlideUtils.loadImageView(mContext, mInformation.getImage(), ((MyViewHolder) holder).ivNewIcon);
        ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps only show a short toast; the page is opened only when NetUtils
                // reports a connection.
                if (!NetUtils.isConnected(mContext)){
                    Toast.makeText(mContext,"亲，没有网络，请检查网络！",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // The page address travels to WebViewActivity as the "url" extra.
                    intent.putExtra("url",mInformation.getUrl());
                    mContext.startActivity(intent);
                }

            }
        });
    }

    /**
     * Posts a collect request for the given type, token and id. The call runs on an io thread, and
     * the RestResult is unwrapped to its response string on the main thread because map comes
     * after observeOn. The string itself is not used, and errors go to ApiResult's own onError
     * handling.
     */
    private void collection(String type, String token, int id) {
        ApiClient.getInstance().getProxy().collectionContent(type, token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<String>, String>() {
                    @Override
                    public String apply(RestResult<String> listRestResult) throws Exception {
                        return listRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<String>(mContext) {
                    @Override
                    public void onNext(String result) {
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

    /**
     * Same chain as collection, but it calls zanContent, and here the id is a String rather than
     * an int.
     */
    private void zan(String type, String token, String id) {

        ApiClient.getInstance().getProxy().zanContent(type, token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<String>, String>() {
                    @Override
                    public String apply(RestResult<String> listRestResult) throws Exception {
                        return listRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<String>(mContext) {
                    @Override
                    public void onNext(String result) {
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

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's views plus the item, position and goodCount string copied in by
     * onBindViewHolder; mCollectIndex starts at 0.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivNewIcon;
        TextView tvNewsTitle, tvNewsContent, tvReadCount, tvTime, tvRead;
        RelativeLayout rlItemHead;
        String mZanCount;
        Information information;
        int mPosition;
        int mCollectIndex = 0;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each view is looked up by id in the inflated item layout, so an id missing from that
            // layout leaves its field null.
            ivNewIcon = (ImageView) itemView.findViewById(R.id.iv_new_icon);
            tvNewsTitle = (TextView) itemView.findViewById(R.id.tv_news_title);
            tvNewsContent = (TextView) itemView.findViewById(R.id.tv_news_content);
            tvReadCount = (TextView) itemView.findViewById(R.id.tv_read_count);
            tvTime = (TextView) itemView.findViewById(R.id.tv_news_time);
            tvRead = (TextView) itemView.findViewById(R.id.tv_reading_text);
            rlItemHead = (RelativeLayout) itemView.findViewById(R.id.rl_item_head);
        }
    }

    /**
     * When isMore is true, the next page is appended, e.g. 10 rows shown plus 10 new gives 20.
     * When it is false, the contents are replaced. The Boolean is unboxed, so passing null throws.
     */
    public void upData(List<Information> list, Boolean isMore) {
        // 如果是加载下一页，需要保留已经获取的数据
        if (isMore) {
            mList.addAll(list);
        } else {
            mList.clear();
            mList.addAll(list);
        }
        // A full redraw covers both the append and the replace case; no item-range notification is
        // sent.
        notifyDataSetChanged();
    }
}
