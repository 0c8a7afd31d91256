/*
 * Holds two small bitmap helpers. saveBitmap writes a Bitmap to the given file as JPEG at quality
 * 80 and then runs a callback. recycleFromImageView frees the Bitmap behind an ImageView's
 * BitmapDrawable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public interface OnListenerFinish{
        void onFinish();
    }
    // 将图片以JPEG格式保存到指定文件，成功后回调
    public static void saveBitmap(File file, Bitmap bm,Context mContext, OnListenerFinish onListenerFinish){
        System.out.print("111");
        Log.d("Save Bitmap", "Ready to save picture");
        // path is only logged, since the bitmap goes to the file argument.
        String path =  mContext.getFilesDir() + "/images/";
        Log.d("Save Bitmap", "Save Path=" + path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            // The callback runs only after flush and close succeed. On IOException the trace is
            // printed and the callback is skipped.
            onListenerFinish.onFinish();
            Log.d("Save Bitmap", "The picture is save to your phone!");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //      清理bitmap缓存，防止OOM
    public static boolean recycleFromImageView(ImageView view) {
        // Returns true only when a BitmapDrawable held a bitmap that was not yet recycled. The
        // view keeps the drawable, so it must not draw it again.
        Drawable d = view.getDrawable();
        if (null == d) {
            return false;
        }

        Bitmap bmp = null;
        if (d instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) d).getBitmap();
        }

        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
            return true;
        }

        return false;
    }
}
