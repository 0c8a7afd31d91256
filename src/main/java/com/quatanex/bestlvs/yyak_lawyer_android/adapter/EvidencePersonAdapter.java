/*
 * Binds each EvidencePerson to one list row, showing name, type, summary, role and a strip of
 * numbered source badges, and hiding any optional field that is absent. onBindViewHolder builds
 * the badges as a SpannableStringBuilder in which each source number carries two spans:
 * RoundedBackgroundSpan draws the orange outlined circle around the digits, and an anonymous
 * NoUnderlineURLSpan makes them tappable. Taps go through the single OnSourceClickListener field,
 * which is read at click time, so a listener set after binding still receives them. updateData
 * swaps the backing list and redraws every row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.EvidencePerson;

import java.util.List;

public class EvidencePersonAdapter extends RecyclerView.Adapter<EvidencePersonAdapter.ViewHolder> {
    
    /**
     * The constructor stores the caller's list as is, without copying it. getItemCount and
     * onBindViewHolder read it directly, so outside changes to it appear only after a notify call
     * such as the one in updateData.
     */
    private List<EvidencePerson> persons;
    /**
     * May stay null, and badge taps then do nothing.
     */
    private OnSourceClickListener sourceClickListener;
    
    public interface OnSourceClickListener {
        void onSourceClick(String sourceId);
    }
    
    public EvidencePersonAdapter(List<EvidencePerson> persons) {
        this.persons = persons;
    }
    
    public void setOnSourceClickListener(OnSourceClickListener listener) {
        this.sourceClickListener = listener;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_evidence_person, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EvidencePerson person = persons.get(position);
        holder.tvName.setText(person.getName());
        
        // 设置人物类型
        if (person.getType() != null && !person.getType().isEmpty()) {
            holder.tvType.setText(person.getType());
            holder.tvType.setVisibility(View.VISIBLE);
        } else {
            holder.tvType.setVisibility(View.GONE);
        }
        
        // 设置人物描述
        if (person.getSummary() != null && !person.getSummary().isEmpty()) {
            holder.tvSummary.setText(person.getSummary());
            holder.tvSummary.setVisibility(View.VISIBLE);
        } else {
            holder.tvSummary.setVisibility(View.GONE);
        }
        
        // 设置来源编号（多个来源用空格隔开）
        if (person.getSource() != null && !person.getSource().isEmpty()) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Example: sources [3, 12] give the text "3  12", with spans on "3" (0..1) and "12"
            // (3..5). The two-space separators carry no span, so they are neither circled nor
            // tappable.
            for (int i = 0; i < person.getSource().size(); i++) {
                if (i > 0) {
                    builder.append("  "); // 添加空格分隔
                }
                Integer sourceId = person.getSource().get(i);
                String sourceText = String.valueOf(sourceId);
                String url = "featureitem://art?id=" + sourceId;
                
                int start = builder.length();
                builder.append(sourceText);
                int end = builder.length();
                
                // 设置橙色圆形边框（只有边框没有填充）
                builder.setSpan(new RoundedBackgroundSpan("#ee7411", "#ee7411", true), start, end, 
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                // 添加点击事件
                builder.setSpan(new NoUnderlineURLSpan(url) {
                    @Override
                    public void onClick(View widget) {
                        if (sourceClickListener != null) {
                            sourceClickListener.onSourceClick(getURL());
                        }
                    }
                }, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            holder.tvSourceCount.setText(builder);
            // Without LinkMovementMethod the TextView does not dispatch touches to the click
            // spans, and the badges would not react.
            holder.tvSourceCount.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvSourceCount.setVisibility(View.VISIBLE);
        } else {
            holder.tvSourceCount.setVisibility(View.GONE);
        }
        
        // 设置角色
        if (person.getRole() != null) {
            holder.tvRole.setText(person.getRole());
            holder.tvRole.setVisibility(View.VISIBLE);
        } else {
            holder.tvRole.setVisibility(View.GONE);
        }
    }
    
    @Override
    public int getItemCount() {
        return persons.size();
    }
    
    /**
     * The new list replaces the old reference. notifyDataSetChanged then rebinds all rows, with no
     * per-item animations.
     */
    public void updateData(List<EvidencePerson> newPersons) {
        this.persons = newPersons;
        notifyDataSetChanged();
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvType;
        TextView tvSummary;
        TextView tvSourceCount;
        TextView tvRole;
        
        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvSummary = itemView.findViewById(R.id.tv_summary);
            tvSourceCount = itemView.findViewById(R.id.tv_source_count);
            tvRole = itemView.findViewById(R.id.tv_role);
        }
    }
    
    // 圆角背景Span
    private static class RoundedBackgroundSpan extends ReplacementSpan {
        /**
         * cornerRadius and padding are canvas pixels, not dp.
         */
        private float cornerRadius = 6; // 圆角半径
        private int padding = 8; // 内边距
        private int backgroundColor;
        private int textColor;
        private boolean isStrokeOnly = false; // 是否只显示边框
        
        public RoundedBackgroundSpan(String backgroundColor, String textColor, boolean strokeOnly) {
            this.backgroundColor = Color.parseColor(backgroundColor);
            this.textColor = Color.parseColor(textColor);
            this.isStrokeOnly = strokeOnly;
        }
        
        /**
         * Width is measured at the text size minus 3 px to match draw, then the paint is restored
         * because it is shared with the rest of the line. With padding 8 the max always picks
         * textWidth + 24, so the result is textWidth + 40 truncated to int; a number 20 px wide
         * takes 60 px.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // 临时减小文字大小来计算尺寸
            float originalSize = paint.getTextSize();
            // 设置为原始字体大小减去3px
            float smallTextSize = originalSize - 3;
            paint.setTextSize(smallTextSize);
            
            float textWidth = paint.measureText(text, start, end);
            
            int rectWidth = (int)(Math.max(textWidth + padding * 2, textWidth + 24));
            int totalWidth = rectWidth + 16;
            
            // 恢复原始文字大小
            paint.setTextSize(originalSize);
            
            // 返回总宽度，fm上下各扩展4像素
            if (fm != null) {
                // fm is null when the layout asks only for width. The metrics are read after the
                // text size is restored, so they describe the full-size font before the 4 px
                // widening.
                Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
                fm.ascent = fmi.ascent - 4;
                fm.descent = fmi.descent + 4;
                fm.top = fmi.top - 4;
                fm.bottom = fmi.bottom + 4;
                fm.leading = fmi.leading;
            }
            
            return totalWidth;
        }
        
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // 保存原始画笔状态
            int originalColor = paint.getColor();
            Paint.Style originalStyle = paint.getStyle();
            float originalStrokeWidth = paint.getStrokeWidth();
            
            // 临时减小文字大小来绘制
            float originalSize = paint.getTextSize();
            float smallTextSize = originalSize - 3;
            paint.setTextSize(smallTextSize);
            
            float textWidth = paint.measureText(text, start, end);
            // The bounds come from the reduced font's top and bottom around baseline y, so they
            // follow the smaller text rather than the whole line.
            int rectTop = y + paint.getFontMetricsInt().top;
            int rectBottom = y + paint.getFontMetricsInt().bottom;
            
            if (isStrokeOnly) {
                // 只显示圆形边框，没有背景色，数字居中
                float rectWidth = Math.max(textWidth + padding * 2, textWidth + 24) + 16;
                float circleDiameter = Math.max(textWidth + padding * 2, rectBottom - rectTop);
                float centerX = x + rectWidth / 2f; // 居中对齐
                float centerY = (rectTop + rectBottom) / 2f;
                float radius = circleDiameter / 2f;
                
                // 绘制圆形边框（没有背景色）
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.5f); // 圆形边框宽度
                canvas.drawCircle(centerX, centerY, radius, paint);
                
                // 文字居中显示
                paint.setColor(textColor);
                paint.setStyle(Paint.Style.FILL);
                // 计算文本居中位置，确保在圆形边框内居中
                float textX = x + (rectWidth - textWidth) / 2f;
                canvas.drawText(text, start, end, textX, y, paint);
            } else {
                // This branch's rectangle spans x + 3 to x + textWidth + 13 (padding 8, minus and
                // plus 5). The border is stroked in textColor, then filled with backgroundColor,
                // then the text is drawn at x + padding on top.
                RectF rectF = new RectF(x + padding - 5, rectTop, x + textWidth + padding + 5, rectBottom);
                
                // 绘制边框
                paint.setColor(textColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
                
                // 绘制背景
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
                
                // 绘制文字
                paint.setColor(textColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(text, start, end, x + padding, y, paint);
            }
            
            // 恢复画笔状态
            paint.setColor(originalColor);
            paint.setStyle(originalStyle);
            paint.setStrokeWidth(originalStrokeWidth);
            paint.setTextSize(originalSize);
        }
    }
    
    // 自定义URLSpan，去掉下划线
    private static class NoUnderlineURLSpan extends URLSpan {
        public NoUnderlineURLSpan(String url) {
            super(url);
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            // super.updateDrawState applies the link color and underline. Calling it first and
            // then clearing the underline keeps the color but removes the line.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
