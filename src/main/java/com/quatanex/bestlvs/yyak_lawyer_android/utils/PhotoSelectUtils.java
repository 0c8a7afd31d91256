/*
 * Opens the PictureSelector gallery for images only, from a Context or a Fragment, and hands the
 * chosen LocalMedia list to a SelectedListener. The limit decides the mode: null allows up to
 * Integer.MAX_VALUE in multiple mode, 1 selects single mode, and any other number caps multiple
 * selection, so 9 allows up to nine images. Cancelling calls nothing, so the listener only hears
 * of a finished selection.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * 照相信息选中
 */

public class PhotoSelectUtils {

    private static final String TAG = "PhotoSelectUtils";

    /**
     * 执行调用相册
     * @param cxt
     * @param maxNum 最多可选择照片的数量
     */
    public static void goPhotoAlbum(Context cxt, Integer maxNum, final SelectedListener selectedListener){

        PictureSelectionModel pictureSelectionModel = PictureSelector.create(cxt)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(maxNum == null?Integer.MAX_VALUE:maxNum)
                .setSelectionMode(maxNum == null || maxNum != 1 ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE)
                .setImageEngine(GlideEngine.createGlideEngine());

        pictureSelectionModel.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // The listener is called without a null check, so it must be non-null by the time
                // a selection finishes.
                selectedListener.onResult(result);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 执行调用相册，有Fragment时优先使用Fragment
     * @param cxt
     */
    public static void goPhotoAlbum(Context cxt, Fragment fragment,Integer maxNum, final SelectedListener selectedListener){
        // A non-null Fragment wins over the Context, so the Fragment-based overload is used
        // whenever one is given.
        if(fragment != null)
            goPhotoAlbum(fragment, maxNum, selectedListener);
        else
            goPhotoAlbum(cxt, maxNum, selectedListener);
    }

    /**
     * 执行调用相册
     * @param fragment
     * @param maxNum 最多可选择照片的数量
     */
    public static void goPhotoAlbum(Fragment fragment, Integer maxNum, final SelectedListener selectedListener){

        // Same settings as the Context overload, started from the Fragment instead.
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(fragment)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxNum == null?Integer.MAX_VALUE:maxNum)
                .setSelectionMode(maxNum == null || maxNum != 1 ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE);

        pictureSelectionModel.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                selectedListener.onResult(result);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 点击图片选择后的回调
     */
    public interface SelectedListener {
        void onResult(ArrayList<LocalMedia> result);
    }

}
