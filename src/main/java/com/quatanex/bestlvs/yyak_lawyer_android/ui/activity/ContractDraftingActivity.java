/*
 * Runs a contract-drafting form where the user enters contract name, drafting style, position,
 * party name, background and purpose, either by typing, through bottom-sheet pickers, or from
 * three preset cards that fill the whole form. Tapping the drafting button checks the required
 * fields and disables the button. It then posts the form as JSON to the save endpoint, and on a
 * SUCCESS status stores the returned id in saveId, checks AI quota, and opens
 * ContractCatalogActivity with the same fields as extras. Four converter methods map display texts
 * to server codes and back, so picker options, preset values and these maps must use the same
 * strings. Intent extras choose the start mode: history mode loads a saved record and keeps saveId
 * so the next save sends it as "id", while redraft mode loads the same record but clears saveId so
 * the next save goes without one.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIPointsChecker;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同起草Activity
 * 实现合同智能起草功能，包括表单填写和提交处理
 */
public class ContractDraftingActivity extends AppCompatActivity {

    private static final String TAG = "ContractDrafting";

    // 界面组件声明
    private ImageView btnBack;
    private TextView btnHistory;
    private TextView tvMainTitle;
    private TextView tvSubtitle;
    private TextView tvMainIcon;

    // 快捷选择卡片
    private CardView cardVehicleSale;
    private CardView cardApiService;
    private CardView cardLaborContract;

    // 合同信息输入组件
    private EditText etContractName;
    private CardView cardDraftStyle;
    private TextView tvDraftStyleIcon;
    private TextView tvDraftStyleText;
    private CardView cardContractPosition;
    private TextView tvPositionIcon;
    private TextView tvPositionText;
    private EditText etPositionName;
    private EditText etOtherPosition;
    private EditText etContractBackground;

    private EditText etContractPurpose;

    // 操作按钮
    private LinearLayout btnSmartDrafting;
    private TextView tvDraftingIcon;

    // 下拉选择选项数据
    private final String[] DRAFT_STYLES = {"详尽全面", "核心精简"};
    /**
     * These are the texts the two pickers offer, together with the style array above. Each must
     * match a case in convertStyleToCode or convertPositionToCode, or it maps to the fallback code
     * "1". The third position text is the only one that maps to "0" and shows the other-position
     * input.
     */
    private final String[] CONTRACT_POSITIONS = {"甲方", "乙方", "其他方"};

    //合同名称
    private String contractName;
    //起草风格
    private String contractStyle;
    //合同立场
    private String contractPosition;
    //立场名称
    private String positionName;
    //合同背景
    private String backgroundContent;
    //合同目的
    private String contractPurpose;
    //其他立场名称
    private String otherPosition;

    /**
     * Id of the server-side header record. It is first taken from the intent, replaced by the id
     * each successful save returns, and cleared in redraft mode. When non-empty it is sent as "id"
     * in the save request.
     */
    private String saveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks views up. initViews must then run before
        // setupListeners, setupIcons and any history load, because all of them use the view fields
        // it assigns.
        setContentView(R.layout.activity_contract_drafting);

        // 接收传递的参数
        Intent intent = getIntent();
        // Both flags default to false, so a plain launch starts with an empty form. If both are
        // set, the history branch below is taken and redraft is skipped.
        boolean isHistoryMode = intent.getBooleanExtra("isHistoryMode", false);
        boolean isreDraftMode = intent.getBooleanExtra("isreDraftMode", false);
        // Null when the extra is absent. The TextUtils.isEmpty checks below treat null and an
        // empty string alike.
        saveId = intent.getStringExtra("saveId");

        // 初始化界面组件
        initViews();

        // 设置点击事件监听器
        setupListeners();

        // 初始化图标
        setupIcons();

