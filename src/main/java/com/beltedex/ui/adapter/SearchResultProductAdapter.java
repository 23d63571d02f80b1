/*
 * Shows search-result products in a RecyclerView, filling each row with the product's name,
 * description and company logo. Tapping a row opens the product's url in WebViewActivity, but only
 * while the device is online. The adapter reads the list passed to its constructor by reference,
 * so changes the caller makes to that list show up once the caller notifies the adapter.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltedex.R;
import com.beltedex.bean.Product;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultProductAdapter extends RecyclerView.Adapter {
    private Context mContext;
    List<Product> mList = new ArrayList<>();

    public SearchResultProductAdapter(Context context, List<Product> list) {
        this.mContext = context;
        // Kept by reference, not copied; a null list makes getItemCount throw.
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_product, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because onCreateViewHolder only creates MyViewHolder. The final
        // product lets the click listener, which is replaced on every bind, open this row's item.
        final Product product = mList.get(position);
        ((MyViewHolder) holder).tvProductName.setText(product.getProductName());
        ((MyViewHolder) holder).tvSubtitle.setText(product.getDescription());
        GlideUtils.loadImageView(mContext, product.getCompanyLogo(), ((MyViewHolder) holder).ivImage);
        ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the tap only shows a toast, and nothing is opened.
                if (!NetUtils.isConnected(mContext)) {
                    Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // The page address is passed under the "url" extra key.
                    intent.putExtra("url", product.getUrl());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubtitle;
        TextView tvProductName;
        ImageView ivImage;

        /**
         * Views are looked up once per holder, so each bind only sets text, image and listener.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tvSubtitle = (TextView) itemView.findViewById(R.id.tv_product_subtitle);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_product_image);
        }
    }
}
