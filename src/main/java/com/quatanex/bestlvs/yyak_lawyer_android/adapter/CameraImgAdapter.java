/*
 * Shows each string item, loaded with Glide, as a rounded thumbnail in an item_camera_img row.
 * When the isShow flag is set, each row also shows a clear icon that reports the row position to
 * an OnAdapterItemClickListener.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnAdapterItemClickListener;

import java.util.List;

public class CameraImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public CameraImgAdapter(List<String> data, Context context) {
        super(R.layout.item_camera_img, data);
        this.context = context;
    }

    /**
     * Read in convert, so a change affects only rows bound afterwards unless the list is
     * refreshed.
     */
    private boolean isShow = true;

    public void setShow(boolean show) {
        isShow = show;
    }

    private OnAdapterItemClickListener onAdapterItemClick;
    public void setOnAdapterItemClick (OnAdapterItemClickListener onAdapterItemClick){
        this.onAdapterItemClick = onAdapterItemClick;
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_error_stance).fallback(R.mipmap.ic_error_stance).error(R.mipmap.ic_error_stance);
        // RoundedCorners(5) rounds the bitmap corners with a radius of 5 pixels. The second
        // options object adds the shared placeholder, fallback and error drawable.
        Glide.with(context).load(item).
                apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).
                apply(options).into((ImageView) helper.getView(R.id.iv));
        if (isShow){
            helper.getView(R.id.iv_clear).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdapterItemClick != null){
                        // The position is read at tap time rather than bind time, so it stays
                        // correct after rows are added or removed above. It can be
                        // RecyclerView.NO_POSITION (-1) while the row is being removed.
                        onAdapterItemClick.onItemClick(helper.getAdapterPosition());
                    }
                }
            });
        }else{
            // A GONE icon takes no space and cannot be tapped, so the listener set during an
            // earlier bind cannot fire.
            helper.getView(R.id.iv_clear).setVisibility(View.GONE);
        }
    }
}
