package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.util.Log;

import com.quatanex.bestlvs.yyak_lawyer_android.model.Case;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseRule;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Reference;
import com.quatanex.bestlvs.yyak_lawyer_android.model.Regulation;
import com.quatanex.bestlvs.yyak_lawyer_android.model.RegulationRule;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 回答引用处理工具类
 * 统一处理AI回答中的案例引用和法规引用
 */
public class AnswerReferenceProcessor {
    
    // 引用类型常量
    public static final String TYPE_CASE = "case";
    public static final String TYPE_REGULATION = "regulation";
    public static final String TYPE_ART = "art";
    public static final String TYPE_CASERULE = "caseRules";
    public static final String TYPE_REGULATIONRULE = "regulationRules";
    
    /**
     * 解析输入文本中的引用并转换为可点击的链接
     * @param context 上下文
     * @param text 需要处理的文本
     * @param cases 案例数据列表
     * @param regulations 法规数据列表
     * @param references 引用数据列表
     * @return 处理后的Spanned文本
     */
    public static Spanned processAnswerWithReferences(
            Context context,
            String text,
            List<Case> cases,
            List<Regulation> regulations,
            List<Reference> references) {
        
        // 调用完整版本的方法，不传入规则参数，然后返回其处理后的文本
        ProcessResult result = processAnswerWithReferences(context, text, cases, regulations, references, null, null);
        // caseRules and regulationRules are passed as null, so both rule passes are skipped, and
        // the unmatched list in the result is dropped.
        return result.getSpanned();
    }
    
