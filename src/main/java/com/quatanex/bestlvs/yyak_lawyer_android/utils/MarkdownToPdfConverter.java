/*
 * Turns Markdown text into a PDF file: commonmark parses the text, with table and strikethrough
 * extensions, into a node tree, and recursive walkers turn that tree into iText paragraphs written
 * straight into pdfDocument. convertToPdf() must start every conversion, since it creates the
 * document and the three 12-point Chinese fonts that the other methods read from fields. Blocks go
 * through processNode(), inline runs through processInlineContent() or
 * processNodeContentWithIndent(), and lists through processListItemWithIndent(), which passes
 * nested lists back one level deeper. Bold and italic runs are flattened to plain strings, so each
 * run keeps a single font.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;
import android.os.Environment;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.Parser;

/**
 * 将Markdown文本转换为PDF文件
 */
public class MarkdownToPdfConverter {

    private static final String TAG = "MarkdownToPdfConverter";
    private final Parser parser;
    private final Context context;
    /**
     * Replaced by each convertToPdf() call and shared by every process method; content can only be
     * added between that call's open() and close().
     */
    private Document pdfDocument;
    /**
     * Set by initializeFonts(); all three share one base font and differ only in style, so they
     * stay null until a conversion has opened its document.
     */
    private Font chineseFont;
    private Font boldChineseFont;
    private Font italicChineseFont;

    public MarkdownToPdfConverter(Context context) {
        this.context = context;

        // 配置Markdown解析器
        List<Extension> extensions = Arrays.asList(
                TablesExtension.create(),
                StrikethroughExtension.create()
        );

        // Built once and reused by every conversion on this instance.
        parser = Parser.builder().extensions(extensions).build();
    }

    /**
     * 将Markdown文本转换为PDF文件
     *
     * @param title    文档标题
     * @param markdown Markdown文本
     * @param fileName 输出文件名（不含扩展名）
     * @return 生成的PDF文件
     * @throws Exception 如果转换过程中出现错误
     */
    public File convertToPdf(String title, String markdown, String fileName) throws Exception {
        // A second conversion on the same instance starts from a fresh document.
        pdfDocument = new Document();

        // 创建保存目录
        File outputDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "legal_opinions");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        // 创建PDF文件
        File pdfFile = new File(outputDir, fileName + ".pdf");
        // The writer must be attached before open(); FileOutputStream replaces any file of the
        // same name, so fileName "opinion" always writes legal_opinions/opinion.pdf.
        PdfWriter.getInstance(pdfDocument, new FileOutputStream(pdfFile));
        pdfDocument.open();

        // 初始化字体
        initializeFonts();

        // 添加标题
        Paragraph titleParagraph = new Paragraph(title, boldChineseFont);
        // The title is bold 12 pt, centered, and precedes all Markdown content.
        titleParagraph.setAlignment(Element.ALIGN_CENTER);
        pdfDocument.add(titleParagraph);

        // 解析并渲染Markdown
        Node document = parser.parse(markdown);
        // The parsed root is a Document node whose children are the top-level blocks.
        processNode(document);

        // close() finishes the PDF and its output stream; the File is returned only after this.
        pdfDocument.close();

