/*
 * Drives a screen that turns drafting requirements into a generated legal document, shows it, and
 * lets the user share it as a .doc file. onCreate reads the intent, renders a requirements
 * summary, and then either loads a saved record by id or starts generation. Generation is a chain
 * of callbacks. For four types, an identification job is polled every three seconds, and an
 * optional case-cause dialog fills a missing field. A generate request then follows, answered by
 * one streamed read or by status polling. archiveId, inputParam, identifyParam, saveId and the
 * thinking and answer buffers are shared across these steps, and each finished result is saved to
 * the server automatically.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIPointsChecker;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.CaseCauseTreeDialogUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LoadingUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MarkdownUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
 * 文书预览页面
 * 包含用户输入信息、思考过程和文书预览三个模块
 */
public class DocumentPreviewActivity extends AppCompatActivity {
    private static final String TAG = "DocumentPreview";
    /**
     * Request code passed to requestPermissions in onShareClick. onRequestPermissionsResult
     * ignores results carrying any other code, so both places must use this constant.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 100;
    /**
     * Delay in milliseconds before each identification or generation status query. Both polling
     * loops re-post themselves with this value, so a job that takes thirty seconds costs about ten
     * queries.
     */
    private static final int POLLING_INTERVAL = 3000; // 3秒轮询间隔

