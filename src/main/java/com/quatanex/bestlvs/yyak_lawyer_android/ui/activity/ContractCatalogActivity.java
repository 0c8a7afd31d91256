/*
 * Shows an editable, drag-reorderable list of numbered contract section headings and then hands
 * them to the content screen. On create it reads the drafting parameters from the intent. In
 * history mode with a saveId, it loads the stored drafting record and fills the fields and list
 * from it. Otherwise it shows a pulsing dots animation and posts the parameters to an AI header
 * endpoint; the returned headerList replaces the list and starts a save that may return a new
 * saveId. The activity and CatalogAdapter share one list instance, so typing, add, delete and drag
 * moves all change the same items, and updateItemNumbers rewrites numbers as 1..n after each
 * structural change. The generate button checks the titles, requires a contractId, starts
 * ContractContentActivity with headers and fields, and finishes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseTextWatcher;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the drafting parameters in fields so that the header request, the save request and the
 * navigation extras all read the same values, which history loading may overwrite.
 */
public class ContractCatalogActivity extends AppCompatActivity {
    
    private static final String TAG = "ContractCatalog";

    // 拖拽移动回调接口
    public interface ItemTouchHelperAdapter {
        /**
         * Called by the drag callback at each step the dragged row crosses another row; the
         * implementer reorders its backing list and notifies the view.
         */
        void onItemMove(int fromPosition, int toPosition);
    }

    // ViewHolder拖拽状态回调接口
    public interface ItemTouchHelperViewHolder {
        /**
         * Called from onSelectedChanged when a drag starts, so the holder can change its look.
         */
        void onItemSelected();
        /**
         * Called from clearView when the drag ends, to undo what onItemSelected changed.
         */
        void onItemClear();
    }

    // 目录项
    public static class CatalogItem {
        /**
         * One-based display position that the item does not keep in step by itself;
         * updateItemNumbers rewrites it from the list index after add, delete and drag.
         */
        private int number;
        /**
         * Heading text; the watcher attached in onBindViewHolder writes into it on every
         * keystroke, so the list already holds the latest edits when it is read for navigation or
         * saving.
         */
        private String title;

        public CatalogItem(int number, String title) {
            this.number = number;
            this.title = title;
        }

        // Getters and Setters
        public int getNumber() { return number; }
        public void setNumber(int number) { this.number = number; }
        
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }

    // 视图组件
    private ImageView btnBack;
    private TextView tvAiAvatar;
    private LinearLayout btnGenerateContent;
    private TextView tvGenerateIcon;
    private RecyclerView recyclerViewCatalog;
    private TextView tvCatalogTitle;
    
    // 数据和适配器
    private CatalogAdapter catalogAdapter;
    /**
     * The same list instance is given to CatalogAdapter, so clearing or changing it here is seen
     * by the adapter at once; each change must still be followed by a notify call.
     */
    private List<CatalogItem> catalogList;
    /**
     * Kept as a field so the drag icon's touch listener can start a drag by hand, because
     * long-press dragging is turned off.
     */
    private ItemTouchHelper itemTouchHelper;

    // 思考动画相关视图
    private LinearLayout thinkingAnimation;
    /**
     * Children of thinkingAnimation, collected once in setupThinkingAnimation; the animator
     * updates each of them on every frame.
     */
    private List<View> thinkingDots;
    private ValueAnimator thinkingAnimator;

    // 通过Intent传递过来的数据
    private String contractName;
    private String contractStyle;
    private String contractPosition;
    private String positionName;
    private String contractOtherPosition;
    private String backgroundContent;
    private String contractPurpose;
    /**
     * Set from the intent, from the header response or from history data; navigation refuses to
     * continue while it is empty.
     */
    private String contractId; // 存储生成的合同ID
    /**
     * Set from the intent, from the history record's id or from a save response; when present it
     * is sent as id in the save request.
     */
    private String saveId; // 存储合同起草信息ID
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call order below matters: intent data comes first because initViews sets the title
        // from contractName, and setupRecyclerView must create catalogList and itemTouchHelper
        // before either loading path fills the list.
        setContentView(R.layout.activity_contract_catalog);

        // 设置软键盘模式：软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 获取传递的数据
        getIntentData();

