/*
 * Renders each downloadable contract as a row showing its name, its number and its creation date,
 * with a fixed label in front of the last two.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DownloadListEntity;

import java.util.List;

public class DownloadListAdapter extends BaseQuickAdapter<DownloadListEntity.ContractDto,BaseViewHolder> {
    public DownloadListAdapter(List<DownloadListEntity.ContractDto> data) {
        super(R.layout.item_download_list_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadListEntity.ContractDto item) {
        helper.setText(R.id.tv_name,item.getContractName());
        helper.setText(R.id.tv_serialNo,"合同ID："+item.getContractNo());
        helper.setText(R.id.tv_startDt_endDt,"创建日期："+item.getCreateDt());
        // Registers the fetch button as a child click target. Taps on it reach the adapter's
        // item-child click listener rather than the row click.
        helper.addOnClickListener(R.id.tv_item_get_contract);
    }
}
