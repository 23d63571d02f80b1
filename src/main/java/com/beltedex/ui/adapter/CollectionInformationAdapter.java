/*
 * Shows a paged list of Information items in a RecyclerView, followed by one load-more footer. The
 * owner pushes data through upData, which appends to or replaces mList and resizes refreshs, and
 * calls changeMoreStatus to switch the footer between its loading and end text. Each item holder
 * records the Information, position and good count at bind time. Its like button uses them to
 * update the model, redraw the row and post the like through zan. Tapping a row opens
 * WebViewActivity with the item's url when the network is connected.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.content.Intent;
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

public class CollectionInformationAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows, Glide loads, Toasts, starting WebViewActivity and building
     * ApiResult observers, so it must stay valid for the adapter's lifetime.
     */
    Context mContext;
    List<Information> mList = new ArrayList<>();
    /**
     * Read only when the footer is bound; only LOAD_MORE and LOAD_END change the footer, and any
     * other value leaves it as it was last drawn.
     */
    private int load_more_status = LOAD_MORE;//当前加载状态，默认为正在加载更多
    public final static int LOAD_MORE = 0;  //正在加载更多
    public final static int LOAD_END = 1;   //加载更多结束

    private static final int REQUESTCODE = 1000;
    /**
     * One flag per list entry, reallocated by upData to mList's size; onBindViewHolder indexes it
     * by position, so list changes must go through upData to keep positions in range.
     */
    private boolean[] refreshs;

    /**
     * Values returned by getItemViewType; the footer always takes the last adapter position.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public CollectionInformationAdapter(Context context) {
        mContext = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        Information information;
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

        /**
         * These are overwritten on every bind, so the like listener, created once per holder,
         * always acts on the row the holder currently shows.
         */
        int mCollectIndex = 0;
        int mPosition;
        String mZanCount;

        public MyViewHolder(View itemView) {
            super(itemView);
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

            // Does nothing without a connection or login; an already favoured item only gets a
            // Toast. Otherwise the row is updated before the request: icon, favoured flag and
            // count change locally, then zan posts the like.
            ivZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtils.isConnected(mContext)) {
                        if (ApiClient.checkLogin()) {
                            if ("true".equals(information.getFavoured())) {
                                Toast.makeText(mContext, "您已经赞过", Toast.LENGTH_SHORT).show();
                            } else {
                                // mZanCount must be a decimal integer string, or parseInt throws
                                // NumberFormatException; for example "5" becomes "6" in the stored
                                // good count.
                                int count = Integer.parseInt(mZanCount);
                                ivZan.setImageResource(R.mipmap.ic_zan_selected);
                                information.setFavoured("true");
                                information.setGoodCount((count + 1) + "");
                                // The holder's information object is the same one bound from
                                // mList, and notifyItemChanged rebinds the row so tvZanCount and
                                // mZanCount show the new count.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_information, parent, false);
            holder = new CollectionInformationAdapter.MyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.recycler_load_more_layout, parent, false);
            holder = new CollectionInformationAdapter.FootViewHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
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

            ((MyViewHolder) holder).ivCollection.setVisibility(View.GONE);
            if ("true".equals(mInformation.getCollected())) {
                ((MyViewHolder) holder).mCollectIndex = 1;
                ((MyViewHolder) holder).ivCollection.setImageResource(R.mipmap.ic_star_selected);
            } else {
                ((MyViewHolder) holder).mCollectIndex = 0;
                ((MyViewHolder) holder).ivCollection.setImageResource(R.mipmap.ic_star_unselected);
            }

            // Clears the per-position flag once the row has been rebound.
            if (refreshs[position]) {
                refreshs[position] = false;

            }
            if ("true".equals(mInformation.getFavoured())) {
                ((MyViewHolder) holder).ivZan.setImageResource(R.mipmap.ic_zan_selected);
            } else {
                ((MyViewHolder) holder).ivZan.setImageResource(R.mipmap.ic_zan_unselected);
            }

            ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mInformation.getUrl());
                        mContext.startActivity(intent);
                    }
                }
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOAD_MORE shows the progress bar and loading text; LOAD_END hides the progress bar
            // and shows the no-more text.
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
     * Sends collectionContent on the IO scheduler, delivers on the main thread and maps the
     * RestResult to its response string; onNext ignores the value and errors go to ApiResult's own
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
                    public void onNext(String s) {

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
     * Same pipeline as collection but for zanContent; the row was already changed before this
     * call, and onError only delegates to ApiResult.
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
                    public void onNext(String s) {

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
        // One extra slot for the footer, so an empty list still shows the footer alone.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 4, so position 3 is the footer and positions 0 to 2 are items.
        int lastItemPosition = getItemCount();
        if (position + 1 == lastItemPosition) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        private TextView foot_view_item_tv;
        private ProgressBar pb;
        LinearLayout llFoot;

        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv = (TextView) view.findViewById(R.id.foot_view_item_tv);
            pb = view.findViewById(R.id.pb_loagding);
            llFoot = view.findViewById(R.id.ll_recyclerView_foot);
        }
    }

    //更新刷新状态
    public void changeMoreStatus(int status) {
        // Rebinds every row, including the footer, so the new status shows at once.
        load_more_status = status;
        notifyDataSetChanged();
    }

    /**
     * isMore true appends the page, false replaces the list; in both cases refreshs is rebuilt all
     * false for the new size before the full rebind.
     */
    public void upData(List<Information> list, Boolean isMore) {
        if (isMore) {
            mList.addAll(list);
        } else {
            mList.clear();
            mList.addAll(list);
        }
        refreshs = new boolean[mList.size()];
        Arrays.fill(refreshs, false);
        notifyDataSetChanged();
    }
}
