/*
 * Shows a paged list of contract-drafting history records fetched from the server, with
 * pull-to-refresh and load-more. onCreate binds the views, wires the listeners and the adapter,
 * then requests page one. loadData posts the page size and page number as JSON and parses each
 * returned record into a ContractHistoryItem appended to historyList, which the adapter reads by
 * reference. currentPage and hasMoreData are shared between the refresh/load-more listeners, which
 * set them before a request, and the response handlers, which roll the page back on failure and
 * recompute hasMoreData from the server total. Tapping a row opens one of three screens chosen by
 * the item's status code.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractDraftingHistoryActivity extends AppCompatActivity {
    
    /**
     * Also used by the static nested adapter for its click log, since a nested class can read this
     * private constant.
     */
    private static final String TAG = "ContractHistory";
    /**
     * Sent as "size" in every request; hasMoreData is decided by comparing the accumulated list
     * size with the server total, not by the length of one page.
     */
    private static final int PAGE_SIZE = 10;
    
    private ImageView btnBack;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView historyRecyclerView;
    private RelativeLayout emptyView;
    private ContractHistoryAdapter adapter;
    
    /**
     * Pages are 1-based: the first load and every refresh send 1, and each load-more sends the
     * next number.
     */
    private int currentPage = 1;
    /**
     * Gates load-more; recomputed only when a page is parsed successfully, so a failed request
     * leaves the previous value.
     */
    private boolean hasMoreData = true;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place (clear/add)
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<ContractHistoryItem> historyList = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_drafting_history);
        
        // Order matters: listeners dereference btnBack and refreshLayout found here, and the
        // adapter must exist before loadData, because the response handler calls
        // adapter.notifyDataSetChanged.
        initViews();
        setupListeners();
        setupRecyclerView();
        
        // Passing true makes the first response clear the list and finish the refresh indicator
        // rather than the load-more one.
        loadData(true);
    }
    
    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        refreshLayout = findViewById(R.id.refresh_layout);
        historyRecyclerView = findViewById(R.id.history_recycler_view);
        emptyView = findViewById(R.id.empty_view);
    }
    
    private void setupListeners() {
        btnBack.setOnClickListener(v -> finish());
        
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request because loadData reads currentPage; hasMoreData is set
                // true so an earlier end-of-list does not block load-more after the refresh.
                currentPage = 1;
                hasMoreData = true;
                loadData(true);
            }
        });
        
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When the last response showed all records are loaded, no request is sent and the
                // footer is put into its no-more-data state.
                if (hasMoreData) {
                    // Incremented before loadData since the request reads the field; the response
                    // handlers decrement it again if this page fails.
                    currentPage++;
                    loadData(false);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }
    
    private void setupRecyclerView() {
        adapter = new ContractHistoryAdapter(historyList);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setAdapter(adapter);
        
        adapter.setOnItemClickListener(new ContractHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContractHistoryItem item) {
                // 根据 finish_flg 状态跳转到不同的界面
                String finishFlg = item.getFinishFlg();
                Intent intent;
                
                // 始终使用 saveId 作为唯一标识符
                String saveId = item.getId();
                
                // finishFlg holds the record's "code" string; a missing code arrives as an empty
                // string from optString and falls to the default branch.
                switch (finishFlg) {
                    case "10": // 初期 - 跳转到 ContractDraftingActivity
                        intent = new Intent(ContractDraftingHistoryActivity.this, ContractDraftingActivity.class);
                        intent.putExtra("contractId", item.getContractId());
                        intent.putExtra("saveId", saveId);
                        intent.putExtra("isHistoryMode", true);
                        startActivity(intent);
                        break;
                        
                    // Unlike the "10" and default branches, this branch and "30" also pass
                    // contractName.
                    case "20": // 标题确认 - 跳转到 ContractCatalogActivity
                        intent = new Intent(ContractDraftingHistoryActivity.this, ContractCatalogActivity.class);
                        intent.putExtra("contractId", item.getContractId());
                        intent.putExtra("contractName", item.getContractName());
                        intent.putExtra("saveId", saveId);
                        intent.putExtra("isHistoryMode", true);
                        startActivity(intent);
                        break;
                        
                    case "30": // 合同生成 - 跳转到 ContractContentActivity
                        intent = new Intent(ContractDraftingHistoryActivity.this, ContractContentActivity.class);
                        intent.putExtra("contractId", item.getContractId());
                        intent.putExtra("contractName", item.getContractName());
                        intent.putExtra("saveId", saveId);
                        intent.putExtra("isHistoryMode", true);
                        startActivity(intent);
                        break;
                        
                    // Any code other than 10/20/30 opens the same screen with the same extras as
                    // "10".
                    default:
                        // 默认跳转到 ContractDraftingActivity (初期状态)
                        intent = new Intent(ContractDraftingHistoryActivity.this, ContractDraftingActivity.class);
                        intent.putExtra("contractId", item.getContractId());
                        intent.putExtra("saveId", saveId);
                        intent.putExtra("isHistoryMode", true);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
    
    private void loadData(boolean isRefresh) {
        try {
            JSONObject json = new JSONObject();
            // For the second page the body is {"size":10,"current":2}.
            json.put("size", PAGE_SIZE);
            json.put("current", currentPage);
            
            RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                json.toString()
            );
            
            Log.d(TAG, "请求合同起草历史列表，页码: " + currentPage);
            
            // The request runs on the IO scheduler and results are delivered on the main thread,
            // so the handlers below may touch views and the shared list directly.
            RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .selectDraftingContractList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Stays false when the status is not SUCCESS or parsing throws; it decides
                        // below whether a load-more page number is rolled back.
                        boolean loaded = false;
                        try {
                            // The body can be read only once, so the text is kept in a local for
                            // logging and parsing.
                            String response = responseBody.string();
                            Log.d(TAG, "合同起草历史列表响应: " + response);
                            JSONObject jsonResponse = new JSONObject(response);
                            String status = jsonResponse.getString("status");
                            
                            if ("SUCCESS".equals(status)) {
                                JSONObject data = jsonResponse.getJSONObject("data");
                                
                                // Cleared only after a SUCCESS status, so a failed refresh leaves
                                // the existing rows on screen.
                                if (isRefresh) {
                                    historyList.clear();
                                }
                                
                                // getJSONArray and getInt throw when "records" or "total" is
                                // absent, which lands in the catch below and counts as not loaded.
                                JSONArray records = data.getJSONArray("records");
                                for (int i = 0; i < records.length(); i++) {
                                    JSONObject record = records.getJSONObject(i);
                                    ContractHistoryItem item = new ContractHistoryItem();
                                    
                                    // optString yields an empty string for a missing field, so
                                    // items never hold null from here.
                                    item.setId(record.optString("id"));
                                    item.setContractId(record.optString("contractId"));
                                    item.setContractName(record.optString("contractName"));
                                    item.setQuestionDt(record.optString("questionDt"));
                                    // 状态取自 code 字段(10/20/30)
                                    item.setFinishFlg(record.optString("code"));
                                    
                                    historyList.add(item);
                                }
                                
                                int total = data.getInt("total");
                                int currentTotal = historyList.size();
                                // Example: with total 23, pages 1 and 2 give 20 items, so more
                                // data; page 3 brings 23, which is not below 23, so load-more
                                // stops.
                                hasMoreData = currentTotal < total;
                                
                                adapter.notifyDataSetChanged();
                                updateEmptyView();
                                loaded = true;
                                
                            } else {
                                String resultMsg = jsonResponse.getString("resultMsg");
                                Toast.makeText(ContractDraftingHistoryActivity.this, "获取历史记录失败: " + resultMsg, Toast.LENGTH_SHORT).show();
                            }
                            
                        } catch (Exception e) {
                            Log.e(TAG, "解析历史记录响应失败", e);
                            Toast.makeText(ContractDraftingHistoryActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                        
                        // Undo the increment made by the load-more listener so the next load-more
                        // asks for the same page again; e.g. a failed page 3 resets currentPage to
                        // 2, and the next attempt sends 3 again.
                        if (!isRefresh && !loaded) {
                            currentPage--;
                        }
                        
                        // Finish whichever indicator started this request, so the spinner stops on
                        // both success and failure.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            // If this page failed, hasMoreData still holds the value from the last
                            // successful page.
                            if (!hasMoreData) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "获取历史记录失败", e);
                        Toast.makeText(ContractDraftingHistoryActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            // Same rollback as in onNext, so the failed page is requested again on
                            // the next load-more.
                            currentPage--;
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                
        } catch (JSONException e) {
            // Thrown only while building the JSON body; in that case no request is sent.
            Log.e(TAG, "创建请求参数失败", e);
            Toast.makeText(this, "请求参数构建失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Runs only after a page is parsed successfully, showing the placeholder instead of the list
     * when no records exist.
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
    
    // 数据类
    public static class ContractHistoryItem {
        private String id;
        private String contractId;
        private String contractName;
        private String questionDt;
        /**
         * Set from the record's "code" field, not from a field named finish_flg.
         */
        private String finishFlg; // 存储 code 值：10=初期, 20=标题确认, 30=合同生成
        
        // Getters and Setters
        public String getId() {
            return id;
        }
        
        public void setId(String id) {
            this.id = id;
        }
        
        public String getContractId() {
            return contractId;
        }
        
        public void setContractId(String contractId) {
            this.contractId = contractId;
        }
        
        public String getContractName() {
            return contractName;
        }
        
        public void setContractName(String contractName) {
            this.contractName = contractName;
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
         * Switches on a String, so finishFlg must be set first; the three labels line up with the
         * colours chosen in onBindViewHolder.
         */
        public String getFinishStatusText() {
            switch (finishFlg) {
                case "10":
                    return "初期";
                case "20":
                    return "标题确认";
                case "30":
                    return "合同生成";
                default:
                    return "未知状态";
            }
        }
    }
    
    // Adapter类
    public static class ContractHistoryAdapter extends RecyclerView.Adapter<ContractHistoryAdapter.ViewHolder> {
        
        /**
         * The activity's historyList itself, so getItemCount and binding always see the current
         * contents.
         */
        private List<ContractHistoryItem> items;
        private OnItemClickListener onItemClickListener;
        
        public interface OnItemClickListener {
            void onItemClick(ContractHistoryItem item);
        }
        
        /**
         * Keeps the caller's list without copying; the caller must call notifyDataSetChanged after
         * changing it.
         */
        public ContractHistoryAdapter(List<ContractHistoryItem> items) {
            this.items = items;
        }
        
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }
        
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_contract_history, parent, false);
            return new ViewHolder(view);
        }
        
        @Override 
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ContractHistoryItem item = items.get(position);

            // 设置文件图标
            FontAwesomeUtil.setIcon(holder.iconContractType, "\uf56c", FontAwesomeUtil.IconType.SOLID);
            
            // 设置合同名称
            holder.tvContractName.setText(item.getContractName());
            
            // 设置起草时间
            holder.tvQuestionDt.setText(item.getQuestionDt());
            
            // 设置状态标签（文字显示，不是图标）
            holder.tvFinishStatus.setText(item.getFinishStatusText());
            
            // 根据不同状态设置不同的颜色
            String finishFlg = item.getFinishFlg();
            // Every branch, including the default, sets a colour so a recycled holder never keeps
            // the colour of the row it showed before.
            switch (finishFlg) {
                case "10": // 初期 - 橙色
                    holder.tvFinishStatus.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.holo_orange_dark));
                    break;
                case "20": // 标题确认 - 蓝色
                    holder.tvFinishStatus.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.holo_blue_dark));
                    break;
                case "30": // 合同生成 - 绿色
                    holder.tvFinishStatus.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.holo_green_dark));
                    break;
                default:
                    holder.tvFinishStatus.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.darker_gray));
                    break;
            }
            
            // 设置点击事件
            holder.contentLayout.setOnClickListener(v -> {
                Log.d(TAG, "点击了合同历史项: " + item.getContractName() + ", 状态: " + item.getFinishFlg());
                // The listener is installed after construction, so rows bound before that point
                // just log the tap.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            });
        }
        
        @Override
        public int getItemCount() {
            return items.size();
        }
        
        /**
         * Looks up the row's child views once per holder so binding does not repeat findViewById.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout contentLayout;
            TextView iconContractType;
            TextView tvContractName;
            TextView tvQuestionDt;
            TextView tvFinishStatus;
            
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                contentLayout = itemView.findViewById(R.id.content_layout);
                iconContractType = itemView.findViewById(R.id.icon_contract_type);
                tvContractName = itemView.findViewById(R.id.tv_contract_name);
                tvQuestionDt = itemView.findViewById(R.id.tv_question_dt);
                tvFinishStatus = itemView.findViewById(R.id.tv_finish_status);
            }
        }
    }
}
