/*
 * Supplies the tag views a TagCloudLayout adds. It shows at most maxCount entries, inflates a
 * fresh CheckBox for each without reusing convertView, and checks the first hotCount. A list of 10
 * with maxCount 6 and hotCount 3 gives 6 tags, the first 3 checked.
 */
package com.beltedex.ui.view.tagcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

/**
 * Tags for a TagCloudLayout, each from the layout resource (a CheckBox). The first hotCount tags
 * are shown checked, as hot ones; at most maxCount tags are shown.
 */
public class TagBaseAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;
    private final int mLayoutRes;
    private final int mHotCount;
    private final int mMaxCount;

    public TagBaseAdapter(Context context, List<String> list, int layoutRes, int hotCount, int maxCount) {
        mContext = context;
        mList = list;
        mLayoutRes = layoutRes;
        mHotCount = hotCount;
        mMaxCount = maxCount;
    }

    @Override
    public int getCount() {
        // A maxCount of zero or less gives no tags.
        return Math.min(mList.size(), mMaxCount);
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox tag = (CheckBox) LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
        tag.setText(getItem(position));
        // A hotCount at or above the count checks every tag.
        tag.setChecked(position < mHotCount);
        return tag;
    }
}
