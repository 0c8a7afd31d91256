/*
 * Lets an Activity or Fragment pick a document through the system document picker, copies the
 * picked content into the app cache directory, uploads that copy as a multipart part, and passes
 * the server's Markdown text back through FileMarkdownCallback. Calls must come in order:
 * startProcess stores the callback and opens the picker, then the host's onActivityResult must
 * forward to handleActivityResult, which checks that the URI opens before uploading. The activity
 * reference set by a constructor serves every content-resolver, cache-directory and toast call.
 * The callback field is null-checked before each use, so a run without a callback proceeds without
 * reporting. Network results reach the callback on the main thread.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件选择和Markdown转换工具类(支持Android 11+分区存储)
 * 支持各种类型的文件选择，包括PDF、DOC、DOCX、TXT等
 * 已适配Android 11+的分区存储机制
 */
public class FileMarkdownUtil {

    private static final String TAG = "FileMarkdownUtil";

    /**
     * Public so the host can match it in onActivityResult; handleActivityResult ignores any result
     * whose request code differs.
     */
    public static final int REQUEST_CODE_PICK_FILE = 2001;

    private Activity activity;
    private Fragment fragment;
    /**
     * Null until startProcess runs; replaced on each later startProcess call, so only the latest
     * callback hears results.
     */
    private FileMarkdownCallback callback;

    /**
     * onProgress fires when the picker opens and again before the upload. A cancelled pick reports
     * nothing, because handleActivityResult drops non-OK results. fileSize in onSuccess is the
     * byte length of the cached copy.
     */
    public interface FileMarkdownCallback {
        void onProgress(String message);
        void onSuccess(String markdown, String realFileName, long fileSize);
        void onError(String error);
    }

    // 构造器：支持Activity
    public FileMarkdownUtil(Activity activity) {
        this.activity = activity;
    }

    // 构造器：支持Fragment
    public FileMarkdownUtil(Fragment fragment) {
        this.fragment = fragment;
        // The activity is taken once, here, so the fragment must already be attached when this
        // object is built.
        this.activity = fragment.getActivity();
    }

    /**
     * 开始文件选择和转换流程
     */
    public void startProcess(FileMarkdownCallback callback) {
        this.callback = callback;
        checkPermissionAndSelectFile();
    }

    /**
     * 检查权限并选择文件
     */
    private void checkPermissionAndSelectFile() {
        // 通过DocumentsUI选择文件，选中的文件经ContentResolver读取，任何版本都不需要存储权限
        selectFile();
    }

    /**
     * 选择文件
     */
    private void selectFile() {
        // OPEN_DOCUMENT with CATEGORY_OPENABLE limits the picker to items that can be opened as
        // streams, which openInputStream later relies on.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        
        // 设置支持的文件类型
        String[] mimeTypes = {
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // DOCX
            "text/plain",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // XLSX
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation" // PPTX
        };
        
        // The broad type is required for EXTRA_MIME_TYPES to apply; the array then narrows the
        // choice to the listed PDF, Word, text, Excel and PowerPoint types.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        if (callback != null) {
            callback.onProgress("正在选择文件...");
        }

