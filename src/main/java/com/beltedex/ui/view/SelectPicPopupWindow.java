package com.beltedex.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.beltedex.R;

/**
 * Bottom popup to choose the avatar's source: take a photo or pick one. The listener gets the
 * clicks of takePhotoBtn and pickPhotoBtn; cancel closes the popup.
 */
public class SelectPicPopupWindow extends BottomPopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null));
        getContentView().findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        getContentView().findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
    }
}
