/*
 * Uploads a document picked by URI to a remote service as a multipart request, then reports the
 * result through a caller-supplied callback. uploadFile copies the URI's bytes into a cache temp
 * file, builds the file and business-type parts, and hands them to performUpload, which deletes
 * the temp file once the request finishes. If the upload reply says the file is still being
 * processed, the returned fileId is kept in a field and a main-looper Handler re-runs
 * checkUploadStatus every two seconds until the status endpoint reports success or failure, or the
 * check limit is hit. One instance tracks a single upload at a time, because the fileId, check
 * counter and runnable are shared fields; destroy cancels pending checks and detaches the
 * callback.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonResponseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文件上传通用管理类
 * 提供文件上传和状态轮询功能
 */
public class FileUploadManager {
    private static final String TAG = "FileUploadManager";
    
    // 上传状态轮询配置
    private static final int UPLOAD_STATUS_CHECK_INTERVAL = 2000; // 2秒轮询一次
    /**
     * With checks every 2000 ms and at most 30 checks, polling gives up after about 30 × 2 s = 60
     * s.
     */
    private static final int MAX_UPLOAD_STATUS_CHECKS = 30; // 最多轮询30次（1分钟）
    
    private Context context;
    private FileUploadCallback callback;
    /**
     * Bound to the main looper, so each status check is started on the UI thread.
     */
    private Handler uploadStatusHandler;
    private Runnable uploadStatusRunnable;
    /**
     * Set from the upload reply and read by every status check; it is overwritten if another
     * upload is started on the same instance.
     */
    private String uploadedFileId;
    /**
     * Reset to 0 when polling starts and incremented once per checkUploadStatus run; it is
     * compared against MAX_UPLOAD_STATUS_CHECKS in two places.
     */
    private int uploadStatusCheckCount = 0;
    
    /**
     * 文件上传回调接口
     */
    public interface FileUploadCallback {
        /**
         * A normal upload calls onUploadStart first, then onProgressUpdate for each stage, and
         * ends with a single onUploadSuccess or onUploadFailure.
         */
        void onUploadStart();
        void onUploadSuccess(String fileId);
        void onUploadFailure(String error);
        void onProgressUpdate(String message);
    }
    
    /**
     * The context is used for the content resolver, the cache directory and queries on the file
     * name.
     */
    public FileUploadManager(Context context, FileUploadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.uploadStatusHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * 开始上传文件
     * @param fileUri 文件URI
     * @param businessType 业务类型
     */
    public void uploadFile(Uri fileUri, int businessType) {
        // A null URI fails at once, before onUploadStart is called, so callers may receive a
        // failure without ever seeing a start event.
        if (fileUri == null) {
            if (callback != null) {
                callback.onUploadFailure("文件URI为空");
            }
            return;
        }
        
        // Only IOException is caught here; any other exception thrown while preparing the upload
        // propagates to the caller.
        try {
            if (callback != null) {
                callback.onUploadStart();
                callback.onProgressUpdate("准备上传文件...");
            }
            
            // 获取文件名和扩展名
            String fileName = getFileName(fileUri);
            String fileExtension = getFileExtension(fileName);
            String mimeType = getMimeTypeFromExtension(fileExtension);
            
            if (callback != null) {
                callback.onProgressUpdate("读取文件中...");
            }
            
            // 创建文件流
            InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
            // The whole stream is copied to disk before the request is built, so the request body
            // reads from a local file rather than the content URI.
            File tempFile = createTempFile(inputStream, fileExtension);
            inputStream.close();
            
            if (callback != null) {
                callback.onProgressUpdate("上传中...");
            }
            
            // 创建文件RequestBody
            RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), tempFile);
            // The multipart filename is the temp file's generated name, "upload_" plus digits plus
            // the original extension, not the user's original file name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", tempFile.getName(), requestFile);
            
            // 创建业务类型参数
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(businessType));
            
            // 获取文件上传接口地址
            String uploadUrl = AIUrlUtil.getFileUploadUrl();
            // This exit happens after the temp file has been written, so the file is deleted here;
            // the later paths delete it in the network callbacks instead.
            if (TextUtils.isEmpty(uploadUrl)) {
                if (callback != null) {
                    callback.onUploadFailure("获取文件上传接口地址失败");
                }
                cleanupTempFile(tempFile);
                return;
            }
            
            // 获取AI服务Token
            String aiToken = AIUtils.getAIToken();
            // A fresh random ID is sent with each upload request and is not reused by the later
            // status checks.
            String fileRequestId = UUID.randomUUID().toString();
            
