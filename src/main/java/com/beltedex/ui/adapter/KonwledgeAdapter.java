/*
 * Shows question-and-answer rows that expand on tap, grouped under sticky headers by the first
 * character of each item's pinyin field. The list passed in is kept by reference, so the caller's
 * changes appear after the next notify. getHeaderId and onBindHeaderViewHolder must read the same
 * character, so each header matches its group. getPositionForSection maps a character to the first
 * row carrying it, or to -1 when there is none.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.beltedex.R;
import com.beltedex.bean.Knowledge;

import java.util.List;

public class KonwledgeAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<KonwledgeAdapter.HeaderHolder> {

    private List<Knowledge> mList;
    private LayoutInflater mInflater;

    public KonwledgeAdapter(Context context, List<Knowledge> mList) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_knowledge_recyclerview, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final Knowledge mKnowledge=mList.get(position);
        ((MyViewHolder) holder).item.setText(mList.get(position).questionContent);
        ((MyViewHolder) holder).tvContent.setText(mList.get(position).answerContent);

        // isOpen drives both the answer's visibility and the arrow icon, so a rebind restores the
        // state stored on the item.
        if (mKnowledge.isOpen) {
            ((MyViewHolder) holder).tvContent.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).ivTypeMark.setImageResource(R.mipmap.ic_triangle_down);
        } else {
            ((MyViewHolder) holder).tvContent.setVisibility(View.GONE);
            ((MyViewHolder) holder).ivTypeMark.setImageResource(R.mipmap.ic_triangle_up);
        }

        ((MyViewHolder) holder).rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Flips isOpen on the item itself and rebinds only that row; the set call stores
               // the same object back.
               if (mKnowledge.isOpen) {
                    mKnowledge.setOpen(false);
                    mList.set(position, mKnowledge);
                    notifyItemChanged(position);
                }else{
                   mKnowledge.setOpen(true);
                   mList.set(position, mKnowledge);
                   notifyItemChanged(position);
               }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public long getHeaderId(int position) {
        // 拼音首字母即分组：同一首字母的条目同属一组
        char curChar = mList.get(position).pinyin.charAt(0);
        // The char's code becomes the group id; for example, 'A' gives 65. pinyin must be
        // non-empty, or charAt throws. Adjacent rows with equal ids share one header.
        return curChar;
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contacts_head, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        viewholder.header.setText(mList.get(position).pinyin.charAt(0) + "");
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);
            // The header layout's root view is itself the TextView, so it is cast directly.
            header = (TextView) itemView;
        }
    }

    public int getPositionForSection(char section) {
        // A linear scan that returns the first match. That match marks the start of the group only
        // when rows are ordered by this character.
        for (int i = 0; i < getItemCount(); i++) {
            char sortStr = mList.get(i).pinyin.charAt(0);
            if (sortStr == (section)) {
                return i;
            }
        }

            return -1;

    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView item;
        TextView tvContent;


        RelativeLayout rlTitle;
        ImageView ivTypeMark;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_title);
            item = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivTypeMark = (ImageView) itemView.findViewById(R.id.iv_type_mark);

        }
    }
}
