package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * AI URL工具类
 * 功能：根据业务代码获取对应的API URL
 * 优先从 SPUtils 的 UrlMap 中键值对获取 URL，否则使用默认URL
 */
public class AIUrlUtil {

    private static final String TAG = "AIUrlUtil";

    // ==================== 业务代码常量 ====================

    // 智能法级顾问 - Pro比对咨询
    public static final String CODE_LAW_CONSULTATION_QUESTION = "A_P_01"; // 智能法级顾问 - Pro比对咨询-获取问题列表
    public static final String CODE_LAW_CONSULTATION_GENERATE = "A_P_02"; // 智能法级顾问 - Pro比对咨询-生成比对结果

    // 智能法级顾问 - 法规参考案例关联和分类
    public static final String CODE_REFERENCE_CITATIONS_CASE_REGULATION = "A_01"; // 智能法级顾问 - 法规参考案例关联和分类-获取法规引用、参考案例

    // 智能法级顾问 - 内容要素识别
    public static final String CODE_CONTENT_ELEMENTS_EXTRACTION = "A-02"; // 智能法级顾问 - 内容要素识别-获取要素列表 - 信息提取
    public static final String CODE_CONTENT_ELEMENTS_DETAIL = "A-03"; // 智能法级顾问 - 内容要素识别-获取信息详情

    // 法智检索定位与分析
    public static final String CODE_LAW_RESEARCH_CREATE = "A_RA_01"; // 法智检索定位与分析-新任务创建
    public static final String CODE_LAW_RESEARCH_CHAT = "A_RA_02"; // 法智检索定位与分析-问答
    public static final String CODE_LAW_RESEARCH_RELATED_QUESTIONS = "A_RA_03"; // 法智检索定位与分析-问题获取
    public static final String CODE_LAW_RESEARCH_RELATED_CHAT = "A_RA_04"; // 法智检索定位与分析-问题问答
    public static final String CODE_LAW_RESEARCH_EXTRACT = "A_RA_05"; // 法智检索定位与分析-获取材料提取内容
    public static final String CODE_LAW_RESEARCH_OUTLINE = "A_RA_06"; // 法智检索定位与分析-获取大纲
    public static final String CODE_LAW_RESEARCH_REPORT_GENERATE = "A_RA_07"; // 法智检索定位与分析-生成报告

    // 智能类案检索
    public static final String CODE_SIMILAR_CASE_CREATE = "C_01"; // 智能类案检索-创建类案检索结果
    public static final String CODE_SIMILAR_CASE_OVERVIEW = "C_02"; // 智能类案检索-获取类案检索概览
    public static final String CODE_SIMILAR_CASE_LAWS_REGULATIONS = "C_03"; // 智能类案检索-获取法规和参考案例
    public static final String CODE_SIMILAR_CASE_LIST = "C_04"; // 智能类案检索-获取案件列表

    // 实务研究问答
    public static final String CODE_PRACTICAL_RESEARCH_CHAT = "S_01"; // 实务研究问答-提问
    public static final String CODE_PRACTICAL_RESEARCH_RELATED_QUESTIONS = "S_02"; // 实务研究问答-问题获取
    public static final String CODE_PRACTICAL_RESEARCH_RELATED_CHAT = "S_03"; // 实务研究问答-问题问答
    public static final String CODE_PRACTICAL_RESEARCH_EXTRACTS = "S_04"; // 实务研究问答-材料提取内容
    public static final String CODE_PRACTICAL_RESEARCH_OUTLINE = "S_05"; // 实务研究问答-获取大纲
    public static final String CODE_PRACTICAL_RESEARCH_REPORT_GENERATE = "S_06"; // 实务研究问答-生成报告

    // 智能合同审核
    public static final String CODE_CONTRACT_REVIEW_RUN_REVIEW_TASK = "R_02"; // 智能合同审核-运行审核任务
    public static final String CODE_PRACTICAL_REVIEW_ANALYSIS = "R_01"; // 实时审核趋势分析表
    public static final String CODE_PRACTICAL_REVIEW_REVIEW_RESULT = "R_03"; // 实时审核审核结果
    public static final String CODE_PRACTICAL_REVIEW_THINKING = "R_04"; // 实时审核AI思考过程

