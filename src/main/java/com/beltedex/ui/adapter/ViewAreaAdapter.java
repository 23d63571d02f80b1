/*
 * Fills the home strip with GlobalBuy areas, opening each area's url on tap.
 */
package com.beltedex.ui.adapter;

import android.content.Context;

import com.beltedex.bean.GlobalBuy;

import java.util.List;

/**
 * The home screen's global-buy areas.
 */
public class ViewAreaAdapter extends HomeStripAdapter<GlobalBuy> {

    public ViewAreaAdapter(Context context, List<GlobalBuy> list) {
        super(context, list);
    }

    @Override
    String name(GlobalBuy item) {
        // The caption is the area's name, where GlobalFindAdapter uses a title.
        return item.getName();
    }

    @Override
    String image(GlobalBuy item) {
        return item.getImage();
    }

    @Override
    String url(GlobalBuy item) {
        return item.getUrl();
    }
}
