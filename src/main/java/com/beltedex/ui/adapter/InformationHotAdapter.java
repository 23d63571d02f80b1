/*
 * Feeds a RecyclerView with a list of Information news entries followed by one load-more footer
 * row. upData replaces or appends the entries and rebuilds a per-row flag array. changeMoreStatus
 * switches the footer between a spinner and an end-of-list message, and both methods redraw the
 * whole list. Each item row shows the entry's text, counts, thumbnail and collected/liked icons,
 * and a tap opens WebViewActivity with the entry's url. A like tap updates the cached entry at
 * once and then sends the request through zan, while the updataView methods let the host apply
 * like or collect changes by entry id.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.util.Arrays;
import java.util.List;

public class InformationHotAdapter extends RecyclerView.Adapter {
    /**
     * Backing data: every index below mList.size() is an item row, and the footer sits at index
     * mList.size(). Row holders write back into this list, so binding and click handling share it.
     */
    List<Information> mList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Passed to startActivityForResult when a fragment is present, so that fragment can recognise
     * the result coming back from the web page.
     */
    private static final int REQUESTCODE = 1000;
    /**
     * One flag per entry, sized by upData to match mList. onBindViewHolder indexes it by position,
     * so upData must have run since mList last changed size before item rows are bound.
     */
    private boolean[] refreshs;
    final Fragment mFragment;
    /**
     * Footer states accepted by changeMoreStatus; LOAD_MORE is the starting state.
     */
    public static final int LOAD_MORE = 0;
    public static final int LOAD_END = 1;
    private int load_more_status = LOAD_MORE;
    final Context mContext;

    /**
     * mFragment may be null, in which case row taps start the web page through mContext without
     * waiting for a result.
     */
    public InformationHotAdapter(Context mContext, Fragment mFragment){
        this.mContext = mContext;
        this.mFragment = mFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated against the parent, as the footer below is, so the item XML's root layout
            // params apply.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_information, parent, false);
            holder = new MyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.recycler_load_more_layout, parent, false);
            holder = new FootViewHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if( holder instanceof MyViewHolder){
            // Captured as final so that the click listeners installed on this bind open the url of
            // the entry shown now.
            final Information mInformation = mList.get(position);
            ((MyViewHolder)holder).information = mInformation;
            ((MyViewHolder)holder).mPosition = position;
            ((MyViewHolder)holder).mZanCount = mInformation.getGoodCount();

            ((MyViewHolder)holder).tvTime.setText(mInformation.getCreateTime());// 时间
            ((MyViewHolder)holder).tvNewsTitle.setText(mInformation.getTitle()); // 标题
            ((MyViewHolder)holder).tvNewsContent.setText(mInformation.getSummary()); // 摘要
            ((MyViewHolder)holder).tvReadCount.setText("阅读（" + mInformation.getViewCount() + "）");
            ((MyViewHolder)holder).tvZanCount.setText(mInformation.getGoodCount());
            // 加载图片
            GlideUtils.loadImageView( mContext, mInformation.getImage(), ((MyViewHolder)holder).ivNewIcon);
            // 收藏
            String iscollection = mInformation.getCollected();
            // Only the exact string "true" counts as collected; null or any other value shows the
            // unselected star. mCollectIndex mirrors this as 1 or 0.
            if ("true".equals(iscollection)) {
                ((MyViewHolder)holder).mCollectIndex = 1;
                ((MyViewHolder)holder).ivCollection.setImageResource(R.mipmap.ic_star_selected);
            } else {
                ((MyViewHolder)holder).mCollectIndex = 0;
                ((MyViewHolder)holder).ivCollection.setImageResource(R.mipmap.ic_star_unselected);
            }
            // Clears this row's flag once the row has been bound.
            if (refreshs[position]) {
                refreshs[position] = false;
            }
            // 点赞
            String iszan = mInformation.getFavoured();
            // Same rule as for collected: only "true" shows the selected like icon.
            if ("true".equals(iszan)) {
                ((MyViewHolder)holder).ivZan.setImageResource(R.mipmap.ic_zan_selected);
            } else {
                ((MyViewHolder)holder).ivZan.setImageResource(R.mipmap.ic_zan_unselected);
            }

            // 点击列表项目
            ((MyViewHolder)holder).rlItemHead.setOnClickListener(new View.OnClickListener() {
                // When offline, a tap only shows a toast. When online, the entry url goes to
                // WebViewActivity; with a fragment, the intent also carries datatype "hot" and is
                // started for a result with REQUESTCODE.
                public void onClick(View view) {
                    // 无网络提醒
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mInformation.getUrl());
                        if(mFragment != null){
                            intent.putExtra("datatype", "hot");
                            mFragment.startActivityForResult(intent, REQUESTCODE);
                        }else{
                            mContext.startActivity(intent);
                        }
                    }
                }
            });

            // 点击缩略图
            ((MyViewHolder)holder).ivNewIcon.setOnClickListener(new View.OnClickListener() {
                // Behaves the same as the row header, so tapping the thumbnail opens the same
                // page.
                public void onClick(View view) {
                    // 无网络提醒
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mInformation.getUrl());
                        if(mFragment != null){
                            intent.putExtra("datatype", "hot");
                            mFragment.startActivityForResult(intent, REQUESTCODE);
                        }else{
                            mContext.startActivity(intent);
                        }
                    }

                }
            });
        }else if (holder instanceof FootViewHolder){
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOAD_MORE shows the container, the spinner and the loading text. LOAD_END hides only
            // the spinner and changes the text, leaving the container's visibility as it was. Any
            // other status value changes nothing.
            switch (load_more_status) {
                case LOAD_MORE:
                    footViewHolder.llFoot.setVisibility(View.VISIBLE);
                    footViewHolder.pb.setVisibility(View.VISIBLE);
                    footViewHolder.foot_view_item_tv.setText("加载中...");
                    break;
                case LOAD_END:
                    footViewHolder.foot_view_item_tv.setText("没有更多了");
                    footViewHolder.pb.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the footer, so an empty list still gives a count of 1 and
        // shows only the footer.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 3 entries getItemCount is 4, so position 3
        // gives TYPE_FOOTER and positions 0 to 2 give TYPE_ITEM.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Redraws every row, not only the footer, so that the footer is bound again with the new
     * status.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        notifyDataSetChanged();
    }

    /**
     * isMore true appends the page to the current entries; false replaces them. isMore is unboxed,
     * so a null Boolean throws, and list must not be null.
     */
    public void upData(List<Information> list, Boolean isMore){
        if(isMore){
            mList.addAll(list);
        }else{
            mList.clear();
            mList.addAll(list);
        }
        // 子项刷新标识
        refreshs = new boolean[mList.size()];
        // The array is rebuilt at the new total size, so flags from earlier pages are reset to
        // false along with the new ones.
        Arrays.fill(refreshs, false);
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so its like listener can reach the adapter's mList, mContext, zan
     * and notifyItemChanged.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        Information information;
        int mPosition;
        String mZanCount;
        ImageView ivCollection;
        TextView tvZanCount;
        ImageView ivZan;

        ImageView ivNewIcon;
        TextView tvNewsTitle;
        TextView tvNewsContent;
        TextView tvReadCount;
        TextView tvTime;
        TextView tvRead;
        RelativeLayout rlItemHead;

        int mCollectIndex = 0;

        /**
         * Views are looked up once per holder here; onBindViewHolder only fills them in.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivCollection = (ImageView) itemView.findViewById(R.id.iv_collection_type);
            tvZanCount = (TextView) itemView.findViewById(R.id.tv_zan_count);
            ivZan = (ImageView) itemView.findViewById(R.id.iv_zan);

            ivNewIcon = (ImageView) itemView.findViewById(R.id.iv_new_icon);
            tvNewsTitle = (TextView) itemView.findViewById(R.id.tv_news_title);
            tvNewsContent = (TextView) itemView.findViewById(R.id.tv_news_content);
            tvReadCount = (TextView) itemView.findViewById(R.id.tv_read_count);
            tvTime = (TextView) itemView.findViewById(R.id.tv_news_time);
            tvRead = (TextView) itemView.findViewById(R.id.tv_reading_text);
            rlItemHead = (RelativeLayout) itemView.findViewById(R.id.rl_item_head);

            // Registered once per holder, so it reads the information, mPosition and mZanCount
            // values last written by onBindViewHolder.
            ivZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 无网络时不处理
                    if (!NetUtils.isConnected(mContext)) {
                        return;
                    }
                    // 未登录时不处理
                    if (!ApiClient.checkLogin()) {
                        return;
                    }
                    String isZan = information.getFavoured();
                    // An entry that is already liked only gets a toast. Otherwise the icon, liked
                    // flag and count change locally first, so mZanCount "12" becomes goodCount
                    // "13". zan then sends the request and the row is bound again from the updated
                    // entry. mZanCount must be a decimal integer string, or parseInt throws.
                    if ("true".equals(isZan)) {
                        Toast.makeText(mContext, "您已经赞过", Toast.LENGTH_SHORT).show();
                    }else{
                        int count = Integer.parseInt(mZanCount);// 点赞数字
                        ivZan.setImageResource(R.mipmap.ic_zan_selected);
                        information.setFavoured("true");
                        information.setGoodCount((count + 1) + "");
                        mList.set(mPosition, information);// 保存到缓存状态
                        zan("information", ApiClient.getToken(), information.getId());
                        notifyItemChanged(mPosition);
                    }

                }
            });
        }
    }

    /**
     * 收藏
     */
    private void collection(String type, String token, int id){
        // Requests the collect action for the given type, token and id on the io scheduler, then
        // maps the RestResult to its response string on the main thread. onNext ignores that
        // string, and errors go on to ApiResult's own onError.
        ApiClient.getInstance().getProxy().collectionContent( type, token, id)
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
                    public void onNext(String str) {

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
     * 点赞
     */
    private void zan(String type, String token, String id){
        // Same pipeline as collection but calls zanContent. It runs after the local like state has
        // been applied; onNext ignores the response and onComplete only logs.
        ApiClient.getInstance().getProxy().zanContent( type, token, id)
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
                    public void onNext(String str) {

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
     * Marks every entry whose string id equals id as liked, sets newCount as its count and rebinds
     * only that row. For example, id 42 matches getId() "42". If no entry matches, nothing
     * changes.
     */
    public void updataView( int newCount, int id){
        for(int i=0; i < mList.size(); i++){
            if(mList.get(i).getId().equals(Integer.toString(id))){
                mList.get(i).setFavoured("true");
                mList.get(i).setGoodCount(Integer.toString(newCount));
                mList.set(i, mList.get(i));
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Sets the collected flag to "true" or "false" on each entry with a matching id, which
     * onBindViewHolder turns into the star icon when the row is bound again.
     */
    public void updataView( boolean isCollection, int id){
        String isCollect = isCollection? "true" :"false";
        for(int i=0; i < mList.size(); i++){
            if(mList.get(i).getId().equals(Integer.toString(id))){
                mList.get(i).setCollected(isCollect);
                mList.set(i, mList.get(i));
                notifyItemChanged(i);
            }
        }
    }


    /**
     * Static because it only holds the footer's text, spinner and container views, which
     * onBindViewHolder switches according to load_more_status.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView foot_view_item_tv;
        private ProgressBar pb;
        LinearLayout llFoot;

        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv = view.findViewById(R.id.foot_view_item_tv);
            pb= view.findViewById(R.id.pb_loagding);
            llFoot = view.findViewById(R.id.ll_recyclerView_foot);
        }
    }

}
