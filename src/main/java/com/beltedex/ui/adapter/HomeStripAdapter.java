/*
 * Base adapter for the home screen's horizontal rows. Subclasses say how to read a name, an image
 * address and a page address from their item type T; this class inflates item_home_horizontal,
 * fills it and handles taps. The list is kept as passed, so callers who change it must notify the
 * adapter themselves.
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
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.NetUtils;

import java.util.List;

/**
 * A horizontal row of the home screen: each item a picture and a name. A tap opens the item's page
 * in WebViewActivity; offline, a toast shows instead.
 */
abstract class HomeStripAdapter<T> extends RecyclerView.Adapter {

    private Context mContext;
    private List<T> mList;

    /**
     * list must not be null, since getItemCount calls size() on it.
     */
    HomeStripAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    abstract String name(T item);

    abstract String image(T item);

    abstract String url(T item);

    /**
     * Always returns a MyViewHolder, which is why onBindViewHolder can cast the raw holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // item is final so the click listener below can capture it; the listener is replaced on
        // every rebind, so a recycled cell never opens an older item.
        final T item = mList.get(position);
        ((MyViewHolder) holder).tvName.setText(name(item));
        GlideUtils.loadImageView(mContext, image(item), ((MyViewHolder) holder).ivImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time, not at bind time.
                if (!NetUtils.isConnected(mContext)) {
                    Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", url(item));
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
        ImageView ivImage;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_item_image);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
        }
    }
}
