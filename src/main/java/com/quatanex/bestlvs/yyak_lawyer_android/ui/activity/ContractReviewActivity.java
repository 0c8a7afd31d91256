/*
 * Runs the contract review flow, one file at a time. Tapping the upload area first checks AI
 * points, then opens a Word document picker, and onActivityResult confirms the chosen file can be
 * read before it is uploaded through FileUploadManager. A successful upload stores the returned
 * fileId and chains straight into analyzeContract, which posts that id and parses a reviewId plus
 * a list of contract parties into the role spinner. The shared fields selectedFileUri,
 * uploadedFileId, reviewId, partyList and selectedPartyId carry the flow forward, and removeFile
 * clears them. startReview opens the report screen only when the upload id, review id and chosen
 * party id are all set.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIPointsChecker;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FileUploadManager;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContractReviewActivity extends AppCompatActivity {
    private static final String TAG = "ContractReview";
    /**
     * Request code that onActivityResult matches to recognise the document picker's result; other
     * codes are ignored there.
     */
    private static final int PICK_FILE_REQUEST = 1001;

    // 视图控件
    private TextView btnHistory;
    private ImageView btnBack;
    private TextView tvTitle;
    private TextView tvMainTitle;

    // 上传区域
    private LinearLayout llUploadArea;
    private TextView tvUploadArea;
    private TextView tvSelectFile;

    // 文件信息区域
    private LinearLayout llFileInfo;
    private TextView tvFileIcon;
    private TextView tvFileName;
    private TextView tvFileSize;
    private TextView btnRemoveFile;

    // 角色选择区域
    private LinearLayout llRoleSection;
    private TextView tvRoleLabel;
    private Spinner spinnerRole;

    // 开始审查按钮
    private TextView btnStartReview;

    // 数据相关
    private Uri selectedFileUri;
    private FileUploadManager fileUploadManager;
    /**
     * Set only by parseAnalysisResult when the analysis response reports success; startReview
     * refuses to continue while it is empty.
     */
    private String reviewId;
    /**
     * Backs the role spinner's adapter directly, so a spinner position is also an index into this
     * list.
     */
    private List<PartyItem> partyList = new ArrayList<>();
    private String selectedPartyId; // 选中的partyId
    private String uploadedFileId; // 存储上传后返回的fileId
    /**
     * Created lazily by showProgressDialog and reused for the upload and analysis stages.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_review);

        // initViews must run first because setupListeners and updateUI dereference the view fields
        // it assigns.
        initViews();
        setupListeners();
        updateUI();
    }

    private void initViews() {
        // 顶部导航栏
        btnHistory = findViewById(R.id.btn_history);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);

        // 页面标题
        tvMainTitle = findViewById(R.id.tv_main_title);

        // 上传区域
        llUploadArea = findViewById(R.id.ll_upload_area);
        tvUploadArea = findViewById(R.id.tv_upload_area);
        tvSelectFile = findViewById(R.id.tv_select_file);

        // 文件信息区域
        llFileInfo = findViewById(R.id.ll_file_info);
        tvFileIcon = findViewById(R.id.tv_file_icon);
        tvFileName = findViewById(R.id.tv_file_name);
        tvFileSize = findViewById(R.id.tv_file_size);
        btnRemoveFile = findViewById(R.id.btn_remove_file);

        // 角色选择区域
        llRoleSection = findViewById(R.id.ll_role_section);
        tvRoleLabel = findViewById(R.id.tv_role_label);
        spinnerRole = findViewById(R.id.spinner_role);

        // 开始审查按钮
        btnStartReview = findViewById(R.id.btn_start_review);

        // 设置标题
        tvTitle.setText("合同审查");

        // 设置字体
        setupMainTitleGradient(); // 设置主标题渐变色
        FontAwesomeUtil.setIcon(tvUploadArea, "\uf56c", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(btnHistory, "\uf1da", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(tvFileIcon, "\uf1c2", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(btnRemoveFile, "\uf00d", FontAwesomeUtil.IconType.SOLID);

        // 设置开始审查按钮
        setupStartReviewButton();
    }


    private void setupListeners() {
        // 返回按钮
        btnBack.setOnClickListener(v -> finish());
        // A tap on the upload area does not open the picker directly; checkAIPoints opens it only
        // when points are available.
        btnHistory.setOnClickListener(v -> gotoHistoryList());
        // 选择文件点击
        llUploadArea.setOnClickListener(v -> checkAIPoints());

        // 移除文件
        btnRemoveFile.setOnClickListener(v -> removeFile());

        // 角色选择监听
        spinnerRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps a stale or out-of-range position from indexing past
                // partyList, for example after the list has been cleared.
                if (position >= 0 && position < partyList.size()) {
                    PartyItem selectedParty = partyList.get(position);
                    // 更新选中的partyId
                    selectedPartyId = selectedParty.id;
                    Log.d(TAG, "选择角色: " + selectedPartyId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedPartyId = null;
            }
        });


        // 开始审查按钮
        btnStartReview.setOnClickListener(v -> {
            startReview();
        });
    }

    private void updateUI() {
        // The upload area and the file info panel are mutually exclusive. The role section stays
        // hidden until analysis has filled partyList.
        boolean hasFile = selectedFileUri != null;
        boolean hasParties = !partyList.isEmpty();

        // 更新文件信息区域
        llUploadArea.setVisibility(hasFile ? View.GONE : View.VISIBLE);
        llFileInfo.setVisibility(hasFile ? View.VISIBLE : View.GONE);

        // 更新角色选择区域
        llRoleSection.setVisibility(hasParties ? View.VISIBLE : View.GONE);

        // 更新按钮文本
        updateStartReviewButtonText("开始审查合同");
    }

    private void selectFile() {
        // 创建Intent选择文件
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // 设置支持的文件类型
        String[] mimeTypes = {
                "application/msword",  // .doc
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"  // .docx
        };
        intent.setType("*/*");  // 需要先设置通用类型
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // 添加权限标志，确保可以访问文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        // The picked URI comes back in onActivityResult under PICK_FILE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "选择合同文件"), PICK_FILE_REQUEST);
    }

    private void removeFile() {
        // With uploadedFileId and reviewId cleared, startReview rejects the start button until a
        // new file has been uploaded and analysed.
        selectedFileUri = null;
        // 清除上传的文件ID
        uploadedFileId = null;
        // 清除审查ID
        reviewId = null;
        // 清除合同主体列表
        partyList.clear();
        // 更新UI
        updateUI();
        // 更新角色下拉框
        updateRoleSpinner();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick only dismisses the progress dialog. An OK result without data
        // does nothing.
        if (requestCode == PICK_FILE_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    selectedFileUri = data.getData();

                    // 获取持久化权限
                    try {
                        int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                        // A persistable grant keeps read access beyond this activity. If it is
                        // refused, the temporary grant from the picker still allows the read
                        // below.
                        getContentResolver().takePersistableUriPermission(selectedFileUri, takeFlags);
                        Log.d(TAG, "获取持久化权限成功");
                    } catch (SecurityException e) {
                        // 仍继续尝试读取
                        Log.w(TAG, "无法获取持久化权限，但仍可继续", e);
                    }

                    // 验证文件是否可以访问
                    try {
                        // The stream is opened and closed only to prove the URI is readable before
                        // the upload starts. The upload itself receives the URI, not this stream.
                        InputStream inputStream = getContentResolver().openInputStream(selectedFileUri);
                        if (inputStream != null) {
                            inputStream.close();
                            Log.d(TAG, "文件访问验证成功");
                            uploadFile();
                        } else {
                            Log.e(TAG, "无法打开文件流");
                            Toast.makeText(this, "无法访问选择的文件", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "文件访问验证失败", e);
                        Toast.makeText(this, "无法访问选择的文件: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // 用户取消了选择，关闭进度对话框
                hideProgressDialog();
            }
        }
    }

    /**
     * Called only after analysis succeeds, so the file name and size are shown once the whole
     * upload and analysis chain has finished.
     */
    private void displayFileInfo() {
        if (selectedFileUri == null) {
            return;
        }

        try {
            // 获取文件名
            String fileName = getFileName(selectedFileUri);
            if (fileName == null) {
                fileName = "未知文件";
            }

            // 获取文件大小
            InputStream inputStream = getContentResolver().openInputStream(selectedFileUri);
            long fileSize = 0;
            if (inputStream != null) {
                // available() is the stream's estimate of bytes readable without blocking, and
                // that estimate is used as the displayed size.
                fileSize = inputStream.available();
                inputStream.close();
            }

            // 格式化文件大小
            String formattedSize = formatFileSize(fileSize);

            // 更新UI
            tvFileName.setText(fileName);
            tvFileSize.setText(formattedSize);

            // 更新UI显示
            updateUI();

        } catch (IOException e) {
            Log.e(TAG, "获取文件信息失败", e);
            Toast.makeText(this, "获取文件信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries four sources in order: the provider's DISPLAY_NAME column, the last segment of the
     * DATA column path, the text after the last '/' in the URI path, and finally a timestamped
     * default. For a URI path "/document/abc.docx" with no usable columns, the result is
     * "abc.docx".
     */
    private String getFileName(Uri uri) {
        Log.d(TAG, "获取文件名，URI: " + uri);

        String result = null;

        // 先尝试从ContentResolver获取
        if (uri.getScheme().equals("content")) {
            // try-with-resources closes the cursor. Any query failure is logged and falls through
            // to the path-based fallback.
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // 尝试获取DISPLAY_NAME
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1) {
                        result = cursor.getString(nameIndex);
                        Log.d(TAG, "从DISPLAY_NAME获取文件名: " + result);
                    }

                    // 如果DISPLAY_NAME为空，尝试获取DATA字段
                    if (TextUtils.isEmpty(result)) {
                        int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        if (dataIndex != -1) {
                            String path = cursor.getString(dataIndex);
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                result = file.getName();
                                Log.d(TAG, "从DATA字段获取文件名: " + result);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "查询文件名失败", e);
            }
        }

        // 如果上面的方法都失败了，尝试从URI路径获取
        if (TextUtils.isEmpty(result)) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                int lastIndex = path.lastIndexOf('/');
                if (lastIndex != -1) {
                    result = path.substring(lastIndex + 1);
                    Log.d(TAG, "从URI路径获取文件名: " + result);
                }
            }
        }

        // 最后，如果还是为空，使用默认名称
        if (TextUtils.isEmpty(result)) {
            result = "未知文件_" + System.currentTimeMillis();
            Log.w(TAG, "无法获取文件名，使用默认名称: " + result);
        }

        Log.d(TAG, "最终文件名: " + result);
        return result;
    }

    /**
     * Sizes under 1024 are shown in bytes. Otherwise exp is the floor of log base 1024 and selects
     * the unit letter at index exp-1. For example, 1536 gives exp 1, the letter K and 1536/1024,
     * so "1.5 KB". 5242880 gives exp 2, so "5.0 MB".
     */
    private String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }

        int exp = (int) (Math.log(size) / Math.log(1024));
        String pre = "" + "KMGTPE".charAt(exp - 1);

        return String.format("%.1f %sB", size / Math.pow(1024, exp), pre);
    }

    /**
     * A new FileUploadManager is built on every upload. Its callbacks drive the UI: the start
     * callback disables the button and shows the dialog, success hands off to analysis with the
     * dialog still open, and failure closes the dialog and restores the button.
     */
    private void uploadFile() {
        if (selectedFileUri == null) {
            return;
        }

        // 创建文件上传管理器
        fileUploadManager = new FileUploadManager(this, new FileUploadManager.FileUploadCallback() {
            @Override
            public void onUploadStart() {
                btnStartReview.setEnabled(false);
                showProgressDialog("正在上传文件...");
            }

            @Override
            public void onProgressUpdate(String progress) {
                // Progress text is posted through runOnUiThread so the dialog is only touched on
                // the UI thread.
                runOnUiThread(() -> {
                    if (progressDialog != null) {
                        progressDialog.setMessage(progress);
                    }
                });
            }

            @Override
            public void onUploadSuccess(String fileId) {
                // The id must be stored before analyzeContract runs, because that method reads it
                // from this field and stops if it is empty.
                uploadedFileId = fileId;
                Log.d(TAG, "文件上传成功，fileId: " + fileId);

                // 实现合同分析
                analyzeContract();
            }

            @Override
            public void onUploadFailure(String errorMessage) {
                Log.e(TAG, "文件上传失败: " + errorMessage);

                // 隐藏进度对话框
                hideProgressDialog();

                runOnUiThread(() -> {
                    btnStartReview.setEnabled(true);
                    updateStartReviewButtonText("开始审查合同");
                    Toast.makeText(ContractReviewActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                });
            }
        });

        // 开始上传
        fileUploadManager.uploadFile(selectedFileUri, 10);
    }

    /**
     * Sends {"fileId": uploadedFileId} as JSON to the analysis URL from AIUrlUtil, with the AI
     * token and a fresh random UUID as the user id on each request. Every failure branch closes
     * the progress dialog and re-enables the start button.
     */
    private void analyzeContract() {
        if (TextUtils.isEmpty(uploadedFileId)) {
            Toast.makeText(this, "文件ID为空", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // 构建请求参数
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("fileId", uploadedFileId);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    jsonParams.toString()
            );

            // 获取合同分析接口地址
            String analysisUrl = AIUrlUtil.getContractReviewAnalysisUrl();
            // An empty URL ends the chain here, so the dialog opened at upload start has to be
            // closed in this branch too.
            if (TextUtils.isEmpty(analysisUrl)) {
                hideProgressDialog();
                runOnUiThread(() -> {
                    btnStartReview.setEnabled(true);
                    updateStartReviewButtonText("开始审查合同");
                    Toast.makeText(this, "获取接口地址失败", Toast.LENGTH_SHORT).show();
                });
                return;
            }

            // 获取AI token
            String token = AIUtils.getAIToken();
            String userId = UUID.randomUUID().toString();

            // 创建API实例
            API api = RetrofitManager.getInstance().getAiRetrofit().create(API.class);

            // 发送请求
            Call<ResponseBody> call = api.analyzeContract(analysisUrl, token, userId, requestBody);

            // 异步执行请求
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // 隐藏进度对话框
                    hideProgressDialog();

                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // string() reads the whole body in one go. If that read fails, it
                            // lands in the IOException handler below.
                            String responseString = response.body().string();
                            Log.d(TAG, "合同分析响应: " + responseString);

                            // 解析响应JSON
                            parseAnalysisResult(responseString);
                        } else {
                            Log.e(TAG, "合同分析失败，响应码: " + response.code());

                            // 在UI线程中恢复按钮状态
                            runOnUiThread(() -> {
                                btnStartReview.setEnabled(true);
                                updateStartReviewButtonText("开始审查合同");
                                Toast.makeText(ContractReviewActivity.this,
                                        "合同分析失败: " + response.code(), Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "解析响应失败", e);

                        // 在UI线程中恢复按钮状态
                        runOnUiThread(() -> {
                            btnStartReview.setEnabled(true);
                            updateStartReviewButtonText("开始审查合同");
                            Toast.makeText(ContractReviewActivity.this,
                                    "解析响应失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "合同分析请求失败", t);

                    // 隐藏进度对话框
                    hideProgressDialog();

                    // 在UI线程中恢复按钮状态
                    runOnUiThread(() -> {
                        btnStartReview.setEnabled(true);
                        updateStartReviewButtonText("开始审查合同");
                        Toast.makeText(ContractReviewActivity.this,
                                "合同分析失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    });
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "构建合同分析请求失败", e);

            hideProgressDialog();
            // 恢复按钮状态
            btnStartReview.setEnabled(true);
            updateStartReviewButtonText("开始审查合同");
            Toast.makeText(this, "构建请求失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Expects isSuccess, then data.reviewId and data.parties entries with id, positionName and an
     * optional partyName, which defaults to "". On failure it expects resultMsg instead. A missing
     * required field throws, and the catch turns that into the parse-failure toast.
     */
    private void parseAnalysisResult(String responseString) {
        try {
            JsonObject jsonResponse = JsonParser.parseString(responseString).getAsJsonObject();

            boolean isSuccess = jsonResponse.get("isSuccess").getAsBoolean();

            if (isSuccess) {
                JsonObject data = jsonResponse.getAsJsonObject("data");
                reviewId = data.get("reviewId").getAsString();

                // 解析parties数组
                JsonArray parties = data.getAsJsonArray("parties");
                // The list is cleared before refilling so a repeated analysis replaces the parties
                // instead of appending to them.
                partyList.clear();

                for (int i = 0; i < parties.size(); i++) {
                    JsonObject party = parties.get(i).getAsJsonObject();
                    String partyId = party.get("id").getAsString();
                    String partyName = party.has("partyName") ? party.get("partyName").getAsString() : "";
                    String positionName = party.get("positionName").getAsString();

                    partyList.add(new PartyItem(partyId, partyName, positionName));
                }

                // 在UI线程中更新界面
                runOnUiThread(() -> {
                    // 显示文件信息
                    displayFileInfo();

                    // 恢复按钮状态为正常状态
                    btnStartReview.setEnabled(true);
                    updateStartReviewButtonText("开始审查合同");

                    // 更新角色选择下拉框
                    updateRoleSpinner();

                    // 更新UI显示
                    updateUI();

                    Toast.makeText(this, "合同分析完成，请选择您的角色", Toast.LENGTH_SHORT).show();
                });

            } else {
                String resultMsg = jsonResponse.get("resultMsg").getAsString();

                // 在UI线程中恢复按钮状态
                runOnUiThread(() -> {
                    btnStartReview.setEnabled(true);
                    updateStartReviewButtonText("开始审查合同");
                    Toast.makeText(this, "合同分析失败: " + resultMsg, Toast.LENGTH_SHORT).show();
                });
            }

        } catch (Exception e) {
            Log.e(TAG, "解析合同分析结果失败", e);

            // 在UI线程中恢复按钮状态
            runOnUiThread(() -> {
                btnStartReview.setEnabled(true);
                updateStartReviewButtonText("开始审查合同");
                Toast.makeText(this, "解析结果失败", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * An empty list detaches the adapter. Otherwise each party is shown by PartyItem.toString in
     * the spinner.
     */
    private void updateRoleSpinner() {
        if (partyList.isEmpty()) {
            spinnerRole.setAdapter(null);
            return;
        }

        // 创建适配器
        ArrayAdapter<PartyItem> adapter = new ArrayAdapter<>(
                this,
                R.layout.spinner_item,
                partyList
        );
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerRole.setAdapter(adapter);

        // The spinner height is only known after layout, so the drop-down offset is computed in a
        // posted runnable: height plus 16 pixels.
        spinnerRole.post(() -> {
            // 获取 Spinner 的高度，并设置偏移量
            int offset = spinnerRole.getHeight() + 16; // 额外加上一些间距
            spinnerRole.setDropDownVerticalOffset(offset);
        });

        // 默认选择第一项
        if (!partyList.isEmpty()) {
            spinnerRole.setSelection(0);
            // The id is assigned directly here rather than left to the selection listener, so a
            // default choice exists as soon as the parties load.
            selectedPartyId = partyList.get(0).id;
        }
    }

    /**
     * All three guards must pass. The file name shown on screen and the chosen party id are
     * forwarded under the extras "fileName" and "mainBodyId".
     */
    private void startReview() {
        Log.d(TAG, "开始审查合同: " + uploadedFileId);

        if (TextUtils.isEmpty(uploadedFileId)) {
            Toast.makeText(this, "请先上传合同文件", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(reviewId)) {
            Toast.makeText(this, "请先上传合同文件", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(selectedPartyId)) {
            Toast.makeText(this, "请选择您在合同中的角色", Toast.LENGTH_SHORT).show();
            return;
        }

        // 跳转到合同审查报告页面
        Intent intent = new Intent(this, ContractReviewReportActivity.class);
        intent.putExtra("reviewId", reviewId);
        intent.putExtra("fileName", tvFileName.getText().toString());
        intent.putExtra("mainBodyId", selectedPartyId);
        intent.putExtra("fileId", uploadedFileId);
        startActivity(intent);
    }


    /**
     * The width is read in a posted runnable because it is zero before layout, and a zero width
     * leaves the title without the gradient. The shader spans the text's full width, and CLAMP
     * holds the end colours beyond it.
     */
    private void setupMainTitleGradient() {
        // 等待TextView完成布局后再设置渐变色
        tvMainTitle.post(new Runnable() {
            @Override
            public void run() {
                int width = tvMainTitle.getWidth();
                if (width > 0) {
                    // 创建渐变色，从左到右：#00e5ff -> #1e64f0
                    LinearGradient gradient = new LinearGradient(
                            0, 0, width, 0,
                            Color.parseColor("#00e5ff"),  // 左侧：bright cyan
                            Color.parseColor("#1e64f0"),  // 右侧：blue
                            Shader.TileMode.CLAMP
                    );

                    tvMainTitle.getPaint().setShader(gradient);
                    tvMainTitle.invalidate();
                }
            }
        });
    }

    /**
     * Only onAvailable moves on to the file picker. Insufficient points or an error only show a
     * toast, so no file is picked.
     */
    private void checkAIPoints() {
        AIPointsChecker.checkAIPoints(this, "R",
                new AIPointsChecker.CheckCallback() {
                    @Override
                    public void onAvailable() {
                        Log.d(TAG, "AI点数充足，可以继续合同审查");
                        selectFile();
                    }

                    @Override
                    public void onInsufficientPoints() {
                        Toast.makeText(ContractReviewActivity.this,
                                "AI额度不足，请联系客服或稍后再试",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Toast.makeText(ContractReviewActivity.this,
                                errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The Font Awesome typeface lets the leading glyph render as an icon next to the label text.
     */
    private void setupStartReviewButton() {
        // 设置按钮字体为 Font Awesome
        FontAwesomeUtil.setTypeface(btnStartReview, FontAwesomeUtil.IconType.SOLID);
        // 图标与文字之间用空格分隔
        btnStartReview.setText("\uf00e  开始审查合同");
    }

    /**
     * The same glyph prefix is added every time, so status text changes never drop the icon.
     */
    private void updateStartReviewButtonText(String text) {
        // 图标与文字之间用空格分隔
        String buttonText = "\uf00e  " + text;
        btnStartReview.setText(buttonText);
    }


    private void gotoHistoryList(){
        Intent intent = new Intent(this, ContractHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog is non-cancelable so it cannot be dismissed while the upload and analysis chain
     * is still running. Later calls only change its message and show it again.
     */
    private void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every failure path
     * can call it unconditionally.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the window goes away, and the upload manager is released
        // only if an upload was ever started.
        hideProgressDialog();
        if (fileUploadManager != null) {
            fileUploadManager.destroy();
        }
    }

    // 合同当事方项
    public static class PartyItem {
        public String id;
        public String partyName;
        public String positionName;

        public PartyItem(String id, String partyName, String positionName) {
            this.id = id;
            this.partyName = partyName;
            this.positionName = positionName;
        }

        @Override
        public String toString() {
            // Labels each spinner row. Position "P" with no party name shows "P", and with party
            // name "N" it shows "P - N".
            return TextUtils.isEmpty(partyName) ? positionName : positionName + " - " + partyName;
        }
    }
}