        return pdfFile;
    }

    /**
     * STSong-Light with the UniGB-UCS2-H encoding is a CJK font iText resolves by name; false
     * means it is not embedded in the PDF.
     */
    private void initializeFonts() throws DocumentException, IOException {
        // 使用BaseFont创建支持中文的字体
        BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
        chineseFont = new Font(bfChinese, 12, Font.NORMAL);
        boldChineseFont = new Font(bfChinese, 12, Font.BOLD);
        italicChineseFont = new Font(bfChinese, 12, Font.ITALIC);
    }

    /**
     * Walks siblings via getFirstChild()/getNext(); each recognised block is rendered whole by its
     * handler, and any other node is descended into so recognised descendants still render.
     */
    private void processNode(Node node) throws Exception {
        Node child = node.getFirstChild();
        while (child != null) {
            if (child instanceof org.commonmark.node.Paragraph) {
                processParagraph((org.commonmark.node.Paragraph) child);
            } else if (child instanceof Heading) {
                processHeading((Heading) child);
            } else if (child instanceof BulletList || child instanceof OrderedList) {
                processList((ListBlock) child);
            } else if (child instanceof ThematicBreak) {
                processThematicBreak();
            } else if (child instanceof Code) {
                processCode((Code) child);
            } else if (child instanceof FencedCodeBlock) {
                processFencedCodeBlock((FencedCodeBlock) child);
            } else if (child instanceof BlockQuote) {
                processBlockQuote((BlockQuote) child);
            } else {
                processNode(child); // 递归处理其他节点
            }

            child = child.getNext();
        }
    }

    /**
     * Body paragraphs are justified and use the regular font except for bold or italic runs.
     */
    private void processParagraph(org.commonmark.node.Paragraph paragraph) throws Exception {
        com.itextpdf.text.Paragraph pdfParagraph = new com.itextpdf.text.Paragraph();
        pdfParagraph.setAlignment(com.itextpdf.text.Element.ALIGN_JUSTIFIED);

        processInlineContent(paragraph, pdfParagraph);

        // A paragraph whose inline walk added no chunk is left out.
        if (!pdfParagraph.isEmpty()) {
            pdfDocument.add(pdfParagraph);
        }
    }

    /**
     * Appends chunks in source order. Both line-break kinds become one space, so two source lines
     * "a" and "b" render as "a b" and iText re-wraps the text to the page width.
     */
    private void processInlineContent(Node parent, com.itextpdf.text.Paragraph pdfParagraph) throws Exception {
        Node child = parent.getFirstChild();
        while (child != null) {
            if (child instanceof Text) {
                pdfParagraph.add(new Chunk(((Text) child).getLiteral(), chineseFont));
            } else if (child instanceof StrongEmphasis) {
                // 使用字符串累积处理粗体内容
                String boldText = extractTextContent(child);
                pdfParagraph.add(new Chunk(boldText, boldChineseFont));
            } else if (child instanceof Emphasis) {
                // 使用字符串累积处理斜体内容
                String italicText = extractTextContent(child);
                pdfParagraph.add(new Chunk(italicText, italicChineseFont));
            } else if (child instanceof Code) {
                // Inline code keeps its literal text but uses the regular body font.
                pdfParagraph.add(new Chunk(((Code) child).getLiteral(), chineseFont));
            } else if (child instanceof SoftLineBreak || child instanceof HardLineBreak) {
                pdfParagraph.add(new Chunk(" ", chineseFont));
            } else {
                // 递归处理其他内联节点
                processInlineContent(child, pdfParagraph);
            }
            child = child.getNext();
        }
    }

    /**
     * 提取节点的文本内容（用于处理嵌套的格式化文本）
     */
    private String extractTextContent(Node node) {
        // Collects the literals of all Text descendants depth-first: for "**a *b* c**" it returns
        // "a b c", which the caller writes in one font.
        StringBuilder text = new StringBuilder();
        Node child = node.getFirstChild();
        while (child != null) {
            if (child instanceof Text) {
                text.append(((Text) child).getLiteral());
            } else {
                // 递归处理嵌套内容
                text.append(extractTextContent(child));
            }
            child = child.getNext();
        }
        return text.toString();
    }

    private void processNodeContent(Node node, com.itextpdf.text.Paragraph paragraph) throws Exception {
        processNodeContentWithIndent(node, paragraph, 0);
    }

    /**
     * Renders one node inside a list item. Inline nodes become chunks on the given paragraph;
     * fenced code and quotes become their own paragraphs indented by indentation + 20, e.g. 40 for
     * a top-level item (baseIndent 20) or 65 one level down (45).
     */
    private void processNodeContentWithIndent(Node node, com.itextpdf.text.Paragraph paragraph, float indentation) throws Exception {
        if (node instanceof Text) {
            paragraph.add(new Chunk(((Text) node).getLiteral(), chineseFont));
        } else if (node instanceof StrongEmphasis) {
            // 使用正确的方法处理粗体内容
            String boldText = extractTextContent(node);
            paragraph.add(new Chunk(boldText, boldChineseFont));
        } else if (node instanceof Emphasis) {
            // 使用正确的方法处理斜体内容
            String italicText = extractTextContent(node);
            paragraph.add(new Chunk(italicText, italicChineseFont));
        } else if (node instanceof Code) {
            paragraph.add(new Chunk(((Code) node).getLiteral(), chineseFont));
        } else if (node instanceof SoftLineBreak || node instanceof HardLineBreak) {
            paragraph.add(new Chunk(" ", chineseFont));
        } else if (node instanceof FencedCodeBlock) {
            // 处理代码块（需要新的自定义格式化）
            FencedCodeBlock codeBlock = (FencedCodeBlock) node;
            com.itextpdf.text.Paragraph codeParagraph = new com.itextpdf.text.Paragraph(codeBlock.getLiteral(), chineseFont);
            codeParagraph.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
            codeParagraph.setIndentationLeft(indentation + 20);
            // Code and quote blocks are added as their own paragraph at once, so the list item
            // writes its pending paragraph first.
            try {
                pdfDocument.add(codeParagraph);
            } catch (Exception e) {
                // 如果失败，使用简单文本
                paragraph.add(new Chunk(codeBlock.getLiteral(), chineseFont));
            }
        } else if (node instanceof BlockQuote) {
            // 处理引用块（需要新的自定义格式化）
            String quoteText = extractQuoteText((BlockQuote) node);
            // The "> " prefix is added once, so only the quote's first line carries it.
            com.itextpdf.text.Paragraph quoteParagraph = new com.itextpdf.text.Paragraph("> " + quoteText, italicChineseFont);
            quoteParagraph.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
            quoteParagraph.setIndentationLeft(indentation + 20);
            try {
                pdfDocument.add(quoteParagraph);
            } catch (Exception e) {
                // 如果失败，使用简单文本
                paragraph.add(new Chunk("> " + quoteText, italicChineseFont));
            }
        } else {
            // 递归处理子节点
            Node child = node.getFirstChild();
            while (child != null) {
                // Children get the same indentation, so nesting inside containers adds no indent.
                processNodeContentWithIndent(child, paragraph, indentation);
                child = child.getNext();
            }
        }
    }

    private void processHeading(Heading heading) throws Exception {
        StringBuilder headingText = new StringBuilder();
        // Text, code and the text inside emphasis are kept; the heading uses one font.
        Node child = heading.getFirstChild();
        while (child != null) {
            if (child instanceof Text) {
                headingText.append(((Text) child).getLiteral());
            } else if (child instanceof Code) {
                headingText.append(((Code) child).getLiteral());
            } else {
                headingText.append(extractTextContent(child));
            }
            child = child.getNext();
        }

        // A copy is resized so the shared boldChineseFont stays at 12 pt. Levels 1, 2 and 3 get
        // 20, 18 and 16 pt; level 4 and deeper all get 14 pt.
        Font headingFont = new Font(boldChineseFont);
        switch (heading.getLevel()) {
            case 1:
                headingFont.setSize(20);
                break;
            case 2:
                headingFont.setSize(18);
                break;
            case 3:
                headingFont.setSize(16);
                break;
            default:
                headingFont.setSize(14);
        }

        Paragraph headingParagraph = new Paragraph(headingText.toString(), headingFont);
        headingParagraph.setAlignment(Element.ALIGN_LEFT);
        pdfDocument.add(headingParagraph);
    }

    private void processList(ListBlock list) throws Exception {
        processListWithIndent(list, 0);
    }
    
    /**
     * counter advances only on ListItem children and is used only for ordered lists, so the third
     * item gets "3. "; every list, nested ones included, counts from 1.
     */
    private void processListWithIndent(ListBlock list, int level) throws Exception {
        Node listItem = list.getFirstChild();
        int counter = 1;

        while (listItem != null) {
            if (listItem instanceof ListItem) {
                String bullet = (list instanceof BulletList) ? "• " : (counter++) + ". ";
                processListItemWithIndent((ListItem) listItem, bullet, level);
            }
            listItem = listItem.getNext();
        }
    }

    private void processListItem(ListItem listItem, String bullet) throws Exception {
        processListItemWithIndent(listItem, bullet, 0);
    }
    
    /**
     * Writes one item as it goes, as a hanging-indent paragraph. currentParagraph holds content
     * not yet written, and startNewParagraph records whether content was added to it since the
     * last flush; the final check writes it only in that case.
     */
    private void processListItemWithIndent(ListItem listItem, String bullet, int level) throws Exception {
        // 计算当前列表级别的缩进（基础缩进20单位，每级增加25单位）
        float baseIndent = 20.0f + (level * 25.0f);
        
        // baseIndent is 20 pt at level 0, 45 at level 1, 70 at level 2.
        com.itextpdf.text.Paragraph currentParagraph = new com.itextpdf.text.Paragraph();
        // 设置项目符号的缩进
        currentParagraph.setIndentationLeft(baseIndent);
        
        // 使用实际的项目符号宽度 - 根据BaseFont计算宽度
        float bulletWidth = chineseFont.getBaseFont().getWidthPoint(bullet, chineseFont.getSize());
        // 将项目符号放在负缩进位置（即更靠近边距的位置）
        currentParagraph.setFirstLineIndent(-bulletWidth - 5); // 负首行缩进，使项目符号与文本对齐
        // If the bullet measures w points, line one starts at baseIndent - w - 5, so the bullet
        // hangs to the left, and wrapped lines start at baseIndent.
        currentParagraph.add(new Chunk(bullet, chineseFont));
        
        boolean startNewParagraph = false;
        Node child = listItem.getFirstChild();
        boolean firstParagraph = true;

        while (child != null) {
            if (child instanceof org.commonmark.node.Paragraph) {
                // Only the item's first paragraph shares the bullet's line.
                if (firstParagraph) {
                    // 第一个段落直接添加到当前段落
                    processInlineContent(child, currentParagraph);
                } else {
                    // 后续段落与首段文字对齐
                    com.itextpdf.text.Paragraph additionalParagraph = new com.itextpdf.text.Paragraph();
                    // Later paragraphs start at baseIndent + w + 5, e.g. 20 + 6 + 5 = 31 for a
                    // top-level bullet measuring 6 pt.
                    additionalParagraph.setIndentationLeft(baseIndent + bulletWidth + 5);
                    processInlineContent(child, additionalParagraph);
                    if (!additionalParagraph.isEmpty()) {
                        // The pending paragraph goes first to keep source order; its replacement
                        // has no bullet and no hanging indent.
                        pdfDocument.add(currentParagraph);
                        pdfDocument.add(additionalParagraph);
                        currentParagraph = new com.itextpdf.text.Paragraph();
                        currentParagraph.setIndentationLeft(baseIndent);
                    }
                }
                firstParagraph = false;
                startNewParagraph = true;
            } else if (child instanceof Text) {
                currentParagraph.add(new Chunk(((Text) child).getLiteral(), chineseFont));
                startNewParagraph = true;
            } else if (child instanceof StrongEmphasis) {
                String boldText = extractTextContent(child);
                currentParagraph.add(new Chunk(boldText, boldChineseFont));
                startNewParagraph = true;
            } else if (child instanceof Emphasis) {
                String italicText = extractTextContent(child);
                currentParagraph.add(new Chunk(italicText, italicChineseFont));
                startNewParagraph = true;
            } else if (child instanceof Code) {
                currentParagraph.add(new Chunk(((Code) child).getLiteral(), chineseFont));
                startNewParagraph = true;
            } else {
                // 处理其他类型的子元素（包括嵌套的列表）
                try {
                    if (child instanceof BulletList || child instanceof OrderedList) {
                        // 如果是嵌套列表，先添加当前段落，然后处理嵌套列表
                        if (startNewParagraph) {
                            // Written before the nested list so the parent's text precedes its
                            // children in the PDF.
                            pdfDocument.add(currentParagraph);
                            startNewParagraph = false;
                        }
                        // 递归处理嵌套列表，增加缩进级别
                        processListWithIndent((ListBlock) child, level + 1);
                        // 创建新段落继续处理后续内容
                        currentParagraph = new com.itextpdf.text.Paragraph();
                        // Text after a nested list continues at this item's indent without a
                        // bullet.
                        currentParagraph.setIndentationLeft(baseIndent);
                    } else {
                        // 其他类型节点
                        if ((child instanceof FencedCodeBlock || child instanceof BlockQuote) && !currentParagraph.isEmpty()) {
                            pdfDocument.add(currentParagraph);
                            currentParagraph = new com.itextpdf.text.Paragraph();
                            currentParagraph.setIndentationLeft(baseIndent);
                        }
                        // Passing baseIndent puts a code block or quote in the item 20 pt right of
                        // the item's text indent.
                        processNodeContentWithIndent(child, currentParagraph, baseIndent);
                        startNewParagraph = true;
                    }
                } catch (Exception e) {
                    // 如果处理失败，至少添加文本内容
                    String fallbackText = extractTextContent(child);
                    // Text is added only if it is not blank, so a failing node without text leaves
                    // the item unchanged.
                    if (!fallbackText.trim().isEmpty()) {
                        currentParagraph.add(new Chunk(fallbackText, chineseFont));
                        startNewParagraph = true;
                    }
                }
            }
            child = child.getNext();
        }

        // Flushes whatever was added after the last write.
        if (startNewParagraph) {
            pdfDocument.add(currentParagraph);
        }
    }

    /**
     * A paragraph holding one space leaves a blank line where the Markdown had a horizontal rule.
     */
    private void processThematicBreak() throws Exception {
        // 用空行作为分隔
        com.itextpdf.text.Paragraph break_ = new com.itextpdf.text.Paragraph(" ");
        pdfDocument.add(break_);
    }

    /**
     * Inline code that processNode reaches directly becomes its own left-aligned paragraph in the
     * body font.
     */
    private void processCode(Code code) throws Exception {
        com.itextpdf.text.Paragraph codeParagraph = new com.itextpdf.text.Paragraph(code.getLiteral(), chineseFont);
        codeParagraph.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
        pdfDocument.add(codeParagraph);
    }

    /**
     * The literal goes in unchanged, so its line breaks are kept; it is left-aligned and indented
     * 20 pt.
     */
    private void processFencedCodeBlock(FencedCodeBlock codeBlock) throws Exception {
        com.itextpdf.text.Paragraph codeParagraph = new com.itextpdf.text.Paragraph(codeBlock.getLiteral(), chineseFont);
        codeParagraph.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
        codeParagraph.setIndentationLeft(20);
        pdfDocument.add(codeParagraph);
    }

    /**
     * The quote is flattened by extractQuoteText() and written as one italic paragraph indented 20
     * pt.
     */
    private void processBlockQuote(BlockQuote blockQuote) throws Exception {
        com.itextpdf.text.Paragraph quoteParagraph = new com.itextpdf.text.Paragraph("> " + extractQuoteText(blockQuote), italicChineseFont);
        quoteParagraph.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
        quoteParagraph.setIndentationLeft(20);
        pdfDocument.add(quoteParagraph);
    }

    /**
     * Only Paragraph children are read, each starting a new line: paragraphs "a" and "b" yield
     * "a\nb". Soft breaks become spaces and hard breaks newlines, so unlike body text a quote
     * keeps its hard breaks.
     */
    private String extractQuoteText(BlockQuote blockQuote) {
        // 处理引用块
        StringBuilder quoteText = new StringBuilder();
        Node child = blockQuote.getFirstChild();
        while (child != null) {
            if (child instanceof org.commonmark.node.Paragraph) {
                if (quoteText.length() > 0) {
                    quoteText.append("\n");
                }
                Node grandChild = child.getFirstChild();
                while (grandChild != null) {
                    // Quote paragraphs are kept one per line in a single font; nested lists and
                    // other blocks are dropped.
                    if (grandChild instanceof Text) {
                        quoteText.append(((Text) grandChild).getLiteral());
                    } else if (grandChild instanceof Code) {
                        quoteText.append(((Code) grandChild).getLiteral());
                    } else if (grandChild instanceof SoftLineBreak) {
                        quoteText.append(" ");
                    } else if (grandChild instanceof HardLineBreak) {
                        quoteText.append("\n");
                    } else {
                        quoteText.append(extractTextContent(grandChild));
                    }
                    grandChild = grandChild.getNext();
                }
            }
            child = child.getNext();
        }
        return quoteText.toString();
    }
}
