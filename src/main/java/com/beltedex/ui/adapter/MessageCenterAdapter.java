/*
 * Fetches the message list from the backend as soon as the adapter is created and shows each
 * message's title, content and time in an item_message_center row. The list starts empty, so
 * getItemCount is 0 until the reply arrives; onNext then appends the messages and redraws. Each
 * new adapter sends its own request.
 */
package com.beltedex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.Message;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center's rows. The adapter loads the messages from the backend itself.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Starts empty rather than null so the adapter can be attached and counted before loading
     * finishes.
     */
    private List<Message> mList = new ArrayList<>();

    public MessageCenterAdapter(Context context) {
        mContext = context;
        loadData();
    }

    private void loadData() {
        // The request runs on the io scheduler; observeOn moves the rest of the chain to the main
        // thread, so the map and onNext run there and notifyDataSetChanged is called on the UI
        // thread.
        ApiClient.getInstance().getProxy().getMessageList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RestResult<List<Message>>, List<Message>>() {
                    @Override
                    public List<Message> apply(RestResult<List<Message>> listRestResult) throws Exception {
                        // Unwraps the RestResult so the subscriber receives only the list.
                        return listRestResult.getResponse();
                    }
                })
                .subscribe(new ApiResult<List<Message>>(mContext) {
                    @Override
                    public void onNext(List<Message> list) {
                        // addAll appends; loadData runs once per adapter, from the constructor, so
                        // rows are not doubled.
                        mList.addAll(list);
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_center, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = mList.get(position);
        ((MyViewHolder) holder).tvTitle.setText(message.getTitle());
        ((MyViewHolder) holder).tvContent.setText(message.getContent());
        ((MyViewHolder) holder).tvTime.setText(message.getTime());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvContent, tvTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_message_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_message_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_message_time);
        }
    }
}
