package com.beltedex.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.beltedex.AppContext;

public class ToastUtils {

    /**
     * A short toast from the application context, for callers without a context at hand.
     */
    public static void warn(String message) {
        showShort(AppContext.getInstance(), message);
    }

    /**
     * Like warn, but centred on the screen so that a failure stands out.
     */
    public static void wrong(String message) {
        showShortCenter(AppContext.getInstance(), message);
    }

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A progress dialog showing the message; the caller shows and dismisses it.
     */
    public static Dialog progressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
