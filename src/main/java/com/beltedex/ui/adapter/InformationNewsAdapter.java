/*
 * Feeds a RecyclerView with news rows followed by one footer row that shows either a loading
 * spinner or an end-of-list message. Callers replace or append rows through upData, switch the
 * footer with changeMoreStatus, and patch one row's like or collect state through the updataView
 * overloads. Binding fills each MyViewHolder with one Information and wires taps that open the
 * article in WebViewActivity. The like button updates the row locally, then sends the like to the
 * server on the IO scheduler and handles the result on the main thread.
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

public class InformationNewsAdapter extends RecyclerView.Adapter {

    /**
     * Footer states passed to changeMoreStatus. They happen to share values with the view types
     * below, but the two sets are never compared with each other.
     */
    public static final int LOAD_MORE = 0;//上拉显示加载更多
    public static final int LOAD_END = 1;//没有更多了
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * Rows backing the list, not counting the footer; replaced or extended only through upData.
     */
    List<Information> mList = new ArrayList<>();
    final Context mContext;
    final Fragment mFragment;
    /**
     * Request code used when a fragment is present, so the result comes back to that fragment's
     * onActivityResult tagged with this value.
     */
    private static final int REQUESTCODE = 1000;
    private int load_more_status = LOAD_MORE;
    /**
     * One flag per row, re-created at the size of mList on each upData. It is null before the
     * first call, but mList is empty then, so only the footer binds and this array is never read.
     */
    private boolean[] refreshs;


    public InformationNewsAdapter(Context context, Fragment fragment) {
        mContext = context;
        mFragment = fragment;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns TYPE_ITEM or TYPE_FOOTER, so one branch always
        // matches.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) { //正常的视图
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_information, parent, false);
            holder = new MyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {  //底部加载更多视图
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.recycler_load_more_layout, parent, false);

            holder = new FootViewHolder(foot_view);

        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {

            // position is always below mList.size() here, because the last position is always the
            // footer.
            final Information mInformation = mList.get(position);
            ((MyViewHolder) holder).information = mInformation;
            ((MyViewHolder) holder).mPosition = position;
            ((MyViewHolder) holder).mZanCount = mInformation.getGoodCount();

            ((MyViewHolder) holder).tvTime.setText(mInformation.getCreateTime());
            ((MyViewHolder) holder).tvNewsTitle.setText(mInformation.getTitle());
            ((MyViewHolder) holder).tvNewsContent.setText(mInformation.getSummary());
            ((MyViewHolder) holder).tvReadCount.setText("阅读（" + mInformation.getViewCount() + "）");
            ((MyViewHolder) holder).tvZanCount.setText(mInformation.getGoodCount());


            GlideUtils.loadImageView(mContext, mInformation.getImage(), ((MyViewHolder) holder).ivNewIcon);


            // Flags arrive as strings. Anything other than exactly "true", including null, shows
            // the unselected state.
            if ("true".equals(mInformation.getCollected())) {
                ((MyViewHolder) holder).mCollectIndex = 1;
                ((MyViewHolder) holder).ivCollection.setImageResource(R.mipmap.ic_star_selected);
            } else {
                ((MyViewHolder) holder).mCollectIndex = 0;
                ((MyViewHolder) holder).ivCollection.setImageResource(R.mipmap.ic_star_unselected);
            }
            // Indexes refreshs by position, so upData must have run for the current list before
            // rows bind; a shorter array would throw ArrayIndexOutOfBoundsException.
            if (refreshs[position]) {
                refreshs[position] = false;
            }
            if ("true".equals(mInformation.getFavoured())) {
                ((MyViewHolder) holder).ivZan.setImageResource(R.mipmap.ic_zan_selected);
            } else {
                ((MyViewHolder) holder).ivZan.setImageResource(R.mipmap.ic_zan_unselected);
            }


            ((MyViewHolder) holder).rlItemHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection the tap only shows a toast and nothing is launched.
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mInformation.getUrl());
                        // When hosted by a fragment, the page is opened for a result and tagged
                        // with datatype "news". From a plain context it is started without a
                        // result and without the datatype extra.
                        if (mFragment != null) {

                            intent.putExtra("datatype", "news");
                            mFragment.startActivityForResult(intent, REQUESTCODE);
                        } else {
                            mContext.startActivity(intent);
                        }
                    }

                }
            });

            ((MyViewHolder) holder).ivNewIcon.setOnClickListener(new View.OnClickListener() {
                // Tapping the image behaves the same as tapping the header area.
                @Override
                public void onClick(View view) {
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mInformation.getUrl());
                        if (mFragment != null) {

                            intent.putExtra("datatype", "news");
                            mFragment.startActivityForResult(intent, REQUESTCODE);
                        } else {
                            mContext.startActivity(intent);
                        }
                    }

                }
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOAD_MORE forces both the footer container and the spinner visible. LOAD_END only
            // hides the spinner and changes the text, leaving the container as it was. Any other
            // status leaves the footer as it was last bound.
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
     * 收藏
     */
    private void collection(String type, String token, int id) {

        // Posts a collect request on the IO scheduler, delivers on the main thread and unwraps the
        // RestResult to its response string. onNext ignores that value, and errors go to
        // ApiResult's own onError.
        ApiClient.getInstance().getProxy()
                .collectionContent(type, token, id)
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
     * Same pipeline as collection but for a like, with the id passed as a string. The visible
     * count has already been raised by the caller before this request is sent, and the response
     * does not change it.
     */
    private void zan(String type, String token, String id) {

        ApiClient.getInstance().getProxy()
                .zanContent(type, token, id)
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
     * Marks every row whose string id equals the decimal form of id as liked, sets its count to
     * num and refreshes each match. For example, id 42 matches "42" but not "042". If nothing
     * matches, the list is left untouched.
     */
    public void updataView(int num, int id) {
        for (int k = 0; k < mList.size(); k++) {
            if (mList.get(k).getId().equals(Integer.toString(id))) {
                mList.get(k).setFavoured("true");
                mList.get(k).setGoodCount(Integer.toString(num));
                mList.set(k, mList.get(k));
                notifyItemChanged(k);
            }
        }
    }
    /**
     * Uses the same matching as the like overload, but stores the collected flag as "true" or
     * "false".
     */
    public void updataView(boolean collected, int id) {
        String isCollect=collected?"true":"false";
        for (int k = 0; k < mList.size(); k++) {
            if (mList.get(k).getId().equals(Integer.toString(id))) {
                mList.get(k).setCollected(isCollect);
                mList.set(k, mList.get(k));
                notifyItemChanged(k);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer, so an empty list still shows one row.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        // The last position is the footer. With 10 rows the count is 11, so position 10 is
        // TYPE_FOOTER and positions 0 to 9 are items.
        if (position + 1 == itemCount) {
            return TYPE_FOOTER;
        } else
            return TYPE_ITEM;
    }

    /**
     * 设置上拉加载更多的状态
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // Rebinds every row, not only the footer, to show the new status.
        load_more_status = status;
        notifyDataSetChanged();
    }

    /**
     * When isMore is true the new page is appended; otherwise it replaces the contents. isMore is
     * unboxed, so a null value throws NullPointerException.
     */
    public void upData(List<Information> mList, Boolean isMore) {

        if (isMore) {
            this.mList.addAll(mList);
        } else {
            this.mList.clear();
            this.mList.addAll(mList);
        }
        // refreshs is re-created to match the new size before the notify below triggers binding.
        this.refreshs = new boolean[this.mList.size()];
        Arrays.fill(this.refreshs, false);
        notifyDataSetChanged();
    }

    /**
     * Holds one news row's views, plus the Information, position and like count from the last
     * bind, which the like handler reads.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        //收藏
        ImageView ivCollection;
        //赞的数量
        TextView tvZanCount;
        //赞
        ImageView ivZan;
        //新闻图片
        ImageView ivNewIcon;
        //新闻标题
        TextView tvNewsTitle;
        //新闻标题简介
        TextView tvNewsContent;
        //阅读数量
        TextView tvReadCount;
        //时间
        TextView tvTime;
        //阅读
        TextView tvRead;
        RelativeLayout rlItemHead;


        int mPosition;
        Information information;
        String mZanCount;
        /**
         * Set to 1 when the bound item is collected and 0 otherwise, on every bind.
         */
        int mCollectIndex = 0;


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


            // Registered once per holder, so it acts on whichever item was bound most recently. It
            // does nothing when offline or not logged in, and an item already liked only shows a
            // toast.
            ivZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetUtils.isConnected(mContext)) {
                        return;
                    }
                    if (ApiClient.checkLogin()) {
                        if ("true".equals(information.getFavoured())) {
                            Toast.makeText(mContext, "您已经赞过", Toast.LENGTH_SHORT).show();
                        } else {
                            // mZanCount must be a decimal integer string, or parseInt throws
                            // NumberFormatException. For "5" the item gets "6", the server call is
                            // sent, and notifyItemChanged rebinds the row showing 6 with the
                            // selected icon.
                            int i = Integer.parseInt(mZanCount);
                            ivZan.setImageResource(R.mipmap.ic_zan_selected);
                            information.setFavoured("true");
                            information.setGoodCount(i + 1 + "");
                            mList.set(mPosition, information);
                            zan("information", ApiClient.getToken(), information.getId());
                            notifyItemChanged(mPosition);
                        }
                    }
                }
            });

        }
    }

    /**
     * Footer row views. The class is static because it needs no adapter state.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        private TextView foot_view_item_tv;
        private ProgressBar pb;
        LinearLayout llFoot;

        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv = (TextView) view.findViewById(R.id.foot_view_item_tv);
            pb = (ProgressBar) view.findViewById(R.id.pb_loagding);
            llFoot = (LinearLayout) view.findViewById(R.id.ll_recyclerView_foot);

        }
    }
}
