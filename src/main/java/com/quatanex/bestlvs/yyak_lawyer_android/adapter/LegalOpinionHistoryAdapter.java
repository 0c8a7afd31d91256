/*
 * Shows legal-opinion history records in a RecyclerView. Each row has a fixed icon, a case-summary
 * title, a case-cause line, one or two party rows built in code and a time, with placeholder text
 * for blank fields. Tapping a row starts LegalOpinionActivity with the record's opinion id and
 * history id, then closes the history screen when the context is that activity. updateData swaps
 * the backing list and rebinds every row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LegalOpinionHistoryItem;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalOpinionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalOpinionHistoryActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;

import java.util.List;

public class LegalOpinionHistoryAdapter extends RecyclerView.Adapter<LegalOpinionHistoryAdapter.ViewHolder> {
    /**
     * Used both to build the party views in code and to launch the opinion screen. startActivity
     * is called on it without FLAG_ACTIVITY_NEW_TASK, so it is expected to be an Activity.
     */
    private Context context;
    /**
     * Stored by reference, not copied. It may be null, which getItemCount treats as zero rows.
     */
    private List<LegalOpinionHistoryItem> historyItems;
    
    public LegalOpinionHistoryAdapter(Context context, List<LegalOpinionHistoryItem> historyItems) {
        this.context = context;
        this.historyItems = historyItems;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_legal_opinion_history, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LegalOpinionHistoryItem item = historyItems.get(position);
        FontAwesomeUtil.setIcon(holder.iconFile, "\uf15c", FontAwesomeUtil.IconType.SOLID);

        // 设置案情概要（主要标题） - 显示case_summary
        String caseSummary = item.getCaseSummary();
        // Blank means null, empty or whitespace only, so a summary of "   " also gets the
        // placeholder.
        if (caseSummary == null || caseSummary.trim().isEmpty()) {
            caseSummary = "案情概要暂无";
        }
        holder.titleTextView.setText(caseSummary);

        // 设置案由
        String caseCause = item.getCaseCauseString();
        if (caseCause != null && !caseCause.trim().isEmpty()) {
            holder.caseCauseTextView.setText("案由：" + caseCause);
        } else {
            holder.caseCauseTextView.setText("案由：暂无");
        }

        // 设置当事人
        holder.partyContainer.removeAllViews(); // 清空之前的内容
        // Each side gets its own row and a blank side is skipped; the placeholder appears only
        // when both are blank. The container therefore ends with one or two children. Clearing it
        // first is needed because recycled rows still hold the previous item's party views.
        String ourPartyNames = item.getOurPartyNames();
        String otherPartyNames = item.getOtherPartyNames();
        
        // 添加我方当事人（带橙色"我方"标签）
        if (ourPartyNames != null && !ourPartyNames.trim().isEmpty()) {
            LinearLayout partyLayout = createPartyLayout(ourPartyNames, true);
            holder.partyContainer.addView(partyLayout);
        }
        
        // 添加对方当事人
        if (otherPartyNames != null && !otherPartyNames.trim().isEmpty()) {
            LinearLayout partyLayout = createPartyLayout(otherPartyNames, false);
            holder.partyContainer.addView(partyLayout);
        }
        
        // 如果都没有，显示默认文本
        if ((ourPartyNames == null || ourPartyNames.trim().isEmpty()) && 
            (otherPartyNames == null || otherPartyNames.trim().isEmpty())) {
            // The placeholder row reuses the same colour and 14sp size as createPartyLayout's
            // text, so it lines up with real party rows.
            TextView defaultParty = new TextView(context);
            defaultParty.setText("当事人：暂无");
            defaultParty.setTextColor(ContextCompat.getColor(context, R.color.text_light));
            defaultParty.setTextSize(14);
            holder.partyContainer.addView(defaultParty);
        }

        // 设置时间 - 使用question_dt
        String questionDt = item.getQuestionDt();
        if (questionDt != null && !questionDt.trim().isEmpty()) {
            holder.timeTextView.setText(questionDt);
        } else {
            holder.timeTextView.setText("时间：暂无");
        }
        
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // The listener is set again on every bind, so the lambda's captured item is always the
            // one currently shown in this row.
            Intent intent = new Intent(context, LegalOpinionActivity.class);
            intent.putExtra("historyOpinionId", item.getOpinionId());
            intent.putExtra("isFromHistory", true);
            // 传递原始history的id
            intent.putExtra("id", item.getId());

            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing LegalOpinionActivity
            // in the task instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // The history screen is finished only when it is the adapter's context, so Back from
            // the opinion screen does not return to this list. Any other context just launches the
            // opinion screen.
            if (context instanceof LegalOpinionHistoryActivity) {
                ((LegalOpinionHistoryActivity) context).finish();
            }
        });
    }
    

    
    /**
     * 创建当事人布局，包含文本和可选的橙色标签
     */
    private LinearLayout createPartyLayout(String text, boolean isOurParty) {
        // The text view has zero width and weight 1, so it takes all free width and pushes the
        // optional tag to the right end. The margins, padding, stroke and radius values here are
        // raw pixels, not dp.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 4;
        layout.setLayoutParams(layoutParams);
        
        // 当事人文本
        TextView partyText = new TextView(context);
        partyText.setText("当事人：" + text);
        partyText.setTextColor(ContextCompat.getColor(context, R.color.text_light));
        partyText.setTextSize(14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        partyText.setLayoutParams(textParams);
        layout.addView(partyText);
        
        // 如果是我方，添加橙色"我方"标签
        if (isOurParty) {
            TextView ourPartyTag = new TextView(context);
            ourPartyTag.setText("我方");
            ourPartyTag.setTextColor(ContextCompat.getColor(context, android.R.color.holo_orange_dark));
            ourPartyTag.setTextSize(12);
            ourPartyTag.setPadding(12, 6, 12, 6);
            
            // 创建橙色边框背景
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setStroke(2, ContextCompat.getColor(context, android.R.color.holo_orange_dark));
            drawable.setCornerRadius(8);
            ourPartyTag.setBackground(drawable);
            
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tagParams.leftMargin = 16;
            ourPartyTag.setLayoutParams(tagParams);
            layout.addView(ourPartyTag);
        }
        
        return layout;
    }
    
    @Override
    public int getItemCount() {
        // Guards against a null list, which both the constructor and updateData accept.
        return historyItems == null ? 0 : historyItems.size();
    }
    
    /**
     * Adopts the caller's list as the backing data instead of copying it. Later changes the caller
     * makes to that list appear only after another notify call.
     */
    public void updateData(List<LegalOpinionHistoryItem> newData) {
        this.historyItems = newData;
        notifyDataSetChanged();
    }
    
    /**
     * Looks up the row's views once per inflated layout. partyContainer is refilled on every bind
     * by onBindViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView iconFile;
        TextView titleTextView;
        TextView caseCauseTextView;
        LinearLayout partyContainer; // 容器，用于添加多个当事人布局
        TextView timeTextView;
        
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconFile = itemView.findViewById(R.id.icon_file);
            titleTextView = itemView.findViewById(R.id.history_item_title);
            caseCauseTextView = itemView.findViewById(R.id.history_item_case_cause);
            partyContainer = itemView.findViewById(R.id.history_item_party);
            timeTextView = itemView.findViewById(R.id.history_item_time);
        }
    }
}
