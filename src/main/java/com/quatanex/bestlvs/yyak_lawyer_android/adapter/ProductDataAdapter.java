/*
 * Binds each product item's name, description, price and purchase quantity into a row, and lets
 * the user change the quantity with plus and minus buttons. Quantities are written straight into
 * the ProductDataItem objects of the list the caller passed in. getProductList returns that same
 * list, so the caller reads the chosen quantities from it. After every change the optional
 * OnQuantityChangeListener fires with no arguments, so the listener must re-read the list to work
 * out totals.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.ProductDataItem;

import java.util.List;

public class ProductDataAdapter extends RecyclerView.Adapter<ProductDataAdapter.ViewHolder> {
    
    private Context context;
    /**
     * Shared with the caller, not copied; positions index it directly, and quantity edits appear
     * in it at once.
     */
    private List<ProductDataItem> productList;
    private OnQuantityChangeListener onQuantityChangeListener;
    
    /**
     * Fired after each plus or minus click that changes a quantity; it carries no data, so the
     * receiver recalculates from getProductList.
     */
    public interface OnQuantityChangeListener {
        void onQuantityChanged();
    }
    
    public ProductDataAdapter(Context context, List<ProductDataItem> productList) {
        this.context = context;
        this.productList = productList;
    }
    
    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        this.onQuantityChangeListener = listener;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_data, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductDataItem item = productList.get(position);
        
        // 设置功能名称和描述
        holder.tvFunctionName.setText(item.getGoodsName());
        holder.tvFunctionDesc.setText(item.getGoodsDesc());
        holder.tvQuantity.setText(String.valueOf(item.getQuantity()));
        
        // 处理价格显示
        if (item.getDiscountRate() >= 0) {
            // 有折扣，显示原价和折扣价
            holder.tvOriginalPrice.setText("¥" + formatPrice(item.getOriginalPrice()) + "/次");
            holder.tvOriginalPrice.setTextSize(10); // 10sp
            holder.tvOriginalPrice.setPaintFlags(holder.tvOriginalPrice.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvOriginalPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.text_light));
            
            holder.tvDiscountPrice.setText("¥" + formatPrice(item.getDiscountPrice()) + "/次");
            holder.tvDiscountPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.red));
            holder.tvDiscountPrice.setTypeface(null, android.graphics.Typeface.BOLD);
            
            // The rate is shown with one decimal, e.g. 8.5 becomes "8.5折".
            holder.tvDiscountRate.setText(String.format("%.1f折", item.getDiscountRate()));
            holder.tvDiscountRate.setVisibility(View.VISIBLE);
        } else {
            // 无折扣，只显示原价
            holder.tvOriginalPrice.setText("¥" + formatPrice(item.getOriginalPrice()) + "/次");
            holder.tvOriginalPrice.setTextSize(14); // 恢复默认大小
            holder.tvOriginalPrice.setPaintFlags(holder.tvOriginalPrice.getPaintFlags() & ~android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvOriginalPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.text));
            holder.tvOriginalPrice.setTypeface(null, android.graphics.Typeface.BOLD); // 设置为加粗
            
            holder.tvDiscountPrice.setVisibility(View.GONE);
            holder.tvDiscountRate.setVisibility(View.GONE);
        }
        
        // 处理减按钮状态
        holder.btnMinus.setEnabled(item.getQuantity() > 0);
        holder.btnMinus.setAlpha(item.getQuantity() > 0 ? 1.0f : 0.5f);
        
        // 减少数量
        holder.btnMinus.setOnClickListener(v -> {
            if (item.getQuantity() > 0) {
                item.setQuantity(item.getQuantity() - 1);
                holder.tvQuantity.setText(String.valueOf(item.getQuantity()));
                holder.btnMinus.setEnabled(item.getQuantity() > 0);
                holder.btnMinus.setAlpha(item.getQuantity() > 0 ? 1.0f : 0.5f);
                
                // 通知数量变化
                if (onQuantityChangeListener != null) {
                    onQuantityChangeListener.onQuantityChanged();
                }
            }
        });
        
        // 增加数量
        holder.btnPlus.setOnClickListener(v -> {
            item.setQuantity(item.getQuantity() + 1);
            holder.tvQuantity.setText(String.valueOf(item.getQuantity()));
            holder.btnMinus.setEnabled(true);
            holder.btnMinus.setAlpha(1.0f);
            
            // 通知数量变化
            if (onQuantityChangeListener != null) {
                onQuantityChangeListener.onQuantityChanged();
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return productList.size();
    }
    
    public List<ProductDataItem> getProductList() {
        return productList;
    }
    
    /**
     * 智能格式化价格，去除小数点后的0
     * @param price 价格
     * @return 格式化后的价格字符串
     */
    private String formatPrice(double price) {
        // 如果价格是整数，直接返回整数形式（不带小数点）
        if (price == (long) price) {
            return String.format("%d", (long) price);
        }
        
        // 否则保留两位小数，并去除末尾的0
        String priceStr = String.format("%.2f", price);
        // 去除小数点后末尾的0
        while (priceStr.endsWith("0") && priceStr.contains(".")) {
            priceStr = priceStr.substring(0, priceStr.length() - 1);
        }
        // 如果去除0后以小数点结尾，则去除小数点
        if (priceStr.endsWith(".")) {
            priceStr = priceStr.substring(0, priceStr.length() - 1);
        }
        
        return priceStr;
    }
    
    /**
     * Looks up the row's child views once per inflated layout, so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFunctionName;
        TextView tvFunctionDesc;
        TextView tvOriginalPrice;
        TextView tvDiscountPrice;
        TextView tvDiscountRate;
        TextView tvQuantity;
        LinearLayout btnMinus;
        LinearLayout btnPlus;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFunctionName = itemView.findViewById(R.id.tv_function_name);
            tvFunctionDesc = itemView.findViewById(R.id.tv_function_desc);
            tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
            tvDiscountPrice = itemView.findViewById(R.id.tv_discount_price);
            tvDiscountRate = itemView.findViewById(R.id.tv_discount_rate);
            tvQuantity = itemView.findViewById(R.id.tv_quantity);
            btnMinus = itemView.findViewById(R.id.btn_minus);
            btnPlus = itemView.findViewById(R.id.btn_plus);
        }
    }
}