    /**
     * 完整版方法：同时处理案例引用、法规引用、案例规则引用和法规规则引用
     * 记录未匹配上的项目用于后续处理
     * @param context 上下文
     * @param text 需要处理的文本
     * @param cases 案例数据列表
     * @param regulations 法规数据列表
     * @param references 引用数据列表
     * @param caseRules 案例规则数据列表
     * @param regulationRules 法规规则数据列表
     * @return 包含处理后的Spanned文本和未匹配项列表的ProcessResult对象
     */
    public static ProcessResult processAnswerWithReferences(
            Context context,
            String text,
            List<Case> cases,
            List<Regulation> regulations,
            List<Reference> references,
            List<CaseRule> caseRules,
            List<RegulationRule> regulationRules) {
        
        // 创建未匹配项对象
        UnmatchedItems unmatchedItems = new UnmatchedItems();
        
        // 首先处理案例规则的引用
        String processedText = text;
        // Names are searched from offset, the end of the last inserted link, so rules only match
        // in list order. Example: text "A … B" with rules [B, A]: B matches and offset moves past
        // its link, so A is not found and goes to unmatched. Only the first occurrence at or after
        // offset is replaced.
        if (caseRules != null && !caseRules.isEmpty()) {
            int offset = 0;  // 偏移量，用于跟踪文本变化
            for (CaseRule caseRule : caseRules) {
                String regulation = caseRule.getRegulation();
                // A null or empty name is skipped silently and is not recorded as unmatched.
                if (regulation != null && !regulation.isEmpty()) {
                    int start = processedText.indexOf(regulation, offset);
                    if (start >= 0) {
                        // 替换为链接
                        String link = String.format("  <a style='text-decoration:none; color:#ee7411;' href='featureitem://%s?id=%s'>%s</a>  ",
                                TYPE_CASERULE, caseRule.getId(), regulation);
                        // Only the original name's length is cut out, and the two spaces padding
                        // the anchor stay in the text.
                        processedText = processedText.substring(0, start) + link + processedText.substring(start + regulation.length());
                        // Moving offset to the end of the new anchor keeps the next search from
                        // landing inside it. Example: start 10 with a 120-char link gives offset
                        // 130.
                        offset = start + link.length();
                        Log.d("AnswerProcessor", "替换案例规则引用: " + regulation + " -> " + link + ", 新位置: " + offset);
                    } else {
                        // 未匹配上，添加到未匹配列表
                        unmatchedItems.getUnmatchedCaseRules().add(caseRule);
                    }
                }
            }
        }

        // 处理regulationRules中显示的类型
        if (regulationRules != null && !regulationRules.isEmpty()) {
            // offset starts again at 0 for this list, so the search runs over text that already
            // holds the case-rule anchors.
            int offset = 0;  // 偏移量，用于跟踪文本变化
            for (RegulationRule regRule : regulationRules) {
                String regulation = regRule.getRegulation();
                if (regulation != null && !regulation.isEmpty()) {
                    int start = processedText.indexOf(regulation, offset);
                    if (start >= 0) {
                        // 替换为链接，并在法规名称后附加时效状态
                        int version = regRule.getValid();
                        String versionDesc = "";
                        if (version == 0) {
                            versionDesc = "已失效";
                        } else if (version == 1) {
                            versionDesc = "现行有效";
                        } else if (version == 2) {
                            versionDesc = "尚未生效";
                        }
                        String link = "  <a style='text-decoration:none; color:#ee7411;' href='featureitem://" + TYPE_REGULATIONRULE + "?id=" + regRule.getId() + "'>" + regulation + versionDesc + "</a>  ";
                        processedText = processedText.substring(0, start) + link + processedText.substring(start + regulation.length());
                        offset = start + link.length();
                        Log.d("AnswerProcessor", "regulationRules数据项: " + regulation + " -> " + link + ", 新位置: " + offset);
                    } else {
                        // 未匹配上，添加到未匹配列表
                        unmatchedItems.getUnmatchedRegulationRules().add(regRule);
                    }
                }
            }
        }
        
        // 1. 处理案例引用 [[case:xx]] 格式
        String[] caseRegexes = {
            "\\[\\[case:(\\d+)]]",  // [[case:123]]
            "\\[case:(\\d+)]",      // [case:123]
            "【【case:(\\d+)】】",   // 【【case:123】】
            "【case:(\\d+)】",       // 【case:123】
            "\\[case(\\d+)]",       // [case123]
            "case:(\\d+)"           // case:123
        };
        
        // The patterns run one after another on the updated text, with bracketed forms before the
        // bare case:(\d+). Example: "[[case:12]]" is consumed whole by the first pattern and
        // becomes a link reading 案例12. If the bare form ran first, the outer "[[" and "]]" would
        // stay around the link. The hrefs produced contain "case?id=", not "case:", so later
        // passes do not re-match them.
        for (String regex : caseRegexes) {
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
            java.util.regex.Matcher matcher = pattern.matcher(processedText);
            
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                String caseNumStr = matcher.group(1);
                // \d+ guarantees digits, but a run larger than Integer.MAX_VALUE throws
                // NumberFormatException out of the method. Leading zeros drop: "case:007" gives id
                // 7 and text 案例7. Case markers are converted whatever the size of cases.
                int caseNum = Integer.parseInt(caseNumStr);
                
                // 使用与法规相同的样式格式
                String caseLink = String.format(
                    "  <a style='text-decoration:none; color:#ee7411;' href='featureitem://%s?id=%s'>%s%d</a>  ",
                    TYPE_CASE, caseNum, "案例", caseNum
                );
                
                // quoteReplacement makes any $ or \ in the link text literal instead of group
                // references.
                matcher.appendReplacement(result, Matcher.quoteReplacement(caseLink));
            }
            matcher.appendTail(result);
            // appendTail copies the text after the last match, and reassigning lets the next
            // pattern see the converted string.
            processedText = result.toString();
        }
        
        // 2. 处理法规引用 [[law:xx]] 格式
        String[] regRegexes = {
            "\\[\\[law:(\\d+)]]",  // [[law:123]]
            "\\[law:(\\d+)]",      // [law:123]
            "【【law:(\\d+)】】",   // 【【law:123】】
            "【law:(\\d+)】",       // 【law:123】
            "\\[law(\\d+)]",       // [law123]
            "law:(\\d+)"   // law:123
        };
        
