/*
 * Lists RiskAnalysis items, each with a name, a description colored by risk level and an optional
 * icon, and lets only items with detail be tapped. onBindViewHolder does all the styling; items
 * flagged with detail get a trailing arrow glyph and report taps to OnRiskItemClickListener.
 * updateData swaps in a new list and redraws every row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.RiskAnalysis;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import java.util.List;

public class RiskAnalysisAdapter extends RecyclerView.Adapter<RiskAnalysisAdapter.ViewHolder> {
    
    private List<RiskAnalysis> riskAnalysisList;
    /**
     * Optional; when null, taps on detail rows do nothing.
     */
    private OnRiskItemClickListener onItemClickListener;
    
    public interface OnRiskItemClickListener {
        void onRiskItemClick(RiskAnalysis riskAnalysis);
    }
    
    public RiskAnalysisAdapter(List<RiskAnalysis> riskAnalysisList) {
        this.riskAnalysisList = riskAnalysisList;
    }
    
    public void setOnItemClickListener(OnRiskItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_risk_analysis, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RiskAnalysis riskAnalysis = riskAnalysisList.get(position);
        
        // 设置风险名称
        holder.tvRiskName.setText(riskAnalysis.getName());
        
        // 设置风险描述
        holder.tvRiskDescription.setText(riskAnalysis.getDescription());
        
        // 设置图标
        if (riskAnalysis.getIconType() != null) {
            // The glyph is set only when an icon type is present, and the color below only when a
            // color string is present.
            FontAwesomeUtil.setIcon(holder.tvRiskIcon, riskAnalysis.getIconType(), FontAwesomeUtil.IconType.SOLID);
        }
        if (riskAnalysis.getIconColor() != null) {
            // Color.parseColor throws IllegalArgumentException for text that is neither a #RRGGBB
            // or #AARRGGBB value nor a known color name.
            holder.tvRiskIcon.setTextColor(Color.parseColor(riskAnalysis.getIconColor()));
        }
        
        // 根据风险等级设置描述文字颜色
        switch (riskAnalysis.getRiskLevel()) {
            // Levels 0 to 3 map to four fixed colors running from green to red; any other level,
            // negative ones included, gets gray #666666.
            case 0:
                holder.tvRiskDescription.setTextColor(Color.parseColor("#00AA00"));
                break;
            case 1:
                holder.tvRiskDescription.setTextColor(Color.parseColor("#FFA500"));
                break;
            case 2:
                holder.tvRiskDescription.setTextColor(Color.parseColor("#FF8C00"));
                break;
            case 3:
                holder.tvRiskDescription.setTextColor(Color.parseColor("#FF0000"));
                break;
            default:
                holder.tvRiskDescription.setTextColor(Color.parseColor("#666666"));
                break;
        }
        
        // 设置状态图标（右侧箭头）
        if (riskAnalysis.isHasDetail()) {
            holder.tvStatusIcon.setVisibility(View.VISIBLE);
            FontAwesomeUtil.setIcon(holder.tvStatusIcon, "\uf054", FontAwesomeUtil.IconType.SOLID);
        } else {
            holder.tvStatusIcon.setVisibility(View.GONE);
        }
        
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // The listener is attached anew on each bind and captures this row's item; isHasDetail
            // is checked again so only detail rows reach the callback.
            if (onItemClickListener != null && riskAnalysis.isHasDetail()) {
                onItemClickListener.onRiskItemClick(riskAnalysis);
            }
        });
        
        // 根据是否有详情设置item是否可点击
        if (riskAnalysis.isHasDetail()) {
            // This runs after setOnClickListener, which turns clickable on, so rows without detail
            // really end up neither clickable nor focusable.
            holder.itemView.setClickable(true);
            holder.itemView.setFocusable(true);
        } else {
            holder.itemView.setClickable(false);
            holder.itemView.setFocusable(false);
        }
    }
    
    @Override
    public int getItemCount() {
        return riskAnalysisList.size();
    }
    
    /**
     * 更新数据
     */
    public void updateData(List<RiskAnalysis> newList) {
        // Keeps the new list by reference and refreshes all rows, since no per-item changes are
        // computed.
        this.riskAnalysisList = newList;
        notifyDataSetChanged();
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRiskIcon;
        TextView tvRiskName;
        TextView tvRiskDescription;
        TextView tvStatusIcon;
        
        ViewHolder(View itemView) {
            super(itemView);
            tvRiskIcon = itemView.findViewById(R.id.tv_risk_icon);
            tvRiskName = itemView.findViewById(R.id.tv_risk_name);
            tvRiskDescription = itemView.findViewById(R.id.tv_risk_description);
            tvStatusIcon = itemView.findViewById(R.id.tv_status_icon);
        }
    }
}
