/*
 * Shows each ImageEntity full size in a zoomable PhotoView from item_big_img_view, loading the
 * value of getImageUrl() with Glide. Any tap on the image is passed to one optional listener.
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
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ImageEntity;

import java.util.List;

public class BigImgEntityAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {
    private Context context;
    private OnBigImgAdapterListener onBigImgAdapterListener;

    public BigImgEntityAdapter(List<ImageEntity> data, Context context) {
        super(R.layout.item_big_img_view, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageEntity item) {
        PhotoView photoView = helper.getView(R.id.item_pv);
        // One placeholder drawable covers loading, a null URL and a failed load alike.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_error_stance).fallback(R.mipmap.ic_error_stance).error(R.mipmap.ic_error_stance);
        Glide.with(context).load(item.getImageUrl()).apply(options).into(photoView);
        // The listener field is read at tap time, so setting it after binding still takes effect.
        // A null listener makes taps do nothing.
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
     * Tap callback with no arguments. The receiver is told that an image was tapped but not which
     * one.
     */
    public interface OnBigImgAdapterListener {
        void onClick();
    }
}