        // 初始化视图
        initViews();
        
        // 设置事件监听器
        setupListeners();
        
        // 设置图标
        setupIcons();
        
        // 初始化RecyclerView
        setupRecyclerView();
        
        // 初始化思考动画
        setupThinkingAnimation();
        
        // 检查是否是历史模式
        boolean isHistoryMode = getIntent().getBooleanExtra("isHistoryMode", false);
        
        // History mode takes effect only when a saveId came with the intent; isHistoryMode true
        // with no saveId falls back to generating new headers.
        if (isHistoryMode && !TextUtils.isEmpty(saveId)) {
            // 历史模式：通过saveId获取历史数据
            loadDraftingContractDetail(saveId);
        } else {
            // 正常创建模式：显示思考动画并生成标题列表
            showThinkingAnimation(true);
            // Headers arrive asynchronously; whichever callback branch runs is the one that stops
            // the animation.
            generateContractHeaders();
        }
    }
    
    /**
     * A missing extra leaves its field null; contractId is the only field that is kept unchanged
     * when its extra is empty.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        contractName = intent.getStringExtra("contractName");
        contractStyle = intent.getStringExtra("contractStyle");
        contractPosition = intent.getStringExtra("contractPosition");
        positionName = intent.getStringExtra("positionName");
        backgroundContent = intent.getStringExtra("backgroundContent");
        contractPurpose = intent.getStringExtra("contractPurpose");
        saveId = intent.getStringExtra("saveId");
        contractOtherPosition = intent.getStringExtra("contractOtherPosition");

        // contractId is overwritten only by a non-empty extra, so without the extra it stays unset
        // until the header response or history data provides one.
        String historyContractId = intent.getStringExtra("contractId");
        if (!TextUtils.isEmpty(historyContractId)) {
            // 传入了合同ID时直接使用
            contractId = historyContractId;
        }

        Log.d(TAG, "接收参数 - 合同名称: " + contractName);
        Log.d(TAG, "接收参数 - 合同ID: " + saveId);
        Log.d(TAG, "接收参数 - 历史模式: " + historyContractId);
    }
    
    /**
     * Relies on contractName having been read already; in history mode fillHistoryDataToUI resets
     * the title later.
     */
    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        tvAiAvatar = findViewById(R.id.tv_ai_avatar);
        btnGenerateContent = findViewById(R.id.btn_generate_content);
        tvGenerateIcon = findViewById(R.id.tv_generate_icon);
        recyclerViewCatalog = findViewById(R.id.recycler_view_catalog);
        tvCatalogTitle = findViewById(R.id.tv_catalog_title);
        thinkingAnimation = findViewById(R.id.thinking_animation);

        // 设置合同名称
        tvCatalogTitle.setText(contractName);
    }
    
    private void setupListeners() {
        // 返回按钮
        btnBack.setOnClickListener(v -> finish());
        
        // 生成合同内容按钮
        btnGenerateContent.setOnClickListener(v -> generateContractContent());
    }
    
    private void setupIcons() {
        // AI头像
        FontAwesomeUtil.setIcon(tvAiAvatar, "\uf544", FontAwesomeUtil.IconType.SOLID);
        
        // 生成按钮图标
        FontAwesomeUtil.setIcon(tvGenerateIcon, "\uf15c", FontAwesomeUtil.IconType.SOLID);
    }
    
    /**
     * Creates the empty list before any network call, so both loading paths always have a list to
     * fill.
     */
    private void setupRecyclerView() {
        // 初始化数据
        catalogList = new ArrayList<>();
        
        // 初始化适配器
        catalogAdapter = new CatalogAdapter(catalogList);
        
        // 设置RecyclerView
        recyclerViewCatalog.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewCatalog.setAdapter(catalogAdapter);
        
        // 设置拖拽排序
        setupItemTouchHelper();
    }
    
    /**
     * Allows vertical dragging only, with swipe flags set to 0, and the drag is started by hand
     * from the drag icon. Each move step reorders the shared list at once, while the numbers are
     * rewritten once, when the drag ends.
     */
    private void setupItemTouchHelper() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, 
                                @NonNull RecyclerView.ViewHolder viewHolder, 
                                @NonNull RecyclerView.ViewHolder target) {
                // Positions are current at each callback because the previous onItemMove has
                // already reordered the list and called notifyItemMoved.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                catalogAdapter.onItemMove(fromPosition, toPosition);
                // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking
                // the dragged holder at its new position.
                return true;
            }
            
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // 不需要滑动删除
            }
            
            @Override
            public boolean isLongPressDragEnabled() {
                // 禁用长按拖拽，只允许通过拖拽图标触发
                return false;
            }
            
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Only a non-idle state carries the holder that is starting to drag; when the
                // state returns to idle the holder argument is null, and cleanup happens in
                // clearView instead.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder instanceof ItemTouchHelperViewHolder) {
                        ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
            
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The super call resets the translation that ItemTouchHelper applied, before the
                // holder restores its own alpha and scale.
                super.clearView(recyclerView, viewHolder);
                if (viewHolder instanceof ItemTouchHelperViewHolder) {
                    ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
                }
                
                // 拖拽结束后更新序号
                updateItemNumbers();
                // A full refresh is needed because every row between the old and new index changes
                // its number label, not only the moved row; for example, dragging row 4 to the top
                // renumbers rows 1 to 4.
                catalogAdapter.notifyDataSetChanged();
            }
        };
        
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerViewCatalog);
    }

    /**
     * Every child of the container counts as a dot; if the container is missing, the dot list
     * stays empty and the animator runs without any visible effect.
     */
    private void setupThinkingAnimation() {
        thinkingDots = new ArrayList<>();
        if (thinkingAnimation != null) {
            // 获取动画容器中的所有子View（圆点）
            for (int i = 0; i < thinkingAnimation.getChildCount(); i++) {
                View child = thinkingAnimation.getChildAt(i);
                thinkingDots.add(child);
            }
        }

        // 创建循环动画
        thinkingAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
        // One pass from 0.2 to 1.0 takes 800 ms and REVERSE plays it back down, so the base value
        // swings between 0.2 and 1.0 in a 1.6 s cycle until it is cancelled.
        thinkingAnimator.setDuration(800);
        thinkingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        thinkingAnimator.setRepeatMode(ValueAnimator.REVERSE);

        thinkingAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // 为每个圆点设置不同的透明度和缩放效果
            for (int i = 0; i < thinkingDots.size(); i++) {
                View dot = thinkingDots.get(i);
                // Shifts each dot by a quarter cycle so the dots peak at different moments and
                // form a wave.
                float offset = i * 0.25f; // 相位偏移
                float alpha = calculateAlpha(value, offset);
                dot.setAlpha(alpha);

                // 添加轻微的缩放效果
                float scale = 0.7f + alpha * 0.5f;
                dot.setScaleX(scale);
                dot.setScaleY(scale);
            }
        });
    }

    /**
     * Subtracts the phase offset and wraps a negative result up by 1. For a base in 0.2..1.0 and
     * offsets up to 1.0 this keeps adjusted in 0..1, then maps it to 0.4..1.0. Example: base 0.2
     * with offset 0.5 gives -0.3, which wraps to 0.7 and yields alpha 0.82; base 1.0 with offset 0
     * yields alpha 1.0.
     */
    private float calculateAlpha(float baseValue, float offset) {
        float adjusted = baseValue - offset;
        if (adjusted < 0) {
            adjusted += 1.0f;
        }
        return 0.4f + 0.6f * adjusted;
    }

    /**
     * The isRunning checks make repeated calls with the same flag do nothing, so every failure
     * branch can call this without checking the current state.
     */
    private void showThinkingAnimation(boolean show) {
        if (thinkingAnimation != null) {
            thinkingAnimation.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (show) {
            if (thinkingAnimator != null && !thinkingAnimator.isRunning()) {
                thinkingAnimator.start();
            }
        } else {
            if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
                // Cancel leaves each dot at its last alpha and scale; the container was already
                // hidden just above.
                thinkingAnimator.cancel();
            }
        }
    }

    /**
     * Builds a JSON body from the drafting fields and sends it to the AI header endpoint with a
     * token and a fresh request ID. On success it stores contractId and passes headerList to
     * updateCatalogList, which also stops the animation and starts the save. Every failure branch
     * inside the callback hides the animation and shows a toast.
     */
    private void generateContractHeaders() {
        try {
            // 构建请求参数
            JSONObject requestData = new JSONObject();
            requestData.put("contractName", contractName);
            requestData.put("contractStyle", contractStyle);
            requestData.put("contractPosition", contractPosition);
            requestData.put("contractOtherPosition", contractOtherPosition);
            requestData.put("positionName", positionName);
            requestData.put("backgroundContent", backgroundContent);
            requestData.put("contractPurpose", contractPurpose);

            Log.d(TAG, "生成合同标题请求参数: " + requestData.toString());

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    requestData.toString()
            );

            // 获取AI服务URL和Token
            String aiUrl = AIUrlUtil.getContractDraftingGenerateHeadersUrl();
            if (TextUtils.isEmpty(aiUrl)) {
                Toast.makeText(this, "获取API地址失败", Toast.LENGTH_SHORT).show();
                return;
            }

            String aiToken = AIUtils.getAIToken();
            // Each call gets a new random request ID, which is passed to the API method along with
            // the token.
            String requestID = UUID.randomUUID().toString();

            // 创建AI服务API客户端
            API aiApi = RetrofitManager.getInstance().getAiRetrofit().create(API.class);

            // 调用生成标题接口
            Call<ResponseBody> call = aiApi.generateContractHeaders(aiUrl, aiToken, requestID, requestBody);

            // 使用Call回调方式
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.d(TAG, "生成合同标题响应码: " + response.code());
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // string() reads the whole body stream at once; an OkHttp body can be
                            // consumed only one time.
                            String responseString = response.body().string();
                            Log.d(TAG, "生成合同标题响应: " + responseString);

                            JSONObject jsonResponse = new JSONObject(responseString);
                            // The flag defaults to false, so a reply without isSuccess takes the
                            // failure branch and shows resultMsg or the default text.
                            boolean isSuccess = jsonResponse.optBoolean("isSuccess", false);
                            if (isSuccess) {
                                JSONObject data = jsonResponse.optJSONObject("data");
                                if (data != null) {
                                    // 获取合同ID
                                    contractId = data.optString("contractId");
                                    JSONArray headerList = data.optJSONArray("headerList");

                                    if (headerList != null) {
                                        // updateCatalogList posts its own UI work, so the
                                        // animation is stopped there rather than here.
                                        updateCatalogList(headerList);
                                    } else {
                                        // 没有获取到标题列表，隐藏思考动画
                                        runOnUiThread(() -> showThinkingAnimation(false));
                                        Toast.makeText(ContractCatalogActivity.this, "未获取到标题列表", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // 生成失败，隐藏思考动画
                                runOnUiThread(() -> showThinkingAnimation(false));
                                String resultMsg = jsonResponse.optString("resultMsg", "生成失败");
                                Toast.makeText(ContractCatalogActivity.this, "生成失败: " + resultMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // 解析响应失败，隐藏思考动画
                            runOnUiThread(() -> showThinkingAnimation(false));
                            Log.e(TAG, "解析生成标题响应失败", e);
                            Toast.makeText(ContractCatalogActivity.this, "解析响应失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // 网络请求失败，隐藏思考动画
                        runOnUiThread(() -> showThinkingAnimation(false));
                        Log.e(TAG, "生成合同标题请求失败: " + response.code());
                        Toast.makeText(ContractCatalogActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // 网络请求异常，隐藏思考动画
                    runOnUiThread(() -> showThinkingAnimation(false));
                    Log.e(TAG, "生成合同标题网络异常", t);
                    Toast.makeText(ContractCatalogActivity.this, "网络异常: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "构建生成标题请求参数失败", e);
            Toast.makeText(this, "数据格式错误: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "生成合同标题发生异常", e);
            Toast.makeText(this, "生成失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Numbers come from the array index plus one, so the first header is 1. An entry whose
     * getString fails is logged and skipped, which leaves a gap until the next renumber; for
     * example, if entry 1 fails, the rest show 1 and 3.
     */
    private void updateCatalogList(JSONArray headerList) {
        catalogList.clear();
        for (int i = 0; i < headerList.length(); i++) {
            try {
                String title = headerList.getString(i);
                CatalogItem item = new CatalogItem(i + 1, title);
                catalogList.add(item);
            } catch (JSONException e) {
                Log.e(TAG, "解析标题项失败: " + i, e);
            }
        }

        // 更新UI并隐藏加载动画
        runOnUiThread(() -> {
            // Refreshing, hiding the animation and saving run together on the UI thread, so the
            // save request holds exactly the titles now shown.
            catalogAdapter.notifyDataSetChanged();
            // 在UI线程中隐藏加载动画
            showThinkingAnimation(false);

            // 生成目录成功后，保存合同起草信息
            saveDraftingContractInfo();

            Log.d(TAG, "目录列表更新完成，共 " + catalogList.size() + " 项");
        });
    }

    /**
     * Rejects an empty list and any title that is empty or only whitespace; for example, "  "
     * fails because trim leaves nothing.
     */
    private void generateContractContent() {
        // 验证目录列表不能为空
        if (catalogList.isEmpty()) {
            Toast.makeText(this, "请先生成合同目录", Toast.LENGTH_SHORT).show();
            return;
        }

        // 验证每个目录项的标题不能为空
        for (int i = 0; i < catalogList.size(); i++) {
            CatalogItem item = catalogList.get(i);
            if (TextUtils.isEmpty(item.getTitle()) || item.getTitle().trim().isEmpty()) {
                Toast.makeText(this, "合同目录不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 禁用按钮，防止重复点击
        btnGenerateContent.setEnabled(false);

        // 跳转到ContractContentActivity生成合同内容
        navigateToContractContent();
    }

    /**
     * Copies the titles in the current list order, so drag reordering decides the order of
     * headerList on the next screen; the numbers themselves are not sent.
     */
    private void navigateToContractContent() {
        // contractId comes from the header response, from history data or from the intent; without
        // it the content screen is not opened.
        if (TextUtils.isEmpty(contractId)) {
            Toast.makeText(this, "合同ID不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取完整的headerList
        ArrayList<String> headerList = new ArrayList<>();
        for (CatalogItem item : catalogList) {
            headerList.add(item.getTitle());
        }

        // 传递数据到ContractContentActivity
        Intent intent = new Intent(this, ContractContentActivity.class);
        intent.putExtra("saveId", saveId);
        intent.putExtra("contractId", contractId);

        // 传递现有的合同信息
        intent.putExtra("contractName", contractName);
        intent.putStringArrayListExtra("headerList", headerList);

        // 传递合同相关字段
        intent.putExtra("contractPosition", contractPosition);
        intent.putExtra("positionName", positionName);
        intent.putExtra("contractOtherPosition", contractOtherPosition);
        intent.putExtra("backgroundContent", backgroundContent);
        intent.putExtra("contractPurpose", contractPurpose);

        // 清除目标Activity之上的Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        // Finishing removes this screen, so going back from the content screen does not return
        // here.
        finish();

        Toast.makeText(this, "正在生成合同内容...", Toast.LENGTH_SHORT).show();
    }
    
    // 添加新项目
    private void addNewItem(int position) {
        // Inserts a blank item directly below the row at position; for example, position 2 inserts
        // at index 3 with number 4, which updateItemNumbers then confirms.
        int newNumber = position + 2; // 新项目的序号
        int insertPosition = position + 1;
        
        CatalogItem newItem = new CatalogItem(newNumber, "");
        catalogList.add(insertPosition, newItem);
        
        // 更新所有序号
        updateItemNumbers();
        
        // 刷新适配器
        catalogAdapter.notifyItemInserted(insertPosition);
        // Rebinds every row from the insertion point to the end so the shifted number labels
        // refresh; with 6 items after inserting at index 3, that is 3 rows.
        catalogAdapter.notifyItemRangeChanged(insertPosition, catalogList.size() - insertPosition);
        
        // 聚焦到新项目并打开软键盘
        recyclerViewCatalog.post(() -> {
            // Posting delays this until after the next layout pass, when the holder for the new
            // row exists; if the row is off screen the lookup returns null and no focus is set.
            RecyclerView.ViewHolder holder = recyclerViewCatalog.findViewHolderForAdapterPosition(insertPosition);
            if (holder instanceof CatalogAdapter.ViewHolder) {
                CatalogAdapter.ViewHolder viewHolder = (CatalogAdapter.ViewHolder) holder;
                viewHolder.etTitle.requestFocus();
                
                // 打开软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(viewHolder.etTitle, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
    
    // 删除项目
    private void deleteItem(int position) {
        // This guard keeps at least one row through the UI; the removal itself waits for the user
        // to confirm in the dialog.
        if (catalogList.size() <= 1) {
            Toast.makeText(this, "至少需要保留一个条款", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 确认删除对话框
        new AlertDialog.Builder(this)
                .setTitle("确认删除")
                .setMessage("确定要删除这个合同目录吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    catalogList.remove(position);
                    
                    // 更新所有序号
                    updateItemNumbers();
                    
                    // 刷新适配器
                    catalogAdapter.notifyDataSetChanged();
                })
                .setNegativeButton("取消", null)
                .show();
    }
    
    // 更新所有项目的序号
    private void updateItemNumbers() {
        // After this loop each number equals its index plus one; for example, after removing the
        // second of three items, the old third item becomes 2.
        for (int i = 0; i < catalogList.size(); i++) {
            catalogList.get(i).setNumber(i + 1);
        }
    }
    
    // RecyclerView适配器
    public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.ViewHolder> 
            implements ItemTouchHelperAdapter {

        /**
         * The same list object as catalogList, so the activity's changes and this adapter's swaps
         * act on one list.
         */
        private List<CatalogItem> items;

        public CatalogAdapter(List<CatalogItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_contract_catalog, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each bind creates new listeners that capture this item and this position; structural
            // changes call notify methods, so the affected rows are rebound with fresh captures.
            CatalogItem item = items.get(position);

            // 绑定数据
            holder.tvNumber.setText(item.getNumber() + ".");
            // The previous watcher is kept in the EditText tag and removed first; otherwise a
            // recycled row would keep writing into the item it showed before, and setText below
            // would overwrite that old item's title.
            if (holder.etTitle.getTag() instanceof TextWatcher) {
                holder.etTitle.removeTextChangedListener((TextWatcher) holder.etTitle.getTag());
            }
            // setText runs before the new watcher is attached, so filling the field does not write
            // back into the item.
            holder.etTitle.setText(item.getTitle());
            TextWatcher titleWatcher = new BaseTextWatcher() {
                @Override
                public void TextChanged(Editable s) {
                    item.setTitle(s.toString());
                }
            };
            holder.etTitle.addTextChangedListener(titleWatcher);
            // The tag holds this watcher so the next bind of this holder can find and remove it.
            holder.etTitle.setTag(titleWatcher);

            // 设置图标
            FontAwesomeUtil.setIcon(holder.tvDragIcon, "\uf0b2", FontAwesomeUtil.IconType.SOLID);
            FontAwesomeUtil.setIcon(holder.tvAddIcon, "\uf067", FontAwesomeUtil.IconType.SOLID);
            FontAwesomeUtil.setIcon(holder.tvDeleteIcon, "\uf2ed", FontAwesomeUtil.IconType.SOLID);

            // 设置按钮点击事件
            holder.btnAdd.setOnClickListener(v -> addNewItem(position));
            holder.btnDelete.setOnClickListener(v -> deleteItem(position));

            // 设置拖拽监听
            holder.tvDragIcon.setOnTouchListener((v, event) -> {
                // Only ACTION_DOWN starts the drag; returning false leaves the touch event to any
                // other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(holder);
                }
                return false;
            });

            // 失去焦点时保存标题
            holder.etTitle.setOnFocusChangeListener((v, hasFocus) -> {
                // Stores the field's text in the item when focus leaves, giving the same value the
                // watcher has already written for typed changes.
                if (!hasFocus) {
                    item.setTitle(holder.etTitle.getText().toString());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Moves the item by adjacent swaps so every item in between shifts by one place; for
            // example, from 1 to 3 in A,B,C,D swaps (1,2) and then (2,3), giving A,C,D,B.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // Animates the row move only; the number labels stay stale until clearView renumbers
            // and refreshes them.
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * Holds the views of one row and applies the dim-and-enlarge look while the row is being
         * dragged.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
            TextView tvNumber;
            EditText etTitle;
            LinearLayout btnAdd;
            LinearLayout btnDelete;
            TextView tvAddIcon;
            TextView tvDeleteIcon;
            TextView tvDragIcon;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvNumber = itemView.findViewById(R.id.tv_number);
                etTitle = itemView.findViewById(R.id.et_title);
                btnAdd = itemView.findViewById(R.id.btn_add);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                tvAddIcon = itemView.findViewById(R.id.tv_add_icon);
                tvDeleteIcon = itemView.findViewById(R.id.tv_delete_icon);
                tvDragIcon = itemView.findViewById(R.id.tv_drag_icon);
            }

            @Override
            public void onItemSelected() {
                // 拖拽开始时的视觉反馈
                itemView.setAlpha(0.6f);
                itemView.setScaleX(1.05f);
                itemView.setScaleY(1.05f);
            }

            @Override
            public void onItemClear() {
                // 拖拽结束后恢复正常状态
                itemView.setAlpha(1.0f);
                itemView.setScaleX(1.0f);
                itemView.setScaleY(1.0f);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The animator repeats without end, so it is cancelled here to stop it from updating dot
        // views after the activity is destroyed.
        super.onDestroy();
        // 清理动画资源
        if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
            thinkingAnimator.cancel();
        }
    }

    /**
     * 获取合同起草详情（用于显示历史信息）
     */
    private void loadDraftingContractDetail(String saveId) {
        // Fetches the stored drafting record through the main Retrofit client, delivers the result
        // on the main thread, and passes the data object to fillHistoryDataToUI.
        if (TextUtils.isEmpty(saveId)) {
            Log.w(TAG, "合同ID为空，无法获取历史数据");
            return;
        }

        RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getDraftingContractDetail(saveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "开始获取合同起草历史数据");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String responseString = responseBody.string();
                            Log.d(TAG, "获取合同起草历史数据响应: " + responseString);

                            JSONObject jsonResponse = new JSONObject(responseString);
                            String status = jsonResponse.optString("status", "");

                            // This endpoint signals success with a status string equal to SUCCESS,
                            // not with the isSuccess boolean the header endpoint uses.
                            if ("SUCCESS".equals(status)) {
                                JSONObject data = jsonResponse.optJSONObject("data");
                                if (data != null) {
                                    fillHistoryDataToUI(data);
                                }
                            } else {
                                String resultMsg = jsonResponse.optString("resultMsg", "获取历史数据失败");
                                Toast.makeText(ContractCatalogActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "解析合同起草历史数据失败", e);
                            Toast.makeText(ContractCatalogActivity.this, "解析历史数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "获取合同起草历史数据异常", e);
                        Toast.makeText(ContractCatalogActivity.this, "获取历史数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "获取合同起草历史数据完成");
                    }
                });
    }

    /**
     * 将历史数据填充到页面UI中
     */
    private void fillHistoryDataToUI(JSONObject data) {
        // Overwrites the style, position, background and purpose fields with the stored values,
        // which default to empty strings, so later saves and navigation use the record rather than
        // the intent extras. contractName, saveId and contractId are replaced only by non-empty
        // stored values, so the intent values survive otherwise.
        try {

            // 填充合同名称
            String contractName = data.optString("contractName", "");
            if (!TextUtils.isEmpty(contractName)) {
                this.contractName = contractName;
                tvCatalogTitle.setText(contractName);
            }

            // 填充其他字段
            this.contractStyle = data.optString("contractStyle", "");
            this.contractPosition = data.optString("contractPosition", "");
            this.positionName = data.optString("positionName", "");
            this.backgroundContent = data.optString("backgroundContent", "");
            this.contractPurpose = data.optString("contractPurpose", "");
            this.contractOtherPosition = data.optString("contractOtherPosition", "");

            // 填充saveId
            String dataId = data.optString("id", "");
            if (!TextUtils.isEmpty(dataId)) {
                this.saveId = dataId;
            }

            // 填充contractId
            String dataContractId = data.optString("contractId", "");
            if (!TextUtils.isEmpty(dataContractId)) {
                this.contractId = dataContractId;
            }

            // 填充目录列表
            JSONArray headerList = data.optJSONArray("headerList");
            // Without a headerList the list stays empty, and the generate button then refuses with
            // the empty-list message.
            if (headerList != null) {
                updateCatalogListFromHistory(headerList);
            }

            Log.d(TAG, "历史数据填充完成");

            // 显示一个提示信息
            Toast.makeText(this, "历史数据加载成功", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(TAG, "填充历史数据到UI失败", e);
            Toast.makeText(this, "填充历史数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从历史数据更新目录列表
     */
    private void updateCatalogListFromHistory(JSONArray headerList) {
        // Uses the same parsing as updateCatalogList but neither hides the animation nor starts a
        // save, so loading history does not write back to the server.
        catalogList.clear();
        for (int i = 0; i < headerList.length(); i++) {
            try {
                String title = headerList.getString(i);
                CatalogItem item = new CatalogItem(i + 1, title);
                catalogList.add(item);
            } catch (JSONException e) {
                Log.e(TAG, "解析历史标题项失败: " + i, e);
            }
        }

        // 更新UI
        runOnUiThread(() -> {
            // The caller already runs on the main thread through observeOn, so runOnUiThread runs
            // this block at once.
            catalogAdapter.notifyDataSetChanged();
            Log.d(TAG, "历史目录列表更新完成，共 " + catalogList.size() + " 项");
        });
    }

    /**
     * 保存合同起草信息和目录
     */
    private void saveDraftingContractInfo() {
        // Snapshots the titles in their current order together with every drafting field and
        // contractId, and sends an existing saveId as id. A non-empty data string in the reply
        // becomes the new saveId for later saves and for navigation.
        try {
            // 获取目录列表
            List<String> headerList = new ArrayList<>();
            for (CatalogItem item : catalogList) {
                headerList.add(item.getTitle());
            }

            // 构建请求参数
            JSONObject requestJson = new JSONObject();
            requestJson.put("contractName", contractName);
            requestJson.put("contractStyle", contractStyle);
            requestJson.put("contractPosition", contractPosition);
            requestJson.put("positionName", positionName);
            requestJson.put("contractOtherPosition", contractOtherPosition);
            requestJson.put("backgroundContent", backgroundContent);
            requestJson.put("contractPurpose", contractPurpose);
            requestJson.put("contractId", contractId);

            // 添加目录列表
            JSONArray headerArray = new JSONArray();
            for (String header : headerList) {
                headerArray.put(header);
            }
            requestJson.put("headerList", headerArray);

            // 添加上传时间
            String uploadDt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // The timestamp uses device local time with the default locale in the pattern
            // yyyy-MM-dd HH:mm:ss.
            requestJson.put("uploadDt", uploadDt);

            // 如果有saveId，添加到请求中
            if (!TextUtils.isEmpty(saveId)) {
                requestJson.put("id", saveId);
            }

            Log.d(TAG, "保存合同起草信息和目录请求参数: " + requestJson.toString());

            // 创建请求体
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    requestJson.toString()
            );

            // 调用保存接口
            RetrofitManager.getInstance().getRetrofit()
                    .create(API.class)
                    .saveDraftingContractHeaders(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "开始保存合同起草信息和目录");
                        }

                        @Override
                        public void onNext(CommonDataEntity response) {
                            Log.d(TAG, "保存合同起草信息和目录成功: " + response);
                            if (response != null && response.getStatus().equals("SUCCESS")) {
                                String data = response.getData();
                                // A reply with empty data keeps the previous saveId.
                                if (!TextUtils.isEmpty(data)) {
                                    saveId = data;
                                }
                                Log.d(TAG, "保存成功，合同ID: " + saveId);
                            } else {
                                String errorMsg = response != null ? response.getResultMsg() : "保存失败";
                                Toast.makeText(ContractCatalogActivity.this, "保存失败: " + errorMsg, Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "保存合同起草信息和目录失败: " + errorMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "保存合同起草信息和目录异常", e);
                            Toast.makeText(ContractCatalogActivity.this, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "保存合同起草信息和目录完成");
                        }
                    });

        } catch (JSONException e) {
            Log.e(TAG, "构建保存请求参数失败", e);
            Toast.makeText(this, "数据格式错误: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "保存合同起草信息和目录发生异常", e);
            Toast.makeText(this, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
