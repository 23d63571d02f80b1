/*
 * Shows a ranked list of products in the same item_rank_list rows used for companies: a two-digit
 * rank badge, the product name, the underwriting company's name after a fixed label, that
 * company's logo and up to two tag chips. Products arrive only through upData, which appends to
 * mList and triggers a full rebind. Each bind resets every holder view because holders are
 * recycled. Tapping a row opens WebViewProductDetailActivity with the product url and a numeric
 * product id, but only when NetUtils reports a connection.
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
import com.beltedex.bean.Product;
import com.beltedex.ui.activity.WebViewProductDetailActivity;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.NetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankProductAdapter extends RecyclerView.Adapter {

    /**
     * Backing rows; they only grow through upData, so the list is empty until the first call.
     */
    private List<Product> mList = new ArrayList<>();
    Context mContext;

    public RankProductAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rank_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Product product = mList.get(position);

        // Two-digit rank text: position 0 becomes "01", position 8 "09", and position 9 onward
        // prints the plain number, "10" upward.
        if (position >= 9)
            ((MyViewHolder) holder).tvNumber.setText((position + 1) + "");
        else
            ((MyViewHolder) holder).tvNumber.setText("0" + (position + 1));
        ((MyViewHolder) holder).tvNumber.setBackgroundResource(choiceColor(position));
        ((MyViewHolder) holder).tvChineseName.setText(product.getProductName());
        ((MyViewHolder) holder).tvEnglishName.setText("承保公司："+product.getCompanyName());

        GlideUtils.loadImageView(mContext, product.getCompanyLogo(), ((MyViewHolder) holder).ivCompanyLogo);
        List<String> shownTags = new ArrayList<>(0);
        List<String> tagList;
        String tag;
        String[] temp;
        // Keeps at most the first two comma-separated tags: "x,y,z" yields [x, y], "x" yields [x],
        // and a null tags value yields no chips.
        if (product.getTags() != null) {
            tag = product.getTags();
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

        ((MyViewHolder) holder).llTag.removeAllViews();
        // The tag container was cleared just above so that chips left by the row this holder
        // showed earlier do not remain alongside the new ones.
        if (shownTags.size() > 0) {
            for (String s : shownTags) {
                // A null parent means the chip's root layout params are dropped, which is why
                // WRAP_CONTENT params with 15-pixel left and right margins are set by hand.
                CheckBox box = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.item_tagcloud, null);
                box.setText(s);
                box.setTextColor(mContext.getResources().getColor(R.color.blue));
                box.setBackgroundResource(R.drawable.select_tag_checkbox);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(15, 0, 15, 0);
                box.setLayoutParams(layoutParams);
                ((MyViewHolder) holder).llTag.addView(box);
            }
        }

        ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures this bind's product, so a recycled row always navigates for
                // the product it displays now; without a connection it only shows a short toast.
                if(!NetUtils.isConnected(mContext)) {
                    Toast.makeText(mContext,"亲，没有网络，请检查网络！",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(mContext, WebViewProductDetailActivity.class);
                    intent.putExtra("url", product.getUrl());
                    // productId is sent as an int, so the string id is parsed here at click time;
                    // a non-numeric id throws NumberFormatException inside the click handler
                    // rather than during binding.
                    intent.putExtra("productId", Integer.parseInt(product.getId()));
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Badge color by rank position: positions 0 through 4 each have a distinct color resource, and
     * all later positions fall back to deep_blue.
     */
    private int choiceColor(int position) {
        if (position == 0)
            return R.color.orange;
        else if (position == 1)
            return R.color.blue_sky;
        else if (position == 2)
            return R.color.red;
        else if (position == 3)
            return R.color.violet;
        else if (position == 4)
            return R.color.cyan;
        else
            return R.color.deep_blue;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Appends to the current rows instead of replacing them, then rebinds everything visible with
     * notifyDataSetChanged.
     */
    public void upData(List<Product> list) {
        mList.addAll( list );
        notifyDataSetChanged();
    }

    /**
     * Row views looked up once by id at inflation and reused on every later bind of this holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvChineseName;
        TextView tvEnglishName;
        TextView tvNumber;
        ImageView ivCompanyLogo;
        LinearLayout llTag;

        public MyViewHolder(View itemView) {
            super( itemView );
            tvChineseName = (TextView) itemView.findViewById( R.id.tv_chinese_name );
            tvEnglishName = (TextView) itemView.findViewById( R.id.tv_english_name );
            tvNumber = (TextView) itemView.findViewById( R.id.tv_number );
            ivCompanyLogo = (ImageView) itemView.findViewById( R.id.iv_company_logo );
            llTag = (LinearLayout) itemView.findViewById( R.id.tag_linear );
        }
    }
}