    // 文件上传分析
    public static final String CODE_FILE_UPLOAD = "F_01"; // 文件上传分析-上传
    public static final String CODE_FILE_UPLOAD_STATUS = "F_02"; // 文件上传分析-查询

    // 文书鉴别起草
    public static final String CODE_DOCUMENT_DRAFTING_IDENTIFY = "D_01"; // 文书鉴别起草-文书识别提交
    public static final String CODE_DOCUMENT_DRAFTING_IDENTIFY_RESULT = "D_02"; // 文书鉴别起草-文书识别结果-查询
    public static final String CODE_DOCUMENT_DRAFTING_GENERATE = "D_03"; // 文书鉴别起草-文书生成提交
    public static final String CODE_DOCUMENT_DRAFTING_GENERATE_RESULT = "D_04"; // 文书鉴别起草-文书生成结果-查询
    public static final String CODE_DOCUMENT_DRAFTING_STREAM = "D_05"; // 文书鉴别起草-文书生成结果流式传输

    // 法律意见书
    public static final String CODE_LEGAL_OPINION_BASE_SUBMIT = "O_01"; // 法律意见书-基础内容提交
    public static final String CODE_LEGAL_OPINION_REVIEW_SUBMIT = "O_02"; // 法律意见书-审核内容提交
    public static final String CODE_LEGAL_OPINION_ARGUE_FOCUS_SUBMIT = "O_03"; // 法律意见书-争议焦点提交
    public static final String CODE_LEGAL_OPINION_COMPLETION = "O_04"; // 法律意见书-生成报告
    public static final String CODE_LEGAL_OPINION_REFERENCE_CASES_LEVELS = "O_05"; // 法律意见书-参考案件层级
    public static final String CODE_LEGAL_OPINION_REFERENCE_CASES = "O_06"; // 法律意见书-参考案件
    public static final String CODE_LEGAL_OPINION_RELATED_REGULATIONS = "O_07"; // 法律意见书-相关法律法规
    public static final String CODE_LEGAL_OPINION_EVIDENCE_LIST = "O_08"; // 法律意见书-证据列表
    public static final String CODE_LEGAL_OPINION_JUDGEMENT_STATS = "O_09"; // 法律意见书-判决统计
    public static final String CODE_LEGAL_OPINION_MINDMAP_CHART = "O_10"; // 法律意见书-思维导图
    public static final String CODE_LEGAL_OPINION_TIMELINE_CHART = "O_11"; // 法律意见书-时间轴
    public static final String CODE_LEGAL_OPINION_EXTENDED_ANALYSIS_QUESTIONS = "O_12"; // 法律意见书-延伸分析问题
    public static final String CODE_LEGAL_OPINION_EXTENDED_ANALYSIS_COMPLETION = "O_13"; // 法律意见书-延伸分析问答

    // 公共接口
    public static final String CODE_CASE_CAUSE_TREE = "W_01"; // 案由树查询接口

    // 智能合同起草
    public static final String CODE_CONTRACT_DRAFTING_GENERATE_HEADERS = "B_01"; // 智能合同起草-生成合同标题提交
    public static final String CODE_CONTRACT_DRAFTING_GENERATE_CONTENT = "B_02"; // 智能合同起草-生成正文提交

    // 法读AI阅案
    public static final String CODE_LEGAL_READING_ANALYSIS_INIT = "G_01"; // 法读AI阅案-启动案件分析
    public static final String CODE_LEGAL_READING_ANALYSIS_STATUS = "G_02"; // 法读AI阅案-查看分析状态
    public static final String CODE_LEGAL_READING_CHAT_CREATE = "G_03"; // 法读AI阅案-新对话
    public static final String CODE_LEGAL_READING_CHAT = "G_04"; // 法读AI阅案-对话
    public static final String CODE_LEGAL_READING_GUIDE_GENERATE = "G_05"; // 法读AI阅案-阅案指南
    public static final String CODE_LEGAL_READING_SPEED_READ_GENERATE = "G_06"; // 法读AI阅案-速读指南

