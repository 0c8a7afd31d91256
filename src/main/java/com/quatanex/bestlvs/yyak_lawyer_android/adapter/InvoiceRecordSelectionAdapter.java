/*
 * Lets the user pick purchase records in a list, keeping the selection as a set of order ids
 * rather than positions. A tap on the row or on the check box runs toggle. toggle flips the
 * record's id in the set, rebuilds the selected records in list order through getSelectedItems,
 * sums their amounts and reports both to the listener. Because the ids outlive rebinds, a record
 * keeps its check when the list is refreshed in place and still holds it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PurchaseRecordEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 合并开票时选择购买记录：点行或勾选框切换选中，每次变化把选中的记录和金额合计交给监听方。
 * 选中按 orderId 记，列表在原处刷新后仍在列表中的记录保持选中。
 */
public class InvoiceRecordSelectionAdapter extends RecyclerView.Adapter<InvoiceRecordSelectionAdapter.ViewHolder> {

    private List<PurchaseRecordEntity> records;
    private OnItemSelectionListener listener;
    /**
     * Ids of the selected records. An id whose record has left the list stays here, but
     * getSelectedItems skips it, so it is neither shown nor counted.
     */
    private Set<String> selectedIds = new HashSet<>();

    public interface OnItemSelectionListener {
        void onItemSelectionChanged(List<PurchaseRecordEntity> selectedItems, double totalPrice);
    }

    public InvoiceRecordSelectionAdapter(List<PurchaseRecordEntity> records, OnItemSelectionListener listener) {
        this.records = records;
        this.listener = listener;
    }

    /**
     * 当前列表中被选中的记录，按列表顺序。
     */
    public List<PurchaseRecordEntity> getSelectedItems() {
        List<PurchaseRecordEntity> selected = new ArrayList<>();
        for (PurchaseRecordEntity record : records) {
            if (selectedIds.contains(record.getOrderId())) {
                selected.add(record);
            }
        }
        return selected;
    }

    private void toggle(PurchaseRecordEntity record) {
        // remove returns false when the id was not selected, so this one call either clears a
        // selected id or adds an unselected one. Records that share an order id flip together.
        if (!selectedIds.remove(record.getOrderId())) {
            selectedIds.add(record.getOrderId());
        }
        List<PurchaseRecordEntity> selected = getSelectedItems();
        // Amounts are summed as BigDecimal and turned into a double only once. This way fractional
        // amounts such as 0.1 and 0.2 total 0.3, without binary rounding error.
        BigDecimal total = BigDecimal.ZERO;
        for (PurchaseRecordEntity item : selected) {
            total = total.add(BigDecimal.valueOf(item.getAmount()));
        }
        if (listener != null) {
            listener.onItemSelectionChanged(selected, total.doubleValue());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invoice_record_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PurchaseRecordEntity record = records.get(position);
        // The check state comes from the id set, not from the recycled view, so a reused row never
        // shows the previous record's check.
        holder.cbSelect.setChecked(selectedIds.contains(record.getOrderId()));
        holder.tvStatus.setText(record.getStatusName());
        holder.tvTime.setText(record.getBuyDt());
        // stripTrailingZeros drops zeros after the point, and toPlainString keeps the result out
        // of exponent form: an amount of 100.0 shows as ¥100, not ¥1E+2.
        holder.tvPrice.setText("¥" + BigDecimal.valueOf(record.getAmount()).stripTrailingZeros().toPlainString());
        StringBuilder goods = new StringBuilder();
        if (record.getBuyDetailList() != null) {
            for (PurchaseRecordEntity.BuyDetail detail : record.getBuyDetailList()) {
                if (goods.length() > 0) {
                    goods.append("\n");
                }
                goods.append(detail.getTypeName()).append(" x").append(detail.getNum());
            }
        }
        holder.tvGoods.setText(goods);
        View.OnClickListener click = v -> {
            toggle(record);
            // The box is set from the id set after toggling, so taps on the row and taps on the
            // box both leave it matching the stored selection.
            holder.cbSelect.setChecked(selectedIds.contains(record.getOrderId()));
        };
        holder.itemView.setOnClickListener(click);
        holder.cbSelect.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        TextView tvStatus;
        TextView tvTime;
        TextView tvPrice;
        TextView tvGoods;

        ViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvGoods = itemView.findViewById(R.id.tv_goods);
        }
    }
}
