/*
 * Lists the companies found by a search inside the company section of SearchResultAdapter, one
 * item_search_result_company row per entry. The list is handed in at construction and held by
 * reference, not copied, so this adapter reads the same list object its parent refills. Each bind
 * sets both names and loads the logo. It then redraws up to two tag chips and sets a click handler
 * that opens WebViewActivity with the company url when a network is available.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltedex.R;
import com.beltedex.bean.Company;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.NetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultCompanyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The initializer's empty list is replaced in the constructor, so mList is exactly the
     * caller's list; a null argument makes getItemCount throw.
     */
    List<Company> mList=new ArrayList<>();

    public SearchResultCompanyAdapter(Context mContext, List<Company> list) {
        this.mContext = mContext;
        mList=list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_company, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Company company = mList.get(position);

        ((MyViewHolder)holder).tvEnglishName.setText(company.getEnglishName());
        ((MyViewHolder)holder).tvName.setText(company.getCompanyName());
        GlideUtils.loadImageView(mContext, company.getLogo(), ((MyViewHolder)holder).ivLogo);
        // Only the first two comma-separated tags become chips: "p,q,r" gives [p, q], "p" gives
        // [p], and a null tags value gives none.
        List<String> shownTags = new ArrayList<>(0);
        List<String> tagList;
        String tag;
        String[] temp;
        if (company.getTags() != null) {
            tag = company.getTags();
            temp = tag.split("\\,");
            tagList = Arrays.asList(temp);
            if (tagList != null) {
                if (tagList.size() >= 2) {
                    shownTags.add(tagList.get(0));
                    shownTags.add(tagList.get(1));
                }else{
                    shownTags.addAll(tagList);
                }
            }
        }

        ((MyViewHolder)holder).llTag.removeAllViews();
        // The container was emptied just above because this holder may have shown another
        // company's chips before being recycled to this position.
        if (shownTags.size() > 0) {
            for (String s : shownTags) {
                // With a null parent the chip's XML layout params are lost, so WRAP_CONTENT params
                // with 15-pixel side margins are applied explicitly.
                CheckBox box = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.item_tagcloud, null);
                box.setText(s);
                box.setTextColor(mContext.getResources().getColor(R.color.blue));
                box.setBackgroundResource(R.drawable.select_tag_checkbox);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(15, 0, 15, 0);
                box.setLayoutParams(layoutParams);
                ((MyViewHolder)holder).llTag.addView(box);
            }
        }
        ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is reset on each bind and captures this row's company, so a
                // recycled row opens the right url. Without a connection it shows a short toast
                // and stays put.
                if(!NetUtils.isConnected(mContext)) {
                    Toast.makeText( mContext,"亲，没有网络，请检查网络！",Toast.LENGTH_SHORT ).show();
                }else {
                    Intent intent = new Intent( mContext, WebViewActivity.class );
                    intent.putExtra( "url", company.getUrl() );
                    mContext.startActivity( intent );
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's current size.
        return mList.size();
    }

    /**
     * Row views are looked up once by id when the row is inflated and reused on every later bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvEnglishName;
        ImageView ivLogo;
        LinearLayout llTag;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_chinese_name);
            tvEnglishName = (TextView) itemView.findViewById(R.id.tv_english_name);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_company_logo);
            llTag= (LinearLayout) itemView.findViewById(R.id.tag_linear);
        }
    }
}
