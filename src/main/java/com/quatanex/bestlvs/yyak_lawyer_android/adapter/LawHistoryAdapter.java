/*
 * Shows question history rows from a list the adapter owns. setHistoryItems replaces the contents
 * with a copy of a first page, and addHistoryItems appends later pages. A tap on a row passes that
 * row's item to the registered listener.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.LawHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 法律问答历史：每行是提问内容和提问时间，点行交回该条记录。
 */
public class LawHistoryAdapter extends RecyclerView.Adapter<LawHistoryAdapter.ViewHolder> {

    /**
     * Starts empty and changes only through the two methods below, which copy elements in, so the
     * adapter never holds a caller's list.
     */
    private List<LawHistoryItem> historyItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * 复制到自己的列表，替换全部内容（第一页）。
     */
    public void setHistoryItems(List<LawHistoryItem> items) {
        historyItems.clear();
        historyItems.addAll(items);
        // The whole list has changed, so every row is refreshed.
        notifyDataSetChanged();
    }

    /**
     * 追加到末尾（后续分页）。
     */
    public void addHistoryItems(List<LawHistoryItem> items) {
        int start = historyItems.size();
        historyItems.addAll(items);
        // Only the new range is announced: with 20 rows and 10 added, rows 20 to 29 are inserted
        // and the old rows are not rebound.
        notifyItemRangeInserted(start, items.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_law_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LawHistoryItem item = historyItems.get(position);
        holder.tvQuestion.setText(item.getQuestion());
        holder.tvTime.setText(item.getQuestionDt());
        // The listener field is read at click time, so a listener set after binding still receives
        // the tap. With no listener set, the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion;
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvQuestion = itemView.findViewById(R.id.tv_question);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LawHistoryItem item);
    }
}