        // 如果是历史数据模式，加载详情数据
        if (isHistoryMode && !TextUtils.isEmpty(saveId)) {
            // Both modes need a non-empty saveId. Without one the form stays empty even when a
            // flag is set.
            loadDraftingContractDetail(saveId);
        } else if (isreDraftMode && !TextUtils.isEmpty(saveId)) {
            reDraftContract(saveId);
        }
    }

    /**
     * 初始化所有界面组件
     */
    private void initViews() {
        // 顶部导航组件
        btnBack = findViewById(R.id.btn_back);
        btnHistory = findViewById(R.id.btn_history);

        // 主要内容组件
        tvMainTitle = findViewById(R.id.tv_main_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        tvMainIcon = findViewById(R.id.tv_main_icon);

        // 快捷选择卡片
        cardVehicleSale = findViewById(R.id.card_vehicle_sale);
        cardApiService = findViewById(R.id.card_api_service);
        cardLaborContract = findViewById(R.id.card_labor_contract);

        // 合同信息输入组件
        etContractName = findViewById(R.id.et_contract_name);
        cardDraftStyle = findViewById(R.id.card_draft_style);
        tvDraftStyleIcon = findViewById(R.id.tv_draft_style_icon);
        tvDraftStyleText = findViewById(R.id.tv_draft_style_text);
        cardContractPosition = findViewById(R.id.card_contract_position);
        tvPositionIcon = findViewById(R.id.tv_position_icon);
        tvPositionText = findViewById(R.id.tv_position_text);
        etPositionName = findViewById(R.id.et_position_name);
        etOtherPosition = findViewById(R.id.et_other_position);
        etContractBackground = findViewById(R.id.et_contract_background);
        etContractPurpose = findViewById(R.id.et_contract_purpose);

        // 操作按钮
        btnSmartDrafting = findViewById(R.id.btn_smart_drafting);
        tvDraftingIcon = findViewById(R.id.tv_drafting_icon);
    }

    /**
     * 设置所有点击事件监听器
     */
    private void setupListeners() {
        // 返回按钮点击事件
        btnBack.setOnClickListener(v -> finish());

        // 历史记录按钮点击事件
        btnHistory.setOnClickListener(v -> {
            // 跳转到合同起草历史记录页面
            Intent intent = new Intent(this, ContractDraftingHistoryActivity.class);
            // Starts the history list without extras and without finishing this screen, so going
            // back returns to the current form.
            startActivity(intent);

        });

        // 快捷选择车辆买卖合同
        cardVehicleSale.setOnClickListener(v -> fillExampleContract(
                "车辆买卖合同",
                "乙方",
                "买方",
                "详尽全面"
        ));

        // 快捷选择API接口服务合同
        cardApiService.setOnClickListener(v -> fillExampleContract(
                "API接口服务合同",
                "乙方",
                "服务提供商",
                "核心精简"
        ));

        // 快捷选择劳动合同
        cardLaborContract.setOnClickListener(v -> fillExampleContract(
                "劳动合同",
                "甲方",
                "用人单位",
                "详尽全面"
        ));

        // 起草风格选择
        cardDraftStyle.setOnClickListener(v -> showDraftStyleDialog());

        // 合同立场选择
        cardContractPosition.setOnClickListener(v -> showPositionDialog());

        // 智能起草按钮
        btnSmartDrafting.setOnClickListener(v -> handleSmartDrafting());
    }

    /**
     * 初始化Font Awesome图标
     */
    private void setupIcons() {
        // 设置顶部图标
        FontAwesomeUtil.setIcon(btnHistory, "\uf1da", FontAwesomeUtil.IconType.SOLID);
        // Each glyph is passed as a character code and drawn by FontAwesomeUtil in the solid
        // style. The two picker cards share one arrow glyph.
        FontAwesomeUtil.setIcon(tvMainIcon, "\uf56c", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_vehicle_sale), "\uf1b9", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_api_service), "\uf233", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(findViewById(R.id.icon_labor_contract), "\uf508", FontAwesomeUtil.IconType.SOLID);

        // 设置下拉箭头图标
        FontAwesomeUtil.setIcon(tvDraftStyleIcon, "\uf078", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(tvPositionIcon, "\uf078", FontAwesomeUtil.IconType.SOLID);

        // 设置按钮图标
        FontAwesomeUtil.setIcon(tvDraftingIcon, "\uf0d0", FontAwesomeUtil.IconType.SOLID);
    }

    /**
     * 填充示例合同信息
     */
    private void fillExampleContract(String contractName, String position, String positionName, String style) {
        // 设置合同名称
        etContractName.setText(contractName);

        // 设置合同立场
        tvPositionText.setText(position);

        // 设置立场方名称
        etPositionName.setText(positionName);

        // 设置起草风格
        tvDraftStyleText.setText(style);

        // 处理其他立场选择
        if (convertPositionToCode(position).equals("0")) {
            // None of the three presets passes the other-party text. For them this takes the else
            // branch, which hides the other-position input and discards anything typed there.
            etOtherPosition.setVisibility(View.VISIBLE);
        } else {
            etOtherPosition.setVisibility(View.GONE);
            etOtherPosition.setText("");
        }

        // Both texts start empty, so a name without a matching case below clears the background
        // and purpose fields instead of leaving the previous text.
        String contractBackground = "";
        String contractPurpose = "";
        // The switch keys on the exact contract name string. Each preset card's name must equal
        // one of these cases for its texts to be filled.
        switch (contractName) {
            case "车辆买卖合同":
                contractBackground = "双方就车辆买卖事宜达成一致，需要明确车辆信息、价格、交付方式等具体条款，确保交易的合法性和安全性。";
                contractPurpose = "明确车辆买卖双方的权利义务，规范交易流程，防范交易风险，确保车辆所有权的合法转移。";
                break;
            case "API接口服务合同":
                contractBackground = "为满足业务发展需要，甲方需要使用乙方提供的API接口技术服务，双方就API接口服务的具体内容、服务标准、费用等事宜需要明确约定。";
                contractPurpose = "规范API接口服务的提供标准，明确服务级别协议（SLA），保障数据安全和服务稳定性，建立长期合作关系。";
                break;
            case "劳动合同":
                contractBackground = "根据《劳动法》和《劳动合同法》相关规定，用人单位与劳动者建立劳动关系，需要签订书面劳动合同，明确双方权利义务。";
                contractPurpose = "建立合法稳定的劳动关系，明确工作内容、薪酬待遇、工作时间等条款，保护劳动者合法权益，规范用工管理。";
                break;
        }

        etContractBackground.setText(contractBackground);
        etContractPurpose.setText(contractPurpose);
    }

    /**
     * 显示起草风格选择对话框
     */
    private void showDraftStyleDialog() {
        // Only the display text is stored in the view. convertStyleToCode turns it into a code
        // when the form is saved.
        showBottomSheetSelector("选择起草风格", Arrays.asList(DRAFT_STYLES), selected -> {
            tvDraftStyleText.setText(selected);
        });
    }

    /**
     * 显示合同立场选择对话框
     */
    private void showPositionDialog() {
        showBottomSheetSelector("选择合同立场", Arrays.asList(CONTRACT_POSITIONS), selected -> {
            tvPositionText.setText(selected);

            // 如果选择了其他方，显示其他立场输入框
            if (convertPositionToCode(selected).equals("0")) {
                etOtherPosition.setVisibility(View.VISIBLE);
            } else {
                etOtherPosition.setVisibility(View.GONE);
                etOtherPosition.setText("");
            }
        });
    }

    /**
     * 显示底部单选弹框
     */
    private void showBottomSheetSelector(String title, List<String> options, OnOptionSelectedListener listener) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_selector, null);
        bottomSheetDialog.setContentView(bottomSheetView);

        TextView tvTitle = bottomSheetView.findViewById(R.id.tv_title);
        RecyclerView recyclerViewOptions = bottomSheetView.findViewById(R.id.recycler_view_options);

        tvTitle.setText(title);

        // A pick first runs the caller's listener and then dismisses the sheet. Closing the sheet
        // without a pick calls nothing, so the field keeps its old text.
        SelectorAdapter adapter = new SelectorAdapter(options, selected -> {
            listener.onOptionSelected(selected);
            bottomSheetDialog.dismiss();
        });

        recyclerViewOptions.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewOptions.setAdapter(adapter);

        bottomSheetDialog.show();
    }

    /**
     * 处理智能起草按钮点击
     */
    private void handleSmartDrafting() {

        // 验证必填字段
        String name = etContractName.getText().toString().trim();
        // Checks run in form order and stop at the first empty field, so one tap shows one toast.
        // Values are trimmed first, so input made only of spaces counts as empty.
        if (name.isEmpty()) {
            Toast.makeText(this, "请输入合同名称", Toast.LENGTH_SHORT).show();
            return;
        }

        String positionName = etPositionName.getText().toString().trim();
        if (positionName.isEmpty()) {
            Toast.makeText(this, "请输入立场方名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // Position and style are not validated. An empty or unmatched position text falls back to
        // code "1" in convertPositionToCode, the same as 甲方.
        String positionCode = convertPositionToCode(tvPositionText.getText().toString());
        // 如果选择其他立场，验证其他立场输入
        if (positionCode.equals("0")) {
            String otherPosition = etOtherPosition.getText().toString().trim();
            if (otherPosition.isEmpty()) {
                Toast.makeText(this, "请输入立场名称(丙方/丁方)", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String backgroundContent = etContractBackground.getText().toString().trim();
        if (backgroundContent.isEmpty()) {
            Toast.makeText(this, "请输入合同背景", Toast.LENGTH_SHORT).show();
            return;
        }

        String contractPurpose = etContractPurpose.getText().toString().trim();
        if (contractPurpose.isEmpty()) {
            Toast.makeText(this, "请输入合同目的", Toast.LENGTH_SHORT).show();
            return;
        }

        // 收集所有合同信息
        Log.d(TAG, "开始智能合同起草");
        Log.d(TAG, "合同名称: " + name);
        Log.d(TAG, "起草风格: " + tvDraftStyleText.getText().toString());
        Log.d(TAG, "合同立场: " + tvPositionText.getText().toString());
        Log.d(TAG, "立场方名称: " + positionName);

        if (positionCode.equals("0")) {
            Log.d(TAG, "其他立场名称: " + etOtherPosition.getText().toString());
        }
        Log.d(TAG, "合同背景: " + backgroundContent);
        Log.d(TAG, "合同目的: " + contractPurpose);

        // 禁用按钮，防止重复点击
        btnSmartDrafting.setEnabled(false);

        // The button was disabled just above. This class re-enables it only on the failure paths
        // of saveDraftingContractHeaders; after a successful save it stays disabled through the
        // quota check and navigation.
        saveDraftingContractHeaders();
    }

    /**
     * 底部选择弹框的选项列表适配器
     */
    private static class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.ViewHolder> {

        /**
         * Holds the list given by the caller. The pickers pass Arrays.asList views of the constant
         * arrays.
         */
        private final List<String> options;
        private final OnOptionClickListener listener;

        public SelectorAdapter(List<String> options, OnOptionClickListener listener) {
            this.options = options;
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_selector_option, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String option = options.get(position);
            holder.tvOption.setText(option);
            // The listener is set again on every bind, so a recycled holder reports the option at
            // its current position, not the one it was first bound to.
            holder.itemView.setOnClickListener(v -> listener.onOptionClick(option));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvOption;

            ViewHolder(View itemView) {
                super(itemView);
                tvOption = itemView.findViewById(R.id.tv_option_text);
            }
        }

        /**
         * Adapter-level click callback. showBottomSheetSelector wraps its own listener in one of
         * these so it can dismiss the dialog after a pick.
         */
        interface OnOptionClickListener {
            void onOptionClick(String option);
        }
    }

    /**
     * 检查AI额度，如果充足则跳转到合同目录确认页面，否则提示用户
     */
    private void checkAIPointsBeforeDrafting(String saveId) {
        // Runs only after the header has been saved, so the insufficient-quota and error callbacks
        // just tell the user the draft is kept. The screen stays on the form, and navigation
        // happens only through onAvailable.
        AIPointsChecker.checkAIPoints(this, "B",
            new AIPointsChecker.CheckCallback() {
                @Override
                public void onAvailable() {
                    // 额度充足，跳转到合同目录确认页面
                    startContractCatalog(saveId);
                }

                @Override
                public void onInsufficientPoints() {
                    // 额度不足，提示起草内容已保存
                    Toast.makeText(ContractDraftingActivity.this, "AI额度不足，已为您保存起草内容", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onError(String message) {
                    Toast.makeText(ContractDraftingActivity.this, "AI额度检查失败，已为您保存起草内容", Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * 跳转到合同目录确认页面
     */
    private void startContractCatalog(String saveId) {
        // Re-reads the views instead of reusing the values sent in the save. Any edit made while
        // the save and the quota check were running therefore goes into the extras.
        String contractName = etContractName.getText().toString().trim();
        String contractStyle = tvDraftStyleText.getText().toString();
        String contractPosition = tvPositionText.getText().toString();
        String positionName = etPositionName.getText().toString().trim();
        String backgroundContent = etContractBackground.getText().toString().trim();
        String contractPurpose = etContractPurpose.getText().toString().trim();
        String contractOtherPosition = etOtherPosition.getText().toString().trim();

        Intent intent = new Intent(this, ContractCatalogActivity.class);
        intent.putExtra("saveId", saveId); //主表ID
        intent.putExtra("contractName", contractName);//合同名称
        //合同风格:1——详尽版/2——核心精简
        intent.putExtra("contractStyle", convertStyleToCode(contractStyle));
        //合同立场:1——甲方/-1——乙方/0——其他方
        intent.putExtra("contractPosition", convertPositionToCode(contractPosition));
        intent.putExtra("positionName", positionName); //立场名称
        intent.putExtra("backgroundContent", backgroundContent); //背景内容
        intent.putExtra("contractPurpose", contractPurpose); //合同目的
        // Always sent, even when the position is not the other party. The picker and preset paths
        // clear this field in that case, so it is then empty.
        intent.putExtra("contractOtherPosition",contractOtherPosition); //其他立场名称

        startActivity(intent);
    }

    /**
     * 保存合同起草标题内容
     */
    private void saveDraftingContractHeaders() {
        try {
            // 收集合同起草标题内容
            String contractName = etContractName.getText().toString().trim();
            String contractStyle = tvDraftStyleText.getText().toString();
            String contractPosition = tvPositionText.getText().toString();

            String positionName = etPositionName.getText().toString().trim();
            String backgroundContent = etContractBackground.getText().toString().trim();
            String contractPurpose = etContractPurpose.getText().toString().trim();
            String contractOtherPosition = etOtherPosition.getText().toString().trim();

            // 构建请求JSON对象
            JSONObject requestJson = new JSONObject();

            // Example: a first submit from a blank form sends no id, and the reply's data becomes
            // saveId. A later submit from this screen then includes that value as "id".
            if(!TextUtils.isEmpty(saveId)){
                //编辑状态：存在主键ID
                requestJson.put("id", this.saveId);
            }

            requestJson.put("contractName", contractName);//合同名称
            //合同风格 ——
            // 1——详尽版/2——核心精简
            requestJson.put("contractStyle", convertStyleToCode(contractStyle));

            //合同立场
            // 1——甲方/-1——乙方/0——其他方
            requestJson.put("contractPosition", convertPositionToCode(contractPosition));

            requestJson.put("positionName", positionName);

            //其他方时附带其他立场名称
            if (convertPositionToCode(contractPosition).equals("0")) {
                requestJson.put("contractOtherPosition",contractOtherPosition);
            }

            requestJson.put("backgroundContent", backgroundContent);
            requestJson.put("contractPurpose", contractPurpose);

            // 添加时间戳
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            requestJson.put("uploadDt", timestamp);

            Log.d(TAG, "保存合同起草标题请求参数: " + requestJson.toString());

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    requestJson.toString()
            );

            // Creates a new API proxy on each call from the shared Retrofit instance.
            API api = RetrofitManager.getInstance().getRetrofit().create(API.class);

            // The request runs on the io scheduler and the callbacks on the main thread, because
            // onNext and onError update the button and show toasts.
            api.saveDraftingContractHeaders(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonDataEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "开始保存合同起草标题");
                        }

                        @Override
                        public void onNext(CommonDataEntity response) {
                            Log.d(TAG, "保存合同起草标题成功: " + response);

                            // Only a status of exactly "SUCCESS" counts. Any other status shows
                            // resultMsg and re-enables the button so the user can submit again.
                            if (response != null && response.getStatus().equals("SUCCESS")) {

                                // Replaces any id taken from the intent, so a repeat submit sends
                                // the record just saved as "id".
                                saveId = response.getData();
                                Log.d(TAG, "获得合同ID: " + saveId);
                                checkAIPointsBeforeDrafting(saveId);
                            } else {
                                String errorMsg = response != null ? response.getResultMsg() : "保存失败";
                                Toast.makeText(ContractDraftingActivity.this, "保存失败: " + errorMsg, Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "保存合同起草标题失败: " + errorMsg);
                                btnSmartDrafting.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "保存合同起草标题异常", e);
                            Toast.makeText(ContractDraftingActivity.this, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            // Re-enables the button after a network or stream error so the user
                            // can retry.
                            btnSmartDrafting.setEnabled(true);

                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "保存合同起草标题完成");

                        }
                    });

        } catch (JSONException e) {
            // JSONException comes from the put calls above, before any request is sent.
            Log.e(TAG, "构建保存请求参数失败", e);
            Toast.makeText(this, "数据格式错误: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            btnSmartDrafting.setEnabled(true);

        } catch (Exception e) {
            // Catches failures while building or starting the request. Errors raised later in the
            // Rx stream reach onError above instead.
            Log.e(TAG, "保存合同起草标题发生异常", e);
            Toast.makeText(this, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            btnSmartDrafting.setEnabled(true);

        }
    }

    //合同风格:1——详尽版/2——核心精简
    private String convertStyleToCode(String contractStyle) {
        // Maps picker text to the server code. Any other text, empty included, falls back to "1".
        // Example: "核心精简" gives "2", and the "未知风格" label set by convertStyleCodeToText gives "1".
        switch (contractStyle){
            case "详尽全面":
                return "1";
            case "核心精简":
                return "2";
        }
        return "1";
    }

    //合同立场:1——甲方/-1——乙方/0——其他方
    private String convertPositionToCode(String contractPosition) {
        // Maps picker text to the server code, with "1" as the fallback. Example: "乙方" gives "-1",
        // and "未知立场" from convertPositionCodeToText goes back as "1" on the next save.
        switch (contractPosition){
            case "甲方":
                return "1";
            case "乙方":
                return "-1";
            case "其他方":
                return "0";
        }
        return "1";
    }


    /**
     * 加载合同起草历史数据详情
     * @param contractId 合同ID
     */
    private void loadDraftingContractDetail(String contractId) {
        // Guards direct callers. onCreate already checks saveId before calling.
        if (TextUtils.isEmpty(contractId)) {
            Log.w(TAG, "合同ID为空，无法获取历史数据");
            return;
        }

        API api = RetrofitManager.getInstance().getRetrofit().create(API.class);
        // contractId is passed by value, so reDraftContract clearing saveId right after this call
        // does not change the request.
        api.getDraftingContractDetail(contractId)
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
                            // ResponseBody.string() reads and consumes the whole body, so it is
                            // read once into responseStr and parsed from there.
                            String responseStr = responseBody.string();
                            Log.d(TAG, "获取合同起草历史数据响应: " + responseStr);

                            JSONObject jsonObject = new JSONObject(responseStr);
                            // optString with defaults keeps missing keys from throwing. A body
                            // that is not JSON throws into the catch below and shows a parse
                            // toast.
                            String status = jsonObject.optString("status", "");

                            if ("SUCCESS".equals(status)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // A SUCCESS reply without a data object leaves the form unchanged
                                // and shows no message.
                                if (data != null) {
                                    // 填充历史数据到UI
                                    fillHistoryDataToUI(data);
                                }
                            } else {
                                String resultMsg = jsonObject.optString("resultMsg", "获取历史数据失败");
                                Toast.makeText(ContractDraftingActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析合同起草历史数据失败", e);
                            Toast.makeText(ContractDraftingActivity.this, "解析历史数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "获取合同起草历史数据异常", e);
                        Toast.makeText(ContractDraftingActivity.this, "获取历史数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "获取合同起草历史数据完成");
                    }
                });
    }

    /**
     * 重新起草合同（清空当前表单保存ID）
     */
    private void reDraftContract(String contractId) {
        // 加载重新起草的合同详情
        loadDraftingContractDetail(contractId);
        // Runs right after the request is started, before the detail arrives. The loaded form
        // therefore shows the old values, but the next save sends no id.
        this.saveId=null;
    }

    /**
     * 填充历史数据到UI
     * @param data 历史数据JSON对象
     */
    private void fillHistoryDataToUI(JSONObject data) {
        try {
            // 填充合同名称
            String contractName = data.optString("contractName", "");
            // Each field is written only when the reply holds a non-empty value, so missing keys
            // keep whatever the form already shows.
            if (!TextUtils.isEmpty(contractName)) {
                etContractName.setText(contractName);
            }

            // 填充合同立场
            String contractPosition = data.optString("contractPosition", "");
            if (!TextUtils.isEmpty(contractPosition)) {
                // An unknown code shows "未知立场", which convertPositionToCode turns back into "1"
                // when the form is saved.
                String positionText = convertPositionCodeToText(contractPosition);
                tvPositionText.setText(positionText);
                // Stores the raw server code, not the display text.
                this.contractPosition = contractPosition;

                // 如果是其他方，显示其他立场输入框
                if (contractPosition.equals("0")) {
                    etOtherPosition.setVisibility(View.VISIBLE);
                    String otherPosition = data.optString("contractOtherPosition", "");
                    if (!TextUtils.isEmpty(otherPosition)) {
                        etOtherPosition.setText(otherPosition);
                    }
                } else {
                    etOtherPosition.setVisibility(View.GONE);
                    etOtherPosition.setText("");
                }
            }

            // 填充立场方名称
            String positionName = data.optString("positionName", "");
            if (!TextUtils.isEmpty(positionName)) {
                etPositionName.setText(positionName);
            }

            // 填充合同背景
            String backgroundContent = data.optString("backgroundContent", "");
            if (!TextUtils.isEmpty(backgroundContent)) {
                etContractBackground.setText(backgroundContent);
            }

            // 填充合同目的
            String contractPurpose = data.optString("contractPurpose", "");
            if (!TextUtils.isEmpty(contractPurpose)) {
                etContractPurpose.setText(contractPurpose);
            }

            // 填充起草风格
            String contractStyle = data.optString("contractStyle", "");
            if (!TextUtils.isEmpty(contractStyle)) {
                // An unknown code shows "未知风格", which convertStyleToCode turns back into "1" when
                // the form is saved.
                String styleText = convertStyleCodeToText(contractStyle);
                tvDraftStyleText.setText(styleText);
                this.contractStyle = contractStyle;
            }

            Log.d(TAG, "历史数据填充完成");
            Toast.makeText(this, "历史数据加载成功", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(TAG, "填充历史数据到UI失败", e);
            Toast.makeText(this, "填充历史数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将立场代码转换为显示文本
     * @param positionCode 立场代码
     * @return 立场文本
     */
    private String convertPositionCodeToText(String positionCode) {
        // Inverse of convertPositionToCode for the three known codes. Anything else gets a label
        // that no picker offers.
        switch (positionCode) {
            case "1":
                return "甲方";
            case "-1":
                return "乙方";
            case "0":
                return "其他方";
            default:
                return "未知立场";
        }
    }

    /**
     * 将风格代码转换为显示文本
     * @param styleCode 风格代码
     * @return 风格文本
     */
    private String convertStyleCodeToText(String styleCode) {
        // Inverse of convertStyleToCode for the two known codes. Anything else gets a label that
        // no picker offers.
        switch (styleCode) {
             case "1":
                                return"详尽全面";
             case "2":
                                return "核心精简";
            default:
                return "未知风格";
        }
    }

    /**
     * Result callback for showBottomSheetSelector. Each picker passes one that writes the chosen
     * text into its own field.
     */
    private interface OnOptionSelectedListener {
        void onOptionSelected(String selected);
    }
}
