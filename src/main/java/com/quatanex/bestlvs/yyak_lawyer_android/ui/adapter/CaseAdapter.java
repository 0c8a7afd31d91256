/*
 * Binds each CaseItem to an inflated card that shows the title, court, case number, date and two
 * composed label lines, plus three content sections: a Markdown summary, an HTML court opinion and
 * an HTML judgement result. onCreateViewHolder stores the parent's context in a field, and
 * onBindViewHolder later passes that field to the HTML renderer, so a holder must be created
 * before any bind. Each card has a three-tab TabLayout that switches which section is visible, and
 * every bind resets the card to the summary tab. Two private lookups turn the integer type and
 * publish-type codes into Chinese labels.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseItem;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MarkdownUtil;

import java.util.List;

public class CaseAdapter extends RecyclerView.Adapter<CaseAdapter.ViewHolder> {
    /**
     * Set only in onCreateViewHolder and read by the setHtml calls during binding; it stays null
     * until the first holder is created.
     */
    private Context context;  // 保存context
    /**
     * Held by reference as passed to the constructor; it may be null, which getItemCount reports
     * as an empty list.
     */
    private List<CaseItem> caseList;

    public CaseAdapter(List<CaseItem> caseList) {
        this.caseList = caseList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();  // 在创建ViewHolder时保存context
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_case, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CaseItem item = caseList.get(position);

        // 设置基本信息
        holder.titleText.setText(item.getTitle());
        holder.courtText.setText(item.getCourtName());
        holder.numberText.setText(item.getCaseNumber());
        holder.dateText.setText(item.getJudgementDate());

        // 设置类型和级别
        String typeText = String.format("%s | %s",
                getTypeText(item.getType()),
                item.getCaseType());
        // The type line is the mapped type label, a bar, then the case type, so type 2 with case
        // type X reads "刑事 | X". String.format writes a null case type as the text "null".
        holder.typeText.setText(typeText);

        // The level line puts the judgement type first and the publish-type label second, so
        // publishType 8 gives "<judgement type> | 典型案例"; any code outside 1–9 gives "普通案例".
        String levelText = String.format("%s | %s",
                item.getJudgementType(),
                getPublishTypeText(item.getPublishType()));
        holder.levelText.setText(levelText);

        // 使用 MarkdownUtil 处理案例概述
        MarkdownUtil.setMarkdown(holder.itemView.getContext(), holder.summaryText, item.getCaseSummary());

        // 设置法院认为内容 - 使用 MarkdownUtil.setHtml 方法
        if (item.getCourtOpinion() != null && !item.getCourtOpinion().isEmpty()) {
            // Only a non-null, non-empty opinion is rendered. The else branch hides the container,
            // which matters because a recycled holder keeps the visibility set for its previous
            // item.
            holder.opinionContainer.setVisibility(View.VISIBLE);
            holder.opinionLabel.setVisibility(View.GONE); // 隐藏小标题
            // 使用 setHtml 方法处理 HTML 内容
            MarkdownUtil.setHtml(context, holder.opinionText, item.getCourtOpinion());
        } else {
            holder.opinionContainer.setVisibility(View.GONE);
        }

        // 设置裁判结果 - 使用 MarkdownUtil.setHtml 方法
        if (item.getJudgementResult() != null && !item.getJudgementResult().isEmpty()) {
            // Same rule as the opinion: render only non-empty text, and hide the sub-paragraph
            // view so the HTML result is the only content shown.
            holder.resultContainer.setVisibility(View.VISIBLE);
            holder.resultLabel.setVisibility(View.GONE); // 隐藏小标题
            
            // 使用 setHtml 方法处理 HTML 内容
            MarkdownUtil.setHtml(context, holder.resultText, item.getJudgementResult());
            
            // 隐藏子段落视图
            holder.resultSubparagraphs.setVisibility(View.GONE);
        } else {
            // Hidden explicitly so a recycled card does not keep showing a previous item's result
            // section.
            holder.resultContainer.setVisibility(View.GONE);
        }

        // 初始化选项卡（如果尚未添加）
        if (holder.tabLayout.getTabCount() == 0) {
            // Tabs are added only when the holder has none, because TabLayout keeps its tabs when
            // a holder is recycled. Without this check, each rebind would add three more tabs.
            holder.tabLayout.addTab(holder.tabLayout.newTab().setText("案件概览"));
            holder.tabLayout.addTab(holder.tabLayout.newTab().setText("法院认为"));
            holder.tabLayout.addTab(holder.tabLayout.newTab().setText("裁判结果"));
        }

        // 设置选项卡监听器，实现内容切换
        holder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 根据选择的选项卡显示对应的内容
                switch (tab.getPosition()) {
                    // Positions follow the order in which the tabs were added: 0 summary, 1
                    // opinion, 2 result. Each case makes exactly one section visible and hides the
                    // other two.
                    case 0: // 案件概览
                        holder.summaryText.setVisibility(View.VISIBLE);
                        holder.opinionContainer.setVisibility(View.GONE);
                        holder.resultContainer.setVisibility(View.GONE);
                        break;
                    case 1: // 法院认为
                        holder.summaryText.setVisibility(View.GONE);
                        holder.opinionContainer.setVisibility(View.VISIBLE);
                        holder.resultContainer.setVisibility(View.GONE);
                        break;
                    case 2: // 裁判结果
                        holder.summaryText.setVisibility(View.GONE);
                        holder.opinionContainer.setVisibility(View.GONE);
                        holder.resultContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // 默认显示案件概览
        holder.summaryText.setVisibility(View.VISIBLE);
        // Visibility is set directly as well as through the tab. Calling select() on a tab that is
        // already selected triggers onTabReselected, which does nothing here, so the listener
        // alone would not reset a recycled card.
        holder.opinionContainer.setVisibility(View.GONE);
        holder.resultContainer.setVisibility(View.GONE);
        
        // 确保第一个选项卡被选中
        holder.tabLayout.getTabAt(0).select();
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to the constructor.
        return caseList == null ? 0 : caseList.size();
    }

    /**
     * Maps the numeric case type to its label. Only 1–5 have labels; any other value, including 0
     * or a negative, falls to "其他".
     */
    private String getTypeText(int type) {
        switch (type) {
            case 1: return "民事";
            case 2: return "刑事";
            case 3: return "行政";
            case 4: return "仲裁";
            case 5: return "律师函";
            default: return "其他";
        }
    }

    /**
     * Maps publish-type codes 1–9 to their category labels; every other code is treated as an
     * ordinary case.
     */
    private String getPublishTypeText(int publishType) {
        switch (publishType) {
            case 1: return "公报案例";
            case 2: return "指导案例";
            case 3: return "最高法公报案例";
            case 4: return "最高检公报案例";
            case 5: return "最高法指导性案例";
            case 6: return "最高检指导性案例";
            case 7: return "优案评析";
            case 8: return "典型案例";
            case 9: return "类案参考";
            default: return "普通案例";
        }
    }

    /**
     * Looks up every child view once, at creation, so binding only sets text and visibility.
     * findViewById returns null for an id missing from item_case, and binding would then fail on
     * that field.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView courtText;
        TextView numberText;
        TextView dateText;
        TextView typeText;
        TextView levelText;
        TextView summaryText;
        LinearLayout opinionContainer;
        TextView opinionLabel;
        TextView opinionText;
        LinearLayout opinionSubparagraphs;
        LinearLayout resultContainer;
        TextView resultLabel;
        TextView resultText;
        LinearLayout resultSubparagraphs;
        
        // 选项卡布局
        TabLayout tabLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.case_title_text);
            courtText = itemView.findViewById(R.id.case_court_text);
            numberText = itemView.findViewById(R.id.case_number_text);
            dateText = itemView.findViewById(R.id.case_date_text);
            typeText = itemView.findViewById(R.id.case_type_text);
            levelText = itemView.findViewById(R.id.case_level_text);
            summaryText = itemView.findViewById(R.id.case_summary_text);
            opinionContainer = itemView.findViewById(R.id.case_opinion_container);
            opinionLabel = itemView.findViewById(R.id.case_opinion_label);
            opinionText = itemView.findViewById(R.id.case_opinion_text);
            opinionSubparagraphs = itemView.findViewById(R.id.case_opinion_subparagraphs);
            resultContainer = itemView.findViewById(R.id.case_result_container);
            resultLabel = itemView.findViewById(R.id.case_result_label);
            resultText = itemView.findViewById(R.id.case_result_text);
            resultSubparagraphs = itemView.findViewById(R.id.case_result_subparagraphs);
            
            // 初始化选项卡布局
            tabLayout = itemView.findViewById(R.id.case_tab_layout);
        }
    }
}
