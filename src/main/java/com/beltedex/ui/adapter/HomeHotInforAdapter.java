/*
 * Lists information entries for a hot-news section, showing each entry's image, title, creation
 * time and source. There is one row type and no footer, so the count equals the list size. Tapping
 * a row opens the entry's url in WebViewActivity when the network is connected; otherwise it shows
 * a toast.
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
import com.beltedex.bean.Information;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeHotInforAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<Information> mList = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, replacing the empty default. Changes the caller later
     * makes to that list show up here on the next bind; HomeRecyclerViewAdapter passes its own
     * field list in this way.
     */
    public HomeHotInforAdapter(Context context,List<Information> list){
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_normal_information, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Final so that the click listener captures this row's entry; rebinding a recycled row
        // sets a new listener for the new entry.
        final Information mInformation = mList.get(position);
        ((MyViewHolder)holder).tvTitle.setText(mInformation.getTitle());
        ((MyViewHolder)holder).tvTime.setText(mInformation.getCreateTime());
        ((MyViewHolder)holder).tvOrganization.setText(mInformation.getInfoFrom());
        // Image loading is handed to GlideUtils with this adapter's context.
        GlideUtils.loadImageView(mContext,mInformation.getImage(),((MyViewHolder)holder).ivHotNetImage);

        ((MyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each tap.
                if(!NetUtils.isConnected(mContext)){
                    Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url",mInformation.getUrl());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView ivHotNetImage;
        TextView tvTitle,tvTime,tvOrganization;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivHotNetImage = (ImageView) itemView.findViewById(R.id.iv_hot_net_image);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_information_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvOrganization = (TextView) itemView.findViewById(R.id.tv_organization);
        }
    }
}
