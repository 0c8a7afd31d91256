/*
 * Lists contract review history entries, each showing a fixed icon, the file name and a shortened
 * timestamp, and hands the tapped item to a listener the caller sets. The adapter owns its list.
 * setHistoryItems clears it, copies the given items in and redraws everything, while
 * addHistoryItems appends and notifies only the inserted range.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.ContractHistoryItem;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContractHistoryAdapter extends RecyclerView.Adapter<ContractHistoryAdapter.ViewHolder> {

    /**
     * Never replaced, only cleared and refilled, so the items of the caller's lists are copied in
     * and those lists are not kept.
     */
    private List<ContractHistoryItem> historyItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setHistoryItems(List<ContractHistoryItem> items) {
        Log.d("ContractHistoryAdapter", "setHistoryItems调用，设置 " + items.size() + " 条数据");
        this.historyItems.clear();
        this.historyItems.addAll(items);
        notifyDataSetChanged();
        Log.d("ContractHistoryAdapter", "notifyDataSetChanged调用完成，当前总数据量: " + historyItems.size());
    }

    public void addHistoryItems(List<ContractHistoryItem> items) {
        // Read before appending so the notified range starts at the old end; with 10 rows and 5
        // new items, positions 10 to 14 are reported.
        int startPosition = historyItems.size();
        this.historyItems.addAll(items);
        notifyItemRangeInserted(startPosition, items.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contractreview_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d("ContractHistoryAdapter", "onBindViewHolder调用，position: " + position + ", 总数据量: " + historyItems.size());
        holder.bind(historyItems.get(position));
    }

    @Override
    public int getItemCount() {
        int count = historyItems.size();
        Log.d("ContractHistoryAdapter", "getItemCount调用，返回: " + count);
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFileIcon;
        private TextView tvFileName;
        private TextView tvTime;

        private LinearLayout contentlayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFileIcon = itemView.findViewById(R.id.tv_file_icon);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            contentlayout = itemView.findViewById(R.id.content_layout);
        }

        public void bind(ContractHistoryItem item) {

            // The listener field is read at click time, so one set after binding still works; the
            // lambda keeps this bind's item, and rebinding the view replaces it.
            contentlayout.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            });

            // 设置文件图标
            FontAwesomeUtil.setIcon(tvFileIcon, "\uf1c2", FontAwesomeUtil.IconType.SOLID);

            // 设置文件名
            tvFileName.setText(item.getFileName());

            // 格式化并设置时间
            tvTime.setText(formatTime(item.getQuestionDt()));
        }

        /**
         * Turns a "yyyy-MM-dd HH:mm:ss" string into "MM-dd HH:mm", dropping the year and seconds;
         * text that does not parse is shown unchanged.
         */
        private String formatTime(String timeStr) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                java.util.Date date = inputFormat.parse(timeStr);
                return outputFormat.format(date);
            } catch (ParseException e) {
                return timeStr;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ContractHistoryItem item);
    }
}
