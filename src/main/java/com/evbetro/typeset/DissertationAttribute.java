/*
 * Holds the typesetting settings for one dissertation element: which element it is, how
 * second-level headings are derived, its Chinese and English fonts, size, alignment, four page
 * margins and page-number distances from the top and bottom of the page. Every field is read and
 * written through a plain getter and setter.
 */
package com.evbetro.typeset;

/**
 * No field is checked or defaulted beyond Java's zero and null, so ranges such as the 0/1 child
 * type rest on callers.
 */
public class DissertationAttribute {

    /**
     * Six Chinese element names, in the same order as the English array below; index 0 in both is
     * the abstract and index 5 the appendix.
     */
    public final static String[] dissertationElementChn=new String[]{"摘要","绪论","正文","致谢","参考文献", "附录"};

    /**
     * English counterparts of the Chinese names, matched position by position.
     */
    public final static String[] dissertationElementEng=new String[]{"Abstract","Introduction","body","thanks","references", "appendix"};


    private int dissertationElementType;//论文要素类型的编号

    private int dissertationChildType;//0 ->二级标题根据标题级别中的独立标题得来，1 ->二级标题根据标题级别中的一级标题得来

    private String elementFontCNName;//要素中文字体

    private String elementFontENName;//要素英文字体

    private float elementFontSize;//要素字号

    private int elementAligment;//要素对齐方式,左对齐、居中、右对齐

    private float pageTopMargin;//要素上页边距

    private float pageBottomMargin;//要素下页边距

    private float pageLeftMargin;//要素左页边距

    private float pageRightMargin;//要素右页边距

    private float headerPosition;//要素页码跳至页面顶部距离

    private float footerPosition;//要素页码跳至页面底部距离


    /**
     * Returns the stored number as is; nothing here links it to a position in the name arrays.
     */
    public int getDissertationElementType() {
        return dissertationElementType;
    }

    public void setDissertationElementType(int dissertationElementType) {
        this.dissertationElementType = dissertationElementType;
    }

    public int getDissertationChildType() {
        return dissertationChildType;
    }

    /**
     * Stores any int, not only 0 or 1.
     */
    public void setDissertationChildType(int dissertationChildType) {
        this.dissertationChildType = dissertationChildType;
    }

    public String getElementFontCNName() {
        return elementFontCNName;
    }

    public void setElementFontCNName(String elementFontCNName) {
        this.elementFontCNName = elementFontCNName;
    }

    public String getElementFontENName() {
        return elementFontENName;
    }

    public void setElementFontENName(String elementFontENName) {
        this.elementFontENName = elementFontENName;
    }

    public float getElementFontSize() {
        return elementFontSize;
    }

    /**
     * Stored as a float, so fractional sizes such as 10.5 are kept.
     */
    public void setElementFontSize(float elementFontSize) {
        this.elementFontSize = elementFontSize;
    }

    public int getElementAligment() {
        return elementAligment;
    }

    /**
     * Any int is accepted; the mapping to left, center and right is not defined here.
     */
    public void setElementAligment(int elementAligment) {
        this.elementAligment = elementAligment;
    }

    public float getPageTopMargin() {
        return pageTopMargin;
    }

    /**
     * The four margin setters store raw floats, with no units or limits applied.
     */
    public void setPageTopMargin(float pageTopMargin) {
        this.pageTopMargin = pageTopMargin;
    }

    public float getPageBottomMargin() {
        return pageBottomMargin;
    }

    public void setPageBottomMargin(float pageBottomMargin) {
        this.pageBottomMargin = pageBottomMargin;
    }

    public float getPageLeftMargin() {
        return pageLeftMargin;
    }

    public void setPageLeftMargin(float pageLeftMargin) {
        this.pageLeftMargin = pageLeftMargin;
    }

    public float getPageRightMargin() {
        return pageRightMargin;
    }

    public void setPageRightMargin(float pageRightMargin) {
        this.pageRightMargin = pageRightMargin;
    }

    public float getHeaderPosition() {
        return headerPosition;
    }

    public void setHeaderPosition(float headerPosition) {
        this.headerPosition = headerPosition;
    }

    public float getFooterPosition() {
        return footerPosition;
    }

    /**
     * Like `setHeaderPosition`, it keeps the value unchanged for later layout code.
     */
    public void setFooterPosition(float footerPosition) {
        this.footerPosition = footerPosition;
    }
}
