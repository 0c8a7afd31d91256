/*
 * Collects a document drafting request whose fields depend on the document type, then hands it to
 * DocumentPreviewActivity. initData resolves the type, applyDocumentType shows the matching field
 * groups and labels, and any inputParam in the intent is parsed back into those fields. On submit,
 * validate checks the visible groups, buildInputParam packs the trimmed text into JSON, and after
 * the AI quota check the preview starts with the type and that JSON while this screen finishes.
 * The two import buttons route a picked file through FileMarkdownUtil, whose picker result arrives
 * in onActivityResult and lands in the field held by importTarget. STRATEGY_NAMES,
 * applyDocumentType, buildInputParam and fillFromInputParam all key on the same type strings, and
 * validate follows the visibility that applyDocumentType sets, so adding a type touches all of
 * them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIPointsChecker;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FileMarkdownUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LoadingUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文书起草要求页面
 * 按文书类型填写起草要求（当事人、案情、判决书内容等），组成 inputParam 后检查 AI 额度并进入
 * DocumentPreviewActivity 生成文书。从预览页“重新起草”进入时带回原 inputParam 并回填。
 */
public class DocumentDraftRequestActivity extends BaseActivity {

    private static final String TAG = "DocumentDraftRequest";

    /**
     * 文书类型 -> 生成策略名，与 DocumentPreviewActivity 的映射一致
     */
    private static final Map<String, String> STRATEGY_NAMES = new HashMap<String, String>() {
        {
            put("民事起诉状", "civilComplaintDeepseek");
            put("民事答辩状（一审）", "civilDefenceDeepseek");
            put("民事上诉状", "civilAppealDeepseek");
            put("法律意见书(刑事)", "criminalLegalService");
            put("法律意见书(非诉)", "nonLitigationLegalService");
            put("行政起诉状", "administrativeLitigation");
            put("民事答辩状（二审）", "civilDefenceSecond");
            put("民事上诉状（裁定）", "civilAppealRuling");
            put("民事反诉状", "civilCounterclaim");
        }
    };

    private TextView tvDocumentType;
    private View llParty;
    private TextView tvPartyLabel;
    private EditText etParty;
    private View llCoreProblem;
    private EditText etCoreProblem;
    private View llCaseCause;
    private EditText etCaseCause;
    private View llFactReason;
    private EditText etFactReason;
    private View llVerdict;
    private EditText etVerdictType;
    private EditText etAppealBasis;
    private EditText etGrievanceCause;
    private TextView tvContentLabel;
    private EditText etContent;
    private View llJudgment;
    private EditText etJudgmentContent;
    private Button btnSubmit;

    private String documentType;
    private FileMarkdownUtil fileMarkdownUtil;
    /**
     * The text field that the next imported file fills.
     */
    private EditText importTarget;

    @Override
    public int bindLayout() {
        return R.layout.activity_document_draft_request;
    }

