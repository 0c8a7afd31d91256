/*
 * Shows company details in a RecyclerView, one row per CompanyDetail with its key and value. The
 * adapter stores the caller's list reference as given. The caller edits that list and then
 * notifies the adapter. A null list shows no rows.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CompanyDetail;

import java.util.List;

/**
 * 合同审查报告里的公司详情，每行一项：名称（如“法定代表人”）和值。
 * 读调用方传入的同一个列表，列表变化后由调用方 notify。
 */
public class CompanyDetailAdapter extends RecyclerView.Adapter<CompanyDetailAdapter.ViewHolder> {

    private List<CompanyDetail> companyDetails;

    public CompanyDetailAdapter(List<CompanyDetail> companyDetails) {
        this.companyDetails = companyDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_company_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CompanyDetail detail = companyDetails.get(position);
        holder.tvKey.setText(detail.getKey());
        holder.tvValue.setText(detail.getValue());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return companyDetails == null ? 0 : companyDetails.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvKey;
        TextView tvValue;

        ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            tvKey = itemView.findViewById(R.id.tv_detail_key);
            tvValue = itemView.findViewById(R.id.tv_detail_value);
        }
    }
}
