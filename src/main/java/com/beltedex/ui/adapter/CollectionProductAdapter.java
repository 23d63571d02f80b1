/*
 * Shows the user's collected products in a RecyclerView, followed by one load-more footer. The
 * owner fills it through upData and sets the footer text through changeMoreStatus. Each item
 * holder keeps the bound Product and position, and its star toggles the collected state locally
 * before collection posts the request on the IO scheduler. Tapping a row opens
 * WebViewProductDetailActivity with the product's url and numeric id.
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
import com.beltedex.bean.Product;
import com.beltedex.ui.activity.WebViewProductDetailActivity;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionProductAdapter extends RecyclerView.Adapter {

    Context mContext;
    List<Product> mList = new ArrayList<>();
    private int load_more_status = LOAD_MORE;//当前加载状态，默认为正在加载更多
    public final static int LOAD_MORE = 0;  //正在加载更多
    public final static int LOAD_END = 1;   //加载更多结束

    /**
     * Sized to mList by upData; the star click sets the row's flag and onBindViewHolder clears it
     * on rebind.
     */
    private boolean[] refreshs;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public CollectionProductAdapter(Context context) {
        mContext = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        Product product;
        ImageView ivIcon;
        TextView tvTitle;
        ImageView ivCollection;

        /**
         * Parity holds the star state: bind sets 1 for a collected product and 0 otherwise, and
         * each click adds 1, so even means the next click collects and odd means it uncollects.
         */
        int mCollectIndex = 0;
        int mPosition;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivCollection = itemView.findViewById(R.id.iv_collection);
            // Ignored without a connection or login. For example, a collected row binds with index
            // 1, so a click takes the odd branch, sets "false" and raises the index to 2; the next
            // click takes the even branch and collects again.
            ivCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtils.isConnected(mContext)) {
                        if (ApiClient.checkLogin()) {
                            if (mCollectIndex % 2 == 0) {
                                ivCollection.setImageResource(R.mipmap.ic_star_selected);
                                mCollectIndex++;
                                product.setCollected("true");
                                mList.set(mPosition, product);
                                // The product id must parse as an int, or parseInt throws before
                                // the request is sent; both branches send the same call, so the
                                // request itself carries no state.
                                collection("product", ApiClient.getToken(), Integer.parseInt(product.getId()));
                            } else {
                                ivCollection.setImageResource(R.mipmap.ic_star_unselected);
                                mCollectIndex++;
                                product.setCollected("false");
                                mList.set(mPosition, product);
                                collection("product", ApiClient.getToken(), Integer.parseInt(product.getId()));
                            }
                            // Marks the row and rebinds it, which redraws the star from the
                            // updated collected flag and resets mCollectIndex to 0 or 1.
                            refreshs[mPosition] = true;
                            notifyItemChanged(mPosition);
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
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_mycollection_product, parent, false);
            holder = new CollectionProductAdapter.MyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.recycler_load_more_layout, parent, false);
            holder = new CollectionProductAdapter.FootViewHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Product mProduct = mList.get(position);
            ((MyViewHolder) holder).product = mProduct;
            ((MyViewHolder) holder).mPosition = position;
            ((MyViewHolder) holder).tvTitle.setText(mProduct.getProductName());

            // Uncollected items use the gray unselected star here, while the click handler sets
            // the plain unselected one until the row is rebound.
            GlideUtils.loadImageView(mContext, mProduct.getImage(), ((MyViewHolder) holder).ivIcon);

            if ("true".equals(mProduct.getCollected())) {
                ((MyViewHolder) holder).mCollectIndex = 1;
                ((MyViewHolder) holder).ivCollection.setImageResource(R.mipmap.ic_star_selected);
            } else {
                ((MyViewHolder) holder).mCollectIndex = 0;
                ((MyViewHolder) holder).ivCollection.setImageResource(R.mipmap.ic_star_unselected_gray);
            }

            if (refreshs[position]) {
                refreshs[position] = false;

            }

            // The listener captures this Product; the product id is parsed again for the intent
            // extra, so it must be numeric here too.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, WebViewProductDetailActivity.class);
                        intent.putExtra("url", mProduct.getUrl());
                        intent.putExtra("productId", Integer.parseInt(mProduct.getId()));
                        mContext.startActivity(intent);
                    }
                }
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // LOAD_MORE shows the progress bar and loading text; LOAD_END hides the bar and shows
            // the no-more text.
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
        // One extra slot for the footer, so an empty list shows the footer alone.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 products the count is 3, so position 2 is the footer.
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
        // Redraws the footer, and every other row, with the new status.
        load_more_status = status;
        notifyDataSetChanged();
    }

    /**
     * isMore true appends the page, false replaces the list; refreshs is then rebuilt all false
     * for the new size before a full rebind.
     */
    public void upData(List<Product> list, Boolean isMore) {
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


    /**
     * Posts collectionContent on the IO scheduler, observes on the main thread and maps the
     * RestResult to its response string; onNext ignores the value and errors go to ApiResult's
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
}
