/*
 * Shows the result of a similar-case search in three tabs: a Markdown summary typed out character
 * by character, a paged case list and a list of legal provisions. Depending on the launch extras,
 * it either starts a new search or loads a saved record. For a new search, startSearch creates a
 * task whose searchId drives getSimilarCaseList. The first non-refresh list success then fires the
 * overview stream and the law-list request, and checkAndSaveData posts the combined result only
 * after both flags are set. updateProgress colours four step labels as each stage starts, and the
 * share action turns the finished summary into a PDF that is handed to a share intent.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseItem;
import com.quatanex.bestlvs.yyak_lawyer_android.model.JudgementSubparagraph;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.adapter.CaseAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUrlUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AIUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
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
 * Reads the extras "asktype", "saveId" and "search_text" on every launch, and "searchId" and
 * "finishFlg" only when asktype is "history". Network callbacks write to the shared fields below
 * (searchId, overviewBuilder, allCaseItems and the paging counters), so later requests depend on
 * earlier ones having stored their results.
 */
public class CaseSearchResultActivity extends AppCompatActivity {


    private TextView tvSearchText;
    private Toolbar toolbar;
    private TextView titleText;

    private ProgressBar progressBar;
    private TabLayout tabLayout;
    private NestedScrollView contentScrollView;
    private CardView summaryCard;
    private LinearLayout summaryHeader;
    private LinearLayout summaryContent;
    private TextView summaryQuestionText;
    private TextView summaryContentText;
    private TextView btnSummaryExpand;
    private RecyclerView caseListRecyclerView;
    private LinearLayout caseListPaginationLayout;
    private TextView btnPrevPage;
    private TextView btnNextPage;
    private TextView tvPageInfo;
    private SmartRefreshLayout caseListRefreshLayout;
    private RecyclerView lawRecyclerView;
    private LinearLayout progressLayout;
    private TextView progressStep1;
    private TextView progressStep2;
    private TextView progressStep3;
    private TextView progressStep4;
    /**
     * Container whose children are the animated dots; initViews copies every child into
     * thinkingDots in child order.
     */
    private LinearLayout thinkingAnimation;
    private List<View> thinkingDots;
    /**
     * Created and started in setupThinkingAnimation, cancelled by updateProgress(100) and by
     * onDestroy.
     */
    private ValueAnimator thinkingAnimator;

    /**
     * The value "history" selects history mode; null or any other value starts a fresh search.
     */
    private String askType;
    /**
     * Sent unchanged as "id" in the save request. If the extra is missing, the field is null.
     */
    private String saveId;
    /**
     * Null until the create call succeeds or the history extra is read. The list, overview,
     * law-list, detail and save requests all send this value, so it must be set before any of them
     * run.
     */
    private String searchId;

    /**
     * Toggled by the expand button; true means summaryContent is visible and the down-pointing
     * icon is shown.
     */
    private boolean isSummaryExpanded = true;
    private static final String TAG = "CaseSearchResultActivity";

    /**
     * Never null after onCreate, because a missing extra is replaced by an empty string.
     */
    private String searchQuery;

    /**
     * Set to true only when the overview stream delivers its end marker; nothing in this class
     * sets it back to false.
     */
    private boolean isOverviewLoaded = false;
    /**
     * Set to true only after the law list has been fetched and parsed; checkAndSaveData needs both
     * this flag and isOverviewLoaded.
     */
    private boolean isLawsRegulationsLoaded = false;
    /**
     * Raw array kept so the save request can send exactly what the server returned. It is
     * replaced, not merged, on each successful fetch.
     */
    private JSONArray lawsRegulationsData = new JSONArray();
    /**
     * Set before the request is sent, so a failed overview request is not retried by a later list
     * response.
     */
    private boolean hasRequestedCaseOverview = false; // 标记是否已经请求过获取相似案件概览
    private boolean hasRequestedLawsRegulations = false; // 标记是否已经请求过获取法律法规列表

    // 流式输出
    private StringBuilder overviewBuilder = new StringBuilder();
    /**
     * Bound to the main looper so that typing steps, which update views, run on the UI thread
     * whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only the most recently posted typing task is kept, so startTypingEffect can cancel it before
     * posting a new one.
     */
    private Runnable typingRunnable;
    /**
     * At this pace, a 400-character overview takes about 400 × 50 ms = 20 s to finish typing.
     */
    private static final int TYPING_DELAY = 50; // 每50毫秒打印一个字符
    /**
     * Count of overview characters already shown. It survives restarts of the typing task, so each
     * new chunk continues from the current position instead of retyping from the start.
     */
    private int currentIndex = 0;

    // 案件列表分页信息
    private int currentPageIndex = 1;
    /**
     * Together with totalCount, this is overwritten by every parsed list response; both are used
     * to work out the page count.
     */
    private int pageSize = 10;
    private int totalCount = 0;
    /**
     * Accumulates cases across pages. The list is cleared when the server reports page 1, and each
     * new adapter is built from it.
     */
    private List<CaseItem> allCaseItems = new ArrayList<>();

    // 历史详情模式标志
    private boolean isHistoryMode = false;

    // 类案综述内容
    private String overviewContent = "";
    /**
     * Text used for the PDF body. It is set together with overviewContent, either when typing
     * catches up or when a history record loads.
     */
    private String extractedJudgementSummary = "";

    /**
     * Order matters: views are looked up before any setup method uses them. The search or history
     * load is started before the summary tab is shown; because the network calls are asynchronous,
     * their callbacks arrive after the rest of onCreate has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_case_search_result);

        // The intent keys are matched exactly, including the lower-case "asktype" and the
        // mixed-case "saveId".
        askType = getIntent().getStringExtra("asktype");
        saveId =  getIntent().getStringExtra("saveId");
        searchQuery = getIntent().getStringExtra("search_text");
        // A missing query becomes "", so setText, the JSON request body and the PDF paragraph
        // always receive a string.
        if (searchQuery == null) {
            searchQuery = "";
        }

        // 初始化视图
        initViews();
        // 设置工具栏
        setupToolbar();
        // 设置进度条
        setupProgressBar();
        // 设置标签
        setupTabLayout();
        // 设置展开/折叠按钮
        setupExpandButtons();
        // 设置RecyclerView
        setupRecyclerViews();
        // 设置思考动画
        setupThinkingAnimation();

        // 判断是否是历史详情
        if ("history".equals(askType)) {
            // 历史详情模式
            isHistoryMode = true;
            // History mode reuses the stored searchId instead of creating a new search task.
            searchId = getIntent().getStringExtra("searchId");

            // A finishFlg of "0" loads the stored result. Any other value reruns the whole search,
            // which overwrites searchId with a newly created one.
            if (getIntent().getStringExtra("finishFlg").equals("0")) {
                // 加载历史详情
                getSimilarCaseDetail();
                // Passing true stops the list response from firing the overview and law requests,
                // because getSimilarCaseDetail supplies both from the stored record.
                getSimilarCaseList(true);

            } else {

                // 重新检索
                startSearch();

            }

        } else {
            // 普通搜索模式
            startSearch();
        }

        // Shows the query in the header whichever branch ran.
        tvSearchText.setText(searchQuery);

        // 默认显示类案综述标签
        showSummaryTab();

        // 非历史模式时显示检索中提示
        if (!isHistoryMode) {
            // Placeholder text that the first typed character replaces, because each typing step
            // re-renders the whole text view. In history mode the detail response fills this view
            // instead.
            summaryContentText.setText("正在检索...");
        }
    }

    /**
     * Must run before every other setup method, since they all dereference the view fields set
     * here.
     */
    private void initViews() {
        tvSearchText = findViewById(R.id.tv_search_text);
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.title_text);
        progressBar = findViewById(R.id.search_progress);
        tabLayout = findViewById(R.id.tab_layout);
        contentScrollView = findViewById(R.id.scroll_view);
        summaryCard = findViewById(R.id.summary_card);
        summaryHeader = findViewById(R.id.summary_header);
        summaryContent = findViewById(R.id.summary_content);
        summaryQuestionText = findViewById(R.id.summary_question_text);
        summaryContentText = findViewById(R.id.summary_content_text);
        btnSummaryExpand = findViewById(R.id.btn_summary_expand);
        caseListRecyclerView = findViewById(R.id.case_list_recycler_view);
        caseListPaginationLayout = findViewById(R.id.case_list_pagination_layout);
        btnPrevPage = findViewById(R.id.btn_prev_page);
        btnNextPage = findViewById(R.id.btn_next_page);
        tvPageInfo = findViewById(R.id.tv_page_info);
        caseListRefreshLayout = findViewById(R.id.case_list_refresh_layout);
        lawRecyclerView = findViewById(R.id.law_recycler_view);

        // 初始化进度条相关视图
        progressLayout = findViewById(R.id.progress_layout);
        progressStep1 = findViewById(R.id.progress_step_1);
        progressStep2 = findViewById(R.id.progress_step_2);
        progressStep3 = findViewById(R.id.progress_step_3);
        progressStep4 = findViewById(R.id.progress_step_4);

