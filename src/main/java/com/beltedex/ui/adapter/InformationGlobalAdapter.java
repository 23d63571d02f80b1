/*
 * A RecyclerView adapter that shows a list of Information news items followed by one extra footer
 * row for load-more status. upData replaces or appends the list, changeMoreStatus switches the
 * footer between loading and end text, and the two updataView overloads update the like or collect
 * state of the rows with a given id. Tapping an item's header or image opens WebViewActivity with
 * the item's url, started for a result through the fragment when one was given. Each item's like
 * button updates that row locally, then sends the like request through zan.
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

/**
 * 资讯RecyclerView的适配器
 */

public class InformationGlobalAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows, showing toasts, starting activities and building ApiResult
     * observers.
     */
    final Context mContext;
    /**
     * May be null; when set, detail pages are started through it with REQUESTCODE so that the
     * fragment receives the result.
     */
    final Fragment mFragment;
    /**
     * Only the last adapter position gets TYPE_FOOTER (see getItemViewType); every other position
     * is an item row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;//加载更多
    /**
     * Public footer states that callers pass to changeMoreStatus.
     */
    public static final int LOAD_MORE = 0;
    public static final int LOAD_END = 1;
    /**
     * Backing list, read by onBindViewHolder and also written by MyViewHolder's like listener and
     * by both updataView overloads.
     */
    List<Information> mList = new ArrayList<>();
    private static final int REQUESTCODE = 1000; //启动activity请求码
    /**
     * Reallocated on every upData with the list's new size, so its length matches mList whenever
     * an item row binds.
     */
    private boolean[] refreshs;

    public InformationGlobalAdapter(Context context, Fragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    /**
     * Starts as LOAD_MORE, so the footer shows the loading text until changeMoreStatus(LOAD_END)
     * is called.
     */
    private int load_more_status = LOAD_MORE;

    /**
     * Sends a collect request on an IO thread and handles the result on the main thread; the
     * unwrapped response string is ignored in onNext.
     */
    private void collection(String type, String token, int id) {
        ApiClient.getInstance().getProxy().collectionContent(type, token, id)
                .subscribeOn(Schedulers.io())               //在 IO 线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .map(new Function<RestResult<String>, String>() {
                    @Override
                    public String apply(RestResult<String> listRestResult) throws Exception {
                        // Unwraps the RestResult to its response before it reaches the observer.
                        return listRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<String>(mContext) {
                    @Override
                    public void onNext(String value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling is left to ApiResult's base behaviour.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
//                       执行成功后的处理
                        System.out.println("执行成功后处理");
                    }
                });
    }

    /**
     * Same pipeline as collection but for a like, and it takes the id as a String.
     */
    private void zan(String type, String token, String id) {
        ApiClient.getInstance().getProxy().zanContent(type, token, id)
                .subscribeOn(Schedulers.io())               //在 IO 线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())  //回到主线程去处理请求结果
                .map(new Function<RestResult<String>, String>() {
                    @Override
                    public String apply(RestResult<String> listRestResult) throws Exception {
                        return listRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<String>(mContext) {
                    @Override
                    public void onNext(String value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
//                       执行成功后的处理
                        System.out.println("执行成功后处理");
                    }
                });
    }

    /**
     * Inflates the item layout or the footer layout according to the type from getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other viewType, but getItemViewType only ever returns the two handled
        // types.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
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
        // The footer's position equals mList.size(), so mList.get below only runs for real item
        // positions.
        if (holder instanceof MyViewHolder) {

            // The holder keeps this item, its position and its like count so the like listener can
            // update the row later.
            Information mInformation = mList.get(position);

            ((MyViewHolder) holder).information = mInformation;
            ((MyViewHolder) holder).mPosition = position;
            ((MyViewHolder) holder).mZanCount = mInformation.getGoodCount();
            ((MyViewHolder) holder).tvTime.setText(mInformation.getCreateTime());

            ((MyViewHolder) holder).tvNewsTitle.setText(mInformation.getTitle());
            ((MyViewHolder) holder).tvNewsContent.setText(mInformation.getSummary());
            ((MyViewHolder) holder).tvReadCount.setText("阅读（" + mInformation.getViewCount() + "）");
            ((MyViewHolder) holder).tvZanCount.setText(mInformation.getGoodCount());
            GlideUtils.loadImageView(mContext, mInformation.getImage(), ((MyViewHolder) holder).ivNewIcon);

            //初始化收藏
            if ("true".equals(mInformation.getCollected())) {
                ((MyViewHolder) holder).mCollectIndex = 1;
                ((MyViewHolder) holder).ivCollection.setImageResource(R.mipmap.ic_star_selected);
            } else {
                ((MyViewHolder) holder).mCollectIndex = 0;
                ((MyViewHolder) holder).ivCollection.setImageResource(R.mipmap.ic_star_unselected);
            }
            // Clears the per-position flag once this row has been bound.
            if (refreshs[position]) {
                refreshs[position] = false;

            }
            // Same string rule for the liked state: only "true" shows the selected icon.
            if ("true".equals(mInformation.getFavoured())) {
                ((MyViewHolder) holder).ivZan.setImageResource(R.mipmap.ic_zan_selected);
            } else {
                ((MyViewHolder) holder).ivZan.setImageResource(R.mipmap.ic_zan_unselected);
            }

            ((MyViewHolder) holder).rlItemHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //1.判断网络
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mInformation.getUrl());
                        if (mFragment != null) {
                            intent.putExtra("datatype", "global");
                            mFragment.startActivityForResult(intent, REQUESTCODE);
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                }
            });

            ((MyViewHolder) holder).ivNewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //1.判断网络
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mInformation.getUrl());
                        if (mFragment != null) {
                            intent.putExtra("datatype", "global");
                            mFragment.startActivityForResult(intent, REQUESTCODE);
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOAD_MORE shows the container, the spinner and the loading text. LOAD_END only hides
            // the spinner and changes the text, leaving the container as it was. Any other value
            // leaves the footer unchanged.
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


    /**
     * Inner (non-static) so that its listener can reach mContext, mList, zan and
     * notifyItemChanged.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCollection;
        TextView tvZanCount;
        ImageView ivZan;
        ImageView ivNewIcon;
        TextView tvNewsTitle;
        TextView tvNewsContent;
        TextView tvReadCount;

        TextView tvRead;
        TextView tvTime;

        RelativeLayout rlItemHead;

        /**
         * These four fields are overwritten on every bind and describe whichever item the holder
         * shows at that moment.
         */
        Information information;
        int mPosition;
        String mZanCount;
        int mCollectIndex = 0;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Views are bound with ButterKnife and then also looked up one by one with
            // findViewById.
            ButterKnife.bind(this, itemView);

            ivCollection = itemView.findViewById(R.id.iv_collection_type);
            tvZanCount = itemView.findViewById(R.id.tv_zan_count);
            ivZan = itemView.findViewById(R.id.iv_zan);
            ivNewIcon = itemView.findViewById(R.id.iv_new_icon);
            tvNewsTitle = itemView.findViewById(R.id.tv_news_title);
            tvNewsContent = itemView.findViewById(R.id.tv_news_content);
            tvReadCount = itemView.findViewById(R.id.tv_read_count);
            tvTime = itemView.findViewById(R.id.tv_news_time);

            tvRead = itemView.findViewById(R.id.tv_reading_text);
            rlItemHead = itemView.findViewById(R.id.rl_item_head);

            // Registered once per holder, so it reads the fields set by the latest bind. Nothing
            // happens without a network connection or when ApiClient.checkLogin() is false. An
            // already liked item only shows a toast.
            ivZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //1.判断网络
                    if (NetUtils.isConnected(mContext)) {
                        if (ApiClient.checkLogin()) {

                            if ("true".equals(information.getFavoured())) {
                                Toast.makeText(mContext, "您已经赞过", Toast.LENGTH_SHORT).show();
                            } else {
                                // The count is incremented locally before the request is sent,
                                // e.g. "12" becomes "13".
                                int count = Integer.parseInt(mZanCount);
                                ivZan.setImageResource(R.mipmap.ic_zan_selected);
                                information.setFavoured("true");
                                information.setGoodCount(count + 1 + "");
                                // Puts the same object back at its position; the rebind triggered
                                // below then shows the new count and the selected icon.
                                mList.set(mPosition, information);
                                zan("information", ApiClient.getToken(), information.getId());
                                notifyItemChanged(mPosition);
                            }
                        }
                    }
                }
            });

        }
    }

    //静态内部类
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView foot_view_item_tv;
        LinearLayout llFoot;
        private ProgressBar pb;

        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv = view.findViewById(R.id.foot_view_item_tv);
            pb = view.findViewById(R.id.pb_loagding);
            llFoot = view.findViewById(R.id.ll_recyclerView_foot);
        }
    }

    //    更新对应id的条目为已点赞并设置点赞数
    public void updataView(int zanCount, int id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId().equals(Integer.toString(id))) {
                mList.get(i).setFavoured("true");
                mList.get(i).setGoodCount("" + zanCount);
                mList.set(i, mList.get(i));
                notifyItemChanged(i);
            }
        }
    }

    //更新对应id的条目的收藏状态
    public void updataView(boolean collected, int id) {
        String isCollect;
        if (collected) {
            isCollect = "true";
        } else {
            isCollect = "false";
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId().equals(Integer.toString(id))) {
                mList.get(i).setCollected(isCollect);
                mList.set(i, mList.get(i));
                notifyItemChanged(i);
            }
        }
    }


    //末尾多一项作为加载更多的footer
    @Override
    public int getItemCount() {
        // An empty list still returns 1, so the footer row is always present.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 4, so position 3 is the footer and positions 0 to 2 are items.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Rebinds the whole list, not just the footer, so the new status is shown.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        notifyDataSetChanged();
    }


    //刷新或追加数据
    public void upData(List<Information> List, Boolean isMore) {
        // When isMore is true the new items are appended after the existing ones; otherwise the
        // list is cleared and replaced.
        if (isMore) {
            mList.addAll(List);
        } else {
            mList.clear();
            mList.addAll(List);
        }
        // Rebuilt after every change so its length always matches mList, which onBindViewHolder
        // indexes by position.
        refreshs = new boolean[mList.size()];
        Arrays.fill(refreshs, false);
        notifyDataSetChanged();
    }


}