    /**
     * Anonymous HashMap subclass filled once at class load. It is never modified after that, and
     * getAllUrls copies it before merging. G_03 and G_04 both point at the same chat endpoint, so
     * the two codes differ only in how callers use them.
     */
    private static final Map<String, String> DEFAULT_URL_MAP = new HashMap<String, String>() {{
        // 智能法级顾问 - Pro比对咨询
        put(CODE_LAW_CONSULTATION_QUESTION, "https://ai-gateway.example/ai-open/api/v1/adviser/pro/chat");
        // Keys are the CODE_ constants, so renaming a constant's value also changes which
        // stored-map key overrides it. Note the mixed separators: use a hyphen, all
        // other codes use an underscore, and a stored override must match exactly.
        put(CODE_LAW_CONSULTATION_GENERATE, "https://ai-gateway.example/ai-open/api/v1/adviser/pro/report/generate");
        
        // 智能法级顾问 - 法规参考案例关联和分类
        put(CODE_REFERENCE_CITATIONS_CASE_REGULATION, "https://ai-gateway.example/ai-open/api/v1/adviser/references");
        
        // 智能法级顾问 - 内容要素识别
        put(CODE_CONTENT_ELEMENTS_EXTRACTION, "https://ai-gateway.example/ai-open/api/v1/adviser/getFeatureItems");
        put(CODE_CONTENT_ELEMENTS_DETAIL, "https://ai-gateway.example/ai-open/api/v1/adviser/getFeatureItemInfo");
        
        // 法智检索定位与分析
        put(CODE_LAW_RESEARCH_CREATE, "https://ai-gateway.example/ai-open/api/v1/adviser/research-analysis/create");
        put(CODE_LAW_RESEARCH_CHAT, "https://ai-gateway.example/ai-open/api/v1/adviser/research-analysis/chat");
        put(CODE_LAW_RESEARCH_RELATED_QUESTIONS, "https://ai-gateway.example/ai-open/api/v1/adviser/research-analysis/relatedQuestions");
        put(CODE_LAW_RESEARCH_RELATED_CHAT, "https://ai-gateway.example/ai-open/api/v1/adviser/research-analysis/relatedChat");
        put(CODE_LAW_RESEARCH_EXTRACT, "https://ai-gateway.example/ai-open/api/v1/adviser/research-analysis/extract");
        put(CODE_LAW_RESEARCH_OUTLINE, "https://ai-gateway.example/ai-open/api/v1/adviser/research-analysis/outline");
        put(CODE_LAW_RESEARCH_REPORT_GENERATE, "https://ai-gateway.example/ai-open/api/v1/adviser/research-analysis/report/generate");
        
        // 智能类案检索
        put(CODE_SIMILAR_CASE_CREATE, "https://ai-gateway.example/ai-open/api/v1/similar-case-search/createSimilarSearch");
        put(CODE_SIMILAR_CASE_OVERVIEW, "https://ai-gateway.example/ai-open/api/v1/similar-case-search/overview");
        put(CODE_SIMILAR_CASE_LAWS_REGULATIONS, "https://ai-gateway.example/ai-open/api/v1/similar-case-search/lawsRegulations");
        put(CODE_SIMILAR_CASE_LIST, "https://ai-gateway.example/ai-open/api/v1/similar-case-search/listBySearchId");
        
        // 实务研究问答
        put(CODE_PRACTICAL_RESEARCH_CHAT, "https://ai-gateway.example/ai-open/api/v1/adviser/research/chat");
        put(CODE_PRACTICAL_RESEARCH_RELATED_QUESTIONS, "https://ai-gateway.example/ai-open/api/v1/adviser/research/relatedQuestions");
        put(CODE_PRACTICAL_RESEARCH_RELATED_CHAT, "https://ai-gateway.example/ai-open/api/v1/adviser/research/relatedChat");
        put(CODE_PRACTICAL_RESEARCH_EXTRACTS, "https://ai-gateway.example/ai-open/api/v1/adviser/research/extracts");
        put(CODE_PRACTICAL_RESEARCH_OUTLINE, "https://ai-gateway.example/ai-open/api/v1/adviser/research/outline");
        put(CODE_PRACTICAL_RESEARCH_REPORT_GENERATE, "https://ai-gateway.example/ai-open/api/v1/adviser/research/report/generate");
        
        // 智能合同审核
        put(CODE_PRACTICAL_REVIEW_ANALYSIS, "https://ai-gateway.example/ai-open/api/v1/contract/review/analysis");
        put(CODE_CONTRACT_REVIEW_RUN_REVIEW_TASK, "https://ai-gateway.example/ai-open/api/v1/contract/review/runReviewTask");
        put(CODE_PRACTICAL_REVIEW_REVIEW_RESULT, "https://ai-gateway.example/ai-open/api/v1/contract/review/reviewResult");
        put(CODE_PRACTICAL_REVIEW_THINKING, "https://ai-gateway.example/ai-open/api/v1/contract/review/thinking");

        // 文件上传分析
        put(CODE_FILE_UPLOAD, "https://ai-gateway.example/ai-open/api/v1/file/upload");
        put(CODE_FILE_UPLOAD_STATUS, "https://ai-gateway.example/ai-open/api/v1/file/upload/status");
        
        // 文书鉴别起草
        put(CODE_DOCUMENT_DRAFTING_IDENTIFY, "https://ai-gateway.example/ai-open/api/v1/drafting/document/identify");
        put(CODE_DOCUMENT_DRAFTING_IDENTIFY_RESULT, "https://ai-gateway.example/ai-open/api/v1/drafting/document/identify/result");
        put(CODE_DOCUMENT_DRAFTING_GENERATE, "https://ai-gateway.example/ai-open/api/v1/drafting/document/generate");
        put(CODE_DOCUMENT_DRAFTING_GENERATE_RESULT, "https://ai-gateway.example/ai-open/api/v1/drafting/document/generate/result");
        put(CODE_DOCUMENT_DRAFTING_STREAM, "https://ai-gateway.example/ai-open/api/v1/drafting/document/stream");

        // 法律意见书
        put(CODE_LEGAL_OPINION_BASE_SUBMIT, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/baseSubmit");
        put(CODE_LEGAL_OPINION_REVIEW_SUBMIT, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/reviewSubmit");
        put(CODE_LEGAL_OPINION_ARGUE_FOCUS_SUBMIT, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/argueFocusSubmit");
        put(CODE_LEGAL_OPINION_COMPLETION, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/legalOpinionCompletion");
        put(CODE_LEGAL_OPINION_REFERENCE_CASES_LEVELS, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/referenceCasesLevels");
        put(CODE_LEGAL_OPINION_REFERENCE_CASES, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/referenceCases");
        put(CODE_LEGAL_OPINION_RELATED_REGULATIONS, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/relatedRegulations");
        put(CODE_LEGAL_OPINION_EVIDENCE_LIST, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/evidenceList");
        put(CODE_LEGAL_OPINION_JUDGEMENT_STATS, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/judgementStats");
        put(CODE_LEGAL_OPINION_MINDMAP_CHART, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/mindmapChart");
        put(CODE_LEGAL_OPINION_TIMELINE_CHART, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/timelineChart");
        put(CODE_LEGAL_OPINION_EXTENDED_ANALYSIS_QUESTIONS, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/extendedAnalysisQuestions");
        put(CODE_LEGAL_OPINION_EXTENDED_ANALYSIS_COMPLETION, "https://ai-gateway.example/ai-open/api/v1/legal-opinion/extendedAnalysisCompletion");

        // 公共接口
        put(CODE_CASE_CAUSE_TREE, "https://ai-gateway.example/ai-open/api/v1/common/caseCauseTree");

        // 智能合同起草
        put(CODE_CONTRACT_DRAFTING_GENERATE_HEADERS, "https://ai-gateway.example/ai-open/api/v1/drafting/contract/generateHeaders");
        put(CODE_CONTRACT_DRAFTING_GENERATE_CONTENT, "https://ai-gateway.example/ai-open/api/v1/drafting/contract/generate");

        // 法读AI阅案
        put(CODE_LEGAL_READING_ANALYSIS_INIT, "https://ai-gateway.example/ai-open/api/v1/doc-chat/analysis");
        put(CODE_LEGAL_READING_ANALYSIS_STATUS, "https://ai-gateway.example/ai-open/api/v1/doc-chat/analysisStatus");
        put(CODE_LEGAL_READING_CHAT_CREATE, "https://ai-gateway.example/ai-open/api/v1/doc-chat/chat");
        put(CODE_LEGAL_READING_CHAT, "https://ai-gateway.example/ai-open/api/v1/doc-chat/chat");
        put(CODE_LEGAL_READING_GUIDE_GENERATE, "https://ai-gateway.example/ai-open/api/v1/doc-chat/genGuideResult");
        put(CODE_LEGAL_READING_SPEED_READ_GENERATE, "https://ai-gateway.example/ai-open/api/v1/doc-chat/genSpeedReadResult");
    }};

    /**
     * 根据业务代码获取对应的API URL
     *
     * @param businessCode 业务代码
     * @return API URL，如果不存在则返回null
     */
    public static String getAIUrl(String businessCode) {
        // Null and "" both fail here, so callers get null rather than a lookup on a blank key.
        if (TextUtils.isEmpty(businessCode)) {
            Log.w(TAG, "业务代码为空");
            return null;
        }

        // 首先尝试从SP中获取
        String aiUrlMapJson = SPUtils.getInstance().getString("sp_key_ai_url_map", "");
        if (!TextUtils.isEmpty(aiUrlMapJson)) {
            try {
                // Throws if the stored text is not valid JSON or its root is not an object; the
                // catch below then falls through to the defaults instead of failing the call.
                JsonObject jsonObject = JsonParser.parseString(aiUrlMapJson).getAsJsonObject();
                // Only a code that appears as a key in the stored object overrides; codes absent
                // from it still resolve through DEFAULT_URL_MAP.
                if (jsonObject.has(businessCode)) {
                    // getAsString throws for a JSON object or array value, landing in the catch
                    // and falling back to the default. A JSON null value is a JsonNull whose
                    // getAsString also throws, so a stored null does not produce a null return
                    // here.
                    String url = jsonObject.get(businessCode).getAsString();
                    Log.d(TAG, "从SP中获取到URL: " + businessCode + " -> " + url);
                    return url;
                }
            } catch (Exception e) {
                // Parse failure is logged and swallowed; the lookup continues with the default map
                // for this one call, and the same stored text is parsed again on every later call.
                Log.e(TAG, "解析URL映射JSON失败", e);
            }
        }

        // 如果SP中没有，使用默认URL
        String defaultUrl = DEFAULT_URL_MAP.get(businessCode);
        if (defaultUrl != null) {
            Log.d(TAG, "使用默认URL: " + businessCode + " -> " + defaultUrl);
            return defaultUrl;
        }

        Log.w(TAG, "未找到业务代码对应的URL: " + businessCode);
        return null;
    }

    /**
     * 获取所有业务代码和对应的URL
     * 以默认URL为基础，SP中的值会覆盖默认值
     *
     * @return 业务代码和URL的映射
     */
    public static Map<String, String> getAllUrls() {
        // A fresh map per call, so callers may modify the result without touching DEFAULT_URL_MAP.
        Map<String, String> allUrls = new HashMap<>();

        // 首先添加默认URL
        allUrls.putAll(DEFAULT_URL_MAP);

        // 然后从SP中更新（SP中的值会覆盖默认值）
        String aiUrlMapJson = SPUtils.getInstance().getString("sp_key_ai_url_map", "");
        if (!TextUtils.isEmpty(aiUrlMapJson)) {
            try {
                JsonObject jsonObject = JsonParser.parseString(aiUrlMapJson).getAsJsonObject();
                // Stored codes that have no default are added too, so the result can hold more
                // keys than DEFAULT_URL_MAP.
                for (String businessCode : jsonObject.keySet()) {
                    // One non-string value throws midway and aborts the loop. Entries already
                    // copied before it stay overridden, while later ones keep their defaults.
                    allUrls.put(businessCode, jsonObject.get(businessCode).getAsString());
                }
                // Counts every key in the stored object, including codes that were new rather than
                // overrides.
                Log.d(TAG, "从SP中更新了URL映射，共" + jsonObject.size() + "条");
            } catch (Exception e) {
                Log.e(TAG, "解析URL映射JSON失败", e);
            }
        }

        return allUrls;
    }

    /**
     * 检查业务代码是否存在
     *
     * @param businessCode 业务代码
     * @return 是否存在
     */
    public static boolean hasUrl(String businessCode) {
        // True for any code with a default even when the stored map is empty or unreadable, so
        // this only reports that getAIUrl would return non-null.
        return getAIUrl(businessCode) != null;
    }

    // ==================== 便捷方法 ====================

    // 智能法级顾问 - Pro比对咨询
    public static String getLawConsultationQuestionUrl() {
        // Each convenience getter delegates to getAIUrl, so it follows the same order: stored JSON
        // first, then the default, and null only when neither exists.
        return getAIUrl(CODE_LAW_CONSULTATION_QUESTION);
    }

    public static String getLawConsultationGenerateUrl() {
        return getAIUrl(CODE_LAW_CONSULTATION_GENERATE);
    }

    // 法智检索定位与分析
    public static String getLawResearchCreateUrl() {
        return getAIUrl(CODE_LAW_RESEARCH_CREATE);
    }

    public static String getLawResearchChatUrl() {
        return getAIUrl(CODE_LAW_RESEARCH_CHAT);
    }

    public static String getLawResearchRelatedQuestionsUrl() {
        return getAIUrl(CODE_LAW_RESEARCH_RELATED_QUESTIONS);
    }

    public static String getLawResearchRelatedChatUrl() {
        return getAIUrl(CODE_LAW_RESEARCH_RELATED_CHAT);
    }

    public static String getLawResearchExtractUrl() {
        return getAIUrl(CODE_LAW_RESEARCH_EXTRACT);
    }

    public static String getLawResearchOutlineUrl() {
        return getAIUrl(CODE_LAW_RESEARCH_OUTLINE);
    }

    public static String getLawResearchReportGenerateUrl() {
        return getAIUrl(CODE_LAW_RESEARCH_REPORT_GENERATE);
    }

    // 智能类案检索
    public static String getCaseSearchCreateUrl() {
        return getAIUrl(CODE_SIMILAR_CASE_CREATE);
    }

    public static String getCaseSearchOverviewUrl() {
        return getAIUrl(CODE_SIMILAR_CASE_OVERVIEW);
    }

    public static String getCaseSearchLawsRegulationsUrl() {
        return getAIUrl(CODE_SIMILAR_CASE_LAWS_REGULATIONS);
    }

    public static String getCaseSearchListUrl() {
        return getAIUrl(CODE_SIMILAR_CASE_LIST);
    }

    // 法规参考案例关联和分类
    public static String getReferenceCitationsCaseRegulationUrl() {
        return getAIUrl(CODE_REFERENCE_CITATIONS_CASE_REGULATION);
    }

    // 内容要素识别
    public static String getContentElementsExtractionUrl() {
        return getAIUrl(CODE_CONTENT_ELEMENTS_EXTRACTION);
    }

    public static String getContentElementsDetailUrl() {
        return getAIUrl(CODE_CONTENT_ELEMENTS_DETAIL);
    }

    // 实务研究问答
    public static String getPracticalResearchChatUrl() {
        return getAIUrl(CODE_PRACTICAL_RESEARCH_CHAT);
    }

    public static String getPracticalResearchRelatedQuestionsUrl() {
        return getAIUrl(CODE_PRACTICAL_RESEARCH_RELATED_QUESTIONS);
    }

    public static String getPracticalResearchRelatedChatUrl() {
        return getAIUrl(CODE_PRACTICAL_RESEARCH_RELATED_CHAT);
    }

    public static String getPracticalResearchExtractsUrl() {
        return getAIUrl(CODE_PRACTICAL_RESEARCH_EXTRACTS);
    }

    public static String getPracticalResearchOutlineUrl() {
        return getAIUrl(CODE_PRACTICAL_RESEARCH_OUTLINE);
    }

    public static String getPracticalResearchReportGenerateUrl() {
        return getAIUrl(CODE_PRACTICAL_RESEARCH_REPORT_GENERATE);
    }

    // 智能合同审核
    public static String getContractReviewAnalysisUrl() {
        return getAIUrl(CODE_PRACTICAL_REVIEW_ANALYSIS);
    }

    public static String getContractReviewRunReviewTaskUrl() {
        return getAIUrl(CODE_CONTRACT_REVIEW_RUN_REVIEW_TASK);
    }

    public static String getContractReviewReviewResultUrl() {
        return getAIUrl(CODE_PRACTICAL_REVIEW_REVIEW_RESULT);
    }

    public static String getContractReviewThinkingUrl() {
        return getAIUrl(CODE_PRACTICAL_REVIEW_THINKING);
    }

    // 文件上传分析
    public static String getFileUploadUrl() {
        return getAIUrl(CODE_FILE_UPLOAD);
    }

    public static String getFileUploadStatusUrl() {
        return getAIUrl(CODE_FILE_UPLOAD_STATUS);
    }

    // 文书鉴别起草
    public static String getDocumentDraftingIdentifyUrl() {
        return getAIUrl(CODE_DOCUMENT_DRAFTING_IDENTIFY);
    }

    public static String getDocumentDraftingIdentifyResultUrl() {
        return getAIUrl(CODE_DOCUMENT_DRAFTING_IDENTIFY_RESULT);
    }

    public static String getDocumentDraftingGenerateUrl() {
        return getAIUrl(CODE_DOCUMENT_DRAFTING_GENERATE);
    }

    public static String getDocumentDraftingGenerateResultUrl() {
        return getAIUrl(CODE_DOCUMENT_DRAFTING_GENERATE_RESULT);
    }

    public static String getDocumentDraftingStreamUrl() {
        return getAIUrl(CODE_DOCUMENT_DRAFTING_STREAM);
    }

    // 法律意见书
    public static String getLegalOpinionBaseSubmitUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_BASE_SUBMIT);
    }

    public static String getLegalOpinionReviewSubmitUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_REVIEW_SUBMIT);
    }

    public static String getLegalOpinionArgueFocusSubmitUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_ARGUE_FOCUS_SUBMIT);
    }

    public static String getLegalOpinionCompletionUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_COMPLETION);
    }

    public static String getLegalOpinionReferenceCasesLevelsUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_REFERENCE_CASES_LEVELS);
    }

    public static String getLegalOpinionReferenceCasesUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_REFERENCE_CASES);
    }