    // UI组件
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_share)
    TextView btnShare;
    @BindView(R.id.btn_redraft)
    TextView btnRedraft;
    /**
     * Container of the redraft action. initViews hides it, and updateProgressDots reveals it once
     * loading ends, whether with success or with an error. Its click handler opens the
     * requirements screen again.
     */
    @BindView(R.id.ll_redraft)
    LinearLayout ll_redraft;

    // 用户输入信息模块
    @BindView(R.id.header_requirements)
    LinearLayout headerRequirements;
    @BindView(R.id.content_requirements)
    LinearLayout contentRequirements;
    @BindView(R.id.tv_requirements_content)
    TextView tvRequirementsContent;
    @BindView(R.id.icon_tasks)
    TextView iconTasks;
    @BindView(R.id.icon_chevron_requirements)
    TextView iconChevronRequirements;

    // 思考过程模块
    @BindView(R.id.header_thinking)
    LinearLayout headerThinking;
    /**
     * Outer thinking section. updateThinkingUI shows it on the first streamed thinking chunk, and
     * updateHistoryDocumentUI hides it for saved records.
     */
    @BindView(R.id.collapsible_thinking)
    LinearLayout collapsiblethinking;
    /**
     * Inner body that toggleThinking shows or hides. Its visibility is set independently of
     * collapsiblethinking.
     */
    @BindView(R.id.content_thinking)
    LinearLayout contentThinking;
    @BindView(R.id.tv_thinking_content)
    TextView tvThinkingContent;
    @BindView(R.id.icon_chevron_thinking)
    TextView iconChevronThinking;
    /**
     * Parent of the dot views. initViews copies its children into thinkingDots, and the animator
     * gives each child its own phase.
     */
    @BindView(R.id.thinking_animation)
    LinearLayout thinkingAnimation;

    // 状态显示
    @BindView(R.id.container_status)
    LinearLayout containerStatus;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_wait_hint)
    TextView tvWaitHint;

    // 文书预览模块
    @BindView(R.id.container_document_content)
    LinearLayout containerDocumentContent;
    @BindView(R.id.tv_document_content)
    TextView tvDocumentContent;

    // 状态控制
    private boolean requirementsExpanded = false;
    /**
     * Both expand flags start false. Each toggle flips its flag and the view visibility together.
     * updateThinkingUI can also set thinkingExpanded to true, so the next header tap after
     * streaming collapses contentThinking.
     */
    private boolean thinkingExpanded = false;

    // 动画相关
    private ValueAnimator thinkingAnimator;
    /**
     * One infinite animator drives all of these dots. updateProgressDots starts or cancels it, and
     * onDestroy cancels it.
     */
    private List<View> thinkingDots;

    // 轮询机制
    private Handler pollingHandler;
    /**
     * Only the generation-status task is kept in this field, and stopPolling removes it from
     * pollingHandler. The handler runs on the main looper, so every status query and its view
     * updates start on the main thread.
     */
    private Runnable pollingRunnable;

    // 数据
    private String documentType;
    /**
     * Only the value "history" changes behaviour: initDocument then loads a saved record instead
     * of generating. documentType above is the display name used in every type switch, and
     * getIntentData gives it a default so later code never sees it empty.
     */
    private String type;
    private String inputParamStr; // 起草要求参数（JSON字符串）
    private String identifyParamStr; // 要素识别结果参数（JSON字符串）
    /**
     * Written first by the identification response and then overwritten by the generation
     * response. Status queries and saves send whichever value it holds last.
     */
    private String archiveId; // 归集总表ID
    private String documentJsonParams;
    private JSONObject inputParam;// 起草要求参数
    /**
     * Identification result. It stays null for types that skip identification, and
     * getDocumentJsonParams does not read it for those types.
     */
    private JSONObject identifyParam;
    private String inputContent;
    /**
     * Also the key used by loadHistoryDocument. After each successful save it is replaced by the
     * id the server returns, so later saves send that id.
     */
    private String saveId; // 文书信息保存ID（用于更新操作）
    /**
     * Appended from streamed thinking events on the reader thread, and read by updateThinkingUI on
     * the main thread.
     */
    private StringBuilder thinkingContent = new StringBuilder();
    /**
     * Final document text, treated as Markdown when rendered and exported. Rendering, saving and
     * sharing all read it, and sharing refuses to start while it is empty.
     */
    private StringBuilder answerContent = new StringBuilder();
    /**
     * True only when the intent's finishFlg equals the string "0". In the history path it chooses
     * between showing the stored text and generating again.
     */
    boolean isFinish = false;
    // 文书类型映射
    private static final Map<String, String> SUPPORTED_DOCUMENT_TYPES = new HashMap<String, String>() {
        {
            // Maps each display name to the strategy code sent to the AI service.
            // buildIdentifyRequestBody switches on the code, and saveDraftingDocument stores it as
            // strategyName. Keys must match documentType exactly, including the full-width
            // brackets in some names and the ASCII brackets in the two legal-opinion names.
            put("行政起诉状", "administrativeLitigation");
            put("民事答辩状（二审）", "civilDefenceSecond");
            put("民事上诉状（裁定）", "civilAppealRuling");
            put("民事反诉状", "civilCounterclaim");
            put("法律意见书(非诉)", "nonLitigationLegalService");
            put("法律意见书(刑事)", "criminalLegalService"); // 刑事法律意见书
            put("民事上诉状", "civilAppealDeepseek");
            put("民事答辩状（一审）", "civilDefenceDeepseek");
            put("民事起诉状", "civilComplaintDeepseek");
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_preview);

        // Binding has to come before initViews and the later setup calls, because each of them
        // dereferences the bound views.
        ButterKnife.bind(this);

        initViews();
        setupListeners();
        initIcons();
        // Runs after initViews because its update listener iterates thinkingDots, which initViews
        // fills.
        setupThinkingAnimation();
        // getIntentData must precede initDocument, which reads type, saveId, isFinish and
        // inputParam set there.
        getIntentData();
        initDocument();
    }

    private void initViews() {
        //默认隐藏
        ll_redraft.setVisibility(View.GONE);
        // 设置工具栏
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // 初始化思考点
        thinkingDots = new ArrayList<>();
        // Every child of thinkingAnimation becomes a dot, in layout order. The index then sets
        // each dot's phase offset of 0.25 times its position.
        for (int i = 0; i < thinkingAnimation.getChildCount(); i++) {
            thinkingDots.add(thinkingAnimation.getChildAt(i));
        }

        // 初始化轮询Handler
        pollingHandler = new Handler(Looper.getMainLooper());
    }

    private void setupListeners() {
        // 用户输入信息模块展开/折叠
        headerRequirements.setOnClickListener(v -> toggleRequirements());

        // 思考过程模块展开/折叠
        headerThinking.setOnClickListener(v -> toggleThinking());
    }

    /**
     * Sets each icon by glyph code point in the solid style. The two chevrons start on the code
     * that toggleRequirements and toggleThinking use for the collapsed state.
     */
    private void initIcons() {
        // 设置FontAwesome图标
        FontAwesomeUtil.setIcon(iconChevronRequirements, "\uf078", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(iconChevronThinking, "\uf078", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(iconTasks, "\uf0ae", FontAwesomeUtil.IconType.SOLID);

        FontAwesomeUtil.setIcon(btnShare, "\uf1e0", FontAwesomeUtil.IconType.SOLID);
        FontAwesomeUtil.setIcon(btnRedraft, "\uf304", FontAwesomeUtil.IconType.SOLID);
    }

    private void setupThinkingAnimation() {
        // 创建思考点闪烁动画
        thinkingAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
        thinkingAnimator.setDuration(800); // 800ms一个周期
        // Repeats forever in reverse mode, so the value sweeps 0.2 to 1.0 and back every 1.6
        // seconds. Only cancel in updateProgressDots or onDestroy stops it.
        thinkingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        thinkingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        thinkingAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();

            for (int i = 0; i < thinkingDots.size(); i++) {
                View dot = thinkingDots.get(i);
                // 为每个点设置不同的偏移（0, 0.25, 0.5, 0.75）
                float delayOffset = i * 0.25f;
                // calculateAlpha maps the shared value and this dot's offset into 0.4–1.0. For
                // example, value 0.5 gives 0.7 for dot 0, and 0.85 for dot 3, because 0.5 − 0.75
                // wraps to 0.75.
                float adjustedValue = calculateAlpha(value, delayOffset);

                dot.setAlpha(adjustedValue);
                // With alpha 0.7 the scale is 0.7 + 0.35 = 1.05, so brighter dots are also drawn
                // larger.
                float scale = 0.7f + 0.5f * adjustedValue; // 0.9到1.2之间缩放
                dot.setScaleX(scale);
                dot.setScaleY(scale);
            }
        });
        // Started here before any status is shown, so showLoadingStatus later finds it running and
        // its isRunning check does not start it again.
        thinkingAnimator.start();
    }

    /**
     * 更新进度动画点
     *
     * @param step 当前步骤 0:出错 1:加载中 3:完成
     */
    private void updateProgressDots(int step) {
        // Steps 1 and 2 count as in progress. Step 0 (error) and step 3 (done) end the wait the
        // same way, so the redraft entry also appears after a failure.
        if (step > 0 && step < 3) {
            thinkingAnimation.setVisibility(View.VISIBLE);
            // The isRunning check keeps a running animator from being started again from its first
            // frame.
            if (thinkingAnimator != null && !thinkingAnimator.isRunning()) {
                thinkingAnimator.start();
            }
        } else {
            // 结束时隐藏等待动画，显示重新起草按钮
            tvWaitHint.setVisibility(View.GONE);
            thinkingAnimation.setVisibility(View.GONE);
            ll_redraft.setVisibility(View.VISIBLE);
            if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
                thinkingAnimator.cancel();
            }
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        documentType = intent.getStringExtra("documentType");
        type = intent.getStringExtra("type");
        archiveId = intent.getStringExtra("archiveId");
        saveId = intent.getStringExtra("id"); // 获取文书信息id

        // Only the exact string "0" sets isFinish. A missing flag leaves it false, which sends a
        // history record back through generation after the points check.
        if ("0".equals(intent.getStringExtra("finishFlg"))) {
            isFinish = true;
        }
        inputParamStr = intent.getStringExtra("inputParam");

        // A malformed string only logs. inputParam then stays null while inputParamStr keeps the
        // raw text, and later steps react to each of the two separately.
        try {
            if (!TextUtils.isEmpty(inputParamStr)) {
                inputParam = new JSONObject(inputParamStr);
            }
        } catch (JSONException e) {
            Log.e(TAG, "解析参数失败: " + e.getMessage());
        }
        // The default is applied before formatRequirementsContent, because that method switches on
        // documentType and a switch on a null string would throw.
        if (TextUtils.isEmpty(documentType)) {
            documentType = "民事起诉状";
        }

        // Checks the raw string rather than the parsed object. A string that failed to parse still
        // renders, and formatRequirementsContent returns its no-requirements text for the null
        // object.
        if (!TextUtils.isEmpty(inputParamStr)) {
            MarkdownUtil.setFullMarkdown(this, tvRequirementsContent, formatRequirementsContent(inputParam));
        }
    }

    /**
     * 根据文书类型获取分类名称
     */
    private String getDocumentCategory(String documentType) {
        if (documentType.contains("民事")) return "民事诉讼";
        if (documentType.contains("刑事")) return "刑事诉讼";
        if (documentType.contains("行政")) return "行政诉讼";
        if (documentType.contains("法律意见书")) return "法律意见";
        return "法律文书";
    }

    /**
     * 格式化起草要求内容为HTML格式
     */
    private String formatRequirementsContent(JSONObject inputParam) {
        // A null object, from a missing or unparsable parameter string, yields the placeholder
        // text instead of a summary.
        if (inputParam == null) {
            return "无起草要求信息";
        }

        // Each line has the form "·label：value<br>". For example, type 民事起诉状 with content X gives
        // "·文书类型：民事起诉状<br>·案情概要：X<br>". addFormattedItem drops lines with empty values.
        StringBuilder formatted = new StringBuilder();
        // 添加文书类型
        addFormattedItem(formatted, "文书类型", documentType);

        try {
            // Cases must use the exact display names of SUPPORTED_DOCUMENT_TYPES. Any other name,
            // including an unknown type from the intent, falls back to the generic requirement
            // line.
            switch (documentType) {
                case "民事起诉状":
                    formatCivilComplaintRequirements(inputParam, formatted);
                    break;

                case "民事答辩状（一审）":
                    formatDefenseRequirements(inputParam, formatted);
                    break;

                case "民事上诉状":
                    formatAppealRequirements(inputParam, formatted);
                    break;

                case "法律意见书(刑事)":
                    formatCriminalLegalOpinionRequirements(inputParam, formatted);
                    break;

                case "法律意见书(非诉)":
                    formatCivilLegalOpinionRequirements(inputParam, formatted);
                    break;

                case "行政起诉状":
                    formatAdminLawsuitRequirements(inputParam, formatted);
                    break;

                case "民事答辩状（二审）":
                    formatDefenseTwoRequirements(inputParam, formatted);
                    break;
                case "民事上诉状（裁定）":
                    formatAppealTwoRequirements(inputParam, formatted);
                    break;
                case "民事反诉状":
                    formatCounterclaimRequirements(inputParam, formatted);
                    break;
                default:
                    formatDefaultRequirements(inputParam, formatted);
                    break;
            }
        } catch (Exception e) {
            // Any exception from a formatter discards the partial summary and returns the failure
            // text instead of a half-built list.
            Log.e(TAG, "格式化起草要求失败", e);
            return "起草要求信息解析失败";
        }

        return formatted.length() > 0 ? formatted.toString() : "无起草要求信息";
    }

    /**
     * 格式化民事起诉状
     */
    private void formatCivilComplaintRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        addFormattedItem(formatted, "案情概要", inputParam.optString("content", ""));
    }

    /**
     * 格式化民事答辩状（一审）
     */
    private void formatDefenseRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        // Without paramMap only the type line appears, because the content line sits inside this
        // branch too.
        if (inputParam.has("paramMap")) {
            try {
                JSONObject paramMap = inputParam.getJSONObject("paramMap");

                if (paramMap.has("plaintiffList")) {
                    JSONArray plaintiffList = paramMap.getJSONArray("plaintiffList");
                    if (plaintiffList.length() > 0) {
                        // Shows the first entry of plaintiffList under the 答辩人 label; later
                        // entries are not shown.
                        String firstDefendant = plaintiffList.getString(0);
                        addFormattedItem(formatted, "答辩人", firstDefendant);
                    }
                }

                addFormattedItem(formatted, "案情概要", inputParam.optString("content", ""));

            } catch (Exception e) {
                // A paramMap that is not a JSON object lands here, so the summary keeps only the
                // type line.
                Log.w(TAG, "解析民事答辩状（一审）参数失败", e);
            }
        }
    }

    /**
     * 格式化民事上诉状
     */
    private void formatAppealRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        if (inputParam.has("paramMap")) {
            try {
                JSONObject paramMap = inputParam.getJSONObject("paramMap");

                if (paramMap.has("plaintiffList")) {
                    JSONArray plaintiffList = paramMap.getJSONArray("plaintiffList");
                    if (plaintiffList.length() > 0) {
                        // Same layout as the first-instance defence: the first plaintiffList entry
                        // is labelled 上诉人, followed by the top-level content under the judgment
                        // label. Both appear only when paramMap exists.
                        String firstDefendant = plaintiffList.getString(0);
                        addFormattedItem(formatted, "上诉人", firstDefendant);
                    }
                }

                addFormattedItem(formatted, "判决书内容：", inputParam.optString("content", ""));

            } catch (Exception e) {
                Log.w(TAG, "解析民事上诉状参数失败", e);
            }
        }
    }

    /**
     * 格式化法律意见书(刑事)
     */
    private void formatCriminalLegalOpinionRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        if (inputParam.has("paramMap")) {
            try {
                JSONObject paramMap = inputParam.getJSONObject("paramMap");

                // optString yields "" for absent keys, and addFormattedItem then drops those
                // lines. A partial paramMap therefore gives a shorter summary rather than an
                // error.
                addFormattedItem(formatted, "委托人", paramMap.optString("party", ""));
                addFormattedItem(formatted, "核心问题", paramMap.optString("coreProblem", ""));
                addFormattedItem(formatted, "罪名", paramMap.optString("caseCauseName", ""));

            } catch (Exception e) {
                Log.w(TAG, "解析法律意见书(刑事)参数失败", e);
            }
        }

        // Unlike the defence and appeal formatters, content is added after the paramMap branch, so
        // it still shows when paramMap is absent or malformed.
        addFormattedItem(formatted, "案情概要", inputParam.optString("content", ""));
    }

    /**
     * 格式化法律意见书(非诉)
     */
    private void formatCivilLegalOpinionRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        if (inputParam.has("paramMap")) {
            try {
                JSONObject paramMap = inputParam.getJSONObject("paramMap");

                // Same fields as the criminal opinion, without the charge line read from
                // caseCauseName.
                addFormattedItem(formatted, "委托人", paramMap.optString("party", ""));
                addFormattedItem(formatted, "核心问题", paramMap.optString("coreProblem", ""));

            } catch (Exception e) {
                Log.w(TAG, "解析法律意见书(非诉)参数失败", e);
            }
        }

        addFormattedItem(formatted, "案情概要", inputParam.optString("content", ""));
    }

    /**
     * 格式化行政起诉状
     */
    private void formatAdminLawsuitRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        if (inputParam.has("paramMap")) {
            try {
                JSONObject paramMap = inputParam.getJSONObject("paramMap");
                // Only party is shown from paramMap. buildIdentifyRequestBody forwards this whole
                // paramMap to identification.
                addFormattedItem(formatted, "原告", paramMap.optString("party", ""));

            } catch (Exception e) {
                Log.w(TAG, "解析行政起诉状参数失败", e);
            }
        }

        addFormattedItem(formatted, "案情概要", inputParam.optString("content", ""));
    }

    /**
     * 格式化民事答辩状（二审）
     */
    private void formatDefenseTwoRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        // Reads both texts from the top level, the same fields buildIdentifyRequestBody sends for
        // this type.
        addFormattedItem(formatted, "上诉状内容：", inputParam.optString("content", ""));
        addFormattedItem(formatted, "判决书内容", inputParam.optString("judgmentContent", ""));
    }

    /**
     * 格式化民事上诉状（裁定）
     */
    private void formatAppealTwoRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        // 添加上诉人
        String party = inputParam.optString("party", "");
        // For this type, party, appealBasisList, verdictType and content all sit at the top level
        // of inputParam. buildIdentifyRequestBody later gathers the first three into a paramMap.
        addFormattedItem(formatted, "上诉人", party);

        // 添加上诉依据列表
        if (inputParam.has("appealBasisList")) {
            try {
                JSONArray appealBasisList = inputParam.getJSONArray("appealBasisList");
                StringBuilder appealBasesBuilder = new StringBuilder();

                if (appealBasisList.length() > 0) {
                    for (int i = 0; i < appealBasisList.length(); i++) {
                        JSONObject appealBasis = appealBasisList.getJSONObject(i);
                        String appealBasisType = appealBasis.optString("appealBasis", "");
                        String reasonList = appealBasis.optString("grievanceCauseList", "");

                        // Each basis becomes "<br>  n. 依据类型：A，依据原因：B", numbered from 1. Two
                        // entries give one item whose text starts with a line break and holds
                        // both. An empty list gives "", so the whole line is skipped.
                        appealBasesBuilder.append("<br>")
                                .append("  ")
                                .append(i + 1)
                                .append(". ");

                        if (!TextUtils.isEmpty(appealBasisType)) {
                            appealBasesBuilder.append("依据类型：").append(appealBasisType);
                        }

                        if (!TextUtils.isEmpty(reasonList)) {
                            // The full-width comma is written only when both the type and the
                            // reason are present.
                            if (!TextUtils.isEmpty(appealBasisType)) {
                                appealBasesBuilder.append("，");
                            }
                            appealBasesBuilder.append("依据原因：").append(reasonList);
                        }
                    }
                }

                addFormattedItem(formatted, "上诉依据", appealBasesBuilder.toString());

            } catch (Exception e) {
                // One non-object entry aborts the whole list, so none of its items appear, while
                // the verdict type and content lines below still do.
                Log.w(TAG, "解析上诉依据列表失败", e);
            }
        }

        // 添加裁定书类型
        String verdictType = inputParam.optString("verdictType", "");
        addFormattedItem(formatted, "裁定书类型", verdictType);

        // 添加裁定书内容
        String content = inputParam.optString("content", "");
        addFormattedItem(formatted, "裁定书内容", content);
    }

    /**
     * 格式化民事反诉状
     */
    private void formatCounterclaimRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        if (inputParam.has("paramMap")) {
            try {
                JSONObject paramMap = inputParam.getJSONObject("paramMap");

                // Both labels come from paramMap, while the original complaint text comes from the
                // top-level content field.
                addFormattedItem(formatted, "反诉原告", paramMap.optString("party", ""));
                addFormattedItem(formatted, "反诉事实和理由", paramMap.optString("factAndReasonContent", ""));

            } catch (Exception e) {
                Log.w(TAG, "解析民事反诉状参数失败", e);
            }
        }

        // 添加起诉状内容
        addFormattedItem(formatted, "起诉状内容", inputParam.optString("content", ""));
    }

    /**
     * 格式化默认起草要求
     */
    private void formatDefaultRequirements(JSONObject inputParam, StringBuilder formatted) throws JSONException {
        addFormattedItem(formatted, "起草需求", inputParam.optString("content", ""));
    }

    /**
     * 添加格式化项到StringBuilder
     */
    private void addFormattedItem(StringBuilder formatted, String label, String value) {
        // A null or empty value drops the whole line, label included, so optional fields leave no
        // empty rows.
        if (!TextUtils.isEmpty(value)) {
            formatted.append("·").append(label).append("：").append(value).append("<br>");
        }
    }

    /**
     * 检查AI点数后生成文书
     */
    private void checkAIPointsBeforeDocument() {
        // Used only when a history record is regenerated. Only onAvailable continues, and it calls
        // fullGenerateDocument, so identification runs again for the types that need it.
        AIPointsChecker.checkAIPoints(this, "D", new AIPointsChecker.CheckCallback() {
            @Override
            public void onAvailable() {
                // 可用，继续生成
                Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "正在进行文书要素识别...", Toast.LENGTH_SHORT).show();
                fullGenerateDocument();
            }

            @Override
            public void onInsufficientPoints() {
                // On insufficient points, or on a failed check in onError below, only a toast
                // appears. The loading status set by initDocument stays on screen.
                Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "AI额度不足，已为您保存起草内容", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onError(String errorMessage) {
                Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "AI额度检查失败，已为您保存起草内容", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 初始化文书生成
     */
    private void initDocument() {
        // 显示等待状态
        showLoadingStatus();

        // 根据type参数决定处理方式
        if ("history".equals(type)) {
            // 历史文书数据，通过saveId获取
            loadHistoryDocument();
        } else {
            // Every type other than "history" starts generation at once. The history path reaches
            // fullGenerateDocument only later, through loadHistoryDocument and the points check.
            fullGenerateDocument();
        }
    }

    private void fullGenerateDocument() {
        // The four identification types go through startDocumentIdentify, which calls
        // generateDocument once a result arrives. All other types generate from inputParam alone.
        if (needDocumentIdentify()) {
            // 先进行要素识别
            startDocumentIdentify();
        } else {
            generateDocument();
        }
    }

    /**
     * 加载历史文书数据
     */
    private void loadHistoryDocument() {
        // saveId is the record key for history loading. Without it the flow stops with an error
        // status before any request is made.
        if (TextUtils.isEmpty(saveId)) {
            showErrorStatus("缺少文书ID参数");
            return;
        }

        // This call uses the main Retrofit instance with RxJava, subscribed on the io scheduler
        // and observed on the main thread, so onNext can update views directly. The AI calls below
        // use enqueue instead.
        Log.d(TAG, "加载历史文书数据，archiveId: " + saveId);

        // 调用接口获取历史文书数据
        RetrofitManager.getInstance().getRetrofit().create(API.class).getDraftingDocumentDetail(saveId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, "开始请求历史文书数据");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() reads and consumes the whole body, so the text is kept in a local
                    // variable for both parsing and logging.
                    String responseString = responseBody.string();
                    JSONObject jsonObject = new JSONObject(responseString);

                    Log.d(TAG, "历史文书数据响应: " + responseString);

                    // 解析响应结果
                    int resultCode = jsonObject.optInt("resultCode", -1);
                    String status = jsonObject.optString("status", "");

                    // Both resultCode 0 and status SUCCESS are required. Any other combination
                    // shows resultMsg, or a generic text, as the error status.
                    if (resultCode == 0 && "SUCCESS".equals(status)) {
                        // 成功获取数据，解析data字段
                        JSONObject data = jsonObject.getJSONObject("data");


                        //只要有起草要求参数，全都展示出来
                        if (data.has("inputParam")) {
                            // A JSON null inputParam keeps the parameters from the intent. A
                            // present one replaces them and the summary is rendered again, so any
                            // regeneration uses the stored requirements.
                            if (!data.isNull("inputParam")) {
                                inputParam = data.getJSONObject("inputParam");
                                inputParamStr = inputParam.toString();
                                MarkdownUtil.setFullMarkdown(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, tvRequirementsContent, formatRequirementsContent(inputParam));
                            }
                        }
                        // With isFinish the stored text is shown as it is. Otherwise the record is
                        // generated again from the loaded parameters once the points check passes.
                        if (isFinish) {
                            // 更新UI显示历史数据
                            updateHistoryDocumentUI(data);
                            // 隐藏加载状态
                            hideLoadingStatus();
                            //恢复默认
                            tvWaitHint.setVisibility(View.GONE);
                            thinkingAnimation.setVisibility(View.GONE);
                            // btn_txt_redraft is looked up here rather than bound, and the null
                            // check leaves the label unchanged when the layout lacks that view.
                            TextView btn = findViewById(R.id.btn_txt_redraft);
                            if (btn != null) {
                                btn.setText("重新起草");
                            }
                        } else {
                            // 检查AI点数后继续生成文书
                            checkAIPointsBeforeDocument();
                        }
                    } else {
                        String resultMsg = jsonObject.optString("resultMsg", "获取历史文书失败");
                        showErrorStatus("获取历史文书失败: " + resultMsg);
                    }

                } catch (Exception e) {
                    // Any parsing failure ends in a parse-error status, including a missing data
                    // object or an inputParam that is not an object.
                    Log.e(TAG, "解析历史文书数据失败", e);
                    showErrorStatus("数据解析失败");
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "获取历史文书数据异常", e);
                showErrorStatus("网络异常，请重试");
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "历史文书数据请求完成");
            }
        });
    }

    /**
     * 更新历史文书UI显示
     */
    private void updateHistoryDocumentUI(JSONObject data) {
        // A missing or JSON-null archiveContent is treated as an error for history records. An
        // empty string passes this check but then shows nothing.
        try {
            // 解析文书内容
            if (!data.has("archiveContent") || data.isNull("archiveContent")) {
                showErrorStatus("文书内容为空");
                return;

            }

            String archiveContent = data.getString("archiveContent");

            // 显示文书内容
            if (!TextUtils.isEmpty(archiveContent)) {
                // Appends rather than replaces. answerContent is still empty on this path, so the
                // buffer ends up holding exactly the stored text that sharing and saving later
                // read.
                answerContent.append(archiveContent);
                updateAnswerUI();
            }

            // 隐藏思考过程部分（历史文书不显示思考过程）
            collapsiblethinking.setVisibility(View.GONE);

            if (data.has("questionDt") && !data.isNull("questionDt")) {
                String questionDt = data.getString("questionDt");
                if (!TextUtils.isEmpty(questionDt)) {
                    try {
                        // 尝试解析多种时间格式
                        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                        SimpleDateFormat formatWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                        SimpleDateFormat formatWithSeconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

                        // 先尝试带秒的格式
                        try {
                            Date date = formatWithSeconds.parse(questionDt);
                        } catch (Exception e1) {
                            // 再尝试不带秒的格式
                            try {
                                Date date = formatWithTime.parse(questionDt);
                            } catch (Exception e2) {
                                // 都解析失败时记录日志
                                Log.w(TAG, "时间格式解析失败: " + questionDt);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "时间格式转换失败: " + questionDt, e);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "更新历史文书UI失败", e);
            showErrorStatus("数据解析失败");
        }
    }

    /**
     * 格式化输入参数为易读格式
     */
    private String formatInputParamForDisplay(JSONObject inputParam) {
        StringBuilder formatted = new StringBuilder();
        try {
            Iterator<String> keys = inputParam.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = inputParam.get(key);
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    String displayName = convertParamNameToDisplayName(key);

                    // 特殊处理appealBasisList数组
                    if ("appealBasisList".equals(key) && value instanceof JSONArray) {
                        try {
                            JSONArray appealBasisList = (JSONArray) value;
                            formatted.append("• ").append(displayName).append(":\n");

                            for (int i = 0; i < appealBasisList.length(); i++) {
                                JSONObject appealBasis = appealBasisList.getJSONObject(i);
                                String type = appealBasis.optString("type", "");
                                String reason = appealBasis.optString("reason", "");

                                formatted.append("  ").append(i + 1).append(". ");
                                if (!TextUtils.isEmpty(type)) {
                                    formatted.append("类型: ").append(type);
                                }
                                if (!TextUtils.isEmpty(reason)) {
                                    if (!TextUtils.isEmpty(type)) {
                                        formatted.append(", ");
                                    }
                                    formatted.append("理由: ").append(reason);
                                }
                                formatted.append("\n");
                            }
                        } catch (Exception e) {
                            // 如果解析失败，使用原始格式
                            formatted.append("• ").append(displayName).append(": ").append(value.toString()).append("\n");
                        }
                    } else {
                        formatted.append("• ").append(displayName).append(": ").append(value.toString()).append("\n");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "格式化输入参数失败", e);
            return "参数信息解析失败";
        }

        if (formatted.length() == 0) {
            return "无具体起草要求信息";
        }

        return formatted.toString();
    }

    /**
     * 将参数名转换为中文显示名称
     */
    private String convertParamNameToDisplayName(String paramName) {
        switch (paramName) {
            case "strategyName":
                return "文书类型";
            case "caseCauseName":
                return "案由/罪名";
            case "content":
                return "案情概要";
            case "coreIssue":
                return "核心问题";
            case "defendant":
                return "答辩人";
            case "judgmentContent":
                return "判决书内容";
            case "client":
                return "委托人";
            case "party":
                return "当事人";
            case "counterPlaintiff":
                return "反诉原告";
            case "plaintiff":
                return "原告";
            case "appellant":
                return "上诉人";
            case "crime":
                return "罪名";
            case "defaultRequirements":
                return "起草需求";
            case "factAndReasonContent":
                return "反诉事实和理由";
            case "appealBasisList":
                return "上诉依据";
            case "verdictType":
                return "裁定书类型";
            case "counterFacts":
                return "反诉事实和理由";
            case "rulingType":
                return "裁定书类型";
            case "coreProblem":
                return "核心问题";
            case "caseOutline":
                return "案情概要";
            case "paramMap":
                return "参数映射";
            default:
                return paramName;
        }
    }

    /**
     * These three types are fetched once through the stream endpoint after generation is accepted.
     * Every other type, including both legal-opinion types, is followed with checkDocumentStatus
     * polling.
     */
    private boolean isSimpleDocumentType(String documentType) {
        return "民事起诉状".equals(documentType) || "民事答辩状（一审）".equals(documentType) || "民事上诉状".equals(documentType);
    }

    /**
     * These are exactly the four types with cases in getDocumentJsonParams and
     * buildIdentifyRequestBody. Each needs an identification result and its archiveId before
     * generation.
     */
    private boolean needDocumentIdentify() {
        return "行政起诉状".equals(documentType) || "民事答辩状（二审）".equals(documentType) || "民事上诉状（裁定）".equals(documentType) || "民事反诉状".equals(documentType);
    }

    /**
     * 判断是否需要选择案由（检查要素识别结果中是否有caseCauseName）
     */
    private boolean needSelectCaseCause() {
        // 只对民事答辩状（二审）、民事上诉状（裁定）、民事反诉状需要检查案由
        if (!"民事答辩状（二审）".equals(documentType) && !"民事上诉状（裁定）".equals(documentType) && !"民事反诉状".equals(documentType)) {
            return false;
        }
        // A null result, for example when identification returned no usable identifyResult, also
        // asks the user. The dialog callback then creates the object holding only the chosen name.
        if (identifyParam == null) {
            return true;
        }

        String caseCauseName = identifyParam.optString("caseCauseName", "");
        // 如果caseCauseName为空，则需要选择
        return TextUtils.isEmpty(caseCauseName);
    }

    /**
     * 显示案由选择弹窗
     */
    private void showCaseCauseSelectionDialog() {
        // The chosen case cause is written into identifyParam, and generation resumes through
        // continueGenerateDocument. A cancel or an error only shows a toast, so nothing resumes
        // and the loading status stays.
        CaseCauseTreeDialogUtil.showCaseCauseTreeDialog(this, new CaseCauseTreeDialogUtil.CaseCauseSelectionCallback() {
            @Override
            public void onCaseCauseSelected(List<JSONObject> selectedCaseCauses) {
                if (selectedCaseCauses != null && !selectedCaseCauses.isEmpty()) {
                    try {
                        JSONObject selectedCaseCause = selectedCaseCauses.get(0); // 取第一个选中的案由
                        // labelName is the field read as the case-cause name. An empty one counts
                        // as a failed selection, and the user is asked to retry without generation
                        // resuming.
                        String caseCauseName = selectedCaseCause.optString("labelName", "");

                        if (!TextUtils.isEmpty(caseCauseName)) {
                            // 更新identifyParam中的caseCauseName
                            if (identifyParam == null) {
                                identifyParam = new JSONObject();
                            }
                            identifyParam.put("caseCauseName", caseCauseName);
                            // Kept in step with identifyParam so that the string and the object
                            // describe the same result.
                            identifyParamStr = identifyParam.toString();

                            Log.d(TAG, "案由选择完成: " + caseCauseName);
                            Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "已选择案由: " + caseCauseName, Toast.LENGTH_SHORT).show();

                            // 继续生成文书
                            continueGenerateDocument();
                        } else {
                            Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "案由选择失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "更新案由参数失败", e);
                        Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "案由参数更新失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "请至少选择一个案由", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSelectionCancelled() {
                Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "案由选择已取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "案由选择失败: " + error, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * 继续生成文书（案由选择完成后）
     */
    private void continueGenerateDocument() {
        // Repeats generateDocument's request without its inputParam and case-cause checks, so the
        // dialog is not shown again for the name just chosen. The response handling is identical.
        String requestId = UUID.randomUUID().toString();

        try {
            // 使用更新后的identifyParam构建请求参数
            JSONObject generateRequest = getDocumentJsonParams(inputParam, identifyParam);
            String requestBodyString = generateRequest.toString();

            // The JSON body is encoded with the UTF-8 charset named in the media type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBodyString);
            Log.d(TAG, "文书生成请求参数: " + requestBodyString);

            // Each AI call sends the token from AIUtils and a fresh random UUID as request id, so
            // retries and polls never share an id.
            String generateUrl = AIUrlUtil.getDocumentDraftingGenerateUrl();
            RetrofitManager.getInstance().getAiRetrofit().create(API.class).generateDocument(generateUrl, AIUtils.getAIToken(), requestId, requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);

                            Log.d(TAG, "文书生成响应: " + responseString);

                            if (jsonObject.getBoolean("isSuccess")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The generation response's archiveId replaces the one from
                                // identification. Status polling and the automatic save use this
                                // newer value.
                                archiveId = data.getString("archiveId");
                                int status = data.getInt("status");

                                Log.d(TAG, "文书生成请求成功，archiveId: " + archiveId + ", status: " + status);

                                // Only status −1 counts as rejection. Any other status is treated
                                // as accepted and followed up as the document type requires.
                                if (status == -1) {
                                    showErrorStatus("文书生成失败");
                                } else {
                                    // 根据文书类型决定处理方式
                                    if (isSimpleDocumentType(documentType)) {
                                        // 简单文书类型（民事起诉状、民事答辩状一审、民事上诉状）
                                        getDocumentContent();
                                    } else {
                                        // 复杂文书类型需要轮询状态
                                        startPolling();
                                    }
                                }
                            } else {
                                showErrorStatus("文书生成失败: " + jsonObject.getString("resultMsg"));
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "解析文书生成响应失败", e);
                            showErrorStatus("文书生成失败");
                        }
                    } else {
                        Log.e(TAG, "文书生成请求失败: " + response.code());
                        showErrorStatus("文书生成失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "文书生成请求异常", t);
                    showErrorStatus("网络异常，请重试");
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "创建文书生成请求失败", e);
            showErrorStatus("请求创建失败");
        }
    }

    /**
     * 检查识别结果是否有效
     */
    private boolean hasValidIdentifyResult() {
        try {
            if (identifyParam == null || TextUtils.isEmpty(identifyParamStr)) {
                return false;
            }
            String archiveId = identifyParam.optString("archiveId", "");
            return !TextUtils.isEmpty(archiveId);

        } catch (Exception e) {
            Log.e(TAG, "检查识别结果失败", e);
            return false;
        }
    }

    /**
     * 开始文书要素识别（仅针对特定文书类型）
     */
    private void startDocumentIdentify() {
        // Checks the raw string only. If it did not parse, inputParam is null and building the
        // request throws, and the outer catch reports that as a request-creation failure.
        if (TextUtils.isEmpty(inputParamStr)) {
            showErrorStatus("缺少输入参数");
            return;
        }

        Log.d(TAG, "开始文书要素识别，文书类型: " + documentType);

        // A fresh random id for this request; each later result query creates its own.
        String requestId = UUID.randomUUID().toString();

        try {
            // 构建识别请求参数

            JSONObject identifyRequest = buildIdentifyRequestBody(inputParam);
            String requestBodyString = identifyRequest.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBodyString);

            String identifyUrl = AIUrlUtil.getDocumentDraftingIdentifyUrl();
            RetrofitManager.getInstance().getAiRetrofit().create(API.class).getDocumentDraftingIdentify(identifyUrl, AIUtils.getAIToken(), requestId, requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);

                            Log.d(TAG, "文书要素识别响应: " + responseString);

                            if (jsonObject.getBoolean("isSuccess")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                int status = data.getInt("status");

                                // Only −1 is a rejection here. Any other status stores the
                                // returned archiveId and schedules the first result query
                                // POLLING_INTERVAL later.
                                if (status == -1) {
                                    showErrorStatus("文书要素识别失败");
                                } else {
                                    // 保存归集总表ID并开始轮询结果
                                    archiveId = data.getString("archiveId");
                                    startIdentifyPolling(archiveId);
                                }
                            } else {
                                showErrorStatus("文书要素识别失败: " + jsonObject.getString("resultMsg"));
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "解析文书要素识别响应失败", e);
                            showErrorStatus("文书要素识别失败");
                        }
                    } else {
                        Log.e(TAG, "文书要素识别请求失败: " + response.code());
                        showErrorStatus("文书要素识别失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "文书要素识别请求异常", t);
                    showErrorStatus("网络异常，请重试");
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "创建文书要素识别请求失败", e);
            showErrorStatus("请求创建失败");
        }
    }

    /**
     * 开始要素识别结果轮询
     */
    private void startIdentifyPolling(final String archiveId) {
        // The runnable is a local object, so it is not the instance stopPolling removes.
        Runnable identifyRunnable = new Runnable() {
            @Override
            public void run() {
                checkIdentifyResult(archiveId);
            }
        };
        pollingHandler.postDelayed(identifyRunnable, POLLING_INTERVAL);
    }

    /**
     * 查询要素识别结果
     */
    private void checkIdentifyResult(final String archiveId) {
        // A retry posted before the screen was left does not ask again.
        if (isDestroyed()) {
            return;
        }
        String requestId = UUID.randomUUID().toString();

        try {
            JSONObject requestJson = new JSONObject();
            // Queries by the archiveId passed in rather than the field, so every retry asks about
            // the same identification job even if the field changes.
            requestJson.put("archiveId", archiveId);

            String requestBodyString = requestJson.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBodyString);

            String resultUrl = AIUrlUtil.getDocumentDraftingIdentifyResultUrl();
            RetrofitManager.getInstance().getAiRetrofit().create(API.class).getDocumentDraftingIdentifyResult(resultUrl, AIUtils.getAIToken(), requestId, requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);

                            Log.d(TAG, "文书要素识别结果响应: " + responseString);

                            if (jsonObject.getBoolean("isSuccess")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                int status = data.getInt("status");

                                // Status 2 means done and −1 means failed. Anything else schedules
                                // another query after POLLING_INTERVAL, with no upper limit on
                                // attempts.
                                if (status == 2) {
                                    // 识别成功，保存结果参数并开始生成文书
                                    try {
                                        // If identifyResult is missing or not an object, only a
                                        // log line is written and generation still starts.
                                        // needSelectCaseCause then judges the previous
                                        // identifyParam.
                                        identifyParam = data.getJSONObject("identifyResult");
                                        identifyParamStr = identifyParam.toString();
                                    } catch (JSONException e) {
                                        Log.e(TAG, "解析识别结果失败", e);
                                    }

                                    Log.d(TAG, "文书要素识别成功，开始生成文书");
                                    generateDocument();
                                } else if (status == -1) {
                                    showErrorStatus("文书要素识别失败");
                                } else {
                                    // 继续轮询
                                    pollingHandler.postDelayed(() -> checkIdentifyResult(archiveId), POLLING_INTERVAL);
                                }
                            } else {
                                // isSuccess false ends the loop with an error status. HTTP errors,
                                // parse failures and network failures below also end it, because
                                // no further query is posted.
                                showErrorStatus("查询文书要素识别结果失败");
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "解析文书要素识别结果响应失败", e);
                            showErrorStatus("文书要素识别结果查询失败");
                        }
                    } else {
                        Log.e(TAG, "查询文书要素识别结果失败: " + response.code());
                        showErrorStatus("文书要素识别结果查询失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "查询文书要素识别结果异常", t);
                    showErrorStatus("网络异常，请重试");
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "创建识别结果查询参数失败", e);
            showErrorStatus("参数错误");
        }
    }

    /**
     * 获取生成文书时的请求参数
     * 需要要素识别的文书类型使用归集总表ID和识别结果组装新参数，其余类型直接使用起草要求参数
     */
    private JSONObject getDocumentJsonParams(JSONObject inputParam,JSONObject identifyparams) {
        // The header comment's second half is decided by the two switches below. The first maps
        // the display name to a small code; the second builds the body for that code.
        try {
            JSONObject paramJson = new JSONObject();
            JSONObject curParams = inputParam;
            int curType = -1;
            // Codes: 0 administrative complaint, 1 second-instance defence, 2 appeal against a
            // ruling, 3 counterclaim. Every other name keeps −1.
            switch (documentType) {
                case "民事答辩状（二审）":
                    curType = 1;
                    break;
                case "民事上诉状（裁定）":
                    curType = 2;
                    break;
                case "民事反诉状":
                    curType = 3;
                    break;
                case "行政起诉状":
                    curType = 0;
                    break;
            }
            // For −1 the caller's own inputParam object is returned and sent as the body as it is.
            if(curType==-1){
                return curParams;
            }else{
                curParams = new JSONObject();
                switch (curType){
                    case 0:
                        paramJson = new JSONObject();
                        // getString and getJSONArray throw when a key is missing from the
                        // identification result. The catch then returns an empty object, which is
                        // what the generation request sends.
                        paramJson.put("claims",identifyparams.getString("claims"));
                        paramJson.put("plaintiffList",identifyparams.getJSONArray("plaintiffList"));
                        paramJson.put("defendantList",identifyparams.getJSONArray("defendantList"));
                        curParams.put("paramMap",paramJson);
                        // Uses the archiveId field, which at this point still holds the
                        // identification job's id. The generation response replaces it later.
                        curParams.put("archiveId",archiveId);
                        break;
                    case 1:
                        curParams.put("archiveId",archiveId);
                        paramJson = new JSONObject();
                        paramJson.put("claimList",identifyparams.getJSONArray("claimList"));
                        paramJson.put("plaintiffList",identifyparams.getJSONArray("plaintiffList"));
                        paramJson.put("defendantList",identifyparams.getJSONArray("defendantList"));
                        // Types 1 to 3 also read caseCauseName. Both callers reach this only after
                        // needSelectCaseCause has passed or the dialog has stored a non-empty
                        // name.
                        paramJson.put("caseCauseName",identifyparams.getString("caseCauseName"));
                        curParams.put("paramMap",paramJson);
                        break;
                    case 2:
                        curParams.put("archiveId",archiveId);
                        paramJson = new JSONObject();
                        paramJson.put("plaintiffList",identifyparams.getJSONArray("plaintiffList"));
                        paramJson.put("defendantList",identifyparams.getJSONArray("defendantList"));
                        paramJson.put("caseCauseName",identifyparams.getString("caseCauseName"));
                        curParams.put("paramMap",paramJson);
                        break;
                    case 3:
                        curParams.put("archiveId",archiveId);
                        paramJson = new JSONObject();
                        paramJson.put("claims",identifyparams.getString("claims"));
                        paramJson.put("plaintiffList",identifyparams.getJSONArray("plaintiffList"));
                        paramJson.put("defendantList",identifyparams.getJSONArray("defendantList"));
                        paramJson.put("caseCauseName",identifyparams.getString("caseCauseName"));
                        curParams.put("paramMap",paramJson);
                        break;
                }

                return curParams;
            }
        } catch (JSONException e) {
            Log.e(TAG, "创建文书生成JSON参数失败", e);
            return new JSONObject();
        }
    }

    /**
     * 生成文书
     */
    private void generateDocument() {
        // Reached for every non-history type and for regenerated history records. A null
        // inputParam stops the flow here before any network call.
        if (inputParam == null) {
            showErrorStatus("缺少文书生成参数");
            return;
        }

        // 检查是否需要选择案由
        if (needSelectCaseCause()) {
            showCaseCauseSelectionDialog();
            return; // 暂停流程，等待用户选择案由
        }

        String requestId = UUID.randomUUID().toString();

        try {
            // 构建通用文书生成请求
            JSONObject generateRequest = getDocumentJsonParams(inputParam, identifyParam);
            String requestBodyString = generateRequest.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBodyString);
            Log.d(TAG, "文书生成请求参数: " + requestBodyString);

            String generateUrl = AIUrlUtil.getDocumentDraftingGenerateUrl();
            // Like every enqueue call here, the callbacks arrive on the main thread, as noted in
            // getDocumentContent, so they update views directly.
            RetrofitManager.getInstance().getAiRetrofit().create(API.class).generateDocument(generateUrl, AIUtils.getAIToken(), requestId, requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);

                            Log.d(TAG, "文书生成响应: " + responseString);

                            if (jsonObject.getBoolean("isSuccess")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                archiveId = data.getString("archiveId");
                                int status = data.getInt("status");

                                Log.d(TAG, "文书生成请求成功，archiveId: " + archiveId + ", status: " + status);

                                if (status == -1) {
                                    showErrorStatus("文书生成失败");
                                } else {
                                    // 根据文书类型决定处理方式
                                    if (isSimpleDocumentType(documentType)) {
                                        // 简单文书类型（民事起诉状、民事答辩状一审、民事上诉状）
                                        getDocumentContent();
                                    } else {
                                        // 复杂文书类型需要轮询状态
                                        startPolling();
                                    }
                                }
                            } else {
                                showErrorStatus("文书生成失败: " + jsonObject.getString("resultMsg"));
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "解析文书生成响应失败", e);
                            showErrorStatus("文书生成失败");
                        }
                    } else {
                        Log.e(TAG, "文书生成请求失败: " + response.code());
                        showErrorStatus("文书生成失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "文书生成请求异常", t);
                    showErrorStatus("网络异常，请重试");
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "创建文书生成请求失败", e);
            showErrorStatus("请求创建失败");
        }
    }

    /**
     * 开始轮询文书生成状态
     */
    private void startPolling() {
        // Stored in pollingRunnable so that checkDocumentStatus re-posts the same instance and
        // stopPolling can remove it.
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                checkDocumentStatus();
            }
        };
        pollingHandler.postDelayed(pollingRunnable, POLLING_INTERVAL);
    }

    /**
     * 停止轮询
     */
    private void stopPolling() {
        // removeCallbacks only drops runs still queued. A query already sent still delivers its
        // answer, which the isDestroyed check in checkDocumentStatus handles after the screen is
        // gone.
        if (pollingHandler != null && pollingRunnable != null) {
            pollingHandler.removeCallbacks(pollingRunnable);
        }
    }

    /**
     * 检查文书状态
     */
    private void checkDocumentStatus() {
        // A poll re-posted by an answer that came after the screen was left does not ask again.
        if (isDestroyed()) {
            return;
        }
        // archiveId comes from the generation response. An empty value ends polling with an error
        // instead of sending a blank query.
        if (TextUtils.isEmpty(archiveId)) {
            showErrorStatus("文书ID丢失");
            return;
        }

        String requestId = UUID.randomUUID().toString();

        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("archiveId", archiveId);

            String requestBodyString = requestJson.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBodyString);

            String resultUrl = AIUrlUtil.getDocumentDraftingGenerateResultUrl();
            RetrofitManager.getInstance().getAiRetrofit().create(API.class).getDocumentDraftingResult(resultUrl, AIUtils.getAIToken(), requestId, requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);

                            if (jsonObject.getBoolean("isSuccess")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                int status = data.getInt("status");

                                Log.d(TAG, "查询文书状态: " + status);

                                // Status 2 ends polling and hands data to parseDocumentResult. −1
                                // ends with an error. Anything else re-posts pollingRunnable, with
                                // no cap on the number of attempts.
                                if (status == 2) {
                                    // 文书生成完成，停止轮询并解析结果
                                    stopPolling();
                                    parseDocumentResult(data);
                                } else if (status == -1) {
                                    stopPolling();
                                    showErrorStatus("文书生成失败");
                                } else {
                                    // 继续轮询
                                    pollingHandler.postDelayed(pollingRunnable, POLLING_INTERVAL);
                                }
                            } else {
                                // Each failure branch calls stopPolling before showing the error,
                                // so a poll still queued cannot run after the message appears.
                                stopPolling();
                                showErrorStatus("查询文书状态失败");
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "解析文书状态响应失败", e);
                            stopPolling();
                            showErrorStatus("文书状态查询失败");
                        }
                    } else {
                        Log.e(TAG, "查询文书状态失败: " + response.code());
                        stopPolling();
                        showErrorStatus("文书状态查询失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "查询文书状态异常", t);
                    stopPolling();
                    showErrorStatus("网络异常，请重试");
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "创建状态查询参数失败", e);
            stopPolling();
            showErrorStatus("参数错误");
        }
    }

    /**
     * 解析文书生成结果数据
     */
    private void parseDocumentResult(JSONObject data) {
        // Runs on the main thread from the status callback, so the runOnUiThread blocks below
        // execute immediately rather than being queued.
        try {
            // 提取文书内容
            String archiveContent = data.optString("archiveContent", "");
            // Clears the buffer before appending, then saves before the view update. An empty
            // archiveContent leaves answerContent as it was, skips the save and renders nothing
            // new, while the loading status is still hidden below.
            if (!TextUtils.isEmpty(archiveContent)) {
                answerContent.setLength(0);
                answerContent.append(archiveContent);
                // 自动保存文书信息
                autoSaveDraftingDocument();
                Log.d(TAG, "解析到文书内容，长度: " + archiveContent.length());
            }

            // 提取文书名称
            String archiveName = data.optString("archiveName", "");
            if (!TextUtils.isEmpty(archiveName)) {
                Log.d(TAG, "解析到文书名称: " + archiveName);
            }

            // 更新archiveId（如果返回了新的）
            String newArchiveId = data.optString("archiveId", "");
            // A different non-empty archiveId from the result is adopted, so the save in progress
            // and any later save send it.
            if (!TextUtils.isEmpty(newArchiveId) && !newArchiveId.equals(archiveId)) {
                archiveId = newArchiveId;
                Log.d(TAG, "更新archiveId: " + archiveId);
            }

            // 在UI线程更新显示
            runOnUiThread(() -> {
                // 更新UI显示文书内容
                updateAnswerUI();
                // 隐藏加载状态
                hideLoadingStatus();
                Log.d(TAG, "文书结果数据解析完成，UI已更新");
            });

        } catch (Exception e) {
            Log.e(TAG, "解析文书结果数据失败", e);
            runOnUiThread(() -> {
                showErrorStatus("解析文书结果数据失败");
            });
        }
    }

    /**
     * 获取文书内容（针对简单文书类型）
     */
    private void getDocumentContent() {
        // Needs the archiveId just set from the generation response.
        if (TextUtils.isEmpty(archiveId)) {
            showErrorStatus("文书ID丢失");
            return;
        }

        // Both buffers are cleared before streaming, so a repeated call does not append to an
        // older thinking text or answer.
        thinkingContent.setLength(0);
        answerContent.setLength(0);

        String requestId = UUID.randomUUID().toString();

        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("archiveId", archiveId);

            String requestBodyString = requestJson.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBodyString);

            String contentUrl = AIUrlUtil.getDocumentDraftingStreamUrl();
            RetrofitManager.getInstance().getAiRetrofit().create(API.class).getDocumentDraftingStream(contentUrl, AIUtils.getAIToken(), requestId, requestBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // In Retrofit on Android, this callback runs on the main thread, so the
                        // stream is read on a thread of its own. The runOnUiThread calls post
                        // each thinking update and the end to the main thread.
                        new Thread(() -> {
                            try {
                                // Blocks this worker thread until the stream ends. Thinking chunks
                                // appear as they arrive, but the answer is rendered and saved only
                                // after the whole body has been read.
                                parseStreamResponse(response.body().byteStream());
                                // 在UI线程更新显示
                                runOnUiThread(() -> {
                                    // 自动保存文书信息
                                    autoSaveDraftingDocument();
                                    updateAnswerUI();
                                    // 隐藏加载状态
                                    hideLoadingStatus();
                                });


                            } catch (Exception e) {
                                Log.e(TAG, "解析文书内容失败", e);
                                runOnUiThread(() -> {
                                    showErrorStatus("解析文书内容失败");
                                });
                            }
                        }).start();
                    } else {
                        Log.e(TAG, "获取文书内容失败: " + response.code());
                        runOnUiThread(() -> {
                            showErrorStatus("获取文书内容失败");
                        });
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "获取文书内容异常", t);
                    runOnUiThread(() -> {
                        showErrorStatus("网络异常，请重试");
                    });
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "创建内容请求参数失败", e);
            showErrorStatus("参数错误");
        }
    }

    /**
     * 解析SSE流数据（支持思考过程和回答内容）
     */
    private String parseStreamResponse(InputStream inputStream) throws IOException {
        // Reads the body line by line as server-sent events. Only lines starting with "data:"
        // change state, each carrying one JSON object.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();

            if (line.startsWith("event:")) {
                String eventType = line.substring(6).trim();
            } else if (line.startsWith("data:")) {
                String data = line.substring(5).trim();

                // "[DONE]" and empty payloads carry no text and are skipped.
                if (data.equals("[DONE]") || data.isEmpty()) {
                    continue;
                }

                try {
                    // Example: data: {"type":"thinking","content":"ab"} appends "ab" to
                    // thinkingContent and posts a refresh. Type "answer" appends to answerContent
                    // with no refresh until the end, and other types are ignored.
                    JSONObject jsonData = new JSONObject(data);
                    String content = jsonData.optString("content", "");
                    String type = jsonData.optString("type", "");

                    // 根据消息类型累积内容
                    if (!content.isEmpty()) {
                        if ("thinking".equals(type)) {
                            thinkingContent.append(content);
                            // 实时更新思考过程UI
                            runOnUiThread(() -> {
                                updateThinkingUI();
                            });
                        } else if ("answer".equals(type)) {
                            answerContent.append(content);
                        }
                    }
                } catch (JSONException e) {
                    // A payload that is not valid JSON is logged and skipped, so one bad line does
                    // not end the stream.
                    Log.w(TAG, "解析JSON数据失败: " + e.getMessage());
                }
            }
        }

        return thinkingContent.toString() + answerContent.toString();
    }

    /**
     * 更新思考过程UI
     */
    private void updateThinkingUI() {
        // Does nothing until some thinking text exists. The first call expands the outer section
        // once and sets the flag; later calls only replace the text.
        if (thinkingContent.length() > 0) {
            tvThinkingContent.setText(thinkingContent.toString());
            // 展开思考过程部分
            if (!thinkingExpanded) {
                thinkingExpanded = true;
                collapsiblethinking.setVisibility(View.VISIBLE);
                FontAwesomeUtil.setIcon(iconChevronThinking, "\uf077", FontAwesomeUtil.IconType.SOLID);
            }
        }
    }

    /**
     * 更新回答内容UI
     */
    private void updateAnswerUI() {
        // An empty answer leaves the previous view state, so a stream with no answer chunks shows
        // no document.
        if (answerContent.length() > 0) {
            showDocumentContent(answerContent.toString());
        }
    }

    /**
     * 显示文书内容
     */
    private void showDocumentContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Renders the text as Markdown, then reveals the container that showLoadingStatus and
            // showErrorStatus hide.
            MarkdownUtil.setFullMarkdown(this, tvDocumentContent, content);
            containerDocumentContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载状态
     */
    private void showLoadingStatus() {
        containerStatus.setVisibility(View.VISIBLE);
        containerDocumentContent.setVisibility(View.GONE);
        tvStatus.setText("正在生成文书...");
        progressBar.setVisibility(View.VISIBLE);
        // Step 1 shows the dot row and starts the animator if it is not already running.
        updateProgressDots(1);
    }

    /**
     * 隐藏加载状态
     */
    private void hideLoadingStatus() {
        containerStatus.setVisibility(View.GONE);
        // Step 3 hides the wait hint and dots and shows the redraft entry. The document container
        // is left to showDocumentContent, which runs before this call in the result paths.
        updateProgressDots(3);
    }

    /**
     * 显示错误状态
     */
    private void showErrorStatus(String message) {
        // Reuses the status row for the message, hides any rendered document, ends the dots with
        // step 0 and repeats the message in a long toast.
        containerStatus.setVisibility(View.VISIBLE);
        containerDocumentContent.setVisibility(View.GONE);
        tvStatus.setText(message);
        progressBar.setVisibility(View.GONE);
        updateProgressDots(0);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void toggleRequirements() {
        requirementsExpanded = !requirementsExpanded;
        // Visibility and glyph both follow the flag, so each tap flips them together.
        contentRequirements.setVisibility(requirementsExpanded ? View.VISIBLE : View.GONE);

        // 更新图标
        FontAwesomeUtil.setIcon(iconChevronRequirements, requirementsExpanded ? "\uf077" : "\uf078", FontAwesomeUtil.IconType.SOLID);
    }

    private void toggleThinking() {
        thinkingExpanded = !thinkingExpanded;
        // Toggles contentThinking only. The outer collapsiblethinking section is controlled by
        // updateThinkingUI and updateHistoryDocumentUI.
        contentThinking.setVisibility(thinkingExpanded ? View.VISIBLE : View.GONE);

        // 更新图标
        FontAwesomeUtil.setIcon(iconChevronThinking, thinkingExpanded ? "\uf077" : "\uf078", FontAwesomeUtil.IconType.SOLID);
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        // Only finishes the screen. onDestroy then removes the queued status poll.
        finish();
    }

    @OnClick(R.id.btn_share)
    public void onShareClick() {
        // Nothing can be shared until an answer has been generated or loaded from a saved record.
        if (answerContent == null || answerContent.length() == 0) {
            Toast.makeText(this, "暂无文书内容可分享", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The permission is asked for only below API 19, where writing under
            // getExternalFilesDir still required it. From API 19 app-specific external directories
            // need no permission, so the file is written directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            generateAndShareWordFile();
        }
    }

    @OnClick(R.id.ll_redraft)
    public void onRedraftClick() {
        // 直接跳转到起草要求页面
        Intent intent = new Intent(this, com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentDraftRequestActivity.class);
        // 传递文书类型和起草要求参数
        if (!TextUtils.isEmpty(documentType)) {
            // Passes the display name and the raw parameter string to the request screen. This
            // screen is not finished and stays underneath.
            intent.putExtra("documentType", documentType);
            intent.putExtra("inputParam", inputParamStr);
        }
        startActivity(intent);
    }

    /**
     * 保存文书信息到服务器
     */
    private void saveDraftingDocument() {
        try {
            JSONObject requestBody = new JSONObject();

            // 1. 文书信息id（已保存过时传递原来的id）
            if (!TextUtils.isEmpty(saveId)) {
                // id is sent only when a record was already loaded or saved. The first save omits
                // it, and later saves reuse the id returned below.
                requestBody.put("id", saveId);
            }

            // 2. 归集总表id
            if (!TextUtils.isEmpty(archiveId)) {
                requestBody.put("archiveId", archiveId);
            }

            // 3. 当前时间（格式化为字符串）
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            // questionDt is the device time at save, formatted to the second, not the time the
            // drafting request was made.
            requestBody.put("questionDt", currentTime);

            // 4. 文书类型（将文书类型中文名称转换为英文编码）
            if (!TextUtils.isEmpty(documentType)) {
                // Converts the display name to its strategy code. A name that is not a map key
                // yields null here.
                String strategyName = SUPPORTED_DOCUMENT_TYPES.get(documentType);
                requestBody.put("strategyName", strategyName);
            }

            // 5. 起草要求参数及要素识别结果
            if (inputParam != null) {
                requestBody.put("inputParam", inputParam);
            }

            // 要素识别结果
            if (identifyParam != null) {
                // identifyParam goes out as identifyMap. It is null, and left out, for types that
                // skip identification.
                requestBody.put("identifyMap", identifyParam);
            }
            if (answerContent != null && answerContent.length() > 0) {
                requestBody.put("archiveContent", answerContent.toString());
            }

            Log.d(TAG, "保存文书信息请求参数: " + requestBody.toString());

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody.toString());

            RetrofitManager.getInstance().getRetrofit().create(API.class).saveDraftingDocument(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonDataEntity>() {
                @Override
                public void onSubscribe(Disposable d) {
                    Log.d(TAG, "开始保存文书信息");
                }

                @Override
                public void onNext(CommonDataEntity commonDataEntity) {
                    if ("SUCCESS".equals(commonDataEntity.getStatus())) {
                        // The returned data string becomes the new saveId. An empty one keeps the
                        // old id, and the success toast still shows.
                        String returnedId = commonDataEntity.getData();
                        if (!TextUtils.isEmpty(returnedId)) {
                            saveId = returnedId;
                            Log.d(TAG, "文书信息保存成功，ID: " + saveId);
                        }
                        Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "文书保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e(TAG, "文书信息保存失败: " + commonDataEntity.getResultMsg());
                        Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "文书保存失败: " + commonDataEntity.getResultMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "保存文书信息异常", e);
                    Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "保存失败，请重试", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onComplete() {
                    Log.d(TAG, "文书信息保存请求完成");
                }
            });

        } catch (JSONException e) {
            Log.e(TAG, "构建保存文书信息参数失败", e);
            Toast.makeText(this, "参数构建失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 自动保存文书信息（在文书生成成功后调用）
     */
    private void autoSaveDraftingDocument() {
        // Skips saving when no answer text exists. Both result paths call it before refreshing the
        // view.
        if (answerContent != null && answerContent.length() > 0) {
            Log.d(TAG, "文书生成完成，自动保存文书信息");
            saveDraftingDocument();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only the first result is checked, matching the single permission requested in
            // onShareClick.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                generateAndShareWordFile();
            } else {
                Toast.makeText(this, "需要存储权限才能分享文件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 生成Word文档并分享
     */
    private void generateAndShareWordFile() {
        // Checked again because the permission path reaches this later, after the system prompt
        // has been answered.
        if (answerContent == null || answerContent.length() == 0) {
            Toast.makeText(this, "暂无文书内容可生成文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示加载提示
        LoadingUtil.show(this, "正在生成Word文档...");

        // 在后台线程生成文档文件
        new Thread(() -> {
            // The file is written on a plain background thread. Sharing and the toasts are posted
            // back with runOnUiThread, and the loading dialog is hidden on both success and
            // failure.
            try {
                File documentFile = createWordFile();
                runOnUiThread(() -> {
                    LoadingUtil.hideLoading();
                    if (documentFile != null && documentFile.exists()) {
                        shareWordFile(documentFile);
                        // createWordFile produces a .doc name, so the document label is the one
                        // shown.
                        String fileType = documentFile.getName().toLowerCase().endsWith(".doc") ? "Word文档" : "文本文件";
                        Toast.makeText(DocumentPreviewActivity.this, fileType + "生成成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "文档文件生成失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "生成文档文件失败", e);
                runOnUiThread(() -> {
                    LoadingUtil.hideLoading();
                    Toast.makeText(com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DocumentPreviewActivity.this, "文档文件生成失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    /**
     * 创建Word文档（HTML格式的.doc文件）
     */
    private File createWordFile() throws Exception {
        return createHTMLWordFile();
    }

    /**
     * 创建HTML格式的Word文档
     */
    private File createHTMLWordFile() throws Exception {
        // 处理文档类型，成为标题
        String tempDocumentType = documentType;
        // Strips a bracketed suffix from the type name. "民事答辩状（一审）" becomes "民事答辩状" and
        // "法律意见书(刑事)" becomes "法律意见书". Requiring index > 0 leaves names that start with a bracket
        // unchanged.
        if (tempDocumentType.indexOf("（") > 0) {
            tempDocumentType = tempDocumentType.substring(0, tempDocumentType.indexOf("（"));
        }
        if (tempDocumentType.indexOf("(") > 0) {
            tempDocumentType = tempDocumentType.substring(0, tempDocumentType.indexOf("("));
        }
        Log.d(TAG, "createHTMLWordFile" + tempDocumentType);
        String documentContent = answerContent.toString();
        // Removes only the first occurrence of the shortened name from the text, because the title
        // paragraph already carries the full type. For example, "民事答辩状\n答辩人：…" becomes "\n答辩人：…".
        int startIndex = documentContent.indexOf(tempDocumentType);
        StringBuilder htmlContent = new StringBuilder(documentContent);
        if (startIndex != -1) {
            htmlContent.delete(startIndex, tempDocumentType.length() + startIndex);
        }
        // The full display name is used as the title and escaped before it goes into both <title>
        // and the title paragraph.
        String title = documentType;
        String currentDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());

        // The head declares word-processor XML namespaces, a ProgId meta tag, page settings and
        // paragraph styles so the HTML opens as a document. The MsoNormal, MsoTitle and
        // MsoSubtitle classes defined there are the ones formatWordHTMLContent assigns.
        StringBuilder html = new StringBuilder();

        // Word HTML文档头部
        html.append("<html xmlns:v=\"urn:schemas-microsoft-com:vml\"\n").append("xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n").append("xmlns:w=\"urn:schemas-microsoft-com:office:word\"\n").append("xmlns:m=\"http://schemas.microsoft.com/office/2004/12/omml\"\n").append("xmlns=\"http://www.w3.org/TR/REC-html40\">\n").append("<head>\n").append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n")
                .append("<meta name=\"ProgId\" content=\"Word.Document\">\n").append("<meta name=\"Generator\" content=\"Microsoft Word 15\">\n").append("<meta name=\"Originator\" content=\"Microsoft Word 15\">\n").append("<title>").append(escapeHTML(title)).append("</title>\n").append("<!--[if gte mso 9]><xml>\n").append("<w:WordDocument>\n").append("<w:View>Normal</w:View>\n").append("<w:Zoom>0</w:Zoom>\n").append("<w:TrackMoves/>\n").append("<w:TrackFormatting/>\n").append("<w:PunctuationKerning/>\n").append("<w:ValidateAgainstSchemas/>\n").append("<w:SaveIfXMLInvalid>false</w:SaveIfXMLInvalid>\n").append("<w:IgnoreMixedContent>false</w:IgnoreMixedContent>\n").append("<w:AlwaysShowPlaceholderText>false</w:AlwaysShowPlaceholderText>\n").append("<w:DoNotPromoteQF/>\n").append("<w:LidThemeOther>EN-US</w:LidThemeOther>\n").append("<w:LidThemeAsian>ZH-CN</w:LidThemeAsian>\n").append("<w:LidThemeComplexScript>X-NONE</w:LidThemeComplexScript>\n").append("<w:Compatibility>\n").append("<w:BreakWrappedTables/>\n").append("<w:SnapToGridInCell/>\n").append("<w:WrapTextWithPunct/>\n").append("<w:UseAsianBreakRules/>\n").append("<w:DontGrowAutofit/>\n").append("<w:SplitPgBreakAndParaMark/>\n").append("<w:DontVertAlignCellWithSp/>\n").append("<w:DontBreakConstrainedForcedTables/>\n").append("<w:DontVertAlignInTxbx/>\n").append("<w:Word11KerningPairs/>\n").append("<w:CachedColBalance/>\n").append("</w:Compatibility>\n").append("<w:BrowserLevel>MicrosoftInternetExplorer4</w:BrowserLevel>\n").append("<m:mathPr>\n").append("<m:mathFont m:val=\"Cambria Math\"/>\n").append("<m:brkBin m:val=\"before\"/>\n").append("<m:brkBinSub m:val=\"&#45;-\"/>\n").append("<m:smallFrac m:val=\"off\"/>\n").append("<m:dispDef/>\n").append("<m:lMargin m:val=\"0\"/>\n").append("<m:rMargin m:val=\"0\"/>\n").append("<m:defJc m:val=\"centerGroup\"/>\n").append("<m:wrapIndent m:val=\"1440\"/>\n").append("<m:intLim m:val=\"subSup\"/>\n").append("<m:naryLim m:val=\"undOvr\"/>\n").append("</m:mathPr></w:WordDocument>\n").append("</xml><![endif]-->\n").append("<style>\n").append("@page WordSection1 {size:595.3pt 841.9pt; margin:72.0pt 90.0pt 72.0pt 90.0pt; mso-header-margin:35.4pt; mso-footer-margin:35.4pt; mso-paper-source:0;}\n").append("div.WordSection1 {page:WordSection1;}\n").append("body { font-family: \"宋体\", SimSun, serif; margin: 0; }\n").append("p.MsoNormal { margin: 0cm; margin-bottom: .0001pt; font-size: 14.0pt; font-family: \"宋体\", serif; }\n").append("p.MsoTitle { margin: 0cm; margin-bottom: .0001pt; text-align: center; font-size: 18.0pt; font-family: \"宋体\", serif; font-weight: bold; }\n").append("p.MsoHeader { margin: 0cm; margin-bottom: .0001pt; text-align: right; font-size: 12.0pt; font-family: \"宋体\", serif; color: #666666; }\n").append("p.MsoFooter { margin: 0cm; margin-bottom: .0001pt; text-align: center; font-size: 10.0pt; font-family: \"宋体\", serif; color: #999999; }\n").append("p.MsoSubtitle { margin: 0cm; margin-bottom: .0001pt; font-size: 14.0pt; font-family: \"宋体\", serif; font-weight: bold; }\n").append("</style>\n").append("</head>\n").append("<body lang=\"ZH-CN\" style=\"word-wrap:break-word\">\n").append("<div class=\"WordSection1\">\n");

        // 文档标题
        html.append("<p class=\"MsoTitle\">").append(escapeHTML(title)).append("</p>\n");


        // 生成文书内容
        html.append(formatWordHTMLContent(MarkdownUtil.markdownToHtml(htmlContent.toString())));

        // Closes the WordSection1 div opened in the head, so the page style covers all content.
        html.append("</div>\n").append("</body>\n").append("</html>\n");

        // 保存HTML文件
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // Named after the display name and a timestamp to the second. Two shares in the same
        // second target the same file, which FileOutputStream truncates and rewrites.
        String fileName = documentType + "_" + timestamp + ".doc";

        // Uses the app-specific external Documents directory with a fixed subfolder, which is why
        // onShareClick needs no permission from API 19.
        File documentsDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "SampleDocs");
        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }

        File file = new File(documentsDir, fileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Written as UTF-8, matching the charset declared in the meta tag of the head.
            fos.write(html.toString().getBytes("UTF-8"));
        }

        Log.d(TAG, "HTML Word文件生成成功: " + file.getAbsolutePath());
        return file;
    }

    /**
     * 创建纯文本文档
     */
    private File createTextFile() throws Exception {
        String title = documentType;
        String currentDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());

        StringBuilder text = new StringBuilder();

        // 添加文档头部
        text.append("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n");
        text.append("                    ").append(title).append("\n");
        text.append("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n\n");
        text.append("生成时间：").append(currentDate).append("\n");
        text.append("文书类型：").append(getDocumentCategory(documentType)).append("\n");
        text.append("生成工具：明法通AI法律助手\n\n");
        text.append("────────────────────────────────────────────────────\n\n");

        // 添加文书内容
        text.append(formatTextContent(htmlToPlainText(MarkdownUtil.markdownToHtml(answerContent.toString()))));

        text.append("\n\n────────────────────────────────────────────────────\n");
        text.append("※ 本文书由明法通AI法律助手生成，仅供参考，请根据实际情况进行调整。\n");
        text.append("※ 如需法律帮助，建议咨询专业律师。\n");

        // 保存文件
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String fileName = documentType + "_" + timestamp + ".txt";

        File documentsDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "SampleDocs");
        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }

        File file = new File(documentsDir, fileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(text.toString().getBytes("UTF-8"));
        }

        Log.d(TAG, "文本文件生成成功: " + file.getAbsolutePath());
        return file;
    }

    /**
     * HTML转义处理
     */
    private String escapeHTML(String text) {
        // Null or empty gives an empty string. Otherwise, for example, A<B becomes A&lt;B.
        if (TextUtils.isEmpty(text)) return "";
        // "&" has to be escaped first. Doing it later would escape the "&" of entities just added,
        // so "<" would come out as "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * HTML转纯文本处理
     */
    private String htmlToPlainText(String html) {
        if (TextUtils.isEmpty(html)) return "";

        return html
                // 处理标题
                .replaceAll("<h[1-6][^>]*>(.*?)</h[1-6]>", "\n【$1】\n")
                // 处理段落
                .replaceAll("<p[^>]*>(.*?)</p>", "$1\n")
                // 处理强调
                .replaceAll("<(b|strong)[^>]*>(.*?)</(b|strong)>", "【$2】")
                .replaceAll("<(i|em)[^>]*>(.*?)</(i|em)>", "*$2*")
                .replaceAll("<(strike|s|del)[^>]*>(.*?)</(strike|s|del)>", "~~$2~~")
                // 处理代码
                .replaceAll("<pre[^>]*><code[^>]*>(.*?)</code></pre>", "\n```\n$1\n```\n")
                .replaceAll("<code[^>]*>(.*?)</code>", "`$1`")
                // 处理引用
                .replaceAll("<blockquote[^>]*>(.*?)</blockquote>", "\n> $1\n")
                // 处理列表
                .replaceAll("<li[^>]*>(.*?)</li>", "\n• $1")
                // 处理链接
                .replaceAll("<a[^>]*href=\"([^\"]*?)\"[^>]*>(.*?)</a>", "$2($1)")
                // 处理图片
                .replaceAll("<img[^>]*alt=\"([^\"]*?)\"[^>]*>", "[图片: $1]")
                // 处理表格
                .replaceAll("<table[^>]*>", "\n")
                .replaceAll("</table>", "\n")
                .replaceAll("<tr[^>]*>", "")
                .replaceAll("</tr>", "\n")
                .replaceAll("<th[^>]*>(.*?)</th>", "【$1】\t")
                .replaceAll("<td[^>]*>(.*?)</td>", "$1\t")
                // 处理分隔线
                .replaceAll("<hr[^>]*>", "\n────────────────────────────────\n")
                // 处理换行
                .replaceAll("<br[^>]*>", "\n")
                // 清理其他HTML标签
                .replaceAll("<[^>]+>", "")
                // 处理HTML实体
                .replace("&amp;", "&")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&nbsp;", " ");
    }

    /**
     * 格式化Word HTML内容
     */
    private String formatWordHTMLContent(String htmlContent) {
        // Empty input yields an empty body, so the file holds only the title paragraph.
        if (TextUtils.isEmpty(htmlContent)) return "";

        StringBuilder formatted = new StringBuilder();
        // Rewrites the HTML tag by tag with replaceAll. The patterns use . without DOTALL and
        // reluctant groups, so an element matches only when its opening and closing tags share one
        // line, and the first closing tag ends the match.
        String content = htmlContent
                // 处理标题 - 保留HTML标签结构
                .replaceAll("<h1[^>]*>(.*?)</h1>", "<p class=\"MsoTitle\">$1</p>")
                .replaceAll("<h[2-6][^>]*>(.*?)</h[2-6]>", "<p class=\"MsoSubtitle\">$1</p>")
                // 处理段落
                .replaceAll("<p[^>]*>(.*?)</p>", "<p class=\"MsoNormal\">$1</p>")
                // 处理强调
                .replaceAll("<(b|strong)[^>]*>(.*?)</(b|strong)>", "<b>$2</b>")
                .replaceAll("<(i|em)[^>]*>(.*?)</(i|em)>", "<i>$2</i>")
                .replaceAll("<(strike|s|del)[^>]*>(.*?)</(strike|s|del)>", "<s>$2</s>")
                // 处理代码
                .replaceAll("<pre[^>]*><code[^>]*>(.*?)</code></pre>",
                        "<p class=\"MsoNormal\" style=\"background-color:#f5f5f5; padding:10px; border:1px solid #ccc; font-family:Consolas,monospace;\">$1</p>")
                .replaceAll("<code[^>]*>(.*?)</code>",
                        "<span style=\"background-color:#f5f5f5; padding:2px 4px; font-family:Consolas,monospace;\">$1</span>")
                // 处理引用
                .replaceAll("<blockquote[^>]*>(.*?)</blockquote>",
                        "<p class=\"MsoNormal\" style=\"border-left:4px solid #ddd; padding-left:16px; margin-left:16px; color:#666;\">$1</p>")
                // 处理列表
                .replaceAll("<li[^>]*>(.*?)</li>", "<p class=\"MsoNormal\" style=\"margin-left:20px;\">• $1</p>")
                // 处理链接
                .replaceAll("<a[^>]*href=\"([^\"]*?)\"[^>]*>(.*?)</a>",
                        "<a href=\"$1\" style=\"color:#0066cc; text-decoration:underline;\">$2</a>")
                // 处理图片
                .replaceAll("<img[^>]*src=\"([^\"]*?)\"[^>]*alt=\"([^\"]*?)\"[^>]*>",
                        "<p class=\"MsoNormal\">[图片: $2]</p>")
                // 处理分隔线
                .replaceAll("<hr[^>]*>",
                        "<p class=\"MsoNormal\" style=\"text-align:center; border-bottom:1px solid #ccc; margin:20px 0;\"></p>")
                // 处理表格
                .replaceAll("<table[^>]*>",
                        "<table border=\"1\" cellpadding=\"8\" cellspacing=\"0\" style=\"border-collapse:collapse; width:100%; margin:10px 0;\">")
                .replaceAll("<th[^>]*>",
                        "<th style=\"background-color:#f5f5f5; font-weight:bold; text-align:center; padding:8px;\">")
                .replaceAll("<td[^>]*>", "<td style=\"text-align:left; vertical-align:top; padding:8px;\">")
                // 处理换行
                .replaceAll("<br><br>", "</p>\n<p class=\"MsoNormal\">")
                .replaceAll("<br[^>]*>", "<br>");

        // 如果没有其他标签，处理简单的换行和段落
        if (!content.contains("<p")) {
            // Fallback used when no paragraph tag is left. Each trimmed line becomes an MsoNormal
            // paragraph, and blank lines become &nbsp; paragraphs so spacing survives. For
            // example, "a\n\nb" gives three paragraphs.
            String[] lines = content.split("\n");
            for (String line : lines) {
                line = line.trim();
                if (!TextUtils.isEmpty(line)) {
                    formatted.append("<p class=\"MsoNormal\">").append(line).append("</p>\n");
                } else {
                    formatted.append("<p class=\"MsoNormal\">&nbsp;</p>\n");
                }
            }
            return formatted.toString();
        }

        return content;
    }

    /**
     * 格式化文本内容
     */
    private String formatTextContent(String textContent) {
        if (TextUtils.isEmpty(textContent)) return "";

        StringBuilder formatted = new StringBuilder();
        String[] lines = textContent.split("\n");

        for (String line : lines) {
            line = line.trim();
            if (TextUtils.isEmpty(line)) {
                formatted.append("\n");
                continue;
            }

            // 跳过分隔符
            if (line.startsWith("---") || line.equals("---")) {
                continue;
            }

            // 处理标题
            if (line.endsWith("：") || line.endsWith(":")) {
                formatted.append("\n【").append(line).append("】\n");
                continue;
            }

            // 处理编号项
            if (line.matches("^\\d+\\.|第.+条|第.+款")) {
                formatted.append("\n").append(line).append("\n");
                continue;
            }

            // 处理普通段落
            if (line.length() > 40) {
                String[] sentences = line.split("[。！？；]");
                for (String sentence : sentences) {
                    sentence = sentence.trim();
                    if (!TextUtils.isEmpty(sentence)) {
                        formatted.append(sentence);
                        if (!sentence.endsWith("。") && !sentence.endsWith("！") && !sentence.endsWith("？") && !sentence.endsWith("；")) {
                            formatted.append("。");
                        }
                        formatted.append("\n");
                    }
                }
            } else {
                formatted.append(line).append("\n");
            }
        }

        return formatted.toString();
    }

    /**
     * 构建要素识别请求参数
     */
    private JSONObject buildIdentifyRequestBody(JSONObject params) throws JSONException {
        // 将中文文书类型转换为英文编码
        String strategyName = SUPPORTED_DOCUMENT_TYPES.get(documentType);

        // strategyName is non-null here because only the four identification types reach this
        // method, and each is a key in SUPPORTED_DOCUMENT_TYPES. A switch on a null string would
        // throw.
        JSONObject requestBody = new JSONObject();
        requestBody.put("strategyName", strategyName);
        // 统一设置content字段
        requestBody.put("content", params.optString("content", ""));

        switch (strategyName) {
            case "administrativeLitigation": // 行政起诉状
                // The whole paramMap from the requirements is forwarded. optJSONObject gives null
                // when it is missing or not an object.
                requestBody.put("paramMap", params.optJSONObject("paramMap"));
                break;

            case "civilDefenceSecond": // 民事答辩状（二审）
                // This type sends the judgment text as a top-level field instead of inside a
                // paramMap.
                requestBody.put("judgmentContent", params.optString("judgmentContent", ""));
                break;

            case "civilAppealRuling": // 民事上诉状（裁定）
                // Requirements for this type keep party, verdictType and appealBasisList at the
                // top level, so they are gathered into a new paramMap here.
                JSONObject paramMap = new JSONObject();
                paramMap.put("party", params.optString("party", ""));
                paramMap.put("verdictType", params.optString("verdictType", ""));
                paramMap.put("appealBasisList", params.optJSONArray("appealBasisList"));
                requestBody.put("paramMap", paramMap);
                break;

            case "civilCounterclaim": // 民事反诉状
                requestBody.put("paramMap", params.optJSONObject("paramMap"));
                break;

            default:
                requestBody.put("paramMap", new JSONObject());
                break;
        }

        return requestBody;
    }

    /**
     * 分享Word文件
     */
    private void shareWordFile(File documentFile) {
        // The authority is the package name plus ".fileprovider". It must match the declared
        // FileProvider, whose paths must cover the SampleDocs folder; otherwise getUriForFile
        // throws and the catch shows the share failure.
        try {
            // 使用FileProvider获取文件URI
            Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", documentFile);

            // 根据文件扩展名设置正确的MIME类型
            String mimeType;
            String fileName = documentFile.getName().toLowerCase();

            // The extension decides the MIME type, so .doc files are offered as documents even
            // though their content is HTML.
            if (fileName.endsWith(".doc") || fileName.endsWith(".rtf")) {
                mimeType = "application/msword";
            } else if (fileName.endsWith(".txt")) {
                mimeType = "text/plain";
            } else {
                mimeType = "application/octet-stream";
            }

            // 创建分享Intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mimeType);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, documentType);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "来自明法通的" + documentType);
            // Grants the receiving app read access to the content URI, which it could not open
            // otherwise.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 优先尝试跳转到微信
            Intent wechatIntent = new Intent(shareIntent);
            // A copy of the intent limited to one messaging app's package is tried first.
            // resolveActivity returns null when that app is absent, and the general chooser is
            // used instead.
            wechatIntent.setPackage("com.tencent.mm");

            if (wechatIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(wechatIntent, "分享到微信"));
            } else {
                // 直接调用系统分享
                startActivity(Intent.createChooser(shareIntent, "分享文书"));
            }

            String successMessage = fileName.endsWith(".doc") ? "Word文档" : "文本文件";
            Toast.makeText(DocumentPreviewActivity.this, successMessage + "已准备好分享", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(TAG, "分享文件失败", e);
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    private float calculateAlpha(float value, float delayOffset) {
        // Shifts the animated value by the dot's offset and wraps negatives by adding 1. For
        // example, 0.3 with offset 0.5 gives −0.2, then 0.8, then alpha 0.88.
        float adjustedValue = value - delayOffset;
        if (adjustedValue < 0) {
            adjustedValue += 1.0f;
        }
        // 将值映射到0.4-1.0之间
        return 0.4f + 0.6f * adjustedValue;
    }

    @Override
    protected void onDestroy() {
        // Removes pending status polls so they do not touch views after destruction. A retry
        // queued during identification, or a poll whose answer comes later, stops at the
        // isDestroyed check of checkIdentifyResult or checkDocumentStatus.
        super.onDestroy();
        // 停止轮询，避免内存泄漏
        stopPolling();
        // 清理动画资源
        if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
            // Cancelling stops the infinite animator, so its update listener no longer sets alpha
            // and scale on the dot views.
            thinkingAnimator.cancel();
        }
    }
}
