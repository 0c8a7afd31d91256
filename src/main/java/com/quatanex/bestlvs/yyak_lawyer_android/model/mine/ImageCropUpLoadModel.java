/*
 * Uploads one image file as a multipart part named file on the default Retrofit client and returns
 * the server's reply as an Observable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.mine;

import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.ImageCropUpLoadContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传裁剪后的头像：文件作为 multipart 的 "file" 部分发送
 */
public class ImageCropUpLoadModel extends BaseModel implements ImageCropUpLoadContract.ImageCropUpLoadModel {
    @Override
    public Observable<CommonNoDataEntity> uploadModifyPhoto(File file) {
        // OkHttp reads the file when it writes the body, not here, so the file must still exist
        // when the request runs; its name becomes the part's filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).uploadModifyPhoto(part);
    }
}
