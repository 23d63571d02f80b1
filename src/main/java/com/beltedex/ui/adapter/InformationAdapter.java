/*
 * Shows a list of Information records as RecyclerView rows, followed by one extra footer row that
 * displays either a loading indicator or an end-of-list message. Callers supply data through
 * upData, which either replaces or appends records and resizes the refreshs flag array, and they
 * set the footer state through changeMoreStatus. Tapping a row's head or image opens
 * WebViewActivity with the record's url. Tapping the like icon marks the record as favoured
 * locally, raises its count, sends the like request and rebinds the row. The updataView overloads
 * apply like and collect changes, reported from elsewhere, to every record whose id matches.
 */
package com.beltedex.ui.adapter;

import android.app.Activity;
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
 * Uses the untyped RecyclerView.Adapter, so onBindViewHolder tells rows apart by holder class with
 * instanceof rather than through a generic holder type.
 */
public class InformationAdapter extends RecyclerView.Adapter {

    private static final int TYPE_ITEM = 0;

    /**
     * Only the last adapter position gets this type, as decided in getItemViewType.
     */
    private static final int TYPE_FOOTER = 1;  //底部FootView

    /**
     * Passed to startActivityForResult when WebViewActivity is opened, so the receiving fragment
     * or activity can recognise the result.
     */
    private static final int REQUESTCODE = 1000;

    /**
     * Package-private because MyViewHolder's like listener writes updated records back into it.
     */
    List<Information> mList = new ArrayList<>();
    /**
     * Holds one flag per record and is reallocated to mList's size on every upData; binding a row
     * clears the flag at its position.
     */
    private boolean[] refreshs;
    final Context mContext;

    public static final int LOAD_MORE = 0;    //上拉加载
    public static final int LOAD_END = 1;   //加载结束，没有更多
    /**
     * Read only when the footer row is bound.
     */
    private int load_more_status = LOAD_MORE;

    final Fragment mFragment;
    /**
     * Sent as the "datatype" extra; when there is no fragment, the value "homeGlobalList" decides
     * whether the page opens for a result.
     */
    private String mDataType = "";

