/*
 * Renders contract review annotations as RecyclerView rows showing a title, the annotation content
 * with its 【原文】 and 【分析】 markers tinted, a revision text and a type tag. For the "新增" type the
 * whole revision suggestion is colored red. Every other type goes through createTextComparison,
 * which pairs the original and revised texts line by line and diffs each differing pair by
 * characters. That diff fills a longest-common-subsequence table in computeLCS, walks it back into
 * unchanged, deleted and added segments in buildDiff, and joins runs in mergeAdjacentSegments.
 * compareAndStyleParagraph then appends the segments, with gray strikethrough for deletions and
 * red for additions.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.model.ContractAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 合同批注适配器
 */

public class ContractAnnotationAdapter extends RecyclerView.Adapter<ContractAnnotationAdapter.ViewHolder> {

    private static final String TAG = "ContractAnnotationAdapter";
    /**
     * Held by reference and read by position in onBindViewHolder and getItemCount; updateData
     * swaps in a new list, and a change made to the held list elsewhere only shows after a notify
     * call.
     */
    private List<ContractAnnotation> annotations;

    public ContractAnnotationAdapter(List<ContractAnnotation> annotations) {
        this.annotations = annotations;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contract_annotation, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Binds one annotation: the title and content come first, then the revision text is built by
     * one of two paths chosen by the result type, and the tag is set last.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContractAnnotation annotation = annotations.get(position);

        // 添加详细日志
        Log.d(TAG, "绑定批注数据 - 位置: " + position +
                ", 标题: " + annotation.getTitle() +
                ", 内容: " + annotation.getContent() +
                ", 修订建议: " + annotation.getRevisionSuggestion() +
                ", 修订类型: " + annotation.getResultType());

        // 设置标题
        holder.tvTitle.setText(annotation.getTitle());
        // 设置内容

        StringBuilder fullContent = new StringBuilder();
        // A null or empty content leaves the builder empty, so formatAnnotationContent always
        // receives a non-null string, possibly an empty one.
        if (annotation.getContent() != null && !annotation.getContent().isEmpty()) {
            fullContent.append(annotation.getContent());
        }

        holder.tvContent.setText(formatAnnotationContent(fullContent.toString()));

        // Only "新增" skips the diff and shows the suggestion alone; "删除", "修改", null and any other
        // type compare the original text against the suggestion.
        if("新增".equals(annotation.getResultType())) {
            SpannableStringBuilder styledText = formatRevisionByType(annotation.getRevisionSuggestion(), annotation.getResultType());
            holder.tvRevisionSuggestion.setText(styledText);
        } else {
            SpannableStringBuilder textWithDiff = createTextComparison(
                    annotation.getOriginalText(), annotation.getRevisionSuggestion(), annotation.getResultType());
            holder.tvRevisionSuggestion.setText(textWithDiff);
        }


        // 设置类型标签
        setTypeTag(holder.tvTypeTag, annotation.getResultType());
    }


