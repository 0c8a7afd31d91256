/*
 * Shows a list of evidence events. Each row has a name plus an optional time, an optional summary
 * and a line of numbered source badges. onBindViewHolder hides any optional view whose data is
 * null or empty. It builds the badge line as one spannable string in which every source id carries
 * two spans over the same range. RoundedBackgroundSpan draws an orange outlined circle with the
 * number centred in it. A URLSpan subclass routes taps on the badge to the listener registered
 * through setOnSourceClickListener. updateData swaps in a new list and redraws every row.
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
import com.quatanex.bestlvs.yyak_lawyer_android.model.EvidenceEvent;

import java.util.List;

public class EvidenceEventAdapter extends RecyclerView.Adapter<EvidenceEventAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder. It
     * must not be null, and changes to it appear only after a notify call such as updateData.
     */
    private List<EvidenceEvent> events;
    /**
     * May stay null, in which case badge taps are ignored. It is read at tap time, so a listener
     * set after binding still receives taps.
     */
    private OnSourceClickListener sourceClickListener;

    public interface OnSourceClickListener {
        void onSourceClick(String sourceUrl);
    }

    public EvidenceEventAdapter(List<EvidenceEvent> events) {
        this.events = events;
    }

    public void setOnSourceClickListener(OnSourceClickListener listener) {
        this.sourceClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_evidence_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every optional view below is explicitly shown or hidden. Holders are reused and would
        // otherwise keep the visibility and text of the row they showed before.
        EvidenceEvent event = events.get(position);

        // 设置事件名称
        holder.tvEventName.setText(event.getName());

        // 设置事件时间（如果有）
        if (event.getTime() != null && !event.getTime().isEmpty()) {
            holder.tvEventTime.setText(event.getTime());
            holder.tvEventTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvEventTime.setVisibility(View.GONE);
        }

        // 设置事件描述
        if (event.getSummary() != null && !event.getSummary().isEmpty()) {
            holder.tvEventSummary.setText(event.getSummary());
            holder.tvEventSummary.setVisibility(View.VISIBLE);
        } else {
            holder.tvEventSummary.setVisibility(View.GONE);
        }

        // 设置引用来源
        if (event.getSource() != null && !event.getSource().isEmpty()) {
            // Builds the badge line. For example, sources [3, 7] give the text "3  7", with spans
            // over offsets 0–1 and 3–4.
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            for (int i = 0; i < event.getSource().size(); i++) {
                if (i > 0) {
                    // Two spaces separate the badges. The spans cover only the digits, so the gap
                    // stays unstyled and cannot be tapped.
                    spannable.append("  ");
                }

                Integer sourceId = event.getSource().get(i);
                String displayText = String.valueOf(sourceId);
                String sourceUrl = "featureitem://art?id=" + sourceId;

                // start and end are taken around the append, so both spans cover exactly this id's
                // digits. EXCLUSIVE_EXCLUSIVE keeps text appended later from being drawn into
                // them.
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
                        // Overriding onClick replaces URLSpan's default of opening the URL with an
                        // intent. Taps only hand the stored URL to the listener.
                        if (sourceClickListener != null) {
                            sourceClickListener.onSourceClick(getURL());
                        }
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.tvSourceCount.setText(spannable);
            // LinkMovementMethod turns touches on the text into span clicks. Without it the badges
            // are drawn but do not respond.
            holder.tvSourceCount.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvSourceCount.setVisibility(View.VISIBLE);
        } else {
            holder.tvSourceCount.setVisibility(View.GONE);
        }

        // 隐藏事件分类标签
        holder.tvEventType.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public void updateData(List<EvidenceEvent> newEvents) {
        this.events = newEvents;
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
         * Chooses between an outlined circle and a filled rounded rectangle in draw. This adapter
         * always passes true.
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
            // Measures at 3 pixels below the view's text size, the same size draw uses, so the
            // reserved width matches the drawn number. The size is restored afterwards because the
            // paint is shared with the surrounding text.
            paint.setTextSize(originalSize - 3);
            float textWidth = paint.measureText(text, start, end);
            paint.setTextSize(originalSize);

            int adjustedPadding = padding * 2;

            // padding * 2 is 16, so the max always picks textWidth + 24 and the width becomes
            // textWidth + 40. A number measuring 20 reserves 60 pixels.
            int size = (int) (Math.max(textWidth + adjustedPadding, textWidth + 24) + 16);

            // 上下各扩展 4 像素，为圆形留出空间
            if (fm != null) {
                // Metrics are read at the restored size, and each extent grows by 4. This makes
                // the line tall enough that the circle is not clipped.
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

            // The paint is shared with the surrounding text, so its colour, style, stroke width
            // and size are saved here and all restored at the end.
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
                // diameter repeats the width from getSize, so the circle's centre sits in the
                // middle of the slot. The radius is half the larger of the padded text width and
                // the text height; for example, width 20 and height 30 give a radius of 18.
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
                // Centres the number horizontally in the slot: with a diameter of 60 and a width
                // of 20, it starts at x + 20. Vertically it stays on the line's baseline y.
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
        TextView tvEventName;
        TextView tvEventType;
        TextView tvEventTime;
        TextView tvEventSummary;
        TextView tvSourceCount;

        ViewHolder(View itemView) {
            super(itemView);
            tvEventName = itemView.findViewById(R.id.tv_event_name);
            tvEventType = itemView.findViewById(R.id.tv_event_type);
            tvEventTime = itemView.findViewById(R.id.tv_event_time);
            tvEventSummary = itemView.findViewById(R.id.tv_event_summary);
            tvSourceCount = itemView.findViewById(R.id.tv_source_count);
        }
    }
}
