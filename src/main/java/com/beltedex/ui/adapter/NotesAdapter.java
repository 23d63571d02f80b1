/*
 * Lists notes, each an Information showing title, summary and image, and opens its url in
 * WebViewActivity on tap when online. The holder's fields are filled by ButterKnife.bind through
 * the matching ViewBinding class. The list is held by reference, so the caller must notify the
 * adapter after changing it.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltedex.R;
import com.beltedex.bean.Information;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.NetUtils;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter {

    LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<Information> mList;


    public NotesAdapter(Context mCntext, List<Information> mList) {

        mContext=mCntext;
        this.mList=mList;
        mLayoutInflater= LayoutInflater.from(mCntext);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= mLayoutInflater.inflate(R.layout.item_notes_recyclerview, parent, false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((MyViewHolder) holder).tvNoteTitle.setText(mList.get(position).getTitle());
        ((MyViewHolder) holder).tvNoteContent.setText(mList.get(position).getSummary());

        GlideUtils.loadImageView(mContext, mList.get(position).getImage(), ((MyViewHolder) holder).ivNoteImage);

        ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Offline taps only show a toast. Unlike the news list, no result is requested
                // when the page opens.
                if (!NetUtils.isConnected(mContext)) {
                    Toast.makeText(mContext, "亲，没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // position is captured at bind time, so the url comes from the row as it was
                    // when bound.
                    intent.putExtra("url",mList.get(position).getUrl() );
                    mContext.startActivity(intent);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class  MyViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_notes_image)
        ImageView ivNoteImage;
        @BindView(R.id.tv_note_title)
        TextView tvNoteTitle;
        @BindView(R.id.tv_note_content)
        TextView tvNoteContent;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Fills the three @BindView fields, which stay null until this runs.
            ButterKnife.bind(this,itemView);

        }
    }

}