    /**
     * fragment may be null, and context is then used to launch the page; for "homeGlobalList" it
     * is cast to Activity, so it must be one.
     */
    public InformationAdapter(Context context, Fragment fragment, String dataType){
        mContext = context;
        mFragment = fragment;
        mDataType= dataType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_ITEM){
            // The item layout keeps its root layout params by passing parent with attachToRoot
            // false, as the footer below does.
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_information, parent, false);
            holder = new MyViewHolder(v);
        }else if(viewType == TYPE_FOOTER){
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.recycler_load_more_layout, parent, false);
            holder = new FootViewHolder(foot_view);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Indexes mList directly, because the footer is always last and every item position is
            // below mList.size().
            final Information mInformation = mList.get(position);
            ((MyViewHolder) holder).information = mInformation;
            ((MyViewHolder) holder).mPosition = position;
            ((MyViewHolder) holder).mZanCount = mInformation.getGoodCount();
            ((MyViewHolder) holder).tvTime.setText(mInformation.getCreateTime());
            ((MyViewHolder) holder).tvNewsTitle.setText(mInformation.getTitle());
            ((MyViewHolder) holder).tvNewsContent.setText(mInformation.getSummary());
            ((MyViewHolder) holder).tvReadCount.setText("阅读（" + mInformation.getViewCount() + "）");
            ((MyViewHolder) holder).tvZanCount.setText(mInformation.getGoodCount());
            GlideUtils.loadImageView(mContext,mInformation.getImage(), ((MyViewHolder) holder).ivNewIcon);

            // Only the exact string "true" counts as collected; null or any other value shows the
            // unselected star.
            if("true".equals(mInformation.getCollected())){
                ((MyViewHolder) holder).mCollectIndex = 1;
                ((MyViewHolder) holder).ivCollection.setImageResource(R.mipmap.ic_star_selected);
            }else {
                ((MyViewHolder) holder).mCollectIndex = 0;
                ((MyViewHolder) holder).ivCollection.setImageResource((R.mipmap.ic_star_unselected));
            }

            if (refreshs[position]) {
                refreshs[position] = false;
            }

            if("true".equals(mInformation.getFavoured())){
                ((MyViewHolder) holder).ivZan.setImageResource(R.mipmap.ic_zan_selected);
            }else{
                ((MyViewHolder) holder).ivZan.setImageResource(R.mipmap.ic_zan_unselected);
            }

            ((MyViewHolder) holder).rlItemHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mInformation.getUrl());
                        // Launching through the fragment delivers the result to that fragment, and
                        // the datatype extra is always attached in this branch.
                        if (mFragment != null) {
                            intent.putExtra("datatype", mDataType);
                            mFragment.startActivityForResult(intent, REQUESTCODE);
                        } else {
                            // Without a fragment, only "homeGlobalList" opens for a result; other
                            // types start the page plainly, without a datatype extra.
                            if(mDataType.equals("homeGlobalList")) {
                                intent.putExtra("datatype", mDataType);
                                ((Activity) mContext).startActivityForResult(intent, REQUESTCODE);
                            } else {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });

            ((MyViewHolder) holder).ivNewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mInformation.getUrl());
                        if (mFragment != null) {
                            intent.putExtra("datatype", mDataType);
                            mFragment.startActivityForResult(intent, REQUESTCODE);
                        } else {
                            if(mDataType.equals("homeGlobalList")) {
                                intent.putExtra("datatype", mDataType);
                                ((Activity) mContext).startActivityForResult(intent, REQUESTCODE);
                            }else {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });
      } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOAD_END changes only the text and the progress bar; llFoot keeps whatever
            // visibility it had from an earlier LOAD_MORE bind or from the layout.
            switch (load_more_status){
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
     * Declared as an inner, non-static class so its listener can reach mList, mContext, zan and
     * notifyItemChanged.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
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
        String mZanCount;
        int mCollectIndex = 0;
        Information information;
        int mPosition;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(MyViewHolder.this, itemView);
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
            ivZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while offline or not logged in does nothing.
                    if( NetUtils.isConnected(mContext) && ApiClient.checkLogin()) {
                        if ("true".equals(information.getFavoured())) {
                            Toast.makeText(mContext, "您已经赞过", Toast.LENGTH_SHORT).show();
                        } else {
                            // mZanCount was copied from the record's good count at bind time, for
                            // example "12".
                            int count = Integer.parseInt(mZanCount);
                            ivZan.setImageResource(R.mipmap.ic_zan_selected);
                            information.setFavoured("true");
                            // The expression evaluates left to right, so 12 + 1 gives 13 before
                            // concatenation and the result is "13", not "121".
                            information.setGoodCount(count + 1 + "");
                            // The list is updated before notifyItemChanged, so the rebind shows
                            // the selected icon and the new count, and it resets mZanCount and
                            // information so a second tap reaches the "already liked" toast.
                            mList.set(mPosition, information);
                            // The row already shows the liked state before this request finishes;
                            // onError only defers to ApiResult's handling.
                            zan("information", ApiClient.getToken(), information.getId());
                            notifyItemChanged(mPosition);
                        }
                    }
                }
            });
        }
    }

    /**
     * Declared static because it uses no adapter state.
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

    /**
     * Runs the request on the io scheduler, observes it on the main thread, and unwraps
     * RestResult's response in map; onNext ignores the value, and errors go to the ApiResult base
     * class.
     */
    private void collection(String type, String token, int id){
        ApiClient.getInstance().getProxy().collectionContent(type, token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<String>, String>() {

                    @Override
                    public String apply(RestResult<String> listRestResult) throws Exception {
                        return listRestResult.getResponse();
                    }
                }).subscribe(new ApiResult<String>(mContext) {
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
     * Uses the same pipeline as collection but takes the id as a String, matching
     * Information.getId().
     */
    private void zan(String type, String token, String id){
        ApiClient.getInstance().getProxy().zanContent(type, token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<String>, String>() {

                    @Override
                    public String apply(RestResult<String> listRestResult) throws Exception {
                        return listRestResult.getResponse();
                    }
                }).subscribe(new ApiResult<String>(mContext) {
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
     * Compares ids as strings, so id 7 matches "7". Every matching record, not only the first, is
     * set to favoured with count num, and each change is rebound at its own position.
     */
    public void updataView(int num, int id) {

        for (int i = 0; i< mList.size(); i++){
            if(mList.get(i).getId().equals(Integer.toString(id))){
                mList.get(i).setFavoured("true");
                mList.get(i).setGoodCount(Integer.toString(num));
                // Stores the same object back at the same index; the mutation above has already
                // changed the record.
                mList.set(i, mList.get(i));
                this.notifyItemChanged(i);
            }
        }
    }

    /**
     * Converts the boolean into the "true"/"false" string that onBindViewHolder checks for
     * collected state.
     */
    public void updataView(boolean collected, int id) {
        String isCollect;
        if(collected){
            isCollect = "true";
        }else {
            isCollect = "false";
        }
        for (int i = 0; i< mList.size(); i++){
            if(mList.get(i).getId().equals(Integer.toString(id))){
                mList.get(i).setCollected(isCollect);
                mList.set(i, mList.get(i));
                this.notifyItemChanged(i);
            }
        }
    }

    /**
     * 获得item的数量
     */
    @Override
    public int getItemCount() {
        // Adds one for the footer, so an empty list still shows the footer alone at position 0.
        return mList.size() + 1;
    }

    /**
     * 判断当前item是否是footView（加载更多）
     */
    @Override
    public int getItemViewType(int position) {
        // For example, with 3 records the count is 4, so position 3 is the footer and positions 0
        // to 2 are items.
        if(position + 1 == getItemCount()){
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 上拉加载时，footItem的状态更改
     */
    public void changeMoreStatus(int status){
        // notifyDataSetChanged rebinds every row, not only the footer.
        this.load_more_status = status;
        notifyDataSetChanged();
    }

    /**
     * isMore appends a further page; otherwise the list is replaced.
     */
    public void upData(List<Information> list, Boolean isMore){
        if(isMore) {
            mList.addAll(list);
        }else {
            mList.clear();
            mList.addAll(list);
        }
        // Rebuilt to the new total size so that every bound position has a flag, with all flags
        // starting as false.
        refreshs = new boolean[mList.size()];
        Arrays.fill(refreshs, false);
        super.notifyDataSetChanged();
    }
}
