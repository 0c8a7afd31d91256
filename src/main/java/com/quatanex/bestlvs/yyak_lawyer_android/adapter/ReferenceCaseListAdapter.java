/*
 * Shows each reference case group's name with a nested list of its detail entries. Tapping a
 * detail opens a PdfPreviewDialog built from that detail's fileUrlList string, shown through the
 * activity's fragment manager.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PdfPreviewDialog;

import java.util.List;

public class ReferenceCaseListAdapter extends BaseQuickAdapter<ReferenceCaseListEntity.DataBean, BaseViewHolder> {
    /**
     * Held as an AppCompatActivity because showing the dialog needs getSupportFragmentManager.
     */
    private AppCompatActivity mContext;

    public ReferenceCaseListAdapter(List<ReferenceCaseListEntity.DataBean> data, AppCompatActivity context) {
        super(R.layout.item_reference_case, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReferenceCaseListEntity.DataBean item) {
        helper.setText(R.id.tv_item_case_type_name,item.getName());
        RecyclerView rv_ref_case_detail_list =  helper.getView(R.id.rv_ref_case_detail_list);
        // A new layout manager, and below a new detail adapter, are created on every bind instead
        // of being reused.
        rv_ref_case_detail_list.setLayoutManager(new LinearLayoutManager(mContext));
        // For a null or empty list the adapter is cleared, so a recycled row shows no stale
        // details.
        if(item.getListDto() != null && !item.getListDto().isEmpty()){
            ReferenceCaseListDetailAdapter  mCaseDetailAdapter = new ReferenceCaseListDetailAdapter(item.getListDto(),mContext);
            rv_ref_case_detail_list.setAdapter(mCaseDetailAdapter);
            mCaseDetailAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes this item's own list, the same one given to the detail
                    // adapter, so it maps to the tapped detail.
                    String fileUrlList = item.getListDto().get(position).getFileUrlList();

                    PdfPreviewDialog previewDialog = new PdfPreviewDialog(fileUrlList);
                    previewDialog.show(mContext.getSupportFragmentManager(), "");
                }
            });
        } else {
            rv_ref_case_detail_list.setAdapter(null);
        }
    }
}
