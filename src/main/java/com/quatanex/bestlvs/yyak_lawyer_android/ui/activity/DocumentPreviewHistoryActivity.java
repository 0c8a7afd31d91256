/*
 * Shows a paged list of the user's past document drafting records, with pull-to-refresh and
 * pull-up load-more. onCreate wires the views, listeners and adapter, then loads page 1. Refresh
 * resets paging, while load-more advances currentPage before calling loadData. loadData posts the
 * page request, parses the returned records into DocumentHistoryItem objects in historyList, which
 * the adapter reads directly, and recomputes hasMoreData from the server's total. Tapping a row
 * opens DocumentPreviewActivity with that record's identifiers, finish flag and document type
 * display name.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起草文书历史记录页面
 * 用于显示用户的文书起草历史记录，支持下拉刷新和上拉加载更多
 */
public class DocumentPreviewHistoryActivity extends AppCompatActivity {

    private static final String TAG = "DocumentHistory";
    /**
     * Sent as "size" in every request; hasMoreData is computed from the server's total, not from
     * this value.
     */
    private static final int PAGE_SIZE = 10;

    private ImageView btnBack;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView historyRecyclerView;
    private RelativeLayout emptyView;

    private DocumentHistoryAdapter adapter;
    /**
     * The adapter keeps this same list instance, so clearing or appending here changes what it
     * shows once notifyDataSetChanged runs.
     */
    private List<DocumentHistoryItem> historyList = new ArrayList<>();
    /**
     * One-based page number sent as "current"; it is rolled back by one when a load-more request
     * fails.
     */
    private int currentPage = 1;
    /**
     * Recomputed after each successful parse as loaded count < total; load-more checks it before
     * sending any request.
     */
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_preview_history);

        // initViews must run first because the listener and recycler setup dereference the view
        // fields it fills.
        initViews();
        setupListeners();
        setupRecyclerView();
        loadData(true);
    }

    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        refreshLayout = findViewById(R.id.refresh_layout);
        historyRecyclerView = findViewById(R.id.history_recycler_view);
        emptyView = findViewById(R.id.empty_view);
    }

    private void setupListeners() {
        // 返回按钮
        btnBack.setOnClickListener(v -> finish());

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Old items are not cleared here; loadData clears them only after a successful
                // response, so a failed refresh keeps the list on screen.
                currentPage = 1;
                hasMoreData = true;
                loadData(true);
            }
        });

        // 上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (hasMoreData) {
                    // The page number moves up before the request; a failed load rolls it back, so
                    // the next load more asks for that page again.
                    currentPage++;
                    loadData(false);
                } else {
                    // No request goes out; the footer just switches to its no-more-data state.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    private void setupRecyclerView() {
        adapter = new DocumentHistoryAdapter(historyList);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new DocumentHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DocumentHistoryItem item) {
                // 跳转到文书预览页面
                Intent intent = new Intent(DocumentPreviewHistoryActivity.this, DocumentPreviewActivity.class);
                intent.putExtra("type", "history");
                intent.putExtra("archiveId", item.getArchiveId());
                intent.putExtra("id", item.getId());
                intent.putExtra("finishFlg", item.getFinishFlg());
                // This is the mapped display name, not the raw strategyName, and it is null for
                // any strategyName missing from the map.
                intent.putExtra("documentType", item.getDucumenType());
                startActivity(intent);
            }
        });
    }

    /**
     * 加载历史记录数据
     * @param isRefresh 是否是刷新操作
     */
    private void loadData(boolean isRefresh) {
        try {
            // The body for the second page, for example, is {"size":10,"current":2}.
            JSONObject param = new JSONObject();
            param.put("size", PAGE_SIZE);
            param.put("current", currentPage);

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    param.toString()
            );

            Log.d(TAG, "请求文书起草历史列表，页码: " + currentPage);

            // The call runs on the IO scheduler and delivers results on the main thread, so the
            // callbacks below can touch views and the list directly.
            RetrofitManager.getInstance().getRetrofit()
                    .create(API.class)
                    .selectDraftingDocumentList(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String response = responseBody.string();
                                Log.d(TAG, "文书起草历史列表响应: " + response);

                                JSONObject jsonObject = new JSONObject(response);

                                // Only status "SUCCESS" is accepted. Any other status shows
                                // resultMsg and rolls back a load-more page. A missing key throws
                                // and falls into the catch below.
                                if ("SUCCESS".equals(jsonObject.getString("status"))) {
                                    JSONObject data = jsonObject.getJSONObject("data");

                                    // Refresh replaces the list, while load-more appends to it.
                                    if (isRefresh) {
                                        historyList.clear();
                                    }

                                    // 获取记录列表
                                    JSONArray records = data.getJSONArray("records");
                                    // optString yields an empty string for a missing key, so a
                                    // partial record still becomes a row.
                                    for (int i = 0; i < records.length(); i++) {
                                        JSONObject item = records.getJSONObject(i);
                                        DocumentHistoryItem historyItem = new DocumentHistoryItem();
                                        historyItem.setId(item.optString("id"));
                                        historyItem.setArchiveId(item.optString("archiveId"));
                                        historyItem.setStrategyName(item.optString("strategyName"));
                                        historyItem.setQuestionDt(item.optString("questionDt"));
                                        historyItem.setFinishFlg(item.optString("finishFlg"));
                                        historyList.add(historyItem);
                                    }

                                    // 判断是否还有更多数据
                                    int total = data.getInt("total");
                                    int currentCount = historyList.size();
                                    hasMoreData = currentCount < total;

                                    adapter.notifyDataSetChanged();
                                    updateEmptyView();
                                } else {
                                    Toast.makeText(DocumentPreviewHistoryActivity.this,
                                            "获取历史记录失败: " + jsonObject.getString("resultMsg"),
                                            Toast.LENGTH_SHORT).show();
                                    if (!isRefresh) {
                                        currentPage--;
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "解析历史记录响应失败", e);
                                // A parse failure leaves hasMoreData unchanged, and the page
                                // number steps back so the same page is requested on the next
                                // pull.
                                if (!isRefresh) {
                                    currentPage--;
                                }
                                Toast.makeText(DocumentPreviewHistoryActivity.this,
                                        "数据解析失败", Toast.LENGTH_SHORT).show();
                            }

                            // 停止刷新/加载
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                if (hasMoreData) {
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "获取历史记录失败", e);
                            Toast.makeText(DocumentPreviewHistoryActivity.this,
                                    "网络请求失败", Toast.LENGTH_SHORT).show();

                            // A network failure keeps the list and hasMoreData as they were, and
                            // rolls back the page only for load-more.
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                currentPage--;
                                refreshLayout.finishLoadMore();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (JSONException e) {
            Log.e(TAG, "创建请求参数失败", e);
            Toast.makeText(this, "请求参数构建失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the empty placeholder in place of the list when no records are held. It is called only
     * after a successful parse, so errors leave visibility as it was.
     */
    private void updateEmptyView() {
        if (historyList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 历史记录数据模型
     */
    public static class DocumentHistoryItem {
        private String id;
        private String archiveId;
        private String strategyName;
        private String questionDt;
        private String finishFlg;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getArchiveId() {
            return archiveId;
        }

        public void setArchiveId(String archiveId) {
            this.archiveId = archiveId;
        }

        public String getStrategyName() {
            return strategyName;
        }

        public void setStrategyName(String strategyName) {
            this.strategyName = strategyName;
        }

        public String getQuestionDt() {
            return questionDt;
        }

        public void setQuestionDt(String questionDt) {
            this.questionDt = questionDt;
        }

        public String getFinishFlg() {
            return finishFlg;
        }

        public void setFinishFlg(String finishFlg) {
            this.finishFlg = finishFlg;
        }

        /**
         * 获取文书类型显示名称
         */
        public String getDucumenType() {
            return SUPPORTED_DOCUMENT_TYPES.get(strategyName);
        }

        /**
         * Keys are server strategyName values and values are display names. getDocumentTypeIcon
         * switches on these display strings, so renaming a value here also changes which icon it
         * gets.
         */
        private static final Map<String, String> SUPPORTED_DOCUMENT_TYPES = new HashMap<String, String>() {{
            put("administrativeLitigation", "行政起诉状");
            put("civilDefenceSecond", "民事答辩状（二审）");
            put("civilAppealRuling", "民事上诉状（裁定）");
            put("civilCounterclaim", "民事反诉状");
            put("nonLitigationLegalService", "法律意见书(非诉)");
            put("criminalLegalService", "法律意见书(刑事)");
            put("civilAppealDeepseek", "民事上诉状");
            put("civilDefenceDeepseek", "民事答辩状（一审）");
            put("civilComplaintDeepseek", "民事起诉状");
        }};
    }

    /**
     * RecyclerView适配器
     */
    public static class DocumentHistoryAdapter extends RecyclerView.Adapter<DocumentHistoryAdapter.ViewHolder> {
        private List<DocumentHistoryItem> items;
        private OnItemClickListener listener;

        public interface OnItemClickListener {
            void onItemClick(DocumentHistoryItem item);
        }

        public DocumentHistoryAdapter(List<DocumentHistoryItem> items) {
            this.items = items;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_document_history, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DocumentHistoryItem item = items.get(position);

            // 设置文书类型图标
            String iconChar = getDocumentTypeIcon(item.getDucumenType());
            FontAwesomeUtil.setIcon(holder.iconDocumentType, iconChar, FontAwesomeUtil.IconType.SOLID);

            // 文书类型名称
            holder.tvStrategyName.setText(item.getDucumenType());

            // 记录时间
            holder.tvQuestionDt.setText(item.getQuestionDt());

            // 点击事件
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * 根据文书类型显示名称获取对应的FontAwesome图标字符
         */
        private String getDocumentTypeIcon(String strategyName) {
            if (strategyName == null) {
                return "\uf15c"; // 默认文档图标
            }

            switch (strategyName) {
                // 行政起诉状
                case "行政起诉状":
                    return "\uf19c";

                // 民事起诉状
                case "民事起诉状":
                    return "\uf0e3";

                // 上诉状
                case "民事上诉状":
                case "民事上诉状（裁定）":
                    return "\uf062";

                // 答辩状
                case "民事答辩状（一审）":
                case "民事答辩状（二审）":
                    return "\uf24e";

                // 反诉状
                case "民事反诉状":
                    return "\uf362";

                // 法律意见书(刑事)
                case "法律意见书(刑事)":
                    return "\uf56c";

                default:
                    return "\uf15c"; // 默认文档图标
            }
        }

        /**
         * Caches the three row views once per inflated row, so binding a row does no findViewById
         * lookups.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView iconDocumentType;  // FontAwesome图标
            TextView tvStrategyName;    // 文书类型名称
            TextView tvQuestionDt;

            ViewHolder(View itemView) {
                super(itemView);
                iconDocumentType = itemView.findViewById(R.id.icon_document_type);
                tvStrategyName = itemView.findViewById(R.id.tv_strategy_name);
                tvQuestionDt = itemView.findViewById(R.id.tv_question_dt);
            }
        }
    }
}