    @Override
    public void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.scr_draft_request_title);
        tvDocumentType = findViewById(R.id.tv_document_type);
        llParty = findViewById(R.id.ll_party);
        tvPartyLabel = findViewById(R.id.tv_party_label);
        etParty = findViewById(R.id.et_party);
        llCoreProblem = findViewById(R.id.ll_core_problem);
        etCoreProblem = findViewById(R.id.et_core_problem);
        llCaseCause = findViewById(R.id.ll_case_cause);
        etCaseCause = findViewById(R.id.et_case_cause);
        llFactReason = findViewById(R.id.ll_fact_reason);
        etFactReason = findViewById(R.id.et_fact_reason);
        llVerdict = findViewById(R.id.ll_verdict);
        etVerdictType = findViewById(R.id.et_verdict_type);
        etAppealBasis = findViewById(R.id.et_appeal_basis);
        etGrievanceCause = findViewById(R.id.et_grievance_cause);
        tvContentLabel = findViewById(R.id.tv_content_label);
        etContent = findViewById(R.id.et_content);
        llJudgment = findViewById(R.id.ll_judgment);
        etJudgmentContent = findViewById(R.id.et_judgment_content);
        btnSubmit = findViewById(R.id.btn_submit);
        fileMarkdownUtil = new FileMarkdownUtil(this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_import_content).setOnClickListener(this);
        findViewById(R.id.btn_import_judgment).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        documentType = getIntent().getStringExtra("documentType");
        // A missing or unknown type falls back to the civil complaint, which shows only the
        // content field.
        if (TextUtils.isEmpty(documentType) || !STRATEGY_NAMES.containsKey(documentType)) {
            documentType = "民事起诉状";
        }
        tvDocumentType.setText(documentType);
        // The type must be resolved and applied before filling, because fillFromInputParam checks
        // it for the ruling appeal layout.
        applyDocumentType();
        String inputParam = getIntent().getStringExtra("inputParam");
        if (!TextUtils.isEmpty(inputParam)) {
            try {
                fillFromInputParam(new JSONObject(inputParam));
            } catch (JSONException e) {
                // A malformed inputParam is only logged, which leaves the form empty.
                Log.e(TAG, "解析起草要求失败", e);
            }
        }
    }

    /**
     * Shows the fields this document type asks for and names them the way DocumentPreviewActivity
     * shows them back.
     */
    private void applyDocumentType() {
        // A null partyLabel keeps the party group hidden, and the content label defaults to 案情概要.
        // For example, 民事起诉状 hits the default branch, so only the content field shows, while
        // 民事答辩状（二审） shows no party, labels content 上诉状内容 and adds the judgment group.
        String partyLabel = null;
        String contentLabel = "案情概要";
        switch (documentType) {
            case "民事答辩状（一审）":
                partyLabel = "答辩人";
                break;
            case "民事上诉状":
                partyLabel = "上诉人";
                contentLabel = "判决书内容";
                break;
            case "法律意见书(刑事)":
            case "法律意见书(非诉)":
                partyLabel = "委托人";
                break;
            case "行政起诉状":
                partyLabel = "原告";
                break;
            case "民事答辩状（二审）":
                contentLabel = "上诉状内容";
                break;
            case "民事上诉状（裁定）":
                partyLabel = "上诉人";
                contentLabel = "裁定书内容";
                break;
            case "民事反诉状":
                partyLabel = "反诉原告";
                contentLabel = "起诉状内容";
                break;
            default:
                break;
        }
        llParty.setVisibility(partyLabel == null ? View.GONE : View.VISIBLE);
        if (partyLabel != null) {
            tvPartyLabel.setText(partyLabel);
        }
        tvContentLabel.setText(contentLabel);
        // Both opinion types show the core problem, but only the criminal one also shows the
        // charge field.
        boolean opinion = documentType.startsWith("法律意见书");
        llCoreProblem.setVisibility(opinion ? View.VISIBLE : View.GONE);
        llCaseCause.setVisibility("法律意见书(刑事)".equals(documentType) ? View.VISIBLE : View.GONE);
        // Each remaining group belongs to exactly one type, chosen by an exact string match.
        llFactReason.setVisibility("民事反诉状".equals(documentType) ? View.VISIBLE : View.GONE);
        llVerdict.setVisibility("民事上诉状（裁定）".equals(documentType) ? View.VISIBLE : View.GONE);
        llJudgment.setVisibility("民事答辩状（二审）".equals(documentType) ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts a previous request back into the fields (redraft from the preview).
     */
    private void fillFromInputParam(JSONObject inputParam) {
        // Missing keys give empty strings, so these fields are overwritten even when the request
        // lacks them.
        etContent.setText(inputParam.optString("content", ""));
        etJudgmentContent.setText(inputParam.optString("judgmentContent", ""));
        JSONObject paramMap = inputParam.optJSONObject("paramMap");
        if (paramMap != null) {
            JSONArray plaintiffList = paramMap.optJSONArray("plaintiffList");
            // The first plaintiffList entry is used when present, matching how buildInputParam
            // stores the party for the first-instance defence and the appeal; the other types
            // store it as party.
            if (plaintiffList != null && plaintiffList.length() > 0) {
                etParty.setText(plaintiffList.optString(0, ""));
            } else {
                etParty.setText(paramMap.optString("party", ""));
            }
            etCoreProblem.setText(paramMap.optString("coreProblem", ""));
            etCaseCause.setText(paramMap.optString("caseCauseName", ""));
            etFactReason.setText(paramMap.optString("factAndReasonContent", ""));
        }
        // The ruling appeal keeps party, verdict type and bases at the top level, so these
        // overwrite anything read from paramMap.
        if ("民事上诉状（裁定）".equals(documentType)) {
            etParty.setText(inputParam.optString("party", ""));
            etVerdictType.setText(inputParam.optString("verdictType", ""));
            JSONArray basisList = inputParam.optJSONArray("appealBasisList");
            // Only the first appeal basis is restored, since buildInputParam writes a single
            // entry.
            JSONObject basis = basisList != null ? basisList.optJSONObject(0) : null;
            if (basis != null) {
                etAppealBasis.setText(basis.optString("appealBasis", ""));
                etGrievanceCause.setText(basis.optString("grievanceCauseList", ""));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_import_content) {
            importFile(etContent);
        } else if (id == R.id.btn_import_judgment) {
            importFile(etJudgmentContent);
        } else if (id == R.id.btn_submit) {
            submit();
        }
    }

    /**
     * Lets the user pick a document whose text (converted to markdown) fills the given field.
     */
    private void importFile(EditText target) {
        importTarget = target;
        fileMarkdownUtil.startProcess(new FileMarkdownUtil.FileMarkdownCallback() {
            @Override
            public void onProgress(String message) {
                // Converter progress appears in the shared loading dialog, which onSuccess and
                // onError both hide.
                LoadingUtil.showLoading(DocumentDraftRequestActivity.this, message);
            }

            @Override
            public void onSuccess(String markdown, String realFileName, long fileSize) {
                LoadingUtil.hideLoading();
                importTarget.setText(markdown);
                Toast.makeText(DocumentDraftRequestActivity.this, "已导入：" + realFileName, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                LoadingUtil.hideLoading();
                Toast.makeText(DocumentDraftRequestActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that did not return RESULT_OK hides the loading dialog here, before the result is
        // passed on.
        if (requestCode == FileMarkdownUtil.REQUEST_CODE_PICK_FILE && resultCode != RESULT_OK) {
            LoadingUtil.hideLoading();
        }
        // Every result is forwarded, not only the file pick.
        fileMarkdownUtil.handleActivityResult(requestCode, resultCode, data);
    }

    private void submit() {
        // Validation runs before building, so the JSON is made only from a complete form.
        String error = validate();
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject inputParam;
        try {
            inputParam = buildInputParam();
        } catch (JSONException e) {
            Toast.makeText(this, "起草要求格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled during the quota check to block a second submit; each callback enables it
        // again.
        btnSubmit.setEnabled(false);
        // Drafting a document spends quota; the preview only generates once this check passes.
        AIPointsChecker.checkAIPoints(this, AIPointsChecker.Type.DOCUMENT_GENERATION, new AIPointsChecker.CheckCallback() {
            @Override
            public void onAvailable() {
                btnSubmit.setEnabled(true);
                Intent intent = new Intent(DocumentDraftRequestActivity.this, DocumentPreviewActivity.class);
                intent.putExtra("documentType", documentType);
                // Sent as a string, the same form initData parses when the screen is opened with
                // an inputParam.
                intent.putExtra("inputParam", inputParam.toString());
                startActivity(intent);
                // Finishing removes the form from the back stack, so leaving the preview does not
                // return to it.
                finish();
            }

            @Override
            public void onInsufficientPoints() {
                btnSubmit.setEnabled(true);
                Toast.makeText(DocumentDraftRequestActivity.this, "AI额度不足，请联系客服或稍后再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String errorMessage) {
                btnSubmit.setEnabled(true);
                Toast.makeText(DocumentDraftRequestActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String validate() {
        // Checks run in this order, and the first empty required field is reported. A group counts
        // only when visible, so the rules follow applyDocumentType; for example, for 民事上诉状（裁定） an
        // empty party gives 请填写上诉人.
        if (llParty.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text(etParty))) {
            return "请填写" + tvPartyLabel.getText();
        }
        if (llCoreProblem.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text(etCoreProblem))) {
            return "请填写核心问题";
        }
        if (llCaseCause.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text(etCaseCause))) {
            return "请填写罪名";
        }
        if (llFactReason.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text(etFactReason))) {
            return "请填写反诉事实和理由";
        }
        // For the ruling appeal, verdict type and appeal basis are required, while the grievance
        // cause may stay empty.
        if (llVerdict.getVisibility() == View.VISIBLE
                && (TextUtils.isEmpty(text(etVerdictType)) || TextUtils.isEmpty(text(etAppealBasis)))) {
            return "请填写裁定书类型和上诉依据";
        }
        // Content is required for every type, under whatever label that type uses.
        if (TextUtils.isEmpty(text(etContent))) {
            return "请填写" + tvContentLabel.getText();
        }
        if (llJudgment.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text(etJudgmentContent))) {
            return "请填写判决书内容";
        }
        return null;
    }

    /**
     * Builds the request in the shape DocumentPreviewActivity reads and forwards: strategyName and
     * content for every type, the type's own fields in paramMap, and for the ruling appeal the
     * party, verdict type and appeal bases at the top level.
     */
    private JSONObject buildInputParam() throws JSONException {
        JSONObject inputParam = new JSONObject();
        // STRATEGY_NAMES always holds documentType here, since initData has already replaced
        // unknown types.
        inputParam.put("strategyName", STRATEGY_NAMES.get(documentType));
        inputParam.put("content", text(etContent));
        JSONObject paramMap = new JSONObject();
        // 民事起诉状 falls to default, so it sends only strategyName and content, with no paramMap.
        switch (documentType) {
            case "民事答辩状（一审）":
            case "民事上诉状":
                // The party goes in as a one-element array, which fillFromInputParam reads back
                // from index 0.
                paramMap.put("plaintiffList", new JSONArray().put(text(etParty)));
                inputParam.put("paramMap", paramMap);
                break;
            case "法律意见书(刑事)":
                paramMap.put("party", text(etParty));
                paramMap.put("coreProblem", text(etCoreProblem));
                paramMap.put("caseCauseName", text(etCaseCause));
                inputParam.put("paramMap", paramMap);
                break;
            case "法律意见书(非诉)":
                paramMap.put("party", text(etParty));
                paramMap.put("coreProblem", text(etCoreProblem));
                inputParam.put("paramMap", paramMap);
                break;
            case "行政起诉状":
                paramMap.put("party", text(etParty));
                inputParam.put("paramMap", paramMap);
                break;
            case "民事答辩状（二审）":
                // The second-instance defence has no paramMap; its judgment text sits at the top
                // level.
                inputParam.put("judgmentContent", text(etJudgmentContent));
                break;
            case "民事上诉状（裁定）":
                inputParam.put("party", text(etParty));
                inputParam.put("verdictType", text(etVerdictType));
                JSONObject basis = new JSONObject();
                basis.put("appealBasis", text(etAppealBasis));
                basis.put("grievanceCauseList", text(etGrievanceCause));
                // A single basis object inside a one-element array.
                inputParam.put("appealBasisList", new JSONArray().put(basis));
                break;
            case "民事反诉状":
                paramMap.put("party", text(etParty));
                paramMap.put("factAndReasonContent", text(etFactReason));
                inputParam.put("paramMap", paramMap);
                break;
            default:
                break;
        }
        return inputParam;
    }

    private static String text(EditText editText) {
        // Trims whitespace, so a field holding only spaces counts as empty in validate and is sent
        // as an empty string.
        return editText.getText().toString().trim();
    }

    @Override
    public void showLoadingView() {
        // Uses the shared loading dialog, the same one the file import shows.
        LoadingUtil.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        LoadingUtil.hideLoading();
    }
}