    /**
     * Covers the whole text with one style picked by type, and an unknown type returns it
     * unstyled. Its only caller passes "新增", so from onBindViewHolder only the red branch runs.
     */
    private SpannableStringBuilder formatRevisionByType(String text, String revisionType) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        if ("删除".equals(revisionType)) {
            // 删除：灰色 + 删除线
            spannable.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("新增".equals(revisionType)) {
            // 新增：红色 + 无下划线
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("修改".equals(revisionType)) {
            // 修改：蓝色 + 无下划线
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0066CC")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Line i of the original is paired with line i of the revision, and a missing line counts as
     * empty. For example, original "a\nb" and revision "a" give two pairs. The first is equal and
     * appended plain; the second has only "b", which is struck through in gray unless the type is
     * "新增".
     */
    private SpannableStringBuilder createTextComparison(String originalText, String revisionText, String revisionType) {
        SpannableStringBuilder result = new SpannableStringBuilder();

        // 根据修订类型确定颜色
        boolean isAdd = "新增".equals(revisionType);
        boolean isDelete = "删除".equals(revisionType);

        // 按行分割原始文本和修订建议
        String[] originalLines = (originalText == null ? "" : originalText).split("\n");
        // Null texts become empty so split never sees null; split drops trailing empty strings, so
        // "a\n" yields one line, not two.
        String[] revisionLines = (revisionText == null ? "" : revisionText).split("\n");

        // 获取最大行数
        int maxLines = Math.max(originalLines.length, revisionLines.length);

        for (int i = 0; i < maxLines; i++) {
            // 获取当前行（如果某一方没有对应行，则为空）
            String originalLine = (i < originalLines.length) ? originalLines[i] : "";
            String revisionLine = (i < revisionLines.length) ? revisionLines[i] : "";

            // 处理当前行
            if (originalLine.isEmpty() && revisionLine.isEmpty()) {
                // 两边都为空，添加空行
                result.append("\n");
            } else if (originalLine.isEmpty()) {
                // 原文为空，修订建议有内容 - 新增行（除非是删除类型）
                if (!isDelete) {
                    // Offsets are read from the builder before and after appending so the span
                    // covers only this line. For "删除" the added-only line is left out, though the
                    // separator below is still appended.
                    int startIndex = result.length();
                    result.append(revisionLine);
                    int endIndex = result.length();

                    // 设置红色样式
                    result.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                            startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (revisionLine.isEmpty()) {
                // 修订建议为空，原文有内容 - 删除原文
                int startIndex = result.length();
                // An original-only line is always kept; only its styling depends on the type, so
                // "新增" shows it plain.
                result.append(originalLine);
                int endIndex = result.length();

                // 删除类型：灰色+删除线
                // 新增类型：只保留原文，不添加样式
                if (!isAdd) {
                    result.setSpan(new StrikethroughSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    result.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")),
                            startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // 两边都有内容，进行字符级比较
                compareAndStyleParagraph(result, originalLine, revisionLine, isAdd, isDelete);
            }

            // 添加换行（如果不是最后一行）
            if (i < maxLines - 1) {
                // Separators go between pairs only, so the result carries no trailing newline.
                result.append("\n");
            }
        }

        return result;
    }

    /**
     * 比较并样式化一行文本
     */
    private void compareAndStyleParagraph(SpannableStringBuilder result, String originalLine,
                                          String revisionLine, boolean isAdd, boolean isDelete) {
        // 对于新增类型，不显示删除部分
        // 对于删除类型，不显示新增部分

        // 如果原文和修订建议完全相同，直接显示
        if (originalLine.equals(revisionLine)) {
            // Identical lines skip the LCS table entirely and are appended plain.
            result.append(revisionLine);
            return;
        }

        // 使用简单的字符级比较
        TextDiff diff = compareTexts(originalLine, revisionLine);

        // Segments arrive in text order; "新增" hides deleted runs and "删除" hides added runs, so
        // "修改" and other types show both.
        for (DiffSegment segment : diff.segments) {
            // Captured before each append so each span starts at this segment's first character.
            int startIndex = result.length();

            switch (segment.type) {
                case UNCHANGED:
                    result.append(segment.text);
                    break;
                case DELETED:
                    // 如果是新增类型，不显示删除部分
                    if (!isAdd) {
                        result.append(segment.text);
                        result.setSpan(new StrikethroughSpan(), startIndex, result.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        result.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")),
                                startIndex, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case ADDED:
                    // 如果是删除类型，不显示新增部分
                    if (!isDelete) {
                        result.append(segment.text);
                        result.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
                                startIndex, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
            }
        }
    }


    // 文本差异段落
    private static class DiffSegment {
        /**
         * The run of characters this segment covers, in forward order.
         */
        String text;
        DiffType type;

        DiffSegment(String text, DiffType type) {
            this.text = text;
            this.type = type;
        }
    }

    private enum DiffType {
        UNCHANGED, DELETED, ADDED
    }

    /**
     * Wraps the ordered segment list that compareTexts returns.
     */
    private static class TextDiff {
        List<DiffSegment> segments = new ArrayList<>();
    }

    /**
     * 比较两段文本，找出差异
     */
    private TextDiff compareTexts(String original, String revision) {
        TextDiff diff = new TextDiff();

        // Equal inputs give a single unchanged segment holding the whole text.
        if (original.equals(revision)) {
            diff.segments.add(new DiffSegment(revision, DiffType.UNCHANGED));
            return diff;
        }

        // 使用简单的差异算法
        List<DiffSegment> segments = computeDiff(original, revision);
        // Joins neighbouring segments of the same type so each run is styled as one span.
        segments = mergeAdjacentSegments(segments);
        diff.segments.addAll(segments);

        return diff;
    }

    /**
     * 计算文本差异
     */
    private List<DiffSegment> computeDiff(String original, String revision) {
        // Converts both strings to char arrays, fills the LCS table, then walks it into segments
        // added to this list.
        List<DiffSegment> segments = new ArrayList<>();

        // 简单的LCS（最长公共子序列）算法
        char[] originalChars = original.toCharArray();
        char[] revisionChars = revision.toCharArray();

        // 构建LCS矩阵
        int[][] lcsMatrix = computeLCS(originalChars, revisionChars);

        // 从矩阵构建差异
        buildDiff(originalChars, revisionChars, lcsMatrix, segments);

        return segments;
    }

    /**
     * Fills dp so that dp[i][j] is the longest common subsequence length of the first i original
     * chars and the first j revision chars; row 0 and column 0 stay 0. For "abc" and "axc",
     * dp[3][3] is 2, from the shared "a" and "c". Time and memory grow with the product of the two
     * line lengths.
     */
    private int[][] computeLCS(char[] original, char[] revision) {
        int m = original.length;
        int n = revision.length;

        int[][] dp = new int[m + 1][n + 1];

        for (int i = 1; i <= m; i++) {
            for (int j = 1; j <= n; j++) {
                if (original[i-1] == revision[j-1]) {
                    dp[i][j] = dp[i-1][j-1] + 1;
                } else {
                    dp[i][j] = Math.max(dp[i-1][j], dp[i][j-1]);
                }
            }
        }

        return dp;
    }

    /**
     * Walks the table backward from the bottom-right corner, so characters are prepended to each
     * builder and the finished list is reversed. On a mismatch where the cell above is at least
     * the cell to the left, the character counts as deleted, so ties favour deletion. For "abc" to
     * "axc" the walk collects unchanged "c", deleted "b", added "x" and unchanged "a". Reversal
     * then gives "a", added "x", deleted "b", "c".
     */
    private void buildDiff(char[] original, char[] revision, int[][] lcsMatrix,
                           List<DiffSegment> segments) {
        int i = original.length;
        int j = revision.length;

        StringBuilder deleted = new StringBuilder();
        StringBuilder added = new StringBuilder();
        StringBuilder unchanged = new StringBuilder();

        while (i > 0 || j > 0) {
            // A match closes any pending deleted or added run before the unchanged run grows.
            if (i > 0 && j > 0 && original[i-1] == revision[j-1]) {
                // 相同字符
                flushBuilders(deleted, added, segments);
                unchanged.insert(0, original[i-1]);
                i--;
                j--;
            } else if (i > 0 && (j == 0 || lcsMatrix[i-1][j] >= lcsMatrix[i][j-1])) {
                // 删除字符
                flushUnchanged(unchanged, segments);
                // j == 0 means the revision is used up, so the rest of the original can only be
                // deleted.
                deleted.insert(0, original[i-1]);
                i--;
            } else {
                // 新增字符
                flushUnchanged(unchanged, segments);
                // Reached when i is 0 or the cell to the left is larger, so the revision character
                // is treated as added.
                added.insert(0, revision[j-1]);
                j--;
            }
        }

        // Pending runs are flushed after the loop so the first characters of the line are not
        // lost.
        flushBuilders(deleted, added, segments);
        flushUnchanged(unchanged, segments);

        // 反转列表（因为我们是从后向前构建的）
        Collections.reverse(segments);
    }

    /**
     * Adds the deleted run before the added run, so after the final reversal an added run appears
     * before the deleted run beside it. Each builder is emptied for reuse.
     */
    private void flushBuilders(StringBuilder deleted, StringBuilder added,
                               List<DiffSegment> segments) {
        if (deleted.length() > 0) {
            segments.add(new DiffSegment(deleted.toString(), DiffType.DELETED));
            deleted.setLength(0);
        }
        if (added.length() > 0) {
            segments.add(new DiffSegment(added.toString(), DiffType.ADDED));
            added.setLength(0);
        }
    }

    /**
     * Adds a non-empty unchanged run and empties the builder.
     */
    private void flushUnchanged(StringBuilder unchanged, List<DiffSegment> segments) {
        if (unchanged.length() > 0) {
            segments.add(new DiffSegment(unchanged.toString(), DiffType.UNCHANGED));
            unchanged.setLength(0);
        }
    }

    /**
     * 合并相邻的相同类型段落
     */
    private List<DiffSegment> mergeAdjacentSegments(List<DiffSegment> segments) {
        // An empty list is returned as is; otherwise runs of equal type are concatenated into new
        // segments, so unchanged "a", unchanged "b", added "x" become unchanged "ab", added "x".
        if (segments.isEmpty()) return segments;

        List<DiffSegment> merged = new ArrayList<>();
        DiffSegment current = segments.get(0);

        for (int i = 1; i < segments.size(); i++) {
            DiffSegment next = segments.get(i);
            if (current.type == next.type) {
                // 合并相同类型的段落
                current = new DiffSegment(current.text + next.text, current.type);
            } else {
                merged.add(current);
                current = next;
            }
        }
        merged.add(current);

        return merged;
    }


    /**
     * 格式化批注内容，对【原文】等部分进行着色
     */
    private SpannableStringBuilder formatAnnotationContent(String content) {
        // Colors only the first occurrence of each marker, since indexOf finds one position; a
        // missing marker is skipped.
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);

        // 为【原文】添加灰色
        int originalIndex = content.indexOf("【原文】");
        if (originalIndex != -1) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                    originalIndex, originalIndex + "【原文】".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 为【分析】添加蓝色
        int analysisIndex = content.indexOf("【分析】");
        if (analysisIndex != -1) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0066CC")),
                    analysisIndex, analysisIndex + "【分析】".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    @Override
    public int getItemCount() {
        return annotations.size();
    }

    /**
     * Replaces the held list with the given one rather than copying it, and redraws every row.
     */
    public void updateData(List<ContractAnnotation> newAnnotations) {
        this.annotations = newAnnotations;
        notifyDataSetChanged();
        android.util.Log.d(TAG, "更新批注数据，共" + newAnnotations.size() + "条");
    }

    /**
     * 根据风险状态设置标题颜色
     */
    private void setTitleColorByRisk(TextView titleView, boolean isRisk) {
        // Red for a risk and another fixed color otherwise, applied to whatever view is passed.
        int color = isRisk ? Color.parseColor("#FF0000") : Color.parseColor("#333333");
        titleView.setTextColor(color);
    }

    /**
     * 设置类型标签
     */
    private void setTypeTag(TextView tagView, String resultType) {
        // Every path sets visibility explicitly, because a recycled row may still carry a tag from
        // its previous item.
        if (resultType == null || resultType.isEmpty()) {
            tagView.setVisibility(View.GONE);
            return;
        }

        tagView.setVisibility(View.VISIBLE);
        tagView.setText(resultType);

        switch (resultType) {
            case "新增":
                tagView.setBackgroundResource(R.drawable.tag_add_bg);
                tagView.setTextColor(Color.parseColor("#FF0000"));
                break;
            case "删除":
                tagView.setBackgroundResource(R.drawable.tag_delete_bg);
                tagView.setTextColor(Color.parseColor("#888888"));
                break;
            case "修改":
                tagView.setBackgroundResource(R.drawable.tag_modify_bg);
                tagView.setTextColor(Color.parseColor("#0066CC"));
                break;
            // An unknown type hides the tag even though its text was already set above.
            default:
                tagView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Looks up the four text views once per inflated row so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvRevisionSuggestion;

        TextView tvTypeTag;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_annotation_title);
            tvContent = itemView.findViewById(R.id.tv_annotation_content);
            tvRevisionSuggestion = itemView.findViewById(R.id.tv_revision_suggestion);
            tvTypeTag = itemView.findViewById(R.id.tv_type_tag);
        }
    }
}
