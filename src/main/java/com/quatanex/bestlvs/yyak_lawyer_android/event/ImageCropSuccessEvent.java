/*
 * Carries the file path of a cropped image to subscribers of this event type.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 图片裁切成功事件
 */

public class ImageCropSuccessEvent {

    //裁切后图片的filePath
    public String filePath;

    public ImageCropSuccessEvent(String filePath) {
        this.filePath = filePath;
    }

}
