/*
 * Shows invoice images by URL, one per row. Each bind stretches the image view to the width given
 * at construction. It then loads the image with Glide after passing the URL through
 * RetrofitManager.redirect.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

import java.util.List;

/**
 * 发票详情里的发票图片，一张一行，铺满屏幕宽度，高度随图片比例。
 */
public class InvoiceImageAdapter extends RecyclerView.Adapter<InvoiceImageAdapter.ViewHolder> {

    private Context context;
    private List<String> urls;
    /**
     * Pixel width forced onto every image view; the adapter does not measure it itself.
     */
    private int screenWidth;

    public InvoiceImageAdapter(Context context, List<String> urls, int screenWidth) {
        this.context = context;
        this.urls = urls;
        this.screenWidth = screenWidth;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invoice_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the width is changed; the height stays whatever the row layout declares.
        ViewGroup.LayoutParams params = holder.ivImage.getLayoutParams();
        params.width = screenWidth;
        holder.ivImage.setLayoutParams(params);
        // The same placeholder shows while loading and on failure, so a broken image cannot be
        // told apart from one that is still loading.
        Glide.with(context)
                .load(RetrofitManager.redirect(urls.get(position)))
                .placeholder(R.drawable.ad_image_placeholder)
                .error(R.drawable.ad_image_placeholder)
                .into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        // A null URL list shows no rows.
        return urls == null ? 0 : urls.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_invoice_image);
        }
    }
}
