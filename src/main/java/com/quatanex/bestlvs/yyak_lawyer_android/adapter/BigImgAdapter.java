/*
 * Displays each image URL string full size in a zoomable PhotoView from item_big_img_view, loading
 * it with Glide. Any tap on the image is forwarded to one optional listener.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

import java.util.List;

public class BigImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private OnBigImgAdapterListener onBigImgAdapterListener;

    public BigImgAdapter(List<String> data, Context context) {
        super(R.layout.item_big_img_view, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        PhotoView photoView = helper.getView(R.id.item_pv);
        // One drawable stands in while the image loads, when the URL is null and when the load
        // fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_error_stance).fallback(R.mipmap.ic_error_stance).error(R.mipmap.ic_error_stance);
        Glide.with(context).load(item).apply(options).into(photoView);
        // The listener field is read on each tap, so it can be set or replaced after rows are
        // bound. With no listener set, taps do nothing.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBigImgAdapterListener != null) {
                    onBigImgAdapterListener.onClick();
                }
            }
        });
    }

    public void setOnBigImgAdapterListener(OnBigImgAdapterListener onBigImgAdapterListener) {
        this.onBigImgAdapterListener = onBigImgAdapterListener;
    }

    /**
     * Tap callback without arguments. The receiver learns that an image was tapped but not which
     * one or at what position.
     */
    public interface OnBigImgAdapterListener {
        void onClick();
    }
}
