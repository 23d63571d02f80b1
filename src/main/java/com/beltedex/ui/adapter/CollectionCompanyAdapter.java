/*
 * Feeds a RecyclerView with favourite companies followed by one footer row that shows load-more
 * progress. upData fills the list, either replacing it or appending a page, and resets a per-row
 * refresh flag array to match its size. Each company row shows a star; tapping it flips the row's
 * collected flag, sends the favourite request and rebinds the row, and tapping the row opens the
 * company URL in WebViewActivity when the device is online.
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
import android.widget.TextView;
import android.widget.Toast;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Company;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionCompanyAdapter extends RecyclerView.Adapter {

    Context mContext;
    List<Company> mList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Footer state: LOAD_MORE shows the spinner and the loading text, LOAD_END hides the spinner
     * and shows the end text.
     */
    private int load_more_status = LOAD_MORE;

    public static final int LOAD_MORE = 0;
    public static final int LOAD_END = 1;

    /**
     * Holds one flag per company row and is rebuilt by upData. Before the first upData it is null,
     * which is safe only because an empty list binds just the footer.
     */
    private boolean[] refreshs;

    public CollectionCompanyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_mycollection_company, parent, false);
            holder = new MyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.recycler_load_more_layout, parent, false);
            holder = new FootViewHolder(foot_view);
        }
        // Returns null for any other view type, but getItemViewType only produces the two handled
        // here.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final Company mCompany = mList.get(position);
            ((MyViewHolder) holder).company = mCompany;
            ((MyViewHolder) holder).mPosition = position;
            ((MyViewHolder) holder).tvTitle.setText(mCompany.getCompanyName());
            ((MyViewHolder) holder).tvAddress.setText(mCompany.getAddress());
            GlideUtils.loadImageView(mContext, mCompany.getLogo(), ((MyViewHolder) holder).ivIcon);
            // Sets mCollectIndex from the model on every bind, so the star's toggle parity
            // restarts from the server value whenever the row is rebound.
            if ("true".equals(mCompany.getCollected())) {
                ((MyViewHolder) holder).mCollectIndex = 1;
                ((MyViewHolder) holder).ivCompanyCollection.setImageResource(R.mipmap.ic_star_selected);
            } else {
                ((MyViewHolder) holder).mCollectIndex = 0;
                ((MyViewHolder) holder).ivCompanyCollection.setImageResource(R.mipmap.ic_star_unselected_gray);
            }
            // The flag set by a star tap is cleared here on the rebind that notifyItemChanged
            // triggers.
            if (refreshs[position]) {
                refreshs[position] = false;
            }
            ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", mCompany.getUrl());
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (load_more_status) {
                case LOAD_MORE:
                    footViewHolder.llFoot.setVisibility(View.VISIBLE);
                    footViewHolder.pb.setVisibility(View.VISIBLE);
                    footViewHolder.foot_view_item_tv.setText("加载中...");
                    break;
                // The footer container keeps whatever visibility it already has; only the spinner
                // is hidden.
                case LOAD_END:
                    footViewHolder.foot_view_item_tv.setText("没有更多了");
                    footViewHolder.pb.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. For example, with 3 companies the count is 4,
        // positions 0 to 2 are items and position 3 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public void changeMoreStatus(int status) {
        load_more_status = status;
        // Rebinds every row, not just the footer, so row state is taken again from the model.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty list still shows one row.
        return mList.size() + 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvAddress;
        ImageView ivCompanyCollection;

        /**
         * An even value means not collected, so the next tap marks the company as collected, and
         * an odd value the reverse. Each tap adds one.
         */
        int mCollectIndex = 0;
        Company company;
        int mPosition;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            ivCompanyCollection = (ImageView) itemView.findViewById(R.id.iv_collection);
            ivCompanyCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored when offline or not logged in, with no message.
                    if (NetUtils.isConnected(mContext) && ApiClient.checkLogin()) {
                        if (mCollectIndex % 2 == 0) {
                            ivCompanyCollection.setImageResource(R.mipmap.ic_star_selected);
                            mCollectIndex++;
                            company.setCollected("true");
                            mList.set(mPosition, company);
                            // Expects the company id to be a numeric string, since it is parsed
                            // with Integer.parseInt.
                            collection("company", ApiClient.getToken(), Integer.parseInt(company.getId()));
                        } else {
                            ivCompanyCollection.setImageResource(R.mipmap.ic_star_unselected);
                            mCollectIndex++;
                            company.setCollected("false");
                            mList.set(mPosition, company);
                            collection("company", ApiClient.getToken(), Integer.parseInt(company.getId()));
                        }
                        refreshs[mPosition] = true;
                        // Rebinding resets mCollectIndex from the collected value just stored, so
                        // parity and model stay in step.
                        notifyItemChanged(mPosition);
                    }
                }
            });
        }
    }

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
     * Same request for marking and unmarking; the response body is ignored, and errors are left to
     * ApiResult's default handling.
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
                    public void onNext(String response) {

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
     * isMore true appends a page to the list, and false replaces the whole list. Both paths
     * rebuild refreshs at the new size with every flag false and rebind all rows.
     */
    public void upData(List<Company> list, Boolean isMore) {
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
