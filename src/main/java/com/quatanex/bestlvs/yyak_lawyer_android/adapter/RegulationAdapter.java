/*
 * Renders a list of Regulation entries as cards, each with a numbered title and three tabs whose
 * text is built as HTML and shown through Html.fromHtml. onBindViewHolder hands each item to
 * RegulationViewHolder.bind, which stores the regulation in currentRegulation, sets the title and
 * divider and then calls switchTab(0). switchTab restyles every tab button, highlights the chosen
 * one and calls updateTabContent, which reads currentRegulation, so bind must run before any tab
 * can refresh the text. The tab listeners are attached once per holder and act on whatever
 * regulation was bound last.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Evolution;
import com.quatanex.bestlvs.yyak_lawyer_android.model.OldAndNew;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Regulation;

import java.util.List;

/**
 * 法条适配器
 */
public class RegulationAdapter extends RecyclerView.Adapter<RegulationAdapter.RegulationViewHolder> {

    /**
     * Kept by reference as passed in, so getItemCount and onBindViewHolder read the caller's list
     * directly, and changes to it show only after the adapter is notified.
     */
    private List<Regulation> regulations;

    public RegulationAdapter(List<Regulation> regulations) {
        this.regulations = regulations;
    }

    @NonNull
    @Override
    public RegulationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_regulation, parent, false);
        return new RegulationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RegulationViewHolder holder, int position) {
        // The position is passed on so bind can number the title from 1 and recognise the last
        // row.
        holder.bind(regulations.get(position), position);
    }

    @Override
    public int getItemCount() {
        return regulations.size();
    }

    public static class RegulationViewHolder extends RecyclerView.ViewHolder {
        private TextView regulationTitle;
        private TextView tabContentBtn;
        private TextView tabEvolutionBtn;
        private TextView tabComparisonBtn;
        private TextView tabContent;
        private View divider;

        private int currentTabType = 0; // 0:内容, 1:法条沿革, 2:新旧对照
        /**
         * updateTabContent dereferences this without a null check, so bind must set it before any
         * tab content is built.
         */
        private Regulation currentRegulation;

        public RegulationViewHolder(@NonNull View itemView) {
            super(itemView);
            regulationTitle = itemView.findViewById(R.id.regulation_title);
            tabContentBtn = itemView.findViewById(R.id.tab_content_btn);
            tabEvolutionBtn = itemView.findViewById(R.id.tab_evolution_btn);
            tabComparisonBtn = itemView.findViewById(R.id.tab_comparison_btn);
            tabContent = itemView.findViewById(R.id.tab_content);
            divider = itemView.findViewById(R.id.divider);

            // 设置tab点击事件
            tabContentBtn.setOnClickListener(v -> switchTab(0));
            // Tab listeners are attached once in the constructor rather than in bind, so recycling
            // a holder never stacks them; each acts on currentRegulation at tap time.
            tabEvolutionBtn.setOnClickListener(v -> switchTab(1));
            tabComparisonBtn.setOnClickListener(v -> switchTab(2));
        }

        /**
         * Stores the regulation for later tab switches and always ends on the content tab, so a
         * tab chosen on one row is not carried over when the holder is reused or rebound.
         */
        public void bind(Regulation regulation, int position) {
            currentRegulation = regulation;

            // 设置标题
            String titleText = (position + 1) + ". " + regulation.getTitle();
            // Example: position 0, title "Contract Law" and provision "Article 5" give "1.
            // Contract Law Article 5"; a null or empty provision leaves "1. Contract Law".
            if (regulation.getProvision() != null && !regulation.getProvision().isEmpty()) {
                titleText += " " + regulation.getProvision();
            }
            regulationTitle.setText(titleText);

            // 最后一个item隐藏分隔线
            if (position == getBindingAdapter().getItemCount() - 1) {
                // getBindingAdapter reports the current item count, so with 5 items only position
                // 4 hides its divider; both branches set visibility because a recycled holder may
                // carry the other state.
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // 默认显示内容tab
            switchTab(0);
        }

        /**
         * All three buttons are reset before the selected one is styled, so at most one tab looks
         * selected; a tabType other than 0, 1 or 2 leaves none selected and produces empty
         * content.
         */
        private void switchTab(int tabType) {
            currentTabType = tabType;

            // 重置所有tab按钮
            resetTabButtons();

            // 选中当前tab
            TextView selectedTab = null;
            switch (tabType) {
                case 0:
                    selectedTab = tabContentBtn;
                    break;
                case 1:
                    selectedTab = tabEvolutionBtn;
                    break;
                case 2:
                    selectedTab = tabComparisonBtn;
                    break;
            }

            if (selectedTab != null) {
                selectedTab.setBackgroundResource(R.drawable.tab_selector_selected);
                selectedTab.setSelected(true);
                selectedTab.setTextColor(itemView.getContext().getResources().getColor(android.R.color.white));
            }

            // 更新内容
            updateTabContent(tabType);
        }

        /**
         * Restores the unselected background, selected flag and text_primary color on all three
         * buttons; switchTab relies on this to undo the previous choice.
         */
        private void resetTabButtons() {
            tabContentBtn.setBackgroundResource(R.drawable.tab_selector);
            tabContentBtn.setSelected(false);
            tabContentBtn.setTextColor(itemView.getContext().getResources().getColor(R.color.text_primary));

            tabEvolutionBtn.setBackgroundResource(R.drawable.tab_selector);
            tabEvolutionBtn.setSelected(false);
            tabEvolutionBtn.setTextColor(itemView.getContext().getResources().getColor(R.color.text_primary));

            tabComparisonBtn.setBackgroundResource(R.drawable.tab_selector);
            tabComparisonBtn.setSelected(false);
            tabComparisonBtn.setTextColor(itemView.getContext().getResources().getColor(R.color.text_primary));
        }

        /**
         * Builds one HTML string for the chosen tab and renders it, so regulation text is parsed
         * as markup rather than shown verbatim; each tab falls back to a fixed placeholder when
         * its data is null or empty.
         */
        private void updateTabContent(int tabType) {
            StringBuilder contentBuilder = new StringBuilder();

            switch (tabType) {
                case 0: // 内容tab
                    if (currentRegulation.getContent() != null && !currentRegulation.getContent().isEmpty()) {
                        contentBuilder.append(currentRegulation.getContent());
                    } else {
                        contentBuilder.append("暂无法条内容");
                    }
                    break;

                case 1: // 法条沿革tab
                    // Records are first sorted in place on the model's own list, so the order
                    // persists; the comparison is on the date strings, e.g. "2020-03-01" comes
                    // before "2019-12-31" in this descending order, which follows time only for
                    // equally formatted dates.
                    if (currentRegulation.getEvolutions() != null && !currentRegulation.getEvolutions().isEmpty()) {
                        // 按时间降序排列演变记录
                        currentRegulation.getEvolutions().sort((e1, e2) ->
                                e2.getPostingDateStr().compareTo(e1.getPostingDateStr()));

                        for (Evolution evolution : currentRegulation.getEvolutions()) {
                            // Each record becomes a bold header of date, title and action name,
                            // then a blank line, then its content only if it has any.
                            contentBuilder.append("<b>")
                                    .append(evolution.getPostingDateStr())
                                    .append(" ")
                                    .append(evolution.getTitle())
                                    .append(" ")
                                    .append(evolution.getActionName())
                                    .append("</b><br><br>");

                            if (evolution.getContent() != null && !evolution.getContent().isEmpty()) {
                                contentBuilder.append(evolution.getContent())
                                        .append("<br><br>");
                            }
                        }
                    } else {
                        contentBuilder.append("暂无法条沿革");
                    }
                    break;

                case 2: // 新旧对照tab
                    // The legend uses the same font tags and colors that the <r> and <g>
                    // replacements below produce, so it matches the marked-up text.
                    if (currentRegulation.getOldAndNews() != null && !currentRegulation.getOldAndNews().isEmpty()) {
                        // 添加图例说明
                        contentBuilder.append("■ 保留文字　<font color='red'><strike>■ 删除文字</strike></font>　<font color='#00e5ff'>■ 新增文字</font><br><br>");

                        // 遍历所有新旧对照记录
                        for (OldAndNew oldAndNew : currentRegulation.getOldAndNews()) {
                            // 显示时间和内容
                            contentBuilder.append("<b>")
                                    .append(oldAndNew.getPostingDateStr())
                                    .append(" ")
                                    .append(oldAndNew.getTitle())
                                    .append(" ")
                                    .append(oldAndNew.getLabel())
                                    .append(" ")
                                    .append(oldAndNew.getStatus())
                                    .append("</b><br><br>");

                            // 处理内容中的标记
                            String content = oldAndNew.getContent();
                            if (content == null) content = "";
                            // 处理删除标记 <r></r>
                            content = content.replaceAll("<r>(.*?)</r>",
                                    "<font color='red'><strike>$1</strike></font>");
                            // 处理新增标记 <g></g>
                            content = content.replaceAll("<g>(.*?)</g>",
                                    "<font color='#00e5ff'>$1</font>");

                            // The <r> and <g> markers are rewritten just above with non-greedy
                            // matching so that each pair is converted on its own, yet '.' does not
                            // match line breaks, so a marker spanning lines is left as is; a null
                            // content is treated as empty text.
                            contentBuilder.append(content).append("<br><br>");
                        }
                    } else {
                        contentBuilder.append("暂无新旧对照");
                    }
                    break;
            }

            // The rendered result replaces whatever the previous tab or the previously bound row
            // left in the view.
            tabContent.setText(Html.fromHtml(contentBuilder.toString()));
        }

    }
}