        for (String regex : regRegexes) {
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
            java.util.regex.Matcher matcher = pattern.matcher(processedText);
            
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                String regulationNumStr = matcher.group(1);
                // Only numbers from 1 to regulations.size() become links. Example: with 3
                // regulations, law:3 becomes a 法规3 link, while law:0 and law:4 are replaced by an
                // empty string and vanish from the text. regulations must be non-null once any law
                // marker matches, because size() is called on it.
                int regulationNum = Integer.parseInt(regulationNumStr);
                
                // 检测法规引用是否有效，有效就生成超链接，否则直接去除原文
                if(regulationNum>0 && regulationNum<=regulations.size()){
                    // 生成点击后跳转的链接 - 使用regulation类型
                    String regulationLink = String.format(
                        "  <a style='text-decoration:none; color:#2c93fc;' href='featureitem://%s?id=%s'>%s%d</a>  ",
                        TYPE_REGULATION, regulationNum, "法规", regulationNum
                    );
                    matcher.appendReplacement(result, Matcher.quoteReplacement(regulationLink));
                }else {
                    // 直接删除原文中的法规引用
                    matcher.appendReplacement(result, "");
                }
            }
            matcher.appendTail(result);
            processedText = result.toString();
        }
        
        // 3. 兼容原有的数字引用格式，逐个替换不同格式
        String[][] citationRegexes = {
//                正则表达式                 替换格式
            {"\\[\\[citation:(\\d+)]]", "[[citation:%s]]"},   // [[citation:123]]
            {"\\[citation:(\\d+)]",     "[citation:%s]"},     // [citation:123]
            {"【【citation:(\\d+)】】",   "【【citation:%s】】"},   // 【【citation:123】】
            {"【citation:(\\d+)】",       "【citation:%s】"},       // 【citation:123】
            {"\\[\\[(\\d+)]]",         "[[%s]]"},         // [[123]]
            {"【(\\d+)】",               "【%s】"},               // 【123】
            {"citation:(\\d+)",         "citation:%s"},       // citation:123
            {"\\[(\\d+)]",             "[%s]"},             // [123]
            // art类型的匹配模式
            {"\\[\\[art:(\\d+)]]", "[[art:%s]]"},   // [[art:123]]
            {"\\[art:(\\d+)]",     "[art:%s]"},     // [art:123]
            {"【【art:(\\d+)】】",   "【【art:%s】】"},   // 【【art:123】】
            {"【art:(\\d+)】",       "【art:%s】"},       // 【art:123】
            {"\\[art(\\d+)]",       "[art%s]"},        // [art123]
            {"\\[citation(\\d+)]",       "[citation%s]"},        // [citation123]

            {"art:(\\d+)",         "art:%s"}        // art:123
        };

        // Only the first entry of each row is compiled as the pattern. Each match becomes an art
        // link whose visible text is just the number. Row order matters: "[[5]]" must be consumed
        // by \[\[(\d+)]] before \[(\d+)] runs, otherwise the inner "[5]" would match and leave a
        // stray "[" and "]". Any plain bracketed number such as "[3]" in the answer is turned into
        // a link as well.
        for (String[] patterns : citationRegexes) {
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(patterns[0]);
            java.util.regex.Matcher matcher = pattern.matcher(processedText);
            // 用StringBuffer收集替换结果，以便更新 processedText
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                String citationNumStr = matcher.group(1);
                // 抽取序号并填入链接，形成一个可以点击以访问对应的引用的超链接
                int citationNum = Integer.parseInt(citationNumStr);
                
                // 使用HTML链接格式化，与案例和法规引用样式保持一致
                String citationText = String.format(
                    "  <a style='text-decoration:none; color:#ee7411;' href='featureitem://%s?id=%s'>%s</a>  ",
                    TYPE_ART, citationNum, citationNum
                );
                
                // 添加调试日志
                Log.d("AnswerProcessor", "替换引用 " + matcher.group(0) + " -> " + citationText);
                
                // 创建新链接并添加到结果中
                matcher.appendReplacement(result, Matcher.quoteReplacement(citationText));
            }
            // 把剩下的正常内容添加到字符串中
            matcher.appendTail(result);
            // 更新处理后的文本，以便下一个模式匹配
            processedText = result.toString();
        }
        
        // 把替换结果渲染为最终的文本
        // 注意：使用processedText而不是text，这样正则表达式替换才能生效
        Spanned spannedText = MarkdownUtil.fromMarkdown(context, processedText);
        // The rendered Spanned is copied into a SpannableString so its spans can be removed and
        // replaced.
        SpannableString ss = new SpannableString(spannedText);
        // 检查是否有点击span
        URLSpan[] spans = ss.getSpans(0,ss.length(), URLSpan.class);
        // start and end are read before removeSpan, because a removed span no longer reports its
        // position.
        for (URLSpan span : spans) {
            int start = ss.getSpanStart(span);// 结果[开始位置,结束位置)
            int end = ss.getSpanEnd(span);
            String url = span.getURL();
            // 移除原有默认的span
            ss.removeSpan(span);
            
            if (url != null) {
                // 检查链接类型
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                
                // 再根据host分别设置样式
                if (host != null && host.equals(TYPE_CASE)) {
                    // 处理案例引用，背景色为#FEEAD8，文字颜色为#ee7411
                    ss.setSpan(new RoundedBackgroundSpan("#FEEAD8", "#ee7411"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // RoundedBackgroundSpan takes over the drawing of the whole link text, and
                    // NoUnderlineURLSpan keeps it clickable without an underline.
                    ss.setSpan(new NoUnderlineURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (host != null && host.equals(TYPE_REGULATION)) {
                    // 处理法规引用，背景色为#E5F4FF，文字颜色为#2c93fc
                    ss.setSpan(new RoundedBackgroundSpan("#E5F4FF", "#2c93fc"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置无下划线的URLSpan
                    ss.setSpan(new NoUnderlineURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (host != null && host.equals(TYPE_ART)) {
                    // 处理数字引用，绘制为圆形边框
                    ss.setSpan(new RoundedBackgroundSpan("#ee7411", "#ee7411", true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The art number is drawn inside a hollow circle, using the same colour for
                    // the ring and the digits.
                    ss.setSpan(new NoUnderlineURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 处理其他类型的链接，如果链接中有"现行有效"、"已失效"等，添加RoundedBackgroundSpan样式
                    String linkText = ss.toString().substring(start, end);
                    // The two rule hosts and any other host land here, where only the status words
                    // inside the link get a pill. Indices are relative to the link start. Example:
                    // link text "某法现行有效" starting at 40 has 现行有效 at index 2, so the span covers 42
                    // to 46.
                    processStatusTextInLink(ss, linkText, start, "现行有效", "#FEEAD8", "#EE7411");
                    processStatusTextInLink(ss, linkText, start, "已失效", "#FEEAD8", "#EE7411");
                    processStatusTextInLink(ss, linkText, start, "尚未生效", "#FEEAD8", "#EE7411");
                    
                    // 仍然设置无下划线的URLSpan
                    ss.setSpan(new NoUnderlineURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        
        // 返回包含处理后Spanned文本和未匹配项的ProcessResult对象
        return new ProcessResult(ss, unmatchedItems);
    }
    
    /**
     * 带背景色和文字色的替换Span，isStrokeOnly表示是否仅绘制边框而不绘制背景

        如果isStrokeOnly为true，则绘制一个空心的圆形，文字水平居中
        如果isStrokeOnly为false，则绘制带边框的圆角矩形背景
     */
    private static class RoundedBackgroundSpan extends ReplacementSpan {
        /**
         * cornerRadius and padding are raw pixel values with no density scaling.
         */
        private float cornerRadius = 6;  // 圆角半径
        private int padding = 8;        // 内边距

        private int backgroundColor;// 背景颜色
        private int textColor;// 文字颜色
        private boolean isStrokeOnly = false;// 是否仅绘制边框而不绘制背景

        // 构造函数，参数为背景色，文字颜色使用默认值
        public RoundedBackgroundSpan(String colorHex) {
            // This constructor fixes the text colour at #EE7411.
            backgroundColor = Color.parseColor(colorHex);
            textColor = Color.parseColor("#EE7411");  // 默认文字颜色
        }
        
        // 重载构造函数，背景色和文字色分开
        public RoundedBackgroundSpan(String backgroundColorHex, String textColorHex) {
            backgroundColor = Color.parseColor(backgroundColorHex);
            textColor = Color.parseColor(textColorHex);
        }

        // 构造函数，第三个参数：是否仅绘制边框
        public RoundedBackgroundSpan(String backgroundColorHex, String textColorHex, boolean isStrokeOnly) {
            backgroundColor = Color.parseColor(backgroundColorHex);
            textColor = Color.parseColor(textColorHex);
            this.isStrokeOnly = isStrokeOnly;
        }

        /**
         * Width is measured at a text size 3 smaller, to match the reduced size draw() uses.
         * Because padding*2 is 16, which is less than 24, the max always yields textWidth + 24,
         * and 16 more is added. Example: 20 px of text reserves 60 px.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                          Paint.FontMetricsInt fm) {
            // 保存原始大小
            float originalSize = paint.getTextSize();
            // 为了计算宽度，我们需要考虑内部文本的缩小尺寸
            paint.setTextSize(originalSize - 3); // 文字大小减小3
            float textWidth = paint.measureText(text, start, end);
            // 恢复原始大小
            paint.setTextSize(originalSize);

            float backgroundWidth;
            if (isStrokeOnly) {
                // 对于圆形边框，文本会在圆内居中
                backgroundWidth = Math.max(padding * 2 + textWidth, textWidth + 24); // 设置最小宽度为24
            } else {
                // 对于标准圆角矩形，我们需要考虑内部缩小文本的宽度和填充
                backgroundWidth = Math.max(padding * 2 + textWidth, textWidth + 24); // 设置最小宽度为24
            }

            int totalWidth = (int)(backgroundWidth + 16); // 额外边距

            // 确保上下padding均匀
            if (fm != null) {
                // The metrics come from the paint after its size is restored, so full-size metrics
                // are widened by 4 px above and below. This makes the line tall enough for the
                // pill.
                Paint.FontMetricsInt originalFm = paint.getFontMetricsInt();
                fm.ascent = originalFm.ascent - 4; // 增加基线上方距离
                fm.descent = originalFm.descent + 4; // 增加基线下方距离
                fm.top = originalFm.top - 4;
                fm.bottom = originalFm.bottom + 4;
                fm.leading = originalFm.leading;
            }
            return totalWidth;
        }

        /**
         * The whole span is drawn at the text size minus 3. textTop and textBottom come from the
         * baseline y plus the reduced font's top and bottom.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                        float x, int top, int y, int bottom, Paint paint) {
            int originalColor = paint.getColor();
            Paint.Style originalStyle = paint.getStyle();
            float originalStrokeWidth = paint.getStrokeWidth();
            float originalTextSize = paint.getTextSize();

            // 保存原始大小，然后缩小文字
            paint.setTextSize(originalTextSize - 3);
            float textWidth = paint.measureText(text, start, end);

            // 根据基线计算文字上下边界
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int centerY = y;
            int textTop = centerY + fm.top;
            int textBottom = centerY + fm.bottom;

            if (isStrokeOnly) {
                // 绘制圆形边框
                float circleWidth = Math.max(padding * 2 + textWidth, textWidth + 24) + 16; // 设置最小宽度为24
                float diameter = Math.max(padding * 2 + textWidth, (textBottom - textTop));
                float radius = diameter / 2; // 计算圆的半径

                // 计算圆形中心位置
                float centerX = x + circleWidth / 2; // 圆心水平居中
                float circleCenterY = (textTop + textBottom) / 2.0f; // 圆心垂直位置
                
                // 绘制空心圆形边框
                paint.setColor(backgroundColor);  // 使用背景色作为边框颜色
                paint.setStyle(Paint.Style.STROKE);  // 设置为描边模式
                paint.setStrokeWidth(1.5f); // 边框宽度
                canvas.drawCircle(centerX, circleCenterY, radius, paint);

                // 绘制文字
                paint.setColor(textColor);  // 使用文本颜色填充文字
                paint.setStyle(Paint.Style.FILL);  // 设置为填充模式
                // (circleWidth - textWidth) / 2 works out to x + 20 for any text width, which
                // centres the text under the circle's centre.
                float textX = x + (circleWidth - textWidth) / 2;  // 居中文字
                canvas.drawText(text, start, end, textX, y, paint);
            } else {
                // 绘制标准圆角矩形
                RectF rect = new RectF(
                        x + padding - 5,  // 左边位置稍微调整
                        textTop,
                        x + textWidth + padding + 5,  // 右边位置稍微调整
                        textBottom
                );

                // 绘制边框
                paint.setColor(textColor);  // 使用文本颜色作为边框颜色
                paint.setStyle(Paint.Style.STROKE);  // 设置为描边模式
                paint.setStrokeWidth(1);  // 设置边框宽度
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

                // 填充背景
                paint.setColor(backgroundColor);  // 使用背景色填充
                paint.setStyle(Paint.Style.FILL);  // 设置为填充模式
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

                // 绘制文字
                paint.setColor(textColor);  // 使用文本颜色填充文字
                paint.setStyle(Paint.Style.FILL);  // 设置为填充模式
                canvas.drawText(text, start, end, x + padding, y, paint);
            }

            // 恢复原始设置
            paint.setColor(originalColor);
            paint.setStyle(originalStyle);
            paint.setStrokeWidth(originalStrokeWidth);
            paint.setTextSize(originalTextSize);//尺寸要恢复原状，避免错乱
        }
    }

    /**
     * 处理链接中特定状态文本的内部方法
     * @param ss SpannableString对象
     * @param linkText 链接文本
     * @param linkStart 链接在ss中的起始位置
     * @param statusText 要查找的状态文本
     * @param bgColorHex 背景色
     * @param textColorHex 文字色
     */
    private static void processStatusTextInLink(SpannableString ss, String linkText, int linkStart, 
                                              String statusText, String bgColorHex, String textColorHex) {
        // Each non-overlapping occurrence of statusText gets its own span, converted to ss
        // positions by adding linkStart. statusText must be non-empty, or indexOf keeps returning
        // the same index and the loop does not advance.
        int statusIndex = linkText.indexOf(statusText);
        while (statusIndex != -1) {
            int absoluteStatusStart = linkStart + statusIndex;
            int absoluteStatusEnd = absoluteStatusStart + statusText.length();
            ss.setSpan(new RoundedBackgroundSpan(bgColorHex, textColorHex), absoluteStatusStart, absoluteStatusEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 查找下一个匹配项（处理可能存在的多个相同状态）
            statusIndex = linkText.indexOf(statusText, statusIndex + statusText.length());
        }
    }

    /**
     * 自定义URLSpan类，移除下划线
     */
    private static class NoUnderlineURLSpan extends URLSpan {
        public NoUnderlineURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the link colour and underline, and clearing the underline
            // afterwards overrides it. Reversing the two calls would bring the underline back.
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 移除下划线
        }
    }


    //对外暴露的仅处理引用但不处理规则数据项的方法
    public static SpannableString processAnswerWithNomalReferences(
            Context context,
            String text,
            List<Case> cases,
            List<Regulation> regulations,
            List<Reference> references) {
        // 处理案例引用 [[case:xx]] 格式
        String[] caseRegexes = {
                "\\[\\[case:(\\d+)]]",  // [[case:123]]
                "\\[case:(\\d+)]",      // [case:123]
                "【【case:(\\d+)】】",   // 【【case:123】】
                "【case:(\\d+)】",       // 【case:123】
                "\\[case(\\d+)]",       // [case123]
                "case:(\\d+)"           // case:123
        };

        // These are the same case, law and citation passes as the full method, with no rule
        // passes, and a SpannableString is returned directly with no unmatched list.
        String processedText = text;
        for (String regex : caseRegexes) {
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
            java.util.regex.Matcher matcher = pattern.matcher(processedText);

            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                String caseNumStr = matcher.group(1);
                int caseNum = Integer.parseInt(caseNumStr);

                // 使用与法规相同的样式格式
                String caseLink = String.format(
                        "  <a style='text-decoration:none; color:#ee7411;' href='featureitem://%s?id=%s'>%s%d</a>  ",
                        TYPE_CASE, caseNum, "案例", caseNum
                );

                matcher.appendReplacement(result, Matcher.quoteReplacement(caseLink));
            }
            matcher.appendTail(result);
            processedText = result.toString();
        }

        // 处理法规引用 [[law:xx]] 格式，有效的生成链接，无效的去除
        String[] regRegexes = {
                "\\[\\[law:(\\d+)]]",  // [[law:123]]
                "\\[law:(\\d+)]",      // [law:123]
                "【【law:(\\d+)】】",   // 【【law:123】】
                "【law:(\\d+)】",       // 【law:123】
                "\\[law(\\d+)]",       // [law123]
                "law:(\\d+)"            //  law:123
        };

        for (String regex : regRegexes) {
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regex);
            java.util.regex.Matcher matcher = pattern.matcher(processedText);

            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                String regulationNumStr = matcher.group(1);
                // As above, only numbers from 1 to regulations.size() become links, and the rest
                // are removed. regulations must be non-null when a law marker matches.
                int regulationNum = Integer.parseInt(regulationNumStr);

                // 检测法规引用是否有效，有效就生成超链接，否则直接去除原文
                if(regulationNum>0 && regulationNum<=regulations.size()){
                    // 生成点击后跳转的链接 - 使用regulation类型
                    String regulationLink = String.format(
                            "  <a style='text-decoration:none; color:#2c93fc;' href='featureitem://%s?id=%s'>%s%d</a>  ",
                            TYPE_REGULATION, regulationNum, "法规", regulationNum
                    );
                    matcher.appendReplacement(result, Matcher.quoteReplacement(regulationLink));
                }else {
                    // 直接删除原文中的法规引用
                    matcher.appendReplacement(result, "");
                }
            }
            matcher.appendTail(result);
            processedText = result.toString();
        }

        // 兼容原有的数字引用格式，逐个替换不同格式
        String[][] citationRegexes = {
//                正则表达式                 替换格式
                {"\\[\\[citation:(\\d+)]]", "[[citation:%s]]"},   // [[citation:123]]
                {"\\[citation:(\\d+)]",     "[citation:%s]"},     // [citation:123]
                {"【【citation:(\\d+)】】",   "【【citation:%s】】"},   // 【【citation:123】】
                {"【citation:(\\d+)】",       "【citation:%s】"},       // 【citation:123】
                {"\\[\\[(\\d+)]]",         "[[%s]]"},         // [[123]]
                {"【(\\d+)】",               "【%s】"},               // 【123】
                {"citation:(\\d+)",         "citation:%s"},       // citation:123
                {"\\[(\\d+)]",             "[%s]"},             // [123]
                // art类型的匹配模式
                {"\\[\\[art:(\\d+)]]", "[[art:%s]]"},   // [[art:123]]
                {"\\[art:(\\d+)]",     "[art:%s]"},     // [art:123]
                {"【【art:(\\d+)】】",   "【【art:%s】】"},   // 【【art:123】】
                {"【art:(\\d+)】",       "【art:%s】"},       // 【art:123】
                {"\\[art(\\d+)]",       "[art%s]"},        // [art123]
                {"\\[citation(\\d+)]",       "[citation%s]"},        // [citation123]


                {"art:(\\d+)",         "art:%s"}        // art:123
        };

        // Row order has the same effect as in the full method: bracketed forms are consumed before
        // the bare and single-bracket forms.
        for (String[] patterns : citationRegexes) {
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(patterns[0]);
            java.util.regex.Matcher matcher = pattern.matcher(processedText);
            // 用StringBuffer收集替换结果，以便更新 processedText
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                String citationNumStr = matcher.group(1);
                // 抽取序号并填入链接，形成一个可以点击以访问对应的引用的超链接
                int citationNum = Integer.parseInt(citationNumStr);

                // 使用HTML链接格式化，与案例和法规引用样式保持一致
                String citationText = String.format(
                        "  <a style='text-decoration:none; color:#ee7411;' href='featureitem://%s?id=%s'>%s</a>  ",
                        TYPE_ART, citationNum, citationNum
                );

                // 添加调试日志
                Log.d("AnswerProcessor", "替换引用 " + matcher.group(0) + " -> " + citationText);

                // 创建新链接并添加到结果中
                matcher.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(citationText));
            }
            // 把剩下的正常内容添加到字符串中
            matcher.appendTail(result);
            // 更新处理后的文本，以便下一个模式匹配
            processedText = result.toString();
        }
        // 把替换结果渲染为最终的文本
        // 注意：使用processedText而不是text，这样正则表达式替换才能生效
        Spanned spannedText = com.quatanex.bestlvs.yyak_lawyer_android.utils.MarkdownUtil.fromMarkdown(context, processedText);
        SpannableString ss = new SpannableString(spannedText);
        // 检查是否有点击span
        URLSpan[] spans = ss.getSpans(0,ss.length(), URLSpan.class);
        // Spans are read before removal, as in the full method.
        for (URLSpan span : spans) {
            int start = ss.getSpanStart(span); // 结果[开始位置,结束位置)
            int end = ss.getSpanEnd(span);
            String url = span.getURL();
            // 移除原有默认的span
            ss.removeSpan(span);

            // There is no branch for other hosts here, so a link whose host is not case,
            // regulation or art keeps no URLSpan after the removal above.
            if (url != null) {
                // 检查链接类型
                Uri uri = Uri.parse(url);
                String host = uri.getHost();

                // 再根据host分别设置样式
                if (host != null && host.equals(TYPE_CASE)) {
                    // 处理案例引用，背景色为#FEEAD8，文字颜色为#ee7411
                    ss.setSpan(new RoundedBackgroundSpan("#FEEAD8", "#ee7411"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new NoUnderlineURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (host != null && host.equals(TYPE_REGULATION)) {
                    // 处理法规引用，背景色为#E5F4FF，文字颜色为#2c93fc
                    ss.setSpan(new RoundedBackgroundSpan("#E5F4FF", "#2c93fc"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置无下划线的URLSpan
                    ss.setSpan(new NoUnderlineURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (host != null && host.equals(TYPE_ART)) {
                    // 处理数字引用，绘制为圆形边框
                    ss.setSpan(new RoundedBackgroundSpan("#ee7411", "#ee7411", true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new NoUnderlineURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return ss;
    }
}
