/*
 * Uploads a local file to Alibaba Cloud OSS with temporary STS credentials fetched from the app
 * server. uploadTmpFile drives the path: it fetches the credentials on an io thread, stores them
 * in the instance fields and builds the client in initOSSClient. It then calls uploadFile, which
 * puts the object at rootPath plus the file name and blocks until the upload finishes. Results go
 * out through OssCallback as the object key or an error message, and progress goes out through
 * ProgressCallback. getOssTempAuth only fetches credentials and hands them to OssTempAuthCallback,
 * leaving the fields untouched; each uploadTmpFile overwrites the credentials and client stored by
 * the previous one.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lzy.okgo.utils.HttpUtils;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OssManager {

    /**
     * Receives the object key or failure message from uploadTmpFile and uploadFile; when null,
     * those results are dropped.
     */
    private OssCallback ossCallback;
    /**
     * Read only by getOssTempAuth; set by the second factory or by setTempAuthCallback.
     */
    private OssTempAuthCallback ossTempAuthCallback;
    private ProgressCallback progressCallback;
    /**
     * These fields are filled from the credential response in uploadTmpFile and read by
     * initOSSClient and uploadFile, so both need a successful fetch to have run first.
     */
    private String regionId;
    private String bucketName;
    private String endpoint;
    private String accessKeyId;
    private String accessKeySecret;
    private String token;
    private String rootPath;
    private OSS oss;

    /**
     * Factory for uploads: the returned manager reports through callback and has no temp-auth
     * callback.
     */
    public static OssManager of(OssCallback callback) {

        OssManager mgr = new OssManager();
        mgr.setCallback(callback);
        return mgr;
    }

    /**
     * Factory for credential-only use with getOssTempAuth; ossCallback stays null, so an upload
     * started from this instance reports no result.
     */
    public static OssManager of(OssTempAuthCallback callback) {

        OssManager mgr = new OssManager();
        mgr.ossTempAuthCallback = callback;
        return mgr;
    }

    public void setCallback(OssCallback callback) {
        this.ossCallback = callback;
    }

    public void setTempAuthCallback(OssTempAuthCallback callback) {
        this.ossTempAuthCallback = callback;
    }

    /****
     * 给OssTempAuthCallback设置监听，回调
     *
     * @param context
     */
    public void getOssTempAuth(final Context context) {
        // Results are observed on the main thread, so both callback methods run there. A response
        // that is null or has a non-zero resultCode yields the fixed failure message.
        RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(API.class)
                .getOssCredential()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OSSDataEntity>() {
                    @Override
                    public void onSuccess(OSSDataEntity entity) {
                        if (entity != null && entity.getResultCode() == 0) {
                            OSSDataEntity.DataBean bean = entity.getData();
                            // 获取完鉴权信息之后回调出去
                            if (ossTempAuthCallback != null) {
                                // Only the key id, secret and token are passed on; the bucket,
                                // endpoint and root path in the response are not used here.
                                ossTempAuthCallback.onTempAuthSuccess(bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken());
                            }
                        } else {
                            if (ossTempAuthCallback != null) {
                                ossTempAuthCallback.onTempAuthFailure("获取OSS凭证失败");
                            }
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        if (ossTempAuthCallback != null) {
                            ossTempAuthCallback.onTempAuthFailure(e.getMessage());
                        }
                    }
                });
    }

    public void initOSSClient(final Context context) {
        // Reads the credential fields, so it must run after uploadTmpFile has stored a response;
        // each call replaces oss with a new client.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, token);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        oss = new OSSClient(context, endpoint, credentialProvider, conf);
    }

    /**
     * 获取鉴权信息并上传文件到OSS
     */
    public void uploadTmpFile(final Context context, final String fileName, final String fileLocalUri) {
        // Each upload fetches fresh credentials, so expired STS tokens are never reused between
        // uploads. The answer is handled on the io thread, because uploadFile waits there for the
        // upload to finish; failures are posted to the main thread.
        RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(API.class)
                .getOssCredential()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<OSSDataEntity>() {
                    @Override
                    public void onSuccess(OSSDataEntity entity) {
                        // A non-zero resultCode is reported through failure.
                        if (entity.getResultCode() == 0) {
                            OSSDataEntity.DataBean bean = entity.getData();
                            accessKeyId = bean.getAccessKeyId();
                            accessKeySecret = bean.getAccessKeySecret();
                            bucketName = bean.getBucket();
                            // The endpoint from the server is passed through
                            // RetrofitManager.redirect, and that result is what the client
                            // connects to.
                            endpoint = RetrofitManager.redirect(bean.getEndpoint());
                            token = bean.getSecurityToken();
                            rootPath = bean.getRootPath();
                            // Drops one leading slash so the object key does not start with one: a
                            // root path of "/case/img/" becomes "case/img/".
                            if (rootPath != null && rootPath.startsWith("/")) {
                                rootPath = rootPath.substring(1, rootPath.length());
                            }
                            regionId = bean.getRegionId();
                            // Order matters: the client must be built from the new fields before
                            // uploadFile uses it, and both run on this io thread.
                            initOSSClient(context);
                            uploadFile(context,fileName,fileLocalUri);
                        } else if (ossCallback != null) {
                            HttpUtils.runOnUiThread(() -> ossCallback.failure("获取OSS凭证失败"));
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        if (ossCallback != null) {
                            HttpUtils.runOnUiThread(() -> ossCallback.failure(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * 上传OSS文件
     *
     * @param fileName      文件名，后缀等
     * @param fileLocalUri  文件的地址
     */
    public void uploadFile(Context context, final String fileName, String fileLocalUri) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, rootPath + fileName, fileLocalUri);
        // The request stores the file under rootPath + fileName with no separator added, e.g.
        // "case/img/" + "a.jpg" gives the key "case/img/a.jpg", so rootPath needs its own trailing
        // slash if a folder is wanted.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Multiplying by 1.0 first makes the division floating point: with 512 of 2048
                // bytes sent this gives 0.25 × 100 = 25.0, where plain long division would give 0.
                double progress = 1.0 * currentSize / totalSize * 100;
                if (progressCallback != null) {
                    progressCallback.onProgressCallback(progress);
                }
            }
        });

        // Uses oss, bucketName and rootPath, so initOSSClient and a credential fetch must have run
        // on this instance first.
        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Success is reported directly on the thread running this callback, unlike the
                // failures below, and the key passed is the same rootPath + fileName used in the
                // request.
                if (ossCallback != null) {
                    ossCallback.onOssSuccess(rootPath + fileName);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Client and service errors are checked independently, so failure can be called
                // twice if both are present. This runs on the OSS thread; failure is posted to the
                // main thread, where the screens hide their loading view.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    if (ossCallback != null) {
                        HttpUtils.runOnUiThread(() -> ossCallback.failure("本地网络异常，请重新上传"));
                    }
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    if (ossCallback != null) {
                        HttpUtils.runOnUiThread(() -> ossCallback.failure("服务器异常"));
                    }
                }
            }
        });

        // Blocks the calling thread (the io thread of uploadTmpFile) until the put completes or
        // fails. The callbacks above have already run by then.
        task.waitUntilFinished();
    }

    /**
     * 文件上传进度
     */
    public interface ProgressCallback {
        /**
         * Receives progress as a percentage from 0 to 100, not as a fraction from 0 to 1.
         */
        void onProgressCallback(double progress);
    }

    public interface OssCallback {
        /**
         * objectKey is the key the file was stored under, rootPath plus the caller's file name,
         * without the bucket or endpoint.
         */
        void onOssSuccess(String objectKey);

        void failure(String msg);
    }

    public interface OssTempAuthCallback {
        /**
         * Receives only the three STS values, delivered on the main thread by getOssTempAuth.
         */
        void onTempAuthSuccess(String accessKeyId, String accessKeySecret, String token);

        void onTempAuthFailure(String errorMsg);
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
}