            // 调用上传接口
            performUpload(uploadUrl, aiToken, fileRequestId, body, type, tempFile);
            
        } catch (IOException e) {
            // An IOException can occur before the temp file exists or after it has been created;
            // in both cases the failure is only reported here.
            Log.e(TAG, "文件上传准备失败", e);
            if (callback != null) {
                callback.onUploadFailure("读取文件失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 执行文件上传
     */
    private void performUpload(String uploadUrl, String aiToken, String fileRequestId, 
                              MultipartBody.Part body, RequestBody type, File tempFile) {
        // The temp file has to stay on disk until the request body has been sent, so it is deleted
        // in both onResponse and onFailure rather than right after enqueue.
        RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                .uploadFileWithTypePart(uploadUrl, aiToken, fileRequestId, body, type).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A non-2xx code or an empty body is treated as a failure that carries
                            // the HTTP code, for example "文件上传失败: 500".
                            if (response.isSuccessful() && response.body() != null) {
                                String responseString = response.body().string();
                                Log.d(TAG, "文件上传响应: " + responseString);
                                
                                // 解析JSON响应，获取fileId和status
                                Gson gson = new Gson();
                                CommonResponseEntity uploadResponse = gson.fromJson(responseString, CommonResponseEntity.class);
                                
                                // isSuccess is the service-level result inside an HTTP 200 reply;
                                // when it is false, resultMsg is passed on in the failure message.
                                if (uploadResponse.isSuccess()) {
                                    // 从响应中提取fileId
                                    uploadedFileId = uploadResponse.getDataString("fileId");
                                    int status = uploadResponse.getDataInt("status"); // 1=处理中, 2=成功
                                    
                                    Log.d(TAG, "文件上传响应解析，fileId: " + uploadedFileId + ", status: " + status);
                                    
                                    // Status 1 starts polling and status 2 ends with success at
                                    // once; any other value, including a missing status, counts as
                                    // a failure.
                                    if (status == 1) {
                                        // 状态为1（处理中），开始轮询检查上传状态
                                        if (callback != null) {
                                            callback.onProgressUpdate("处理中...");
                                        }
                                        // The counter must be zeroed before the first delayed
                                        // check runs, or a count left over from an earlier upload
                                        // would shorten the new polling window.
                                        uploadStatusCheckCount = 0;
                                        startUploadStatusPolling();
                                    } else if (status == 2) {
                                        // 状态为2（成功），直接返回成功
                                        if (callback != null) {
                                            callback.onUploadSuccess(uploadedFileId);
                                        }
                                    } else {
                                        // 其他状态，返回失败
                                        if (callback != null) {
                                            callback.onUploadFailure("文件上传失败，状态: " + status);
                                        }
                                    }
                                } else {
                                    // 上传失败
                                    String errorMsg = uploadResponse.getResultMsg();
                                    Log.e(TAG, "文件上传失败: " + errorMsg);
                                    if (callback != null) {
                                        callback.onUploadFailure("文件上传失败: " + errorMsg);
                                    }
                                }
                                
                            } else {
                                Log.e(TAG, "文件上传失败，响应码: " + response.code());
                                if (callback != null) {
                                    callback.onUploadFailure("文件上传失败: " + response.code());
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析上传响应失败", e);
                            if (callback != null) {
                                callback.onUploadFailure("解析上传响应失败");
                            }
                        }
                        
                        // 清理临时文件
                        cleanupTempFile(tempFile);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // This covers transport errors such as no connection or a timeout; the
                        // throwable's message is passed to the callback as is.
                        Log.e(TAG, "文件上传请求失败", t);
                        if (callback != null) {
                            callback.onUploadFailure("文件上传失败: " + t.getMessage());
                        }
                        // 清理临时文件
                        cleanupTempFile(tempFile);
                    }
                });
    }
    
    /**
     * 开始轮询检查上传状态
     */
    private void startUploadStatusPolling() {
        // The runnable is kept in a field so that later repostings and removeCallbacks all target
        // the same instance.
        uploadStatusRunnable = new Runnable() {
            @Override
            public void run() {
                checkUploadStatus();
            }
        };
        
        // The first status check runs 2 s after the upload reply, not at once.
        uploadStatusHandler.postDelayed(uploadStatusRunnable, UPLOAD_STATUS_CHECK_INTERVAL);
    }
    
    /**
     * 停止轮询
     */
    private void stopUploadStatusPolling() {
        if (uploadStatusHandler != null && uploadStatusRunnable != null) {
            // This removes only checks that are still queued; a status request already in flight
            // still delivers its response.
            uploadStatusHandler.removeCallbacks(uploadStatusRunnable);
        }
    }
    
    /**
     * 检查上传状态
     */
    private void checkUploadStatus() {
        // 检查 fileId 是否存在
        if (TextUtils.isEmpty(uploadedFileId)) {
            // This guard ends polling when the upload reply carried no fileId, so the status
            // endpoint is never called with an empty ID.
            Log.e(TAG, "fileId为空，停止轮询");
            stopUploadStatusPolling();
            if (callback != null) {
                callback.onUploadFailure("文件ID丢失");
            }
            return;
        }
        
        // The counter is incremented before the limit test (> 30), so runs 1 to 30 each send a
        // request and run 31 fails with "文件上传超时"; for example, thirty "processing" replies in a
        // row end with that timeout on the next run.
        uploadStatusCheckCount++;
        
        // 检查是否超过最大轮询次数
        if (uploadStatusCheckCount > MAX_UPLOAD_STATUS_CHECKS) {
            Log.w(TAG, "轮询超时，停止检查");
            stopUploadStatusPolling();
            if (callback != null) {
                callback.onUploadFailure("文件上传超时");
            }
            return;
        }
        
        // 获取文件上传状态查询接口地址
        String statusUrl = AIUrlUtil.getFileUploadStatusUrl();
        // A missing status URL ends polling for good instead of retrying, since every later check
        // would fail the same way.
        if (TextUtils.isEmpty(statusUrl)) {
            stopUploadStatusPolling();
            if (callback != null) {
                callback.onUploadFailure("获取状态查询接口地址失败");
            }
            return;
        }
        
        // 获取AI服务Token
        String aiToken = AIUtils.getAIToken();
        // Each status check sends its own new request ID.
        String requestId = UUID.randomUUID().toString();
        
        // 调用状态查询接口
        API api = RetrofitManager.getInstance().getAiRetrofit().create(API.class);
        Call<ResponseBody> call = api.getFileUploadStatus(statusUrl, uploadedFileId, aiToken, requestId);
        
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A failed HTTP reply, a read error or a transport failure all go through
                    // continuePollingOrStop, so transient errors use up a check but do not end
                    // polling early.
                    if (response.isSuccessful() && response.body() != null) {
                        String responseString = response.body().string();
                        Log.d(TAG, "文件上传状态查询响应: " + responseString);
                        
                        // 解析响应 - 状态可能在 data.status 中
                        parseUploadStatusResponse(responseString);
                    } else {
                        // Only the response code is logged here; the error body is not read.
                        Log.e(TAG, "文件上传状态查询失败，响应码: " + response.code());
                        // 状态查询失败，继续轮询或结束
                        continuePollingOrStop();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "解析状态查询响应失败", e);
                    continuePollingOrStop();
                }
            }
            
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "文件上传状态查询请求失败", t);
                continuePollingOrStop();
            }
        });
    }
    
    /**
     * 解析上传状态响应
     */
    private void parseUploadStatusResponse(String responseString) {
        try {
            // The reply is parsed twice: once as a raw JsonObject to choose between the two
            // formats, and again with Gson if it has the isSuccess wrapper.
            JsonObject responseObj = JsonParser.parseString(responseString).getAsJsonObject();
            int status;
            String message = "";
            
            // 包含 isSuccess 和 data 的响应格式
            if (responseObj.has("isSuccess")) {
                // In the wrapped format, status and message come from the data object; isSuccess
                // false counts like a failed request and uses one retry.
                Gson gson = new Gson();
                CommonResponseEntity response = gson.fromJson(responseString, CommonResponseEntity.class);
                if (!response.isSuccess()) {
                    Log.e(TAG, "文件上传状态查询失败: " + response.getResultMsg());
                    continuePollingOrStop();
                    return;
                }
                status = response.getDataInt("status");
                // 尝试从 data.message 获取错误信息
                if (response.getDataString("message") != null) {
                    message = response.getDataString("message");
                }
            } else {
                // 不含 isSuccess 的响应格式
                status = responseObj.get("status").getAsInt();
                // In the bare format, status must be a top-level number; if it is absent,
                // get("status") returns null, the call throws, and the catch below retries.
                if (responseObj.has("message") && !responseObj.get("message").isJsonNull()) {
                    message = responseObj.get("message").getAsString();
                }
            }
            
            Log.d(TAG, "文件上传状态: " + status + ", message: " + message);
            
            // 2 and 3 are final and stop polling, 1 queues the next check directly with no count
            // test (the next run's increment enforces the limit), and any other value goes through
            // continuePollingOrStop.
            if (status == 2) { // 成功
                stopUploadStatusPolling();
                if (callback != null) {
                    callback.onUploadSuccess(uploadedFileId);
                }
            } else if (status == 3) { // 失败
                stopUploadStatusPolling();
                // An empty message, whether missing or JSON null, is replaced with a generic
                // failure text.
                String errorMsg = message.isEmpty() ? "上传失败" : message;
                if (callback != null) {
                    callback.onUploadFailure("文件上传失败: " + errorMsg);
                }
            } else if (status == 1) { // 处理中
                // 继续轮询
                uploadStatusHandler.postDelayed(uploadStatusRunnable, UPLOAD_STATUS_CHECK_INTERVAL);
            } else {
                // 其他状态，继续轮询
                continuePollingOrStop();
            }
        } catch (Exception e) {
            Log.e(TAG, "解析文件上传状态响应失败", e);
            continuePollingOrStop();
        }
    }
    
    /**
     * 继续轮询或停止轮询
     */
    private void continuePollingOrStop() {
        // This test uses < 30 because the counter was already incremented for the current check;
        // when the 30th check fails, no more checks are queued and the failure text is
        // "文件上传状态检查超时", which differs from the timeout text in checkUploadStatus.
        if (uploadStatusCheckCount < MAX_UPLOAD_STATUS_CHECKS) {
            uploadStatusHandler.postDelayed(uploadStatusRunnable, UPLOAD_STATUS_CHECK_INTERVAL);
        } else {
            stopUploadStatusPolling();
            if (callback != null) {
                callback.onUploadFailure("文件上传状态检查超时");
            }
        }
    }
    
    /**
     * 获取文件名
     * 优先使用原文件名，确保文件类型在文件名中正确显示
     */
    private String getFileName(Uri uri) {
        // The name is resolved in three steps: the content provider's display name, then the last
        // path segment of the URI, then a timestamped placeholder.
        String fileName = null;
        String scheme = uri.getScheme();
        
        // 方法1：从内容解析器查询文件名
        if (scheme != null && scheme.equals("content")) {
            // Only content: URIs are queried, so a file: URI skips straight to the path step; a
            // failing query is logged and falls through.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1) {
                        fileName = cursor.getString(nameIndex);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "查询文件名失败", e);
            }
        }
        
        // 方法2：从URI路径获取文件名（如果无法从内容解析器获取）
        if (TextUtils.isEmpty(fileName)) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // For example, the path "/storage/docs/contract.pdf" gives "contract.pdf"; a path
                // with no '/' leaves the name unset.
                int cut = path.lastIndexOf('/');
                if (cut != -1) {
                    fileName = path.substring(cut + 1);
                }
            }
        }
        
        // 方法3：如果无法获取文件名，使用默认名称
        if (TextUtils.isEmpty(fileName)) {
            // The placeholder has no dot, so the upload falls back to an empty extension, a ".tmp"
            // temp suffix and the octet-stream type.
            fileName = "未知文件_" + System.currentTimeMillis();
        }
        
        return fileName;
    }
    
    /**
     * 获取文件扩展名
     */
    private String getFileExtension(String fileName) {
        // The extension keeps its dot and its case and starts at the last dot, so "a.final.PDF"
        // gives ".PDF".
        if (fileName != null && fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf("."));
        }
        return "";
    }
    
    /**
     * 根据文件扩展名获取MIME类型
     */
    private String getMimeTypeFromExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return "application/octet-stream";
        }
        
        // Matching ignores case, so ".PDF" maps to application/pdf; any extension not listed, such
        // as ".jpg", is sent as application/octet-stream.
        switch (extension.toLowerCase()) {
            case ".pdf":
                return "application/pdf";
            case ".doc":
                return "application/msword";
            case ".docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case ".txt":
                return "text/plain";
            case ".rtf":
                return "application/rtf";
            default:
                return "application/octet-stream";
        }
    }
    
    /**
     * 创建临时文件
     */
    private File createTempFile(InputStream inputStream, String fileExtension) throws IOException {
        // File.createTempFile adds random digits between prefix and suffix, so two uploads of
        // files with the same name do not collide in the cache directory.
        File tempFile = File.createTempFile("upload_", 
                TextUtils.isEmpty(fileExtension) ? ".tmp" : fileExtension, 
                context.getCacheDir());
        
        FileOutputStream outputStream = new FileOutputStream(tempFile);
        
        byte[] buffer = new byte[1024];
        int bytesRead;
        // The loop stops at the first read that returns 0 or -1, and copies at most 1024 bytes per
        // pass.
        while ((bytesRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
        
        outputStream.close();
        return tempFile;
    }
    
    /**
     * 清理临时文件
     */
    private void cleanupTempFile(File tempFile) {
        if (tempFile != null && tempFile.exists()) {
            // The boolean result of delete is ignored, so a file that cannot be deleted stays in
            // the cache directory without an error.
            tempFile.delete();
        }
    }
    
    /**
     * 销毁资源
     */
    public void destroy() {
        // Clearing the callback silences any network replies still in flight, because every
        // callback use checks for null first.
        stopUploadStatusPolling();
        callback = null;
    }
}
