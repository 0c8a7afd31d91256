/*
 * Plain RecyclerView adapter listing CaseHistory entries. Each row shows the question and creation
 * time, with a divider under every row except the last. setHistoryList supplies the list and
 * redraws everything, while appendHistoryList grows that same list and notifies only the new
 * range. A row tap hands the whole CaseHistory to an optional listener.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseHistory;

import java.util.List;

public class CaseHistoryAdapter extends RecyclerView.Adapter<CaseHistoryAdapter.ViewHolder>  {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<CaseHistory> historyList;
    public CaseHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later appends add into that same list.
     * A null list shows no rows.
     */
    public void setHistoryList(List<CaseHistory> historyList) {
        this.historyList = historyList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_case_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Skips binding when the list is null or shorter than the requested position, for example
        // after a change that was not followed by a notify.
        if (historyList == null || position >= historyList.size()) return;
        final CaseHistory history = historyList.get(position);
        holder.tvQuestion.setText(history.getQuestion());
        holder.tvQuestion.setTextSize(14f);
        holder.tvTime.setText(history.getCreateTime());
        holder.tvTime.setTextSize(14f);
        int size = historyList.size();
        // Hides the divider on the final row. With 3 items, positions 0 and 1 show it and position
        // 2 does not.
        holder.divider.setVisibility(position == size -1 ? View.GONE : View.VISIBLE);
        // The click handler captures this row's CaseHistory, so the listener receives the entry
        // that was bound to the row.
        holder.itemView.setOnClickListener(v -> {
            if(onItemClickListener != null) {
                onItemClickListener.onItemClick(history);
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 :historyList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvQuestion;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            tvQuestion = itemView.findViewById(R.id.tv_question);
            tvTime = itemView.findViewById(R.id.tv_time);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(CaseHistory history);
    }

    public void appendHistoryList(List<CaseHistory> moreItems) {
        // Appending needs a list already set by setHistoryList. Null or empty input is ignored.
        if (moreItems == null || moreItems.isEmpty() || historyList == null) return;
        final int positionStart = historyList.size();
        historyList.addAll(moreItems);
        // Notifies only the inserted range, so existing rows are left alone. For example, 5 items
        // added to a list of 10 are announced as positions 10 to 14.
        notifyItemRangeInserted(positionStart, moreItems.size());
    }

}
