/*
 * Shows purchase records as rows with a fixed title, purchase time, formatted amount, a status
 * badge and two-column tags for the goods bought. The badge's look and action come from the
 * record's status code and order status code. "S" opens the invoice screen for that order. "U"
 * with order status "N" hands the record to the payment listener. Every other combination gets a
 * colored capsule with no click action. Taps on a row go to the item listener, and updateData
 * swaps the whole list and redraws.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PurchaseRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.InvoiceActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordAdapter extends RecyclerView.Adapter<PurchaseRecordAdapter.ViewHolder> {
    
    private Context context;
    /**
     * May be null, in which case getItemCount reports zero rows; updateData replaces it as a
     * whole.
     */
    private List<PurchaseRecordEntity> purchaseRecords;
    private OnItemClickListener onItemClickListener;
    private OnPaymentClickListener onPaymentClickListener;

    public interface OnItemClickListener {
        void onItemClick(PurchaseRecordEntity record);
    }
    
    public interface OnPaymentClickListener {
        void onPaymentClick(PurchaseRecordEntity record);
    }
    
    public PurchaseRecordAdapter(Context context, List<PurchaseRecordEntity> purchaseRecords) {
        this.context = context;
        this.purchaseRecords = purchaseRecords;
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    
    public void setOnPaymentClickListener(OnPaymentClickListener listener) {
        this.onPaymentClickListener = listener;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_purchase_record, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PurchaseRecordEntity record = purchaseRecords.get(position);
        holder.bind(record);
    }
    
    @Override
    public int getItemCount() {
        return purchaseRecords != null ? purchaseRecords.size() : 0;
    }
    
    /**
     * Keeps a reference to the given list rather than a copy; notifyDataSetChanged rebinds every
     * visible row because no per-item difference is computed.
     */
    public void updateData(List<PurchaseRecordEntity> newRecords) {
        this.purchaseRecords = newRecords;
        notifyDataSetChanged();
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
     * A non-static inner class, so it can read the adapter's context, record list, listeners and
     * formatPrice.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout tvStatus;
        private TextView tvStatusIcon;
        private TextView tvStatusText;
        private LinearLayout llGoodsTags;
        private TextView tvTime;
        private TextView tvPrice;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvStatusIcon = itemView.findViewById(R.id.tv_status_icon);
            tvStatusText = itemView.findViewById(R.id.tv_status_text);
            llGoodsTags = itemView.findViewById(R.id.ll_goods_tags);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvPrice = itemView.findViewById(R.id.tv_price);
            
            // The position is read at click time rather than captured at bind, so a tap maps to
            // the record now in that row. NO_POSITION, seen while a row is being removed or a
            // layout is pending, is ignored.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(purchaseRecords.get(getAdapterPosition()));
                }
            });
        }
        
        public void bind(PurchaseRecordEntity record) {
            tvTitle.setText("功能包购买");
            // Only the status and order status codes decide the badge; the title is fixed text.
            setStatusBackground(record.getStatus(), record.getStatusName(),record);
            tvTime.setText(record.getBuyDt());

            tvPrice.setText("¥" + formatPrice(record.getAmount()));
            
            // 添加商品详情
            setupGoodsDetails(record.getBuyDetailList());
        }
        
        /**
         * 根据状态设置不同的背景颜色和文字
         */
        private void setStatusBackground(String status, String statusName, PurchaseRecordEntity record) {
            if ("S".equals(status)) {
                // 显示"去开票"按钮，点击进入开票页面
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.aisearch_btn_background));

                tvStatus.setOnClickListener(v -> {
                    // The invoice screen takes a list of order ids; here it gets just this
                    // record's one.
                    List<String> _list = new ArrayList<>();
                    _list.add(record.getOrderId());

                    InvoiceActivity.start(context, _list);
                });
                FontAwesomeUtil.setIcon(tvStatusIcon, "\uf543", FontAwesomeUtil.IconType.SOLID);
                tvStatusIcon.setTextColor(context.getResources().getColor(R.color.white));
                tvStatusIcon.setVisibility(View.VISIBLE);
                tvStatusText.setText("去开票");
                tvStatusText.setTextColor(context.getResources().getColor(R.color.white));
                tvStatusText.setVisibility(View.VISIBLE);
            } else if ("U".equals(status) && "N".equals(record.getOrderStatusCode())) {
                // 显示"去支付"按钮，点击回调支付监听
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.aisearch_btn_background));

                // The bound record itself, not a position, is passed on.
                tvStatus.setOnClickListener(v -> {
                    if (onPaymentClickListener != null) {
                        onPaymentClickListener.onPaymentClick(record);
                    }
                });
                FontAwesomeUtil.setIcon(tvStatusIcon, "\uf09d", FontAwesomeUtil.IconType.SOLID);
                tvStatusIcon.setTextColor(context.getResources().getColor(R.color.white));
                tvStatusIcon.setVisibility(View.VISIBLE);
                tvStatusText.setText("去支付");
                tvStatusText.setTextColor(context.getResources().getColor(R.color.white));
                tvStatusText.setVisibility(View.VISIBLE);
            } else {
                // 其他状态的处理
                int backgroundColor, borderColor;
                // Codes not listed fall through to default and show green like "F". "U" reaches
                // this switch only when its order status code is not "N", and is then shown gray.
                switch (status) {
                    case "F": // 绿色
                    default:
                        backgroundColor = context.getResources().getColor(R.color.status_green);
                        borderColor = context.getResources().getColor(R.color.status_green_solid);
                        break;
                    case "E": // 橙色
                    case "A":
                        backgroundColor = context.getResources().getColor(R.color.status_orange);
                        borderColor = context.getResources().getColor(R.color.status_orange_solid);
                        break;
                    case "B": // 灰色
                    case "D":
                    case "N":
                    case "R":
                    case "U":
                        backgroundColor = context.getResources().getColor(R.color.status_gray);
                        borderColor = context.getResources().getColor(R.color.status_gray_solid);
                        break;
                }
                String new_statusName = statusName;
                // A "U" record whose order status is "C" shows "订单关闭" instead of the server's
                // status name; every other record keeps statusName.
                if(status.equals("U") && "C".equals(record.getOrderStatusCode())){
                    new_statusName = "订单关闭";
                }
                // 设置文本
                tvStatusText.setText(new_statusName);
                tvStatusText.setTextColor(borderColor);
                tvStatusText.setVisibility(View.VISIBLE);
                // 隐藏图标
                tvStatusIcon.setVisibility(View.GONE);
                tvStatus.setOnClickListener(null);
                // Builds a fresh capsule on each bind. The 48 px radius rounds a short badge
                // fully, the fill uses the light group color, and the 2 px edge uses the solid
                // color that also tints the text.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(48); // 胶囊形状
                drawable.setColor(backgroundColor); // 纯色填充
                drawable.setStroke(2, borderColor); // 添加边框
                
                // 应用背景
                tvStatus.setBackground(drawable);
            }
        }
        
        /**
         * 设置商品详情
         */
        private void setupGoodsDetails(List<PurchaseRecordEntity.BuyDetail> buyDetailList) {
            // Clears the previous record's tags first; a null or empty list leaves the area empty.
            llGoodsTags.removeAllViews();
            
            if (buyDetailList != null) {
                // 创建水平布局用于两列显示
                LinearLayout currentRow = new LinearLayout(context);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                currentRow.setLayoutParams(rowParams);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                
                // Tags are placed two per row. With three details: i=0 goes into row one. i=1 is a
                // second column, so its right margin drops to 0, and because more items follow,
                // row one is attached and row two started. i=2 fills row two, which the check
                // after the loop attaches.
                for (int i = 0; i < buyDetailList.size(); i++) {
                    PurchaseRecordEntity.BuyDetail detail = buyDetailList.get(i);
                    
                    // 创建商品标签
                    TextView tvGoods = createGoodsTag(detail.getTypeName() + " x" + detail.getNum());
                    
                    // 第二列（索引为奇数）去掉右边距
                    if ((i + 1) % 2 == 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvGoods.getLayoutParams();
                        params.setMargins(0, 0, 0, 8);
                        tvGoods.setLayoutParams(params);
                    }
                    
                    currentRow.addView(tvGoods);
                    
                    // 当前行已满（每行2个）且不是最后一个元素时，添加该行并开始新行
                    if ((i + 1) % 2 == 0 && i < buyDetailList.size() - 1) {
                        llGoodsTags.addView(currentRow);
                        
                        currentRow = new LinearLayout(context);
                        currentRow.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ));
                        currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    }
                }

                // Skips attaching when the last row holds no tags, as happens for an empty list.
                if (currentRow.getChildCount() > 0) {
                    llGoodsTags.addView(currentRow);
                    // 移除最后一行的底部间距
                    LinearLayout.LayoutParams lastRowParams = (LinearLayout.LayoutParams) currentRow.getLayoutParams();
                    lastRowParams.setMargins(0, 0, 0, 0);
                    currentRow.setLayoutParams(lastRowParams);
                }
            }
        }
        
        /**
         * 创建商品标签TextView
         */
        private TextView createGoodsTag(String text) {
            // Margins and padding are raw pixels, not dp; the text size of 12 is in sp. Each tag
            // gets an 8 px right and bottom margin, and the caller trims the right one in the
            // second column.
            TextView tvGoods = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, 8, 8); // 添加右边距和底部间距
            tvGoods.setLayoutParams(params);
            tvGoods.setText(text);
            tvGoods.setTextColor(context.getResources().getColor(R.color.text));
            tvGoods.setTextSize(12);
            tvGoods.setPadding(8, 4, 8, 4);
            tvGoods.setBackground(context.getResources().getDrawable(R.drawable.aisearch_input_background));
            return tvGoods;
        }
    }
}
