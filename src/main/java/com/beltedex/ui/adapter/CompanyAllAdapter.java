/*
 * Shows a growing list of companies, each with a logo and a name, followed by one footer row that
 * reports paging progress. Callers append pages through updateData and move the footer between its
 * four states through changeMoreStatus, and each call rebinds every row. The footer always sits at
 * the last position, so the item count is the list size plus one. Tapping a company opens its url
 * in WebViewActivity when the network is connected; otherwise it shows a toast.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltedex.R;
import com.beltedex.bean.Company;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.utils.NetUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CompanyAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Company> mCompanyList =new ArrayList<>();
    /**
     * The view types that getItemViewType returns; onCreateViewHolder inflates a different layout
     * for each one.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    /**
     * These are the footer states that changeMoreStatus accepts. Any other value leaves the footer
     * views as they were last bound, because the switch in onBindViewHolder has no default branch.
     */
    public static final int PULLUP_LOAD_MORE=0;//正在上拉加载
    public static final int LOADING_MORE=1;//正在加载更多
    public static final int LOAD_END=2;//加载完毕也没有更多了
    public static final int LOAD_FIRST=3;//首次加载第一次进入fragment

    //默认是首次加载，此时隐藏尾部
    private int load_more_status=LOAD_FIRST;
    private int lastPosition = 0;

    public CompanyAllAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if(viewType==TYPE_ITEM){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_company_list, parent, false);
            holder =  new MyViewHolder(view);
        }else if (viewType==TYPE_FOOTER){
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.recycler_load_more_layout,parent,false);
            holder = new FootViewHolder(foot_view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 10 companies getItemCount is 11, so positions 0 to
        // 9 are items and position 10 is the footer; with no companies, position 0 is the footer
        // alone.
        return position+1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            // Item positions run from 0 to size - 1, so get(position) stays in range; this check
            // only skips binding while the list is empty.
            if (mCompanyList.size() !=0){
                // Final so that the click listener below captures the company bound to this row at
                // this moment.
                final Company mCompany = mCompanyList.get(position);
                ((MyViewHolder) holder).tvName.setText(mCompany.getCompanyName());
                ImageLoader.getInstance().displayImage(mCompany.getLogo(), ((MyViewHolder) holder).ivLogo);
                // A new listener replaces the one from any earlier bind of this recycled row, so a
                // tap always acts on the company now shown.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked at tap time, not when the row is bound.
                        if(!NetUtils.isConnected(mContext) ){
                            Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", mCompany.getUrl());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }else if (holder instanceof FootViewHolder){
            // The cast requires the RecyclerView to use a StaggeredGridLayoutManager. Full span
            // stretches the footer across every column instead of placing it in one cell.
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            p.setFullSpan(true);
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (load_more_status){
                case PULLUP_LOAD_MORE:
                    footViewHolder.pb.setVisibility(View.VISIBLE);
                    footViewHolder.foot_view_item_tv.setText("加载中...");
                    footViewHolder.llRecyclerViewFoot.setVisibility(View.VISIBLE);
                    break;
                // Only the text changes here. The progress bar and footer container keep whatever
                // visibility this holder had from its previous bind.
                case LOADING_MORE:
                    footViewHolder.foot_view_item_tv.setText("正在加载更多数据...");
                    break;
                case LOAD_END:
                    footViewHolder.foot_view_item_tv.setText("没有更多了");
                    footViewHolder.pb.setVisibility(View.GONE);
                    footViewHolder.llRecyclerViewFoot.setVisibility(View.VISIBLE);
                    break;
                // This is the initial state, so on first display the footer row exists but its
                // content stays hidden until changeMoreStatus moves it on.
                case LOAD_FIRST:
                    footViewHolder.llRecyclerViewFoot.setVisibility(View.GONE);//隐藏尾部
                    break;
            }
        }
    }

    /**
     * Stores the new footer state and then rebinds the whole list, not just the footer row.
     */
    public void changeMoreStatus(int status){
        load_more_status=status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCompanyList.size() + 1;
    }

    /**
     * Appends a page after the companies already held. Nothing is cleared or de-duplicated, so
     * passing the same page twice shows it twice; the footer shifts to the new last position.
     */
    public void updateData(List<Company> companyAllList){
        mCompanyList.addAll(companyAllList);
        notifyDataSetChanged();
    }

    /**
     * Holds the logo and name views, looked up once for each inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView ivLogo;
        TextView tvName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivLogo =  (ImageView)itemView.findViewById(R.id.iv_company_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_company_name);
        }
    }


    /**
     * The fields are private, but onBindViewHolder can still reach them because this class is
     * nested inside the adapter.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder{

        private TextView foot_view_item_tv;
        private ProgressBar pb;
        private LinearLayout llRecyclerViewFoot ;

        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv= (TextView) view.findViewById(R.id.foot_view_item_tv);
            pb = (ProgressBar) view.findViewById(R.id.pb_loagding);
            llRecyclerViewFoot = (LinearLayout) view.findViewById(R.id.ll_recyclerView_foot);
        }
    }





}
