/* Stand-in for the embedded browser engine's dom Document (the proprietary engine cannot be had here): written from the plug-in's calls. */
package com.teamdev.jxbrowser.dom;

import com.teamdev.jxbrowser.frame.Frame;

import java.util.List;
import java.util.stream.Collectors;

public final class Document {
    private final org.jsoup.nodes.Document doc;
    private final Frame frame;

    public Document(org.jsoup.nodes.Document doc, Frame frame) {
        this.doc = doc;
        this.frame = frame;
    }

    /**
     * Searches the parsed copy, not the live page.
     */
    public List<Element> findElementsByClassName(String className) {
        return doc.getElementsByClass(className).stream().map(e -> new Element(e, frame)).collect(Collectors.toList());
    }
}
