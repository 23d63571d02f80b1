/*
 * Shows a ranked list of companies in a RecyclerView, one item_rank_list row per entry in mList,
 * with a two-digit rank badge, both names, a logo and up to two tag chips. Rows arrive only
 * through upData, which appends to mList and asks the RecyclerView to rebind. onBindViewHolder
 * reads the Company at each position and sets every holder view again, because holders are
 * recycled between positions. Tapping a row checks connectivity with NetUtils and, when online,
 * opens WebViewActivity with the company's url extra.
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

public class RankAdapter extends RecyclerView.Adapter {

    /**
     * Backing rows for the list; it starts empty and only grows through upData, so getItemCount is
     * 0 until the first call.
     */
    private List<Company> mList = new ArrayList<>();
    Context mContext;

    public RankAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rank_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Company company = mList.get(position);

        // Pads ranks below ten with a leading zero: position 0 shows "01", position 8 shows "09",
        // and from position 9 on the plain number appears, "10", "11" and so on.
        if (position >= 9)
            ((MyViewHolder) holder).tvNumber.setText((position + 1) + "");
        else
            ((MyViewHolder) holder).tvNumber.setText("0" + (position + 1));
        ((MyViewHolder) holder).tvNumber.setBackgroundResource(choiceColor(position));
        ((MyViewHolder) holder).tvChineseName.setText(company.getCompanyName());
        ((MyViewHolder) holder).tvEnglishName.setText(company.getEnglishName());

        GlideUtils.loadImageView(mContext, company.getLogo(), ((MyViewHolder) holder).ivCompanyLogo);
        List<String> shownTags = new ArrayList<>(0);
        List<String> tagList;
        String tag;
        String[] temp;
        // Tags come as one comma-separated string and only the first two pieces are kept: "a,b,c"
        // gives [a, b], "a" gives [a], and a null tag string leaves shownTags empty so no chips
        // are drawn.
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

        ((MyViewHolder) holder).llTag.removeAllViews();
        // The tag container was emptied just above because a recycled holder still carries the
        // chips of the row it showed before; without that, chips would pile up on every rebind.
        if (shownTags.size() > 0) {
            for (String s : shownTags) {
                // Inflated with a null parent, so the layout's root params are not applied; the
                // explicit WRAP_CONTENT params with 15-pixel side margins below supply them.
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
                // The listener is replaced on every bind and captures this row's company, so a
                // recycled row opens the url of the item it currently shows. Offline, a short
                // toast appears instead of navigating.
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

    /**
     * Maps a rank position to a badge background color resource: positions 0 to 4 each get their
     * own color, and every position from 5 on shares deep_blue.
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
     * Appends rather than replaces, so passing the same list twice shows every company twice;
     * notifyDataSetChanged rebinds all visible rows because no narrower change range is reported.
     */
    public void upData(List<Company> list) {
        mList.addAll( list );
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, looked up once by id when the row is inflated, so binding does
     * not search the view tree again.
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
