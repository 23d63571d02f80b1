package com.beltedex.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.beltedex.R;

/**
 * Bottom popup offering to save a QR code image. The listener gets the click of saveBtn; cancel
 * closes the popup.
 */
public class SaveQrCodePopupWindow extends BottomPopupWindow {

    public SaveQrCodePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_save_qrcode, null));
        getContentView().findViewById(R.id.saveBtn).setOnClickListener(itemsOnClick);
    }
}
