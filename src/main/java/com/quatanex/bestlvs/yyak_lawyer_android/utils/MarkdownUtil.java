package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Markdown渲染：commonmark（含表格、删除线）转HTML，再转成TextView可显示的Spanned
 */
public class MarkdownUtil {

    /**
     * Parser and renderer must share these extensions. The parser makes the table and
     * strikethrough nodes, and the renderer writes them as HTML.
     */
    private static final List<Extension> EXTENSIONS = Arrays.asList(TablesExtension.create(), StrikethroughExtension.create());
    private static final Parser PARSER = Parser.builder().extensions(EXTENSIONS).build();
    /**
     * A single line break inside a paragraph is kept as a line break (<br />), as AI answers and
     * documents put one item per line. Inline HTML in the markdown (such as reference links)
     * passes through unchanged.
     */
    private static final HtmlRenderer RENDERER = HtmlRenderer.builder().extensions(EXTENSIONS).softbreak("<br />").build();

    /**
     * Group 1 is "/" on closing tags, group 2 the name, and group 3 the attributes or null. The
     * name must be followed by whitespace or '>', so <link> is not taken for <li>.
     */
    private static final Pattern LIST_TAG = Pattern.compile("<(/?)(ol|ul|li)(\\s[^>]*)?>");
    /**
     * For example <ol start="3"> numbers its items 3, 4, 5.
     */
    private static final Pattern OL_START = Pattern.compile("start=\"(\\d+)\"");
    /**
     * DOTALL lets a block span lines. The lazy .*? stops at the first </pre>, so two blocks and
     * the text between them are not merged.
     */
    private static final Pattern PRE_BLOCK = Pattern.compile("<pre[^>]*>.*?</pre>", Pattern.DOTALL);

    /**
     * Markdown to an HTML fragment; null gives "".
     */
    public static String markdownToHtml(String markdown) {
        if (markdown == null) {
            return "";
        }
        return RENDERER.render(PARSER.parse(markdown));
    }

    /**
     * Markdown rendered to styled text: headings, bold, italic, strikethrough, lists (ordered
     * ones numbered), quotes, code, tables (cells split by " | ", one row per line) and links as
     * URLSpans. Trailing line breaks are removed.
     */
    public static Spanned fromMarkdown(Context context, String markdown) {
        // Both rewrites work on the HTML string before Html.fromHtml parses it and collapses
        // whitespace.
        return htmlToSpanned(keepPreLineBreaks(numberOrderedLists(markdownToHtml(markdown))));
    }

    /**
     * Html collapses line breaks, so the ones inside pre blocks become <br>.
     */
    private static String keepPreLineBreaks(String html) {
        Matcher m = PRE_BLOCK.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement is needed because code may contain '$' or '\', which
            // appendReplacement would read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replace("\n", "<br>")));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static void setMarkdown(Context context, TextView textView, String markdown) {
        textView.setText(fromMarkdown(context, markdown));
    }

    /**
     * Like setMarkdown, and the links in the text can be clicked.
     */
    public static void setFullMarkdown(Context context, TextView textView, String markdown) {
        textView.setText(fromMarkdown(context, markdown));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows an HTML fragment; plain "\n" line breaks in it are kept as line breaks. Links can be
     * clicked.
     */
    public static void setHtml(Context context, TextView textView, String html) {
        // "\r\n" is turned into "\n" first, so no stray '\r' is left next to the <br>.
        String source = html == null ? "" : html.replace("\r\n", "\n").replace("\n", "<br>");
        textView.setText(htmlToSpanned(source));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressWarnings("deprecation")
    private static Spanned htmlToSpanned(String html) {
        Spanned spanned;
        // The separator flags exist only from API 24; older versions use the legacy call with its
        // fixed spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 段落、标题之间空一行，列表项之间只换行
            int flags = Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV;
            spanned = Html.fromHtml(html, flags, null, new ExtraTagHandler());
        } else {
            spanned = Html.fromHtml(html, null, new ExtraTagHandler());
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        int end = builder.length();
        // Text made only of line breaks ends up empty.
        while (end > 0 && builder.charAt(end - 1) == '\n') {
            end--;
        }
        builder.delete(end, builder.length());
        return builder;
    }

    /**
     * Html has no numbered lists: each ordered list and its items become blocks with "N. " in
     * front (counting from the list's start attribute); bullet lists are left to Html.
     */
    private static String numberOrderedLists(String html) {
        Matcher m = LIST_TAG.matcher(html);
        StringBuffer sb = new StringBuffer();
        // 每层列表：有序列表为下一个序号，无序列表为-1
        Deque<int[]> lists = new ArrayDeque<>();
        while (m.find()) {
            // group(1) is "" for an opening tag.
            boolean closing = !m.group(1).isEmpty();
            String tag = m.group(2);
            String replacement = m.group();
            if ("ol".equals(tag)) {
                if (closing) {
                    // poll on an empty deque returns null, so a closing tag without a matching
                    // opening tag is ignored.
                    lists.poll();
                } else {
                    Matcher start = OL_START.matcher(m.group(3) == null ? "" : m.group(3));
                    lists.push(new int[]{start.find() ? Integer.parseInt(start.group(1)) : 1});
                }
                // ol tags become div so Html draws no bullets, and the DIV separator flag gives
                // each item a single line break.
                replacement = closing ? "</div>" : "<div>";
            } else if ("ul".equals(tag)) {
                if (closing) {
                    lists.poll();
                } else {
                    lists.push(new int[]{-1});
                }
            } else if (!lists.isEmpty() && lists.peek()[0] >= 0) {
                // Post-increment writes the current number, then advances it.
                replacement = closing ? "</div>" : "<div>" + (lists.peek()[0]++) + ". ";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Tags Html does not know: tables, code, pre and hr.
     */
    private static class ExtraTagHandler implements Html.TagHandler {
        /**
         * Stacks, so each nested or later code span or header cell gets its own start offset.
         */
        private final Deque<Integer> codeStarts = new ArrayDeque<>();
        private final Deque<Integer> headStarts = new ArrayDeque<>();
        private int cellIndex;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            switch (tag.toLowerCase()) {
                case "table":
                case "pre":
                    // Opening and closing both start a new line, so the table or pre block does
                    // not run into surrounding text.
                    newLine(output);
                    break;
                case "tr":
                    if (opening) {
                        newLine(output);
                        cellIndex = 0;
                    }
                    break;
                case "th":
                case "td":
                    if (opening) {
                        // The first cell of a row gets no separator; three cells read "a | b | c".
                        if (cellIndex++ > 0) {
                            output.append(" | ");
                        }
                        if ("th".equalsIgnoreCase(tag)) {
                            // The start is pushed after the separator, so only the cell text is
                            // bold.
                            headStarts.push(output.length());
                        }
                    } else if ("th".equalsIgnoreCase(tag) && !headStarts.isEmpty()) {
                        output.setSpan(new StyleSpan(Typeface.BOLD), headStarts.pop(), output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case "code":
                    if (opening) {
                        codeStarts.push(output.length());
                    } else if (!codeStarts.isEmpty()) {
                        int start = codeStarts.pop();
                        output.setSpan(new TypefaceSpan("monospace"), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        output.setSpan(new BackgroundColorSpan(0xFFF2F2F2), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case "hr":
                    if (opening) {
                        newLine(output);
                        output.append("────────────────\n");
                    }
                    break;
                default:
                    break;
            }
        }

        private void newLine(Editable output) {
            // Adds nothing at the very start or right after a '\n', so no leading or doubled blank
            // lines appear.
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
        }
    }
}
