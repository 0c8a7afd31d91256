/*
 * Mutable image record holding a type, a numeric flag, a sequence string and four separate
 * location strings. Each field is read and written on its own, with no checks or derived values.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 上传/显示用的图片记录：本地路径、远程路径、上传后的地址与序号
 */
public class ImageEntity {
    private String fileType;
    /**
     * Primitive int, so a flag that is never set reads as 0, not null.
     */
    private int imageFlag;
    private String imageLocalUrl;
    /**
     * The sequence is a string, so comparing two of them as text puts "10" before "9".
     */
    private String imageNo;
    private String imageRemoteUrl;
    /**
     * The local, remote, general and uploaded locations are four independent fields, and nothing
     * here keeps them consistent with each other.
     */
    private String imageUrl;
    private String uploadedUrl;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(int imageFlag) {
        this.imageFlag = imageFlag;
    }

    public String getImageLocalUrl() {
        return imageLocalUrl;
    }

    public void setImageLocalUrl(String imageLocalUrl) {
        this.imageLocalUrl = imageLocalUrl;
    }

    public String getImageNo() {
        return imageNo;
    }

    public void setImageNo(String imageNo) {
        this.imageNo = imageNo;
    }

    public String getImageRemoteUrl() {
        return imageRemoteUrl;
    }

    public void setImageRemoteUrl(String imageRemoteUrl) {
        this.imageRemoteUrl = imageRemoteUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public void setUploadedUrl(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }
}
