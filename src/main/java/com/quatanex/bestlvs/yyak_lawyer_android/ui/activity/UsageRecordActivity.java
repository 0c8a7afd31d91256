/*
 * Lists the user's usage records page by page, fetched as JSON from getUsedRecord and shown in a
 * RecyclerView inside a SmartRefreshLayout. Pull-to-refresh, the load-more gesture and a scroll
 * listener near the list's end all call loadData. They share three fields with it: current (the
 * requested page), isLoading (blocks overlapping requests) and hasMore (whether the server
 * reported further pages). loadData raises the page before sending and lowers it again when a
 * load-more fails, so the next load-more retries the same page. Parsed rows go to the adapter,
 * which either replaces its list on refresh or appends to it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.json.JSONObject;

public class UsageRecordActivity extends AppCompatActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;

    private UsageRecordAdapter adapter;
    /**
     * One-based page number of the latest request; a refresh resets it to 1.
     */
    private int current = 1;
    private final int pageSize = 20;
    /**
     * Set at the start of loadData and cleared by onError, onComplete or the synchronous catch;
     * while it is true, further loadData calls return at once.
     */
    private boolean isLoading = false;
    /**
     * Updated from each successful response; the scroll listener and the load-more handler stop
     * requesting pages while it is false.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_record);

        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivBack = findViewById(R.id.iv_back);
        tvTitle.setText("使用记录");
        ivBack.setOnClickListener(v -> finish());

        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_view);

        adapter = new UsageRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // hasMore is reset here so paging can resume after an earlier response reported
                // the last page.
                current = 1;
                hasMore = true;
                loadData(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no further pages, the load-more indicator is closed without sending a
                // request.
                if (hasMore) {
                    loadData(false);
                } else {
                    UsageRecordActivity.this.refreshLayout.finishLoadMore();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls can bring the list's end into view, so other scroll events
                // are ignored.
                if (dy <= 0) {
                    return;
                }
                final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                final int totalChildCount = layoutManager.getChildCount();
                final int itemCount = layoutManager.getItemCount();
                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (isLoading || !hasMore) {
                    return;
                }
                // Loads when the visible range comes within two items of the end. With 20 items, 8
                // on screen and the first visible at position 10: 8 + 10 = 18 >= 20 - 2, so the
                // next page is requested.
                if (totalChildCount + firstVisibleItemPosition >= itemCount - 2) {
                    loadData(false);
                }
            }
        });

        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // Drops any call made while a request is in flight, so the scroll listener, which fires on
        // every scroll step, cannot send duplicates.
        if (isLoading) return;
        isLoading = true;
        if (isRefresh) {
            current = 1;
        } else {
            // The page number is raised before the request. A failed load-more rolls it back, so
            // the next load-more asks for the same page again.
            current = current + 1;
        }

        try {
            JSONObject json = new JSONObject();
            // The body carries the page number and the fixed page size, e.g.
            // {"current":2,"size":20} for the second page.
            json.put("current", current);
            json.put("size", pageSize);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

            // The request runs on the io scheduler, and results are delivered on the main thread,
            // where the listeners also change the paging fields and the adapter.
            RetrofitManager.getInstance().getRetrofit()
                    .create(API.class)
                    .getUsedRecord(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                final String responseString = responseBody.string();
                                final JSONObject response = new JSONObject(responseString);
                                // A missing resultCode reads as -1 and is treated like any other
                                // non-zero code: nothing is shown and a load-more's page is rolled
                                // back.
                                final int code = response.optInt("resultCode", -1);
                                if (code == 0) {
                                    final JSONObject data = response.optJSONObject("data");
                                    final List<UsageItem> items = new ArrayList<>();
                                    if (data != null) {
                                        final JSONArray records = data.optJSONArray("records");
                                        if (records != null) {
                                            for (int i = 0; i < records.length(); i++) {
                                                final JSONObject item = records.optJSONObject(i);
                                                // Entries that are not JSON objects are skipped.
                                                // Missing fields become empty strings through
                                                // optString.
                                                if (item == null) continue;
                                                final String goodsName = item.optString("goodsName");
                                                final String usedDt = item.optString("usedDt");
                                                final String buyType = item.optString("buyType");
                                                items.add(new UsageItem(goodsName, usedDt, buyType));
                                            }
                                        }
                                        // Both values default to the requested page, so if the
                                        // server omits them hasMore becomes false. Pages 3 with
                                        // current 2 leave hasMore true, while current 3 ends
                                        // paging.
                                        final int pages = data.optInt("pages", current);
                                        final int resultCurrent = data.optInt("current", current);
                                        hasMore = resultCurrent < pages;
                                    } else {
                                        // A success with no data object is taken as the end of the
                                        // list.
                                        hasMore = false;
                                    }

                                    if (isRefresh) {
                                        adapter.setNewData(items);
                                    } else {
                                        adapter.addMore(items);
                                    }
                                    // The empty view follows the adapter's total after the update,
                                    // so an empty later page leaves earlier rows showing and the
                                    // empty view hidden.
                                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                } else if (!isRefresh) {
                                    current = current - 1;
                                }
                            } catch (Exception e) {
                                // A parse error rolls a load-more back, as onError does.
                                if (!isRefresh) {
                                    current = current - 1;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or HTTP failure releases the guard, undoes a load-more's
                            // page increase and closes both indicators, leaving hasMore unchanged.
                            isLoading = false;
                            if (!isRefresh) {
                                current = current - 1;
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onComplete() {
                            // Runs after onNext, whose exceptions are caught there, and uses the
                            // hasMore just set to choose between a normal finish and the footer's
                            // no-more-data state.
                            isLoading = false;
                            refreshLayout.finishRefresh();
                            if (hasMore) {
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
        } catch (Exception e) {
            // Handles anything thrown while building or subscribing the request, such as a
            // JSONException from put, by undoing the same state as onError.
            isLoading = false;
            if (!isRefresh) {
                current = current - 1;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * One parsed record holding the item name, usage time and purchase type as read from the
     * response.
     */
    private static class UsageItem {
        final String goodsName;
        final String usedDt;
        final String buyType;

        UsageItem(String goodsName, String usedDt, String buyType) {
            this.goodsName = goodsName;
            this.usedDt = usedDt;
            this.buyType = buyType;
        }
    }

    private static class UsageRecordAdapter extends RecyclerView.Adapter<UsageViewHolder> {

        /**
         * Owned by the adapter; setNewData and addMore copy the given rows into it rather than
         * keeping the caller's list.
         */
        private final java.util.List<UsageItem> items = new java.util.ArrayList<>();

        void setNewData(java.util.List<UsageItem> data) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends a page and announces only the inserted range; 20 existing rows plus 20 new ones
         * report positions 20 to 39. An empty or null page falls back to a full change notice.
         */
        void addMore(java.util.List<UsageItem> data) {
            int start = items.size();
            if (data != null && !data.isEmpty()) {
                items.addAll(data);
                notifyItemRangeInserted(start, data.size());
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_usage_record, parent, false);
            return new UsageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(UsageViewHolder holder, int position) {
            UsageItem item = items.get(position);
            holder.tvName.setText(item.goodsName);
            holder.tvTime.setText(item.usedDt);
            // An empty purchase type, including one missing from the response, shows a default
            // label. Every row shows the same fixed consumption text.
            holder.tvType.setText(TextUtils.isEmpty(item.buyType) ? "购买" : item.buyType);
            holder.tvConsume.setText("消耗 1 次");
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the four text views of one row, looked up once when the holder is created.
     */
    private static class UsageViewHolder extends RecyclerView.ViewHolder {

        final TextView tvName;
        final TextView tvTime;
        final TextView tvType;
        final TextView tvConsume;

        UsageViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvType = itemView.findViewById(R.id.tv_type);
            tvConsume = itemView.findViewById(R.id.tv_consume);
        }
    }
}