        // 初始化思考动画
        thinkingAnimation = findViewById(R.id.thinking_animation);
        // The list index later sets each dot's phase offset, so reordering children in the layout
        // changes the wave order.
        thinkingDots = new ArrayList<>();
        for (int i = 0; i < thinkingAnimation.getChildCount(); i++) {
            thinkingDots.add(thinkingAnimation.getChildAt(i));
        }
    }

    private void setupToolbar() {
        // The default up button and title are turned off; the layout's own back button and title
        // text are used instead.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false); // 不使用默认返回键
            getSupportActionBar().setDisplayShowTitleEnabled(false); // 不显示默认标题
        }

        ImageView btnBack = findViewById(R.id.btn_back);
        TextView btnShare = findViewById(R.id.btn_share);
        // Looks up the same view id as the titleText field.
        TextView titleText = findViewById(R.id.title_text);
        LinearLayout shareContainer = findViewById(R.id.share_container);

        // The custom back button closes the screen directly.
        btnBack.setOnClickListener(v -> finish());
        
        // 设置分享按钮图标
        FontAwesomeUtil.setIcon(btnShare, "\uf1e0", FontAwesomeUtil.IconType.SOLID);
        // The click listener is on the whole container, so a tap anywhere in it starts the export,
        // not only a tap on the icon.
        shareContainer.setOnClickListener(v -> shareOverviewToWeChat());
        
        // Fixed title for this screen.
        titleText.setText("类案检索结果");
    }

    /**
     * Both the bar and the step panel start visible; updateProgress(100) hides them later.
     */
    private void setupProgressBar() {
        // 初始显示进度条
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Tab positions 0, 1 and 2 must stay in step with the switch below and with the position-0
     * check in the typing task. The listener is attached after the tabs are added, so the
     * automatic selection of the first tab does not call showSummaryTab; onCreate calls it
     * explicitly.
     */
    private void setupTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText("类案综述"));
        tabLayout.addTab(tabLayout.newTab().setText("类案列表"));
        tabLayout.addTab(tabLayout.newTab().setText("法律法规"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Each case calls one of the three show methods, which set visibility for the same
                // group of views.
                switch (position) {
                    case 0:
                        showSummaryTab();
                        break;
                    case 1:
                        showCaseListTab();
                        break;
                    case 2:
                        showLawTab();
                        break;
                }
            }

            // Empty, so switching away from a tab has no side effects.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting a tab does nothing, so tapping the case-list tab again does not rebuild
            // its adapter.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The icon code changes with the expanded state. The initial icon matches isSummaryExpanded
     * starting as true.
     */
    private void setupExpandButtons() {
        // 类案综述展开/折叠按钮
        FontAwesomeUtil.setIcon(btnSummaryExpand, "\uf078", FontAwesomeUtil.IconType.SOLID);

        btnSummaryExpand.setOnClickListener(v -> {
            // Flips the state first, so the visibility and icon below both read the new value.
            isSummaryExpanded = !isSummaryExpanded;
            summaryContent.setVisibility(isSummaryExpanded ? View.VISIBLE : View.GONE);
            FontAwesomeUtil.setIcon(btnSummaryExpand, isSummaryExpanded ? "\uf078" : "\uf054", FontAwesomeUtil.IconType.SOLID);
        });

    }

    private void setupRecyclerViews() {
        // 初始化类案列表RecyclerView
        caseListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An empty adapter is attached so the list has one before any data arrives;
        // updateCaseListRecyclerView replaces it.
        CaseAdapter caseAdapter = new CaseAdapter(new ArrayList<>()); // 初始化为空列表
        caseListRecyclerView.setAdapter(caseAdapter);

        // 设置RecyclerView的ItemDecoration，减少顶部空白
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 移除第一项的顶部间距
                if (parent.getChildAdapterPosition(view) == 0) {
                    // Applied only to the view at adapter position 0.
                    outRect.top = 0;
                }
            }
        };
        caseListRecyclerView.addItemDecoration(itemDecoration);

        // 设置下拉刷新
        caseListRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Resets to page 1 before requesting, so the response clears allCaseItems rather than
            // appending.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 刷新数据
                currentPageIndex = 1;
                // Passes true so a refresh never re-requests the overview or the law list.
                getSimilarCaseList(true);
                // Stops the refresh spinner right after the request is queued;
                // updateCaseListRecyclerView calls finishRefresh again when data arrives.
                refreshLayout.finishRefresh();
            }
        });

        // 设置加载更多
        caseListRefreshLayout.setEnableLoadMore(true);
        // Nested scrolling lets the refresh layout work inside the outer NestedScrollView.
        caseListRefreshLayout.setEnableNestedScroll(true); // 启用嵌套滚动
        caseListRefreshLayout.setFooterHeight(80); // 设置页脚高度
        caseListRefreshLayout.setEnablePureScrollMode(false); // 禁用纯滚动模式
        caseListRefreshLayout.setEnableAutoLoadMore(true); // 启用自动加载更多
        // Paging depends on totalCount and pageSize from the last parsed response.
        caseListRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Example: totalCount 23 and pageSize 10 give ceil(2.3) = 3 pages. The cast to double
            // avoids integer division, which would give 2 and hide the last 3 cases.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 判断是否还有更多数据
                int totalPages = (int) Math.ceil((double) totalCount / pageSize);
                // While this is true, the next page is requested; otherwise the footer is switched
                // to its no-more-data state.
                if (currentPageIndex < totalPages) {
                    // 加载下一页
                    currentPageIndex++;
                    // The counter is raised before the request because getSimilarCaseList reads it
                    // for the page parameter. parseCaseListResponse then overwrites it with the
                    // page the server reports.
                    getSimilarCaseList(true);
                } else {
                    // 没有更多数据
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // Runs on both branches, right after the request is queued.
                refreshLayout.finishLoadMore();
            }
        });

        // 初始化法律法规RecyclerView
        lawRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Empty adapter until a law-list response or a history record arrives.
        LawAdapter lawAdapter = new LawAdapter(new ArrayList<>()); // 初始化为空列表
        lawRecyclerView.setAdapter(lawAdapter);

        // 为法律法规RecyclerView设置ItemDecoration
        lawRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * The three tab methods toggle the same four views; each of them hides the pagination row.
     */
    private void showSummaryTab() {
        summaryCard.setVisibility(View.VISIBLE);
        // The summary card is the only content left visible here.
        caseListRefreshLayout.setVisibility(View.GONE);
        caseListPaginationLayout.setVisibility(View.GONE);
        lawRecyclerView.setVisibility(View.GONE);

        // 启用NestedScrollView的滚动功能
        contentScrollView.setNestedScrollingEnabled(true);
    }

    /**
     * Each visit rebuilds the adapter from allCaseItems and scrolls to the top, so the previous
     * scroll position is not kept.
     */
    private void showCaseListTab() {
        // Shows the refresh layout that holds the case list.
        summaryCard.setVisibility(View.GONE);
        caseListRefreshLayout.setVisibility(View.VISIBLE);
        caseListPaginationLayout.setVisibility(View.GONE); // 隐藏分页控件
        // The law list and summary card stay hidden while the case list is shown.
        lawRecyclerView.setVisibility(View.GONE);

        // 禁用父滚动视图的滚动，让SmartRefreshLayout处理滚动
        contentScrollView.setNestedScrollingEnabled(false);

        // 更新类案列表数据
        updateCaseListRecyclerView(allCaseItems);

        // 确保初始状态显示从第一行开始
        if (caseListRecyclerView != null && caseListRecyclerView.getAdapter() != null && caseListRecyclerView.getAdapter().getItemCount() > 0) {
            // Only done when the adapter has at least one item.
            caseListRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Only changes visibility; the law data is loaded by the request started from the first list
     * response, or by the history record.
     */
    private void showLawTab() {
        summaryCard.setVisibility(View.GONE);
        caseListRefreshLayout.setVisibility(View.GONE);
        caseListPaginationLayout.setVisibility(View.GONE);
        lawRecyclerView.setVisibility(View.VISIBLE);

        // 启用NestedScrollView的滚动功能
        contentScrollView.setNestedScrollingEnabled(true);

        // 法律法规数据由getLawsRegulations的回调更新
        if (searchId == null) {
            // Shown only when no search task exists yet, for example before the create call has
            // returned.
            Toast.makeText(this, "检索ID不存在，无法获取法律法规列表", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks step 1 at 25 %. The create response stores searchId and then requests page 1 with
     * isRefresh false, which starts the rest of the chain.
     */
    private void startSearch() {
        // 显示进度条和进度布局
        progressLayout.setVisibility(View.VISIBLE);
        thinkingAnimation.setVisibility(View.VISIBLE);




        // 启动思考动画
        if (thinkingAnimator != null && !thinkingAnimator.isRunning()) {
            // setupThinkingAnimation has already started the animator in onCreate, so this start
            // only takes effect if it is not running at this point.
            thinkingAnimator.start();
        }

        // 步骤1：开始检索
        updateProgress(25);

        // 创建相似案件搜索

        try {
            // The request body carries only the query text, as {"query": ...}.
            JSONObject requestBody = new JSONObject();
            requestBody.put("query", searchQuery);

            // 生成UUID作为请求ID
            String requestId = UUID.randomUUID().toString();

            // OkHttp 3 form of create, taking the media type first and then the string content.
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestBody.toString());

            // The URL is resolved at call time and passed to Retrofit as a full URL.
            String apiUrl = AIUrlUtil.getCaseSearchCreateUrl();

            // Without a URL, the search stops at step 1 with a toast; nothing else is queued.
            if (apiUrl == null || apiUrl.isEmpty()) {
                Toast.makeText(this, "获取API接口失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // Each call sends the AI token and a fresh random request id.
            RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                    .createSimilarSearch(apiUrl, AIUtils.getAIToken(), requestId, body)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Success needs all of these: an HTTP 2xx status, a non-null body,
                            // "isSuccess" true and "code" 200. Anything else ends in a toast.
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    String responseData = response.body().string();
                                    JSONObject jsonResponse = new JSONObject(responseData);
                                    boolean isSuccess = jsonResponse.optBoolean("isSuccess", false);
                                    int code = jsonResponse.optInt("code", 0);

                                    if (isSuccess && code == 200) {
                                        // getJSONObject and getString throw if "data" or
                                        // "searchId" is missing; the catch below turns that into a
                                        // toast and the chain stops.
                                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                                        // Stored in the field so the list, overview, law and save
                                        // requests can all reuse it.
                                        searchId = dataObject.getString("searchId");

                                        // Calls getSimilarCaseList with isRefresh false, so its
                                        // first successful response starts the overview stream and
                                        // the law-list request.
                                        if (searchId != null) {
                                            // 获取相似案件列表，pageIndex=1,pageSize=10
                                            getSimilarCaseList(false);
                                        }
                                    } else {
                                        // The server's message is shown when one is present.
                                        String resultMsg = jsonResponse.optString("resultMsg", "创建检索任务失败");
                                        Toast.makeText(CaseSearchResultActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Parse errors are shown with the exception message.
                                    e.printStackTrace();
                                    Toast.makeText(CaseSearchResultActivity.this, "解析响应数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Reports the HTTP status code, for example 500.
                                Toast.makeText(CaseSearchResultActivity.this, "创建检索任务失败: " + response.code(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            // Shows the failure message.
                            Toast.makeText(CaseSearchResultActivity.this, "创建检索任务失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "准备请求数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from both completion points, the overview end marker and the law-list success.
     * Whichever finishes second passes this guard. For example, if the laws arrive first the call
     * returns here, and the save runs when the end marker arrives later.
     */
    private void checkAndSaveData() {
        // 检查两个API请求都完成
        if (!isOverviewLoaded || !isLawsRegulationsLoaded) {
            return;
        }

        // 步骤4：保存类案
        updateProgress(100);
        // Any JSON error here is only logged.
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("searchId", searchId);
            // Under org.json, putting a null value removes the key, so "id" is left out when the
            // saveId extra was missing.
            requestBody.put("id", saveId);
            Date date = new Date();
            // Formats the current device time with the default locale and time zone, using the
            // pattern shown.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDateTime = sdf.format(date);
            requestBody.put("questionDt", formattedDateTime);
            requestBody.put("question", searchQuery);
            // Sends the full Markdown gathered from the stream, even if typing has not finished
            // showing it.
            requestBody.put("overview", overviewBuilder.toString());
            // The array is nested as JSON, not sent as a string.
            requestBody.put("lawsRegulations", lawsRegulationsData);

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestBody.toString());
            Log.d("SearchResultActivity", "Final RequestBody: " + body.toString());

            // Uses the main Retrofit instance instead of the AI one, subscribes on the IO
            // scheduler and observes on the main thread. The Disposable is not kept.
            RetrofitManager.getInstance().getRetrofit().create(API.class)
                    .saveSimilarCaseSearch(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonDataEntity>() {
                        @Override
                        public void onNext(CommonDataEntity commonDataEntity) {
                            // A resultCode of 0 means saved. Both outcomes are only logged; the
                            // user sees nothing either way.
                            if (commonDataEntity != null && commonDataEntity.getResultCode() == 0) {
                                Log.d("SearchResultActivity", "类案检索数据保存成功");
                            } else {
                                // Falls back to a fixed message when the entity is null.
                                String resultMsg = commonDataEntity != null ? commonDataEntity.getResultMsg() : "类案检索数据保存失败";
                                Log.e("SearchResultActivity", "类案检索数据保存失败: " + resultMsg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Errors are logged only.
                            Log.e("CaseSearchResultActivity", "类案检索数据保存失败: " + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Logged only.
            Log.e("CaseSearchResultActivity", "准备保存数据失败: " + e.getMessage());
        }
    }

    /**
     * Marks step 3 at 75 % and streams the overview. Every successful "data:" chunk is appended to
     * overviewBuilder and restarts the typing task, and the "end_of_answer" chunk sets
     * isOverviewLoaded and tries to save.
     */
    private void getSimilarCaseOverview() {
        // 步骤3：类案归纳整理
        updateProgress(75);

        // Failures in this method are reported in the summary text view rather than as toasts.
        try {
            String apiUrl = AIUrlUtil.getCaseSearchOverviewUrl();
            // Without a URL, a message replaces the summary text and no request is made.
            if (apiUrl == null || apiUrl.isEmpty()) {
                summaryContentText.setText("获取接口地址失败...");
                return;
            }

            JSONObject requestBody = new JSONObject();
            // The body carries only searchId.
            requestBody.put("searchId", searchId);

            String requestId = UUID.randomUUID().toString();

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestBody.toString());

            // Same token and fresh request-id headers as the other AI calls.
            RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                    .getSimilarCaseOver(apiUrl, AIUtils.getAIToken(), requestId, body)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Needs an HTTP 2xx status and a non-null body before the stream is
                            // read.
                            if (response.isSuccessful() && response.body() != null) {
                                try {

                                    // The body is read as a stream, line by line, instead of as
                                    // one string, so chunks are handled in the order they are
                                    // read.
                                    InputStream inputStream = response.body().byteStream();
                                    // 使用BufferedReader逐行读取流式数据
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                    // Holds the current line; null marks the end of the stream.
                                    String line;
                                    // The loop runs until the stream ends.
                                    while ((line = reader.readLine()) != null) {
                                        // 处理每一行数据
                                        if (line.startsWith("data:")) {
                                            // Drops the five-character "data:" prefix and trims.
                                            // For example, `data: {"success":true,"content":"A"}`
                                            // becomes `{"success":true,"content":"A"}`.
                                            String jsonData = line.substring(5).trim();
                                            // Lines without the "data:" prefix, such as blank
                                            // separators, are skipped before this point.
                                            try {
                                                // Each chunk is parsed as a JSON object.
                                                JSONObject chunkObject = new JSONObject(jsonData);
                                                // Chunks without "success" true, or with empty
                                                // content, are dropped without notice.
                                                boolean success = chunkObject.optBoolean("success", false);
                                                if (success) {
                                                    String content = chunkObject.optString("content", "");
                                                    if (!content.isEmpty()) {
                                                        // The literal content "end_of_answer" is a marker
                                                        // and is never appended to the overview.
                                                        if ("end_of_answer".equals(content)) {
                                                            // 接收完成 设置概览加载成功
                                                            isOverviewLoaded = true;
                                                            // May be the second completion and trigger the save.
                                                            checkAndSaveData();
                                                            // Logged after the save check.
                                                            Log.d("CaseSearchResultActivity", "概览数据接收完成");
                                                        }else {
                                                            // 累积概览数据并开始流式输出
                                                            overviewBuilder.append(content);
                                                            // 开始流式输出效果
                                                            startTypingEffect();

                                                        }
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                // A malformed chunk is only logged; the loop goes on
                                                // to the next line.
                                                e.printStackTrace();
                                                Log.e("CaseSearchResultActivity", "解析SSE数据失败: " + e.getMessage());
                                            }
                                        }
                                    }
                                    // Both the reader and the stream are closed after the last
                                    // line.
                                    reader.close();
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A read error replaces whatever has been typed so far with
                                    // this message.
                                    summaryContentText.setText("读取响应数据失败...");
                                }
                            } else {
                                // Non-2xx or empty-body responses replace the summary text.
                                summaryContentText.setText("获取概览失败...");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            // The error message replaces the summary text.
                            summaryContentText.setText("请求概览失败...");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building the request replace the summary text.
            summaryContentText.setText("准备请求数据失败...");
        }
    }


    /**
     * Every call cancels the pending step and posts a new one that resumes at currentIndex. Each
     * step shows one more character, re-renders the whole prefix as Markdown, may scroll, and
     * schedules itself again. When it catches up, it copies the builder into overviewContent; that
     * can happen between chunks, so overviewContent may briefly hold a partial overview.
     */
    private void startTypingEffect() {
        // 停止之前的任务
        if (typingRunnable != null) {
            // Prevents two tasks from typing at once, each advancing currentIndex.
            handler.removeCallbacks(typingRunnable);
        }

        typingRunnable = new Runnable() {
            @Override
            public void run() {
                // Characters appended later by new chunks are picked up here, because the length
                // is read on every step.
                if (currentIndex < overviewBuilder.length()) {
                    // 显示到目前为止累积的内容
                    String currentText = overviewBuilder.substring(0, currentIndex + 1);
                    // The whole prefix is re-rendered on every step, so each step costs more as
                    // the text grows.
                    MarkdownUtil.setFullMarkdown(CaseSearchResultActivity.this, summaryContentText, currentText);
                    currentIndex++;

                    // 确保当前显示的标签是类案综述标签
                    boolean isSummaryTabVisible = tabLayout.getSelectedTabPosition() == 0;

                    // 只有当类案综述标签可见时，才调整滚动位置
                    if (isSummaryTabVisible) {
                        // 检查是否需要自动滚动
                        // 获取卡片在屏幕上的位置
                        int[] location = new int[2];
                        // location[1] receives the card's top edge in screen pixels.
                        summaryCard.getLocationOnScreen(location);

                        // 如果卡片底部接近屏幕底部，滚动到最新内容
                        int cardBottom = location[1] + summaryCard.getHeight();
                        int screenHeight = getResources().getDisplayMetrics().heightPixels;
                        // Example: with a screen height of 2000 px and a card bottom at 1950 px,
                        // 1950 ≥ 1900, so the view scrolls down 200 px.
                        if (cardBottom >= screenHeight - 100) {
                            contentScrollView.smoothScrollBy(0, 200);
                        }
                    }

                    // 继续下一个字符
                    handler.postDelayed(this, TYPING_DELAY);
                } else {
                    // Reached only when every character of the builder is shown. After this the
                    // task stops rescheduling until the next chunk posts a new one.
                    overviewContent = overviewBuilder.toString();
                    // Passes the same text on for the PDF.
                    getextractedJudgementSummary(overviewContent);

                }
            }
        };

        // The first step runs as soon as the main looper reaches it.
        handler.post(typingRunnable);
    }

    /**
     * The history path sets the same two fields that the typing task sets when it finishes, so
     * sharing works without any typing.
     */
    private void extractJudgementSummaryFromHistory(String overview) {


        overviewContent = overview;
        getextractedJudgementSummary(overview);
    }

    /**
     * Copies the text unchanged; generateTextFile reads this field for the PDF body.
     */
    private void getextractedJudgementSummary(String content) {

        extractedJudgementSummary = content;
    }

    /**
     * Refuses to share until overviewContent is non-empty, which needs the typing task to catch up
     * at least once or a history record to load. It then builds the PDF off the main thread and
     * shares it from the UI thread.
     */
    private void shareOverviewToWeChat() {
        // 检查类案综述内容是否为空
        if (overviewContent.isEmpty()) {
            Toast.makeText(this, "综述内容尚未加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示加载指示
        ProgressBar shareProgress = findViewById(R.id.share_progress);
        if (shareProgress != null) {
            shareProgress.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "正在生成文件...", Toast.LENGTH_SHORT).show();
        }

        // 在后台线程生成文件
        new Thread(() -> {
            // Runs on a new background thread; the result, possibly null, is handed back through
            // runOnUiThread.
            File textFile = generateTextFile();

            // 回到主线程进行分享操作
            runOnUiThread(() -> {
                // 隐藏加载指示
                if (shareProgress != null) {
                    // Hidden before either outcome is shown.
                    shareProgress.setVisibility(View.GONE);
                }

                // A null result means generation failed.
                if (textFile != null && textFile.exists()) {
                    // Shares the file that was just created.
                    shareTextFileToWeChat(textFile);
                } else {
                    // Shown when generation returned null or the file does not exist.
                    Toast.makeText(CaseSearchResultActivity.this, "文件生成失败", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Writes the summary as a PDF under the app-specific external files directory and returns it,
     * or null if an IO or document error occurs. The Markdown is first converted to plain text and
     * split at three fixed headings; if conversion throws, a regex-stripped fallback is written
     * instead.
     */
    private File generateTextFile() {
        try {
            // 创建输出目录
            File outputDir = new File(getExternalFilesDir(null), "share");
            if (!outputDir.exists()) {
                // The result of mkdirs is ignored; if the folder cannot be made, FileOutputStream
                // throws and the outer catch returns null.
                outputDir.mkdirs();
            }
            // 生成文件名
            String fileName = "类案检索-" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".pdf";
            File pdfFile = new File(outputDir, fileName);
            // 使用iText生成PDF
            Document document = new Document(PageSize.A4);
            // The writer must be attached before open, or nothing is written.
            PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            document.open();
            // 使用支持中文的字体
            Font titleFont;
            Font sectionFont;
            Font contentFont;
            Font footerFont;
            try {
                // 尝试使用内置中文字体
                BaseFont baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
                // The sizes are 18 for the title, 16 for section headings, 12 for body text and 10
                // for the footer.
                titleFont = new Font(baseFont, 18, Font.BOLD);
                sectionFont = new Font(baseFont, 16, Font.BOLD);
                contentFont = new Font(baseFont, 12, Font.NORMAL);
                footerFont = new Font(baseFont, 10, Font.NORMAL);
            } catch (Exception e) {
                // 如果加载中文字体失败，使用默认字体
                Log.w("CaseSearchResultActivity", "无法加载中文字体，使用默认字体: " + e.getMessage());
                titleFont = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD);
                sectionFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
                contentFont = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL);
                footerFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);
            }

            // 添加标题
            Paragraph title = new Paragraph("类案检索结果", titleFont);
            title.setAlignment(Paragraph.ALIGN_CENTER);
            title.setSpacingAfter(20);
            document.add(title);

            // 添加问题
            Paragraph question = new Paragraph("检索问题：", sectionFont);
            question.setSpacingAfter(10);
            document.add(question);

            // The query is written as typed, or as "" if none was given.
            Paragraph questionContent = new Paragraph(searchQuery, contentFont);
            questionContent.setSpacingAfter(20);
            document.add(questionContent);

            // 处理Markdown内容
            String markdownContent = extractedJudgementSummary;

            // 尝试解析Markdown
            try {
                // 使用MarkdownUtil将Markdown转换为纯文本
                String plainText = MarkdownUtil.fromMarkdown(this, markdownContent).toString();

                // 分割为章节
                String[] sections = {"一、相关性分析", "二、裁判观点总结", "三、总结"};
                // Splitting just before each of the three headings keeps every heading at the
                // start of its own part, so each body stays under the heading it follows in any
                // order. Text before the first heading is dropped. If no heading is found, the
                // whole text is written as one block.
                String[] parts = plainText.split("(?=一、相关性分析|二、裁判观点总结|三、总结)");

                // Becomes true as soon as any part begins with one of the three headings.
                boolean hasSection = false;
                for (String part : parts) {
                    // At most one heading can match a part, since each heading starts with a
                    // different character.
                    for (String section : sections) {
                        // Parts that start with none of the headings are skipped.
                        if (!part.startsWith(section)) {
                            continue;
                        }
                        hasSection = true;
                        // 添加章节标题
                        Paragraph sectionTitle = new Paragraph(section, sectionFont);
                        sectionTitle.setSpacingBefore(10);
                        sectionTitle.setSpacingAfter(10);
                        document.add(sectionTitle);

                        // 添加章节内容
                        Paragraph content = new Paragraph(part.substring(section.length()).trim(), contentFont);
                        content.setSpacingAfter(10);
                        document.add(content);
                    }
                }
                // Without any heading, the whole converted text goes in as one paragraph.
                if (!hasSection) {
                    Paragraph content = new Paragraph(plainText.trim(), contentFont);
                    content.setSpacingAfter(10);
                    document.add(content);
                }

                // 添加页脚
                Paragraph footer = new Paragraph("生成时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()), footerFont);
                footer.setAlignment(Paragraph.ALIGN_RIGHT);
                document.add(footer);
                // Closing the document finishes and flushes the file before it is returned.
                document.close();
                return pdfFile;
            } catch (Exception e) {
                // Anything thrown after open lands here, including errors from MarkdownUtil. The
                // title, question and any sections already added stay in the document, and the
                // fallback text is appended after them.
                Log.e("CaseSearchResultActivity", "Markdown处理失败", e);
                // 如果解析失败，使用简单的文本处理
                String plainText = extractedJudgementSummary.replaceAll("# (.*?)\\n", "");
                plainText = plainText.replaceAll("## (.*?)\\n", "$1\n\n");
                // Removes bold markers, for example "**text**" becomes "text".
                plainText = plainText.replaceAll("\\*\\*(.*?)\\*\\*", "$1");
                // Removes single-asterisk markers the same way, for example "*text*" becomes
                // "text".
                plainText = plainText.replaceAll("\\*(.*?)\\*", "$1");
                // Because "." does not match line breaks, only code fences that open and close on
                // the same line are removed.
                plainText = plainText.replaceAll("```.*?```", "");

                Paragraph content = new Paragraph(plainText, contentFont);
                content.setSpacingAfter(20);
                document.add(content);

                // 添加页脚
                Paragraph footer = new Paragraph("生成时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()), footerFont);
                footer.setAlignment(Paragraph.ALIGN_RIGHT);
                document.add(footer);
                // Closes the document as the main path does, so the file is complete.
                document.close();
                return pdfFile;
            }

        } catch (IOException | DocumentException e) {
            // Logs the error and returns null.
            Log.e("CaseSearchResultActivity", "生成PDF文件失败", e);
            return null;
        }
    }



    /**
     * One old-versus-new comparison entry parsed from "oldAndNews"; setupOldAndNewContent renders
     * it as HTML.
     */
    private static class OldAndNewItem {
        String title;
        String label;
        String provision;
        String content;
        String postingDateStr;
        String effectiveDateStr;
        String status;

        OldAndNewItem(String title, String label, String provision, String content, String postingDateStr, String effectiveDateStr, String status) {
            this.title = title;
            this.label = label;
            this.provision = provision;
            this.content = content;
            this.postingDateStr = postingDateStr;
            this.effectiveDateStr = effectiveDateStr;
            this.status = status;
        }
    }

    /**
     * One history entry parsed from "evolutions"; setupEvolutionContent sorts these by date string
     * and renders them.
     */
    private static class EvolutionItem {
        String title;
        String actionName;
        String provision;
        String content;
        String postingDateStr;

        EvolutionItem(String title, String actionName, String provision, String content, String postingDateStr) {
            this.title = title;
            this.actionName = actionName;
            this.provision = provision;
            this.content = content;
            this.postingDateStr = postingDateStr;
        }
    }

    /**
     * Wraps the file in a content URI and sends it with ACTION_SEND, first limited to one fixed
     * app package and otherwise through the system chooser. Any exception, including getUriForFile
     * finding no provider for the authority, ends in a toast.
     */
    private void shareTextFileToWeChat(File pdfFile) {
        try {
            // 使用FileProvider获取文件URI
            Uri pdfUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".fileprovider",
                    pdfFile);

            // 创建分享Intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is set to PDF, matching the generated file.
            shareIntent.setType("application/pdf");
            // The file is attached through its content URI.
            shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "类案检索结果");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "类案检索结果，请查收附件");

            // 添加标志以授予URI读取权限
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // 限制仅分享到微信
            shareIntent.setPackage("com.tencent.mm");

            // 检查微信是否安装
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                // Reached only when the fixed package has an activity for this intent. Otherwise
                // the package limit is cleared and the chooser below lists every app that can take
                // the PDF.
                startActivity(shareIntent);
            } else {
                // 如果微信未安装，提供默认分享选项
                shareIntent.setPackage(null);
                // The chooser lists every app that can accept the intent.
                startActivity(Intent.createChooser(shareIntent, "分享到"));
            }

        } catch (Exception e) {
            Log.e("CaseSearchResultActivity", "分享文件失败", e);
            Toast.makeText(this, "分享失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the current page for searchId. Every call, including refresh and load more, calls
     * updateProgress(50). On the first successful non-refresh response it starts the overview and
     * law requests; every successful response is parsed into allCaseItems and a new adapter.
     */
    private void getSimilarCaseList(boolean isRefresh) {
        // 步骤2：相似度计算中
        updateProgress(50);

        // 创建获取相似类案列表请求
        try {
            // 生成UUID作为请求ID
            String requestId = UUID.randomUUID().toString();

            // Sends searchId, an empty string, the page index and the page size as strings,
            // together with the token and a fresh request id.
            RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                    .getSimilarCaseList(AIUrlUtil.getCaseSearchListUrl(), searchId, "", String.valueOf(currentPageIndex), String.valueOf(pageSize), AIUtils.getAIToken(), requestId)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Needs an HTTP 2xx status and a non-null body.
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    String responseData = response.body().string();
                                    JSONObject jsonResponse = new JSONObject(responseData);
                                    boolean isSuccess = jsonResponse.optBoolean("isSuccess", false);
                                    int code = jsonResponse.optInt("code", 0);

                                    // Same success test as the create call: "isSuccess" true and
                                    // "code" 200.
                                    if (isSuccess && code == 200) {
                                        // 步骤3：类案归纳中 - 获取类案概览
                                        if (!isRefresh) {
                                            // 避免重复请求
                                            if (!hasRequestedCaseOverview) {
                                                // Set before the call so that any later non-refresh
                                                // response skips it, even if the overview request
                                                // fails.
                                                hasRequestedCaseOverview = true;
                                                getSimilarCaseOverview();
                                            }

                                            // 同时获取法律法规列表
                                            if (!hasRequestedLawsRegulations) {
                                                // Guarded in the same way, so the law list is
                                                // requested at most once.
                                                hasRequestedLawsRegulations = true;
                                                getLawsRegulations();
                                            }
                                        }

                                        // 解析类案列表数据
                                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                                        // parseCaseListResponse updates the paging fields and
                                        // allCaseItems in place; it returns nothing.
                                        parseCaseListResponse(dataObject);

                                        // 更新类案列表显示
                                        updateCaseListRecyclerView(allCaseItems);
                                    } else {
                                        // Uses the server message when present.
                                        String resultMsg = jsonResponse.optString("resultMsg", "获取类案列表失败");
                                        // Logged with a fixed text; the server message goes to the
                                        // toast.
                                        Log.d("SearchResultActivity", "解析类案列表数据失败: ");
                                        Toast.makeText(CaseSearchResultActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Parse errors are shown as a toast.
                                    e.printStackTrace();
                                    Toast.makeText(CaseSearchResultActivity.this, "解析类案列表数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Reports the HTTP status code.
                                Toast.makeText(CaseSearchResultActivity.this, "获取类案列表失败: " + response.code(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            // Network failures are shown with the failure message.
                            Toast.makeText(CaseSearchResultActivity.this, "获取类案列表失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Errors while building the request are shown as a toast.
            Toast.makeText(this, "准备请求数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies paging from the response before anything else, with defaults of page 1, size 10 and
     * total 0, then turns each entry of "judgements" into a CaseItem and appends it to
     * allCaseItems.
     */
    private void parseCaseListResponse(JSONObject dataObject) {
        // Any exception below ends parsing; items already appended stay in the list.
        try {
            // 解析分页信息
            currentPageIndex = dataObject.optInt("pageIndex", 1);
            pageSize = dataObject.optInt("pageSize", 10);
            totalCount = dataObject.optInt("totalCount", 0);

            // 状态为-1表示查询失败
            int status = dataObject.optInt("status", 0);
            // A status of -1 returns after the paging fields are updated but before the list is
            // touched. The caller still rebuilds the adapter from the unchanged list.
            if (status == -1) {
                Toast.makeText(CaseSearchResultActivity.this, "类案检索状态: 查询失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // 如果是第一页，清空之前的数据
            if (currentPageIndex == 1) {
                // Page 1 replaces the list and later pages append to it. For example, with 23
                // results, pages 1, 2 and 3 leave 10, 20 and then 23 items.
                allCaseItems.clear();
            }

            // 解析类案列表数据
            JSONArray judgementsArray = dataObject.getJSONArray("judgements");
            // getJSONArray throws when "judgements" is missing; the catch then shows a toast.
            for (int i = 0; i < judgementsArray.length(); i++) {
                JSONObject judgementObject = judgementsArray.getJSONObject(i);

                // 解析基本信息
                String jid = judgementObject.optString("jid", "");
                String title = judgementObject.optString("title", "");
                String caseType = judgementObject.optString("caseType", "");
                // A missing type defaults to 1; a missing publishType defaults to 0.
                int type = judgementObject.optInt("type", 1);
                String judgementType = judgementObject.optString("judgementType", "");
                String courtName = judgementObject.optString("courtName", "");
                String caseNumber = judgementObject.optString("caseNumber", "");
                String judgementDate = judgementObject.optString("judgementDate", "");
                String allTextCause = judgementObject.optString("allTextCause", "");
                String judgementLevelOfTria = judgementObject.optString("judgementLevelOfTria", "");
                int publishType = judgementObject.optInt("publishType", 0);
                String caseSummary = judgementObject.optString("caseSummary", "");
                String judgementTypeClassfication = judgementObject.optString("judgementTypeClassfication", "");

                // 解析courtOpinion
                JSONObject courtOpinionObject = judgementObject.optJSONObject("courtOpinion");
                String courtOpinionText = "";
                String courtOpinionLabelName = "";
                List<String> courtOpinionSubParagraphs = new ArrayList<>();
                if (courtOpinionObject != null) {
                    courtOpinionText = courtOpinionObject.optString("text", "");
                    // The default label is used only when a courtOpinion object exists but has no
                    // label. Without the object, the label stays "".
                    courtOpinionLabelName = courtOpinionObject.optString("labelName", "法院认为");
                    JSONArray courtOpinionSubParagraphsArray = courtOpinionObject.optJSONArray("subParagraphs");
                    if (courtOpinionSubParagraphsArray != null) {
                        for (int j = 0; j < courtOpinionSubParagraphsArray.length(); j++) {
                            // Entries are read as strings.
                            courtOpinionSubParagraphs.add(courtOpinionSubParagraphsArray.getString(j));
                        }
                    }
                }

                // 解析judgementResult
                JSONObject judgementResultObject = judgementObject.optJSONObject("judgementResult");
                String judgementResultText = "";
                String judgementResultLabelName = "";
                List<JudgementSubparagraph> judgementResultSubParagraphs = new ArrayList<>();
                if (judgementResultObject != null) {
                    judgementResultText = judgementResultObject.optString("text", "");
                    // Reads the key "lableName" as spelled here; the default label is used when
                    // the object exists but that key is absent.
                    judgementResultLabelName = judgementResultObject.optString("lableName", "裁判结果");
                    JSONArray judgementResultSubParagraphsArray = judgementResultObject.optJSONArray("subParagraphs");
                    if (judgementResultSubParagraphsArray != null) {
                        for (int j = 0; j < judgementResultSubParagraphsArray.length(); j++) {
                            // A non-object entry makes getJSONObject throw, which stops parsing
                            // all remaining cases.
                            JSONObject subParagraphObject = judgementResultSubParagraphsArray.getJSONObject(j);
                            JudgementSubparagraph subParagraph = new JudgementSubparagraph();
                            subParagraph.setLabelType(subParagraphObject.optInt("labelType", 0));
                            subParagraph.setSegId(subParagraphObject.optInt("segId", 0));
                            subParagraph.setIndex(subParagraphObject.optInt("index", 0));
                            subParagraph.setParagraphId(subParagraphObject.optInt("paragraphId", 0));
                            subParagraph.setLength(subParagraphObject.optInt("length", 0));
                            subParagraph.setText(subParagraphObject.optString("text", ""));

                            // 解析sentences
                            List<String> sentences = new ArrayList<>();
                            JSONArray sentencesArray = subParagraphObject.optJSONArray("sentences");
                            if (sentencesArray != null) {
                                for (int k = 0; k < sentencesArray.length(); k++) {
                                    sentences.add(sentencesArray.getString(k));
                                }
                            }
                            // A missing "sentences" array gives an empty list rather than null.
                            subParagraph.setSentences(sentences);
                            judgementResultSubParagraphs.add(subParagraph);
                        }
                    }
                }

                // 创建CaseItem对象
                CaseItem caseItem = new CaseItem(jid, title, caseType, type, judgementType, courtName, caseNumber, judgementDate, allTextCause, judgementLevelOfTria, publishType, caseSummary, courtOpinionText, courtOpinionLabelName, courtOpinionSubParagraphs, judgementResultText, judgementResultLabelName, judgementResultSubParagraphs, judgementTypeClassfication);
                // Items are appended in the order the server returns them.
                allCaseItems.add(caseItem);
            }
            // Logs the list size after parsing.
            Log.d("SearchResultActivity", "updateCaseListRecyclerView-0: size=" + (allCaseItems != null ? allCaseItems.size() : 0));
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors are shown as a toast.
            Toast.makeText(CaseSearchResultActivity.this, "解析类案列表数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A new adapter is built each time, so the list jumps back to its top on every update. The
     * footer state is then set from the paging fields.
     */
    private void updateCaseListRecyclerView(List<CaseItem> caseItems) {

        // Logs the total count and the current page.
        Log.d("SearchResultActivity", "updateCaseListRecyclerView" + totalCount + "," + currentPageIndex);

        CaseAdapter adapter = new CaseAdapter(caseItems);
        // The new adapter replaces the previous one.
        caseListRecyclerView.setAdapter(adapter);

        // 完成下拉刷新和加载更多
        caseListRefreshLayout.finishRefresh();

        // 判断是否还有更多数据
        double totalPages = Math.ceil((double) totalCount / pageSize);
        // Example: totalCount 0 gives 0 pages, so page 1 ≥ 0 and the footer shows no more data.
        // With 23 results and page 2 of 3, more can still be loaded.
        if (currentPageIndex >= totalPages) {
            caseListRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // Leaves load-more enabled while pages remain.
            caseListRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Fetches the provisions for searchId once. On success it stores the raw array, fills the law
     * list, sets isLawsRegulationsLoaded and tries the save; every failure path only shows a toast
     * and leaves the flag false, so no save follows.
     */
    private void getLawsRegulations() {
        // 创建获取法律法规列表请求
        try {
            String apiUrl = AIUrlUtil.getCaseSearchLawsRegulationsUrl();
            if (apiUrl == null || apiUrl.isEmpty()) {
                // Without a URL, no request is made.
                Toast.makeText(this, "获取接口地址失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // 构建请求体
            JSONObject requestBody = new JSONObject();
            // The body carries only searchId.
            requestBody.put("searchId", searchId);

            // 生成UUID作为请求ID
            String requestId = UUID.randomUUID().toString();

            // JSON body built the same way as in the other AI calls.
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"),
                    requestBody.toString());

            // Same token and request-id headers as the other AI calls.
            RetrofitManager.getInstance().getAiRetrofit().create(API.class)
                    .getLawsRegulations(apiUrl, AIUtils.getAIToken(), requestId, body)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    String responseData = response.body().string();
                                    JSONObject jsonResponse = new JSONObject(responseData);
                                    boolean isSuccess = jsonResponse.optBoolean("isSuccess", false);
                                    int code = jsonResponse.optInt("code", 0);

                                    // "data" must be an array; otherwise getJSONArray throws and
                                    // the catch shows a toast.
                                    if (isSuccess && code == 200) {
                                        // 解析法律法规数据
                                        JSONArray dataArray = jsonResponse.getJSONArray("data");
                                        // Stored before parsing, so the save request sends the raw
                                        // data even if some entries fail to parse.
                                        lawsRegulationsData = dataArray; // 保存法律法规数据
                                        List<LawItem> lawItems = parseLawListResponse(dataArray);

                                        // 更新法律法规列表显示
                                        updateLawRecyclerView(lawItems);

                                        // 更新加载状态并检查是否可以保存数据
                                        isLawsRegulationsLoaded = true;
                                        // May be the second completion and trigger the save.
                                        checkAndSaveData();
                                    } else {
                                        String resultMsg = jsonResponse.optString("resultMsg", "获取法律法规列表失败");
                                        // Uses the server message when present.
                                        Toast.makeText(CaseSearchResultActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Parse errors are shown as a toast.
                                    Toast.makeText(CaseSearchResultActivity.this, "解析法律法规列表数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Reports the HTTP status code.
                                Toast.makeText(CaseSearchResultActivity.this, "获取法律法规列表失败: " + response.code(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            // Network failures are shown with the failure message.
                            Toast.makeText(CaseSearchResultActivity.this, "获取法律法规列表失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Errors while building the request are shown as a toast.
            Toast.makeText(this, "准备请求数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flattens the data: every entry in each law's "itemList" becomes one LawItem carrying that
     * law's authority, dates and status. For example, two laws with 3 and 0 items give 3 rows. A
     * parse error stops the loop, and the rows collected so far are returned.
     */
    private List<LawItem> parseLawListResponse(JSONArray dataArray) {
        List<LawItem> lawItems = new ArrayList<>();

        try {
            // 遍历每个法律法规项
            for (int i = 0; i < dataArray.length(); i++) {
                // A non-object entry throws and ends parsing.
                JSONObject mainLaw = dataArray.getJSONObject(i);

                // 获取主法律信息
                mainLaw.optInt("index", 0);
                // The law's title is the fallback for items that have no title.
                String title = mainLaw.optString("title", "");
                // Copied onto every row from this law.
                String dispatchAuthority = mainLaw.optString("dispatchAuthority", "");
                String postingDateStr = mainLaw.optString("postingDate", "");
                String effectiveDateStr = mainLaw.optString("effectiveDate", "");
                String status = mainLaw.optString("status", "");

                // 获取itemList
                JSONArray itemList = mainLaw.optJSONArray("itemList");
                // Laws without "itemList" add no rows.
                if (itemList != null) {
                    // 遍历itemList中的每个法条项
                    for (int j = 0; j < itemList.length(); j++) {
                        JSONObject item = itemList.getJSONObject(j);
                        String content = item.optString("content", "");
                        String itemTitle = item.optString("title", "");
                        String provision = item.optString("provision", "");
                        // 如果itemTitle为空，使用主标题
                        if (itemTitle.isEmpty()) {
                            // A row always shows some title when the parent law has one.
                            itemTitle = title;
                        }

                        // 获取linkCnt
                        int linkCnt = item.optInt("linkCnt", 0);
                        // 解析新旧对照数据
                        List<OldAndNewItem> oldAndNewItems = new ArrayList<>();
                        // A missing array leaves an empty list.
                        JSONArray oldAndNewsArray = item.optJSONArray("oldAndNews");
                        if (oldAndNewsArray != null) {
                            for (int k = 0; k < oldAndNewsArray.length(); k++) {
                                JSONObject oldAndNewObj = oldAndNewsArray.getJSONObject(k);
                                String oldTitle = oldAndNewObj.optString("title", "");
                                String oldLabel = oldAndNewObj.optString("label", "");
                                String oldProvision = oldAndNewObj.optString("provision", "");
                                String oldContent = oldAndNewObj.optString("content", "");
                                // Comparison entries use the keys "postingDateStr" and
                                // "effectiveDateStr", while the parent law uses "postingDate" and
                                // "effectiveDate".
                                String oldPostingDate = oldAndNewObj.optString("postingDateStr", "");
                                String oldEffectiveDate = oldAndNewObj.optString("effectiveDateStr", "");
                                String oldStatus = oldAndNewObj.optString("status", "");

                                oldAndNewItems.add(new OldAndNewItem(oldTitle, oldLabel, oldProvision, oldContent, oldPostingDate, oldEffectiveDate, oldStatus));
                            }
                        }

                        // 解析evolutions数据
                        List<EvolutionItem> evolutionItems = new ArrayList<>();
                        // A missing array leaves an empty list.
                        JSONArray evolutionsArray = item.optJSONArray("evolutions");
                        if (evolutionsArray != null) {
                            for (int k = 0; k < evolutionsArray.length(); k++) {
                                JSONObject evolutionObj = evolutionsArray.getJSONObject(k);
                                String evoTitle = evolutionObj.optString("title", "");
                                String evoActionName = evolutionObj.optString("actionName", "");
                                String evoProvision = evolutionObj.optString("provision", "");
                                String evoContent = evolutionObj.optString("content", "");
                                String evoPostingDateStr = evolutionObj.optString("postingDateStr", "");

                                evolutionItems.add(new EvolutionItem(evoTitle, evoActionName, evoProvision, evoContent, evoPostingDateStr));
                            }
                        }

                        // Uses the constructor that takes both lists.
                        lawItems.add(new LawItem(itemTitle, provision, content, dispatchAuthority, postingDateStr, effectiveDateStr, status, linkCnt, oldAndNewItems, evolutionItems));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "解析法律法规列表数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // May be partial if an exception stopped parsing.
        return lawItems;
    }

    /**
     * A new adapter each time, so the list returns to its top.
     */
    private void updateLawRecyclerView(List<LawItem> lawItems) {
        LawAdapter adapter = new LawAdapter(lawItems);
        lawRecyclerView.setAdapter(adapter);
    }



    /**
     * Removes only the last typing task posted and stops the dot animation. Network callbacks that
     * are still in flight are not cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止流式输出任务
        if (typingRunnable != null) {
            // Stops the pending typing step.
            handler.removeCallbacks(typingRunnable);
        }
        // 停止思考动画
        if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
            // Stops the dot animation if it is still running.
            thinkingAnimator.cancel();
        }
    }

    /**
     * One provision row. Both constructors leave the two lists non-null, which
     * setupOldAndNewContent and setupEvolutionContent check anyway.
     */
    private static class LawItem {
        String title;
        String provision;
        String content;
        String dispatchAuthority; // 发布机关
        String postingDateStr;
        String effectiveDateStr;
        String status;
        int linkCnt; // 关联数量
        List<OldAndNewItem> oldAndNews; // 新旧对照数据
        List<EvolutionItem> evolutions; // 法条沿革数据

        /**
         * This constructor starts with empty comparison and history lists.
         */
        LawItem(String title, String provision, String content, String dispatchAuthority, String postingDateStr, String effectiveDateStr, String status, int linkCnt) {
            this.title = title;
            this.provision = provision;
            this.content = content;
            this.dispatchAuthority = dispatchAuthority;
            this.postingDateStr = postingDateStr;
            this.effectiveDateStr = effectiveDateStr;
            this.status = status;
            this.linkCnt = linkCnt;
            this.oldAndNews = new ArrayList<>();
            this.evolutions = new ArrayList<>();
        }

        LawItem(String title, String provision, String content, String dispatchAuthority, String postingDateStr, String effectiveDateStr, String status, int linkCnt, List<OldAndNewItem> oldAndNews, List<EvolutionItem> evolutions) {
            this.title = title;
            this.provision = provision;
            this.content = content;
            this.dispatchAuthority = dispatchAuthority;
            this.postingDateStr = postingDateStr;
            this.effectiveDateStr = effectiveDateStr;
            this.status = status;
            this.linkCnt = linkCnt;
            // A null list is replaced with an empty one.
            this.oldAndNews = oldAndNews != null ? oldAndNews : new ArrayList<>();
            this.evolutions = evolutions != null ? evolutions : new ArrayList<>();
        }
    }

    // 法律法规适配器
    private static class LawAdapter extends RecyclerView.Adapter<LawAdapter.ViewHolder> {
        /**
         * The list is held by reference, and setupEvolutionContent sorts each item's evolutions in
         * place during binding.
         */
        private List<LawItem> laws;
        /**
         * Captured from the parent in onCreateViewHolder; binding and the tab helpers use it, and
         * RecyclerView always creates a holder before it binds one.
         */
        private Context context;

        public LawAdapter(List<LawItem> laws) {
            this.laws = laws;
        }

        /**
         * Every row is inflated from the item_law layout.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.item_law, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Rebuilds the header, content, tab buttons and tab texts on every bind, because recycled
         * holders still carry views and listeners from earlier rows.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LawItem law = laws.get(position);
            holder.titleText.setText(law.title);

            // 构建法律法规名称显示格式
            StringBuilder articleBuilder = new StringBuilder();
            // The provision comes first; each further part is added with " | " only when
            // non-empty. For example, provision "Art. 1" with only a status "valid" gives "Art. 1
            // | 状态：valid".
            articleBuilder.append(law.provision);
            // The parser fills these fields with optString and "" defaults, so they are strings
            // here.
            if (!law.dispatchAuthority.isEmpty()) {
                articleBuilder.append(" | 发布机关：").append(law.dispatchAuthority);
            }
            if (!law.postingDateStr.isEmpty()) {
                articleBuilder.append(" | 发布日期：").append(law.postingDateStr);
            }
            if (!law.effectiveDateStr.isEmpty()) {
                articleBuilder.append(" | 生效日期：").append(law.effectiveDateStr);
            }
            if (!law.status.isEmpty()) {
                articleBuilder.append(" | 状态：").append(law.status);
            }
            // Sets the combined line built above.
            holder.articleText.setText(articleBuilder.toString());

            // 设置内容
            setupLawContent(holder, law);

            // 设置标签页
            setupTabs(holder);

            // 设置标签页内容
            setupTabContents(holder, law);

            // Colours are set in code on every bind.
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorWhite2));
            holder.articleText.setTextColor(context.getResources().getColor(R.color.text_light));
            holder.contentText.setTextColor(context.getResources().getColor(R.color.colorWhite2));
            holder.oldAndNewText.setTextColor(context.getResources().getColor(R.color.colorWhite2));
            holder.evolutionText.setTextColor(context.getResources().getColor(R.color.colorWhite2));
        }

        /**
         * Clears the container first, because recycled holders still hold the previous row's
         * buttons; without this, buttons would pile up. Every bind also resets the selection to
         * the history tab.
         */
        private void setupTabs(ViewHolder holder) {
            // 清空现有的标签
            holder.tabContainer.removeAllViews();

            // 创建标签按钮
            TextView oldAndNewTabBtn = createTabButton("新旧对照", 0, 0);
            // Both buttons are created with the same style.
            TextView evolutionTabBtn = createTabButton("法条沿革", 0, 1);

            // 设置每个按钮均分宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            // One params object with weight 1 is shared by both buttons, so each takes half the
            // width.
            oldAndNewTabBtn.setLayoutParams(params);
            evolutionTabBtn.setLayoutParams(params);

            // 添加按钮到容器
            holder.tabContainer.addView(evolutionTabBtn);
            // Added after the history button, so the comparison tab sits on the right.
            holder.tabContainer.addView(oldAndNewTabBtn);

            // 设置标签页点击事件
            oldAndNewTabBtn.setOnClickListener(v -> {
                // 更新按钮状态
                oldAndNewTabBtn.setSelected(true);
                // The selected button gets the selected drawable; the other gets the plain card
                // colour.
                oldAndNewTabBtn.setBackground(context.getResources().getDrawable(R.drawable.tab_selector_selected));
                evolutionTabBtn.setSelected(false);
                evolutionTabBtn.setBackground(context.getResources().getDrawable(R.color.card));

                // Shows the comparison text and hides the history text.
                holder.oldAndNewText.setVisibility(View.VISIBLE);
                holder.evolutionText.setVisibility(View.GONE);
            });

            evolutionTabBtn.setOnClickListener(v -> {
                // 更新按钮状态
                oldAndNewTabBtn.setSelected(false);
                // The deselected button goes back to the plain card colour.
                oldAndNewTabBtn.setBackground(context.getResources().getDrawable(R.color.card));
                evolutionTabBtn.setSelected(true);
                evolutionTabBtn.setBackground(context.getResources().getDrawable(R.drawable.tab_selector_selected));

                // Hides the comparison text and shows the history text.
                holder.oldAndNewText.setVisibility(View.GONE);
                holder.evolutionText.setVisibility(View.VISIBLE);
            });

            // 默认选中法条沿革标签
            evolutionTabBtn.setSelected(true);
            // Matches the history text being visible by default.
            evolutionTabBtn.setBackground(context.getResources().getDrawable(R.drawable.tab_selector_selected));
            oldAndNewTabBtn.setSelected(false);
            oldAndNewTabBtn.setBackground(context.getResources().getDrawable(R.color.card));

            // Keeps the visible text in line with the default tab.
            holder.oldAndNewText.setVisibility(View.GONE);
            holder.evolutionText.setVisibility(View.VISIBLE);
        }

        /**
         * Builds a centred text button with the card colour as its background; only the text
         * argument changes the result.
         */
        private TextView createTabButton(String text, int index, int position) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(context.getResources().getColor(R.color.text_primary));
            button.setGravity(Gravity.CENTER);
            // setPadding takes pixels, so this is 8 px on each side.
            button.setPadding(8, 8, 8, 8);

            // 设置默认背景
            button.setBackground(context.getResources().getDrawable(R.color.card));

            return button;
        }

        /**
         * Both tab texts are filled on every bind, whichever tab is shown.
         */
        private void setupTabContents(ViewHolder holder, LawItem law) {
            // 设置新旧对照内容
            setupOldAndNewContent(holder, law);

            // 设置法条沿革内容
            setupEvolutionContent(holder, law);
        }


        /**
         * The link count is appended only when it is above 0. The text is rendered through
         * setHtml.
         */
        private void setupLawContent(ViewHolder holder, LawItem law) {
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(law.content);
            if (law.linkCnt > 0) {
                contentBuilder.append("\n\n关联数量：").append(law.linkCnt);
            }
            // Rendered as HTML.
            MarkdownUtil.setHtml(context, holder.contentText, contentBuilder.toString());
        }



        /**
         * Builds one HTML string: a legend, then for each entry a bold header and its content,
         * with <r> spans turned red and struck through and <g> spans turned cyan. An empty or
         * missing list shows a fixed message instead.
         */
        private void setupOldAndNewContent(ViewHolder holder, LawItem law) {
            if (law.oldAndNews == null || law.oldAndNews.isEmpty()) {
                holder.oldAndNewText.setText("暂无新旧对照数据");
                return;
            }

            StringBuilder htmlBuilder = new StringBuilder();
            // 添加图例
            htmlBuilder.append("■ 保留文字　<font color='red'><strike>■ 删除文字</strike></font>　<font color='#00e5ff'>■ 新增文字</font><br><br>");

            for (OldAndNewItem oldAndNew : law.oldAndNews) {
                // 显示法律法规名称
                htmlBuilder.append("<b>").append(oldAndNew.postingDateStr).append(" ").append(oldAndNew.title).append(" ").append(oldAndNew.label).append(" ").append(oldAndNew.status).append("</b><br><br>");

                // 显示法律法规内容，处理HTML标签
                String content = oldAndNew.content;
                // 替换<r>标签为删除样式
                content = content.replaceAll("<r>(.*?)</r>", "<font color='red'><strike>$1</strike></font>");
                // 替换<g>标签为新增样式
                content = content.replaceAll("<g>(.*?)</g>", "<font color='#00e5ff'>$1</font>");

                // Entries are separated by blank lines.
                htmlBuilder.append(content).append("<br><br>");
            }

            // Everything is rendered at once as HTML.
            MarkdownUtil.setHtml(context, holder.oldAndNewText, htmlBuilder.toString());
        }

        private void setupEvolutionContent(ViewHolder holder, LawItem law) {
            // Shows a fixed message when there are no history entries.
            if (law.evolutions == null || law.evolutions.isEmpty()) {
                holder.evolutionText.setText("暂无法条沿革数据");
                return;
            }

            StringBuilder contentBuilder = new StringBuilder();

            // 按发布日期降序排序：最新的记录显示在最上面
            if (law.evolutions.size() > 1) {
                // Compares the dates as strings, newest first. This matches date order only when
                // all dates use one fixed-width pattern such as yyyy-MM-dd. A pair in which either
                // date is empty compares as equal.
                law.evolutions.sort((e1, e2) -> {
                    if (!e1.postingDateStr.isEmpty() && !e2.postingDateStr.isEmpty()) {
                        return e2.postingDateStr.compareTo(e1.postingDateStr); // 降序排列
                    }
                    return 0;
                });
            }

            for (EvolutionItem evolution : law.evolutions) {
                // 显示沿革信息
                contentBuilder.append("<b> ").append(evolution.title).append(" ").append(evolution.provision).append(" ").append(evolution.actionName).append("</b><br><br>");

                // 显示完整内容
                if (evolution.content != null && !evolution.content.isEmpty()) {
                    // The body is added only when it is non-empty.
                    contentBuilder.append(evolution.content).append("<br><br>");
                }
            }

            // Rendered as HTML.
            MarkdownUtil.setHtml(context, holder.evolutionText, contentBuilder.toString());
        }

        @Override
        public int getItemCount() {
            // The row count equals the number of flattened provisions.
            return laws.size();
        }

        /**
         * Caches the six views of an item_law row, so binding does not look them up again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            TextView articleText;
            LinearLayout tabContainer;
            TextView contentText;
            TextView oldAndNewText; // 新旧对照内容
            TextView evolutionText; // 法条沿革内容

            ViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.law_title);
                articleText = view.findViewById(R.id.law_article);
                tabContainer = view.findViewById(R.id.law_tab_container);
                contentText = view.findViewById(R.id.law_content);
                oldAndNewText = view.findViewById(R.id.law_old_and_new);
                evolutionText = view.findViewById(R.id.law_evolution);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the home item is handled here; everything else goes to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Closes the screen, as the custom back button does.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 更新进度条和进度指示器
    private void updateProgress(int progress) {
        // 更新进度条
        progressBar.setProgress(progress);

        // 获取颜色
        int textColorNormal = getResources().getColor(R.color.text_light);
        // Each call turns all four labels back to the normal colour, then colours every step up to
        // the value. For example, 75 colours steps 1 to 3, and a later call with 50 turns step 3
        // back off.
        int textColorActive = getResources().getColor(R.color.primary);

        // 重置所有步骤
        progressStep1.setTextColor(textColorNormal);
        progressStep2.setTextColor(textColorNormal);
        progressStep3.setTextColor(textColorNormal);
        progressStep4.setTextColor(textColorNormal);

        // 根据进度更新步骤标题
        if (progress >= 25) {
            // Each threshold below marks one more step as active.
            progressStep1.setTextColor(textColorActive); // 开始检索
        }
        if (progress >= 50) {
            progressStep2.setTextColor(textColorActive); // 相似度计算中
        }
        if (progress >= 75) {
            progressStep3.setTextColor(textColorActive); // 类案归纳整理
        }
        if (progress >= 100) {
            progressStep4.setTextColor(textColorActive); // 保存类案
            // Reaching 100 stops and hides the dots.
            if (thinkingAnimator != null && thinkingAnimator.isRunning()) {
                thinkingAnimator.cancel();
            }
            thinkingAnimation.setVisibility(View.GONE);

            // Posts to the calling thread's looper. The check skips hiding if the activity has
            // been destroyed or is finishing by the time the message runs.
            new Handler().postDelayed(() -> {
                if (!isDestroyed() && !isFinishing()) {
                    progressLayout.setVisibility(View.GONE);
                }
            }, 0);
        }
    }

    // 计算透明度
    private float calculateAlpha(float animatedValue, float delay) {
        // Shifts each dot's phase and wraps it back into range, then maps the result into the
        // 0.4–1.0 alpha band. Example: value 0.3 with delay 0.5 gives -0.2, which wraps to 0.8,
        // for an alpha of 0.4 + 0.48 = 0.88.
        float adjustedValue = animatedValue - delay;
        if (adjustedValue < 0) {
            // Adds 1 once, which brings delays of up to 1 back into range.
            adjustedValue = adjustedValue + 1;
        }
        // 将值映射到0.4-1.0的范围
        return 0.4f + (adjustedValue * 0.6f);
    }

    // 设置思考动画
    private void setupThinkingAnimation() {
        // 创建透明度动画
        thinkingAnimator = ValueAnimator.ofFloat(0.2f, 1f);
        // Each pass takes 800 ms and then reverses, so one full up-and-down cycle takes 1.6 s,
        // repeating until cancelled.
        thinkingAnimator.setDuration(800);
        thinkingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        thinkingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        thinkingAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // 只对点动画，不对文字动画
            for (int i = 0; i < thinkingDots.size(); i++) {
                View dot = thinkingDots.get(i);
                // Each dot's offset grows by 0.25: dots 0, 1 and 2 get 0, 0.25 and 0.5, so they
                // brighten in turn.
                float delay = i * 0.25f; // 延迟
                float alpha = calculateAlpha(value, delay);
                dot.setAlpha(alpha);
                // 添加缩放效果
                float scale = 0.7f + (alpha * 0.5f);
                dot.setScaleX(scale);
                dot.setScaleY(scale);
            }
        });
        // Started here in onCreate, before startSearch, so the start in startSearch finds it
        // already running.
        thinkingAnimator.start();
    }


    /**
     * Loads a saved record by searchId through the main Retrofit instance, on the IO scheduler
     * with results on the main thread. It fills the question, renders the overview at once, sets
     * the share fields and the law list, then sets progress to 100. It never sets the two loaded
     * flags, so no save follows.
     */
    private void getSimilarCaseDetail() {
        try {

            // 调用getSimilarCaseDetail API获取历史详情数据
            RetrofitManager.getInstance().getRetrofit().create(API.class)
                    .getSimilarCaseDetail(searchId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody response) {
                            try {
                                // The whole body is read as one string.
                                String responseData = response.string();
                                JSONObject jsonResponse = new JSONObject(responseData);
                                
                                // getString throws if "status" is missing, which shows the
                                // parse-error toast. Only the exact value "SUCCESS" counts as
                                // success.
                                if (jsonResponse.getString("status").equals("SUCCESS")) {
                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    
                                    // 显示问题
                                    String question = data.optString("question", "");
                                    if (!question.isEmpty()) {
                                        // Keeps the layout's existing text when the question is
                                        // empty.
                                        summaryQuestionText.setText(question);
                                    }

                                    // 显示概览数据
                                    String overview = data.optString("overview", "");
                                    // Replaces the builder so it holds the stored overview that is
                                    // shown.
                                    overviewBuilder = new StringBuilder(overview);
                                    // 显示总结内容（使用当前MarkdownUtil方法，去掉流式输出）
                                    MarkdownUtil.setFullMarkdown(CaseSearchResultActivity.this, summaryContentText, overview);

                                    // Sets overviewContent and extractedJudgementSummary so that
                                    // sharing works immediately.
                                    extractJudgementSummaryFromHistory(overview);

                                    // 显示法律法规列表数据
                                    if (data.has("lawsRegulations")) {
                                        // 处理lawsRegulations字段，可能是字符串或JSONArray
                                        Object lawsRegulationsObj = data.get("lawsRegulations");
                                        // Handles three stored forms: a JSON array, a string
                                        // holding an array, or a string holding one object, which
                                        // is wrapped in a one-element array. If the string is
                                        // neither, the object parse throws and the outer catch
                                        // shows a toast.
                                        if (lawsRegulationsObj instanceof JSONArray) {
                                            // 如果已经是JSONArray，直接使用
                                            lawsRegulationsData = (JSONArray) lawsRegulationsObj;
                                            // Fills the law list from the stored array.
                                            List<LawItem> lawItems = parseLawListResponse(lawsRegulationsData);
                                            updateLawRecyclerView(lawItems);
                                        } else if (lawsRegulationsObj instanceof String) {
                                            // 如果是字符串，尝试解析为JSONArray
                                            String lawsRegulations = (String) lawsRegulationsObj;
                                            // An empty string leaves the law list empty.
                                            if (!lawsRegulations.isEmpty()) {
                                                try {
                                                    // 尝试直接解析为JSONArray
                                                    lawsRegulationsData = new JSONArray(lawsRegulations);
                                                    List<LawItem> lawItems = parseLawListResponse(lawsRegulationsData);
                                                    updateLawRecyclerView(lawItems);
                                                } catch (JSONException e) {
                                                    // 如果不是直接的JSONArray，解析为JSONObject后放入新的JSONArray
                                                    JSONObject lawsRegulationsJson = new JSONObject(lawsRegulations);
                                                    lawsRegulationsData = new JSONArray();
                                                    // The single object becomes the only element, so
                                                    // parseLawListResponse can read it like a normal
                                                    // response.
                                                    lawsRegulationsData.put(lawsRegulationsJson);
                                                    List<LawItem> lawItems = parseLawListResponse(lawsRegulationsData);
                                                    updateLawRecyclerView(lawItems);
                                                }
                                            }
                                        }
                                    }

                                    // 步骤4：保存类案
                                    updateProgress(100);
                                } else {
                                    // 显示错误信息
                                    String message = jsonResponse.optString("message", "获取历史详情失败");
                                    // Uses the server's "message" when present.
                                    Toast.makeText(CaseSearchResultActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse errors are shown as a toast.
                                Toast.makeText(CaseSearchResultActivity.this, "解析历史详情数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Network errors are shown as a toast.
                            Toast.makeText(CaseSearchResultActivity.this, "获取历史详情失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Errors while setting up the request are shown as a toast.
            Toast.makeText(this, "准备请求数据失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