        // The fragment variant delivers the result to the fragment's onActivityResult, so
        // whichever host launched the picker must forward it to handleActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_PICK_FILE);
        } else {
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_PICK_FILE);
        }
    }

    /**
     * 处理文件选择结果 - 需要在Activity/Fragment的onActivityResult中调用
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a foreign request code falls through with no callback at all.
        if (requestCode == REQUEST_CODE_PICK_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri fileUri = data.getData();
                
                // 获取持久化URI权限（如支持）
                try {
                    // Throws SecurityException when the provider offers no persistable grant; the
                    // flow continues because the one-time read grant still covers this run.
                    activity.getContentResolver().takePersistableUriPermission(
                        fileUri, 
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    );
                    Log.d(TAG, "获取持久化权限成功");
                } catch (SecurityException e) {
                    Log.w(TAG, "无法获取持久化权限，但仍可继续", e);
                }
                
                // 尝试打开文件以验证权限
                try {
                    // Opening and closing a stream proves the URI is readable before any copying;
                    // FileNotFoundException is an IOException and lands in the catch below.
                    InputStream testStream = activity.getContentResolver().openInputStream(fileUri);
                    if (testStream != null) {
                        testStream.close();
                        Log.d(TAG, "文件访问验证成功");
                        uploadFileAndGetMarkdown(fileUri);
                    } else {
                        Log.e(TAG, "无法打开文件流");
                        if (callback != null) {
                            callback.onError("无法访问选择的文件");
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "文件访问验证失败", e);
                    if (callback != null) {
                        callback.onError("无法访问选择的文件: " + e.getMessage());
                    }
                }
            } else {
                // Reached when the picker returned OK but without data or without a URI.
                if (callback != null) {
                    callback.onError("未选择文件");
                }
            }
        }
    }

    /**
     * 上传文件并获取Markdown内容
     */
    private void uploadFileAndGetMarkdown(Uri fileUri) {
        if (callback != null) {
            callback.onProgress("正在上传文件并转换为Markdown...");
        }

        // createTempFileFromUri runs on the calling thread, normally the main thread from
        // onActivityResult; only the network request below is moved to the io scheduler.
        try {
            // 创建临时文件用于上传
            File tempFile = createTempFileFromUri(fileUri);
            // Null covers both an unopenable stream and an I/O failure during the copy.
            if (tempFile == null) {
                if (callback != null) {
                    callback.onError("创建临时文件失败");
                }
                return;
            }

            // 创建MultipartBody
            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), tempFile);
            // The part is sent under the form field "file", with the cached file's name, which is
            // the sanitized display name from getRealFileName.
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", tempFile.getName(), requestFile);

            // 调用API
            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
            Observable<ResponseBody> observable = api.getFileMarkdown(multipartBody);

            // subscribeOn moves the request to the io scheduler; observeOn brings onNext and
            // onError back to the main thread so callback methods can update the UI.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "开始上传文件获取Markdown");
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                // string() reads the whole body into one String; the body can be
                                // consumed only once.
                                String jsonResponse = responseBody.string();
                                Log.d(TAG, "获取到响应数据: " + jsonResponse);

                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                
                                // 解析响应中的resultCode、resultMsg和status
                                int resultCode = jsonObject.optInt("resultCode", -1);
                                String resultMsg = jsonObject.optString("resultMsg", "");
                                String status = jsonObject.optString("status", "");
                                
                                if (resultCode == 0 && "SUCCESS".equals(status)) {
                                    String markdown = jsonObject.optString("data", "");
                                    // A missing data field defaults to "", so an empty conversion
                                    // is reported as an error even when the status says success.
                                    if (!markdown.isEmpty()) {
                                        Log.d(TAG, "获取Markdown成功，长度: " + markdown.length());
                                        
                                        // 获取真实文件名
                                        String realFileName = getRealFileName(fileUri);
                                        // 获取文件大小
                                        long fileSize = tempFile.length();
                                        
                                        // 清理临时文件
                                        if (tempFile.exists()) {
                                            tempFile.delete();
                                        }
                                        
                                        if (callback != null) {
                                            callback.onSuccess(markdown, realFileName, fileSize);
                                        }
                                    } else {
                                        Log.e(TAG, "响应中的 data 字段为空");
                                        if (callback != null) {
                                            callback.onError("文件转换失败：返回内容为空");
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "服务器返回错误 - resultCode: " + resultCode + ", resultMsg: " + resultMsg + ", status: " + status);
                                    if (callback != null) {
                                        callback.onError("文件转换失败：" + resultMsg);
                                    }
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "读取响应内容失败", e);
                                if (callback != null) {
                                    callback.onError("读取转换结果失败: " + e.getMessage());
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "解析响应JSON失败", e);
                                if (callback != null) {
                                    callback.onError("解析服务器响应失败: " + e.getMessage());
                                }
                            } finally {
                                // 清理临时文件
                                if (tempFile.exists()) {
                                    // finally runs after every outcome of onNext, so the cached
                                    // copy is removed after success, empty data, a server error or
                                    // a read or parse failure; the exists() check skips the delete
                                    // when the success branch already did it.
                                    tempFile.delete();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Failures of the request itself arrive here instead of onNext, so the
                            // cached copy is removed here as well.
                            Log.e(TAG, "上传文件获取Markdown失败", t);
                            
                            // 清理临时文件
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            
                            if (callback != null) {
                                callback.onError("文件转换失败: " + t.getMessage());
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Only logs; reporting and cleanup are finished in onNext or onError.
                            Log.d(TAG, "文件Markdown转换请求完成");
                        }
                    });

        } catch (Exception e) {
            // Catches exceptions thrown synchronously while building the request or subscribing,
            // before any observer method runs.
            Log.e(TAG, "创建上传请求失败", e);
            if (callback != null) {
                callback.onError("创建上传请求失败: " + e.getMessage());
            }
        }
    }

    /**
     * 从URI创建临时文件
     */
    private File createTempFileFromUri(Uri uri) {
        try {
            // The copy keeps the sanitized display name inside getCacheDir(); a cached file with
            // the same name is overwritten because FileOutputStream truncates it.
            InputStream inputStream = activity.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }

            // 获取真实文件名
            String fileName = getRealFileName(uri);
            File tempFile = new File(activity.getCacheDir(), fileName);
            
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int bytesRead;
            
            // read returns -1 at end of stream; only bytesRead bytes are written, so a 20000-byte
            // file goes out as 8192, 8192 and 3616 bytes with no padding.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            
            outputStream.close();
            inputStream.close();
            
            Log.d(TAG, "临时文件创建成功: " + tempFile.getAbsolutePath() + ", 大小: " + tempFile.length());
            return tempFile;
            
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before its superclass IOException; both cases return
            // null.
            Log.e(TAG, "文件未找到", e);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "创建临时文件失败", e);
            return null;
        }
    }

    /**
     * 获取文件的真实文件名
     * 优先从ContentResolver获取，然后从URI路径获取，再使用UriUtils，最后使用默认名称
     */
    private String getRealFileName(Uri uri) {
        // Each later source is tried only while the name is still null or blank, so the first
        // usable source wins.
        String fileName = null;
        
        // 方法1: 从ContentResolver获取文件名
        try {
            // A null projection returns all columns; getColumnIndex gives -1 when DISPLAY_NAME is
            // absent, which the check below guards.
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0) {
                            fileName = cursor.getString(nameIndex);
                            Log.d(TAG, "通过ContentResolver获取文件名: " + fileName);
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading the row throws.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "通过ContentResolver获取文件名失败", e);
        }
        
        // 方法2: 如果ContentResolver失败，尝试从URI路径获取
        if (fileName == null || fileName.trim().isEmpty()) {
            try {
                String path = uri.getPath();
                if (path != null) {
                    int lastSlashIndex = path.lastIndexOf('/');
                    // Requires text after the last slash, so a path like "/files/report.pdf" gives
                    // "report.pdf", while "/files/" gives nothing and falls through.
                    if (lastSlashIndex >= 0 && lastSlashIndex < path.length() - 1) {
                        fileName = path.substring(lastSlashIndex + 1);
                        Log.d(TAG, "通过URI路径获取文件名: " + fileName);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "通过URI路径获取文件名失败", e);
            }
        }
        
        // 方法3: 使用UriUtils获取文件名
        if (fileName == null || fileName.trim().isEmpty()) {
            try {
                // A third fallback; any exception it throws is logged and the timestamp name below
                // takes over.
                fileName = UriUtils.getFileName(uri);
                Log.d(TAG, "通过UriUtils获取文件名: " + fileName);
            } catch (Exception e) {
                Log.w(TAG, "通过UriUtils获取文件名失败", e);
            }
        }
        
        // 方法4: 如果所有方法都失败，使用默认名称
        if (fileName == null || fileName.trim().isEmpty()) {
            // Every name, including this timestamp fallback, goes through sanitizeFileName, which
            // gives the timestamp name a ".txt" suffix, e.g. "document_1700000000000.txt".
            fileName = "document_" + System.currentTimeMillis();
            Log.d(TAG, "使用默认文件名: " + fileName);
        }
        
        // 清理文件名，移除不合法字符
        fileName = sanitizeFileName(fileName);
        
        return fileName;
    }
    
    /**
     * 清理文件名，移除不合法字符
     */
    private String sanitizeFileName(String fileName) {
        // The null case gets the same timestamp name as getRealFileName's last fallback.
        if (fileName == null) {
            return "document_" + System.currentTimeMillis();
        }
        
        // 替换不合法的文件名字符
        fileName = fileName.replaceAll("[\\\\/:*?\"<>|]", "_");
        
        // 确保文件名不为空
        fileName = fileName.trim();
        // By this point backslash, slash, colon, asterisk, question mark, quote, angle brackets
        // and pipe are replaced by underscores, so "a/b:c.pdf" becomes "a_b_c.pdf"; a name of only
        // spaces trims to empty and receives the timestamp name.
        if (fileName.isEmpty()) {
            fileName = "document_" + System.currentTimeMillis();
        }
        
        // 如果没有扩展名，添加默认扩展名
        if (!fileName.contains(".")) {
            // Any dot anywhere counts as an extension, so "report" becomes "report.txt" while
            // "v1.0 notes" stays unchanged.
            fileName += ".txt"; // 默认添加.txt扩展名
        }
        
        return fileName;
    }

    /**
     * 检查是否有必要的权限
     */
    public static boolean hasRequiredPermissions(Activity activity) {
        // The permission that reading shared storage directly needs. The picker that startProcess
        // opens needs none of these.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 检查是否有管理外部存储权限
            return Environment.isExternalStorageManager();
        } else {
            // Android 10及以下版本检查外部存储权限
            return PermissionUtils.isExternalStoragePermission(activity);
        }
    }

    /**
     * Shows nothing when the activity reference is null, such as when a Fragment was not attached
     * at construction.
     */
    private void showToast(String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
