/*
 * Records one located dissertation part: its element label, the paragraph index where it starts
 * and the one where it ends, and the text taken from that range. The constructor sets all four
 * values, and each has a plain setter for later correction.
 */
package com.evbetro.typeset;

public class DissertationElement {

    private int paraIndex;
    private String element;
    private int paraEndIndex;
    private String content;


    /**
     * No checks: an end index below the start index, or null strings, are stored as given.
     */
    public DissertationElement(int paraIndex, String element, int paraEndIndex, String content) {
        this.paraIndex = paraIndex;
        this.element = element;
        this.paraEndIndex = paraEndIndex;
        this.content = content;
    }


    public int getParaIndex() {
        return paraIndex;
    }

    public void setParaIndex(int paraIndex) {
        this.paraIndex = paraIndex;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public int getParaEndIndex() {
        return paraEndIndex;
    }

    public void setParaEndIndex(int paraEndIndex) {
        this.paraEndIndex = paraEndIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
