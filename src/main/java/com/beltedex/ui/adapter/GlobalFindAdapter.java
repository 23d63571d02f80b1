/*
 * Feeds Information items into the home strip, where each title, image and url becomes a cell's
 * caption, picture and tap target.
 */
package com.beltedex.ui.adapter;

import android.content.Context;

import com.beltedex.bean.Information;

import java.util.List;

/**
 * The strip of the home screen's 全球·险探 section.
 */
public class GlobalFindAdapter extends HomeStripAdapter<Information> {

    public GlobalFindAdapter(Context context, List<Information> list) {
        super(context, list);
    }

    @Override
    String name(Information item) {
        return item.getTitle();
    }

    @Override
    String image(Information item) {
        return item.getImage();
    }

    /**
     * This url goes to WebViewActivity when the cell is tapped while online.
     */
    @Override
    String url(Information item) {
        return item.getUrl();
    }
}
