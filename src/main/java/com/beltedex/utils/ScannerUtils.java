package com.beltedex.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScannerUtils {

    /**
     * How the media scanner is told of a saved image: RECEIVER sends it the scan broadcast.
     */
    public enum ScannerType {
        RECEIVER
    }

    /**
     * Writes the bitmap as a JPEG into the pictures folder and tells the media scanner. A null
     * bitmap (a failed download) saves nothing.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, ScannerType type) {
        if (bitmap == null) {
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
