/*
 * Bottom sheet that lists saved invoice titles (company name and tax number) and returns the
 * tapped entry to the caller. setBillInfoList may run before or after the view exists. Before, it
 * only replaces the field that onCreateView later passes to the adapter; after, it also swaps the
 * adapter's list and redraws. A tap goes from the adapter's listener to the fragment's
 * OnTitleSelectedListener, and then the sheet closes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserBillInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonTitlesBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Starts empty so the adapter built in onCreateView has a list to count even if no data was
     * set; this list object is shared with the adapter.
     */
    private List<UserBillInfo> billInfoList = new ArrayList<>();
    private OnTitleSelectedListener listener;
    private CommonTitlesAdapter adapter;

    // 接口，用于选中某个抬头后的回调
    public interface OnTitleSelectedListener {
        void onTitleSelected(UserBillInfo userBillInfo);
    }

    // 设置回调
    public void setOnTitleSelectedListener(OnTitleSelectedListener listener) {
        this.listener = listener;
    }

    // 添加设置 billInfoList 的方法
    public void setBillInfoList(List<UserBillInfo> billInfoList) {
        // Replacing the field alone would not reach an existing adapter, which keeps its own
        // reference, so the adapter's list is reassigned and fully redrawn here.
        this.billInfoList = billInfoList;
        if (adapter != null) {
            adapter.billInfoList = billInfoList;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the fragment creates its
        // dialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_titles, container, false);
        TextView tv_title = view.findViewById(R.id.tv_title);
        ImageView btn_close = view.findViewById(R.id.btn_close);
        String title = "常用发票抬头";
        tv_title.setText(title);
        btn_close.setOnClickListener(v -> {
            dismiss();
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 初始化适配器并设置给 RecyclerView
        adapter = new CommonTitlesAdapter(billInfoList, userBillInfo -> {
            if (listener != null) {
                listener.onTitleSelected(userBillInfo);  // 将选中的项传给外部
            }
            dismiss();  // 关闭弹窗
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    // 内部RecyclerView适配器
    private static class CommonTitlesAdapter extends RecyclerView.Adapter<CommonTitlesAdapter.ViewHolder> {

        /**
         * Same list object as the fragment's field until setBillInfoList reassigns both.
         */
        private List<UserBillInfo> billInfoList;
        private OnTitleSelectedListener listener;

        // 自定义ViewHolder
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCompanyName;
            TextView tvTaxNumber;

            public ViewHolder(View itemView) {
                super(itemView);
                tvCompanyName = itemView.findViewById(R.id.tv_company_name);
                tvTaxNumber = itemView.findViewById(R.id.tv_tax_number);
            }
        }

        // 回调接口，当用户选择某个发票抬头时触发
        public interface OnTitleSelectedListener {
            void onTitleSelected(UserBillInfo userBillInfo);
        }

        public CommonTitlesAdapter(List<UserBillInfo> billInfoList, OnTitleSelectedListener listener) {
            this.billInfoList = billInfoList;
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_title, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            UserBillInfo userBillInfo = billInfoList.get(position);
            holder.tvCompanyName.setText(userBillInfo.getEnterpriseName());
            holder.tvTaxNumber.setText("税号: " + userBillInfo.getTaxNo());
            // The click listener is replaced on every bind, so a recycled row reports the entry it
            // currently shows rather than the one it was first bound to.
            holder.itemView.setOnClickListener(view -> {
                for (int i = 0; i < billInfoList.size(); i++) {
                    if (i == position) {
                        holder.itemView.setSelected(true);
                    }
                }


                if (listener != null) {
                    listener.onTitleSelected(userBillInfo);
                }
            });
        }

        @Override
        public int getItemCount() {
            return billInfoList.size();
        }
    }
}
