/*
 * Fills a RecyclerView with key/value region options: each row shows the item's value, and an
 * indicator is visible on every row whose key equals the selected code. updateData replaces the
 * rows and the selected code together and redraws the whole list. A tap on a row hands that row's
 * item to the click listener.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GPSProvinceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择器的选项列表适配器
 */
public class LocationOptionAdapter extends RecyclerView.Adapter<LocationOptionAdapter.ViewHolder> {
    
    public interface OnItemClickListener {
        void onItemClick(GPSProvinceEntity.DataBean item);
    }
    
    /**
     * This is the adapter's own list, and updateData copies elements into it, so a caller that
     * later clears or refills its own list changes nothing on screen until the next updateData
     * call.
     */
    private List<GPSProvinceEntity.DataBean> mData = new ArrayList<>();
    private OnItemClickListener mListener;
    private String mSelectedCode = "";
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
    
    public void updateData(List<GPSProvinceEntity.DataBean> data, String selectedCode) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Null is turned into an empty string so the equals check in onBindViewHolder always has a
        // non-null argument.
        this.mSelectedCode = selectedCode != null ? selectedCode : "";
        // A full refresh is used because both the rows and the marked row can change in the same
        // call.
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location_option, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GPSProvinceEntity.DataBean item = mData.get(position);
        
        holder.tvOptionName.setText(item.getValue());
        
        // 显示选中状态
        boolean isSelected = item.getKey().equals(mSelectedCode);
        holder.tvSelectedIndicator.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after the rows are bound.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return mData.size();
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOptionName;
        TextView tvSelectedIndicator;
        
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOptionName = itemView.findViewById(R.id.tv_option_name);
            tvSelectedIndicator = itemView.findViewById(R.id.tv_selected_indicator);
        }
    }
}
