/*
 * Submits and edits a user's identity certification and uploads its supporting files. Submissions
 * and edits copy a bean's fields into a JSON object and post it as a UTF-8 JSON body. Uploads send
 * a single file as a multipart part named file. The remaining calls fetch the stored certification
 * or post an email address. Every method returns the Retrofit Observable for its endpoint, so
 * results and errors reach only the subscriber.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.mine;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.IdentityProveContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AnewIdentityProveBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CertMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RequestIdentityProveBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileAndExtractEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class IdentityProveModel implements IdentityProveContract.IdentityProveModel {


    @Override
    public Observable<BaseDataEntity> postRequestAddUserCert(RequestIdentityProveBean requestIdentityProveBean) {
        // The map holds Object values so that Gson serializes the certificate list and office info
        // as nested JSON rather than as strings. The plain fields sit beside them at the top
        // level.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", requestIdentityProveBean.getUserName());
        map.put("provinceCode", requestIdentityProveBean.getProvinceCode());
        map.put("cityCode", requestIdentityProveBean.getCityCode());
        map.put("districtCode", requestIdentityProveBean.getDistrictCode());
        map.put("address", requestIdentityProveBean.getAddress());
        map.put("email", requestIdentityProveBean.getEmail());
        map.put("emailCode", requestIdentityProveBean.getEmailCode());
        map.put("userCertInfoList", requestIdentityProveBean.getUserCertInfoList());
        map.put("officeInfo", requestIdentityProveBean.getOfficeInfo());

        RequestBody userInfo = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , new Gson().toJson(map));

        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestAddUserCert(userInfo);

    }

    @Override
    public Observable<BaseDataEntity> postRequestModifyUserCert(AnewIdentityProveBean anewIdentityProveBean) {

        HashMap<String, Object> map = new HashMap<>();
        // An edit sends only three top-level parts: info, a single userCertInfo and officeInfo.
        // This differs from the flat field list of a new submission, so the two request shapes are
        // not interchangeable.
        map.put("info", anewIdentityProveBean.getInfo());
        map.put("userCertInfo", anewIdentityProveBean.getUserCertInfoBean());
        map.put("officeInfo", anewIdentityProveBean.getOfficeInfo());


        RequestBody userInfo = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestModifyUserCert(userInfo);

    }

    @Override
    public Observable<CertMessageEntity> getRequestUserCentInfo() {

        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestUserCentInfo();

    }

    @Override
    public Observable<UploadFileEntity> uploadImage(File file, int code) {
        // The part declares the generic multipart/form-data type rather than the file's own type,
        // and it keeps the file's name as the upload filename.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // The form field is named file, and the endpoint reads the upload under that name.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        return RetrofitManager.getInstance().getRetrofit().create(API.class).uploadImage(body);
    }

    @Override
    public Observable<UploadFileAndExtractEntity> uploadImageAndExtract(File file, int code) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        return RetrofitManager.getInstance().getRetrofit().create(API.class).uploadFileAndExtract(body);
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestCaseFileByEmail(String email) {
        // Only the address is sent, wrapped as a one-key JSON object.
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);

        RequestBody userInfo = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , new Gson().toJson(map));

        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseFileByEmail(userInfo);
    }

    @Override
    public void onDestroy() {

    }
}
