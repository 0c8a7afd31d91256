/*
 * Shows the organisations found in evidence. Each row has a name, a relation role and an optional
 * type and summary, plus a line of numbered source badges. onBindViewHolder hides the optional
 * views when their text is null or empty. It builds the badges as one spannable string in which
 * each source id gets an outlined-circle RoundedBackgroundSpan and a clickable URLSpan subclass
 * over the same characters. Badge taps are passed to the listener given to
 * setOnSourceClickListener, and updateData replaces the list and redraws every row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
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
import com.quatanex.bestlvs.yyak_lawyer_android.model.EvidenceOrganization;

import java.util.List;

public class EvidenceOrganizationAdapter extends RecyclerView.Adapter<EvidenceOrganizationAdapter.ViewHolder> {

    /**
     * Stored as given, not copied; getItemCount and onBindViewHolder read it directly. It must not
     * be null, and edits to it appear only after a notify call.
     */
    private List<EvidenceOrganization> organizations;
    /**
     * Null until setOnSourceClickListener is called; taps are ignored while it is null. It is
     * looked up at tap time, not at bind time.
     */
    private OnSourceClickListener sourceClickListener;

    public interface OnSourceClickListener {
        void onSourceClick(String sourceUrl);
    }

    public EvidenceOrganizationAdapter(List<EvidenceOrganization> organizations) {
        this.organizations = organizations;
    }

    public void setOnSourceClickListener(OnSourceClickListener listener) {
        this.sourceClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_evidence_organization, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each optional view is set in both branches below. A reused holder would otherwise keep
        // the text or visibility of a different organisation.
        EvidenceOrganization org = organizations.get(position);

        // 设置组织名称
        holder.tvName.setText(org.getName());

        // 设置组织类型
        if (org.getType() != null && !org.getType().isEmpty()) {
            holder.tvType.setText(org.getType());
            holder.tvType.setVisibility(View.VISIBLE);
        } else {
            holder.tvType.setVisibility(View.GONE);
        }

        // 设置组织摘要
        if (org.getSummary() != null && !org.getSummary().isEmpty()) {
            holder.tvSummary.setText(org.getSummary());
            holder.tvSummary.setVisibility(View.VISIBLE);
        } else {
            holder.tvSummary.setVisibility(View.GONE);
        }

        // 设置引用来源
        if (org.getSource() != null && !org.getSource().isEmpty()) {
            // Builds one string for all badges. For example, sources [12, 5] give "12  5", with
            // both spans on offsets 0–2 and then on 4–5.
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            for (int i = 0; i < org.getSource().size(); i++) {
                if (i > 0) {
                    // The two-space separator sits outside any span, so it is neither circled nor
                    // tappable.
                    spannable.append("  ");
                }

                Integer sourceId = org.getSource().get(i);
                String displayText = String.valueOf(sourceId);
                String sourceUrl = "featureitem://art?id=" + sourceId;

                // start and end bracket the appended digits, so both spans share this id's exact
                // range. EXCLUSIVE_EXCLUSIVE keeps the separator added next from joining them.
                int start = spannable.length();
                spannable.append(displayText);
                int end = spannable.length();

                // 添加橙色圆形描边效果
                spannable.setSpan(
                        new RoundedBackgroundSpan("#ee7411", "#ee7411", true),
                        start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                // 添加可点击的 span（无下划线，保持整个区域可点击）
                spannable.setSpan(new NoUnderlineURLSpan(sourceUrl) {
                    @Override
                    public void onClick(View view) {
                        // This override replaces URLSpan's default intent launch. The tap only
                        // hands the stored URL to the listener.
                        if (sourceClickListener != null) {
                            sourceClickListener.onSourceClick(getURL());
                        }
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.tvSourceCount.setText(spannable);
            // Without LinkMovementMethod, touches on the text never reach the clickable spans.
            holder.tvSourceCount.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvSourceCount.setVisibility(View.VISIBLE);
        } else {
            holder.tvSourceCount.setVisibility(View.GONE);
        }

        // 设置关系类型（如果有）
        if (org.getRole() != null) {
            // The view is not hidden, only emptied. Setting "" for a null role stops a recycled
            // row from showing the role it held before.
            holder.tvRole.setText(org.getRole());
        } else {
            holder.tvRole.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return organizations.size();
    }

    public void updateData(List<EvidenceOrganization> newOrganizations) {
        // Replaces the list and rebinds all rows. newOrganizations must not be null, because
        // getItemCount calls size on it.
        this.organizations = newOrganizations;
        notifyDataSetChanged();
    }

    // 无下划线的 URLSpan
    private static class NoUnderlineURLSpan extends URLSpan {
        public NoUnderlineURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  // 移除下划线
        }
    }

    // 圆角背景 Span
    private static class RoundedBackgroundSpan extends ReplacementSpan {
        private float cornerRadius = 6f;
        private int padding = 8;
        private int backgroundColor;
        private int textColor;
        /**
         * true draws an outlined circle and false a filled rounded rectangle. The only
         * construction in this adapter passes true.
         */
        private boolean isStrokeOnly = false;

        public RoundedBackgroundSpan(String backgroundColor, String textColor, boolean isStrokeOnly) {
            this.backgroundColor = Color.parseColor(backgroundColor);
            this.textColor = Color.parseColor(textColor);
            this.isStrokeOnly = isStrokeOnly;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            float originalSize = paint.getTextSize();
            // Measures with the text 3 pixels smaller, the size draw uses, so the reserved slot
            // fits the drawn number. The original size is restored because the paint is shared.
            paint.setTextSize(originalSize - 3);
            float textWidth = paint.measureText(text, start, end);
            paint.setTextSize(originalSize);

            int adjustedPadding = padding * 2;

            // With padding 8, adjustedPadding is 16, so the max always chooses textWidth + 24 and
            // the total is textWidth + 40. A width of 30 gives 70.
            int size = (int) (Math.max(textWidth + adjustedPadding, textWidth + 24) + 16);

            // 上下各扩展 4 像素，为圆形留出空间
            if (fm != null) {
                // Each extent is widened by 4 pixels from the restored-size metrics. This raises
                // the line height so the circle fits vertically.
                Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
                fm.ascent = metrics.ascent - 4;
                fm.descent = metrics.descent + 4;
                fm.top = metrics.top - 4;
                fm.bottom = metrics.bottom + 4;
                fm.leading = metrics.leading;
            }
            return size;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {

            // Colour, style, stroke width and text size are saved first because the same paint
            // draws the rest of the TextView. All four are reset at the end.
            int originalColor = paint.getColor();
            Paint.Style originalStyle = paint.getStyle();
            float originalStrokeWidth = paint.getStrokeWidth();

            // 文字以缩小后的字号绘制，结束时恢复
            float originalSize = paint.getTextSize();
            paint.setTextSize(originalSize - 3);
            float textWidth = paint.measureText(text, start, end);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int textTop = fm.top + y;
            int textBottom = fm.bottom + y;
            int textHeight = textBottom - textTop;

            int adjustedPadding = padding * 2;

            if (isStrokeOnly) {
                // === 绘制描边圆形 + 居中文字 ===
                float diameter = Math.max(textWidth + adjustedPadding, textWidth + 24) + 16;
                // The radius uses the larger of the padded text width and the text height. For
                // example, width 30 and height 28 give max(46, 28) / 2 = 23, with the circle
                // centred at x + 35.
                float radius = Math.max(textWidth + adjustedPadding, textHeight) / 2;

                float circleX = x + diameter / 2;
                float circleY = (textTop + textBottom) / 2f;

                // 1. 绘制描边圆形（不填充）
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.5f);
                canvas.drawCircle(circleX, circleY, radius, paint);

                // 2. 绘制文字（居中）
                paint.setColor(textColor);
                paint.setStyle(Paint.Style.FILL);
                // With a slot of 70 and a width of 30, the text starts at x + 20 and sits on the
                // line's baseline y.
                float textX = x + (diameter - textWidth) / 2;
                float textY = y;
                canvas.drawText(text, start, end, textX, textY, paint);

            } else {
                // 绘制圆角矩形
                RectF rect = new RectF(
                        x + padding - 5,
                        textTop,
                        x + textWidth + padding + 5,
                        textBottom
                );
                paint.setColor(textColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

                paint.setColor(textColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(text, start, end, x + padding, y, paint);
            }

            // 恢复原始设置
            paint.setColor(originalColor);
            paint.setStyle(originalStyle);
            paint.setStrokeWidth(originalStrokeWidth);
            paint.setTextSize(originalSize);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvType;          // 组织类型
        TextView tvSummary;
        TextView tvSourceCount;
        TextView tvRole;          // 关系类型

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvSummary = itemView.findViewById(R.id.tv_summary);
            tvSourceCount = itemView.findViewById(R.id.tv_source_count);
            tvRole = itemView.findViewById(R.id.tv_role);
        }
    }
}