    public static String getLegalOpinionRelatedRegulationsUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_RELATED_REGULATIONS);
    }

    public static String getLegalOpinionEvidenceListUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_EVIDENCE_LIST);
    }

    public static String getLegalOpinionJudgementStatsUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_JUDGEMENT_STATS);
    }

    public static String getLegalOpinionMindmapChartUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_MINDMAP_CHART);
    }

    public static String getLegalOpinionTimelineChartUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_TIMELINE_CHART);
    }

    public static String getLegalOpinionExtendedAnalysisQuestionsUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_EXTENDED_ANALYSIS_QUESTIONS);
    }

    public static String getLegalOpinionExtendedAnalysisCompletionUrl() {
        return getAIUrl(CODE_LEGAL_OPINION_EXTENDED_ANALYSIS_COMPLETION);
    }

    // 公共接口
    public static String getCaseCauseTreeUrl() {
        return getAIUrl(CODE_CASE_CAUSE_TREE);
    }

    // 智能合同起草
    public static String getContractDraftingGenerateHeadersUrl() {
        return getAIUrl(CODE_CONTRACT_DRAFTING_GENERATE_HEADERS);
    }

    public static String getContractDraftingGenerateContentUrl() {
        return getAIUrl(CODE_CONTRACT_DRAFTING_GENERATE_CONTENT);
    }

    // 法读AI阅案
    public static String getLegalReadingAnalysisInitUrl() {
        return getAIUrl(CODE_LEGAL_READING_ANALYSIS_INIT);
    }

    public static String getLegalReadingAnalysisStatusUrl() {
        return getAIUrl(CODE_LEGAL_READING_ANALYSIS_STATUS);
    }

    public static String getLegalReadingChatCreateUrl() {
        return getAIUrl(CODE_LEGAL_READING_CHAT_CREATE);
    }

    public static String getLegalReadingChatUrl() {
        return getAIUrl(CODE_LEGAL_READING_CHAT);
    }

    public static String getLegalReadingGuideGenerateUrl() {
        return getAIUrl(CODE_LEGAL_READING_GUIDE_GENERATE);
    }

    public static String getLegalReadingSpeedReadGenerateUrl() {
        return getAIUrl(CODE_LEGAL_READING_SPEED_READ_GENERATE);
    }

}
