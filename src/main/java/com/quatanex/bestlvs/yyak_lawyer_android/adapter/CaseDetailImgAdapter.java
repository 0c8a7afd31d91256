/*
 * Loads the file URL of each case image entity with Glide into the ImageView of an
 * item_case_detail_img row. No click handling is attached.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseImageEntity;

import java.util.List;

public class CaseDetailImgAdapter extends BaseQuickAdapter<CaseImageEntity.DataBean, BaseViewHolder> {

    private Context context;

    public CaseDetailImgAdapter(List<CaseImageEntity.DataBean> data, Context context) {
        super(R.layout.item_case_detail_img, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseImageEntity.DataBean item) {
        // The same drawable is shown while the image loads, when getFileUrl() returns null, and
        // when the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_error_stance).fallback(R.mipmap.ic_error_stance).error(R.mipmap.ic_error_stance);
        Glide.with(context).load(item.getFileUrl()).apply(options).into((ImageView) helper.getView(R.id.iv));
    }
}
