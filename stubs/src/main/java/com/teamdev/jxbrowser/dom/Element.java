/* Stand-in for the embedded browser engine's dom Element (the proprietary engine cannot be had here): written from the plug-in's calls.
 * click() is recorded among the frame's executed scripts as "click:<css selector>". */
package com.teamdev.jxbrowser.dom;

import com.teamdev.jxbrowser.frame.Frame;

import java.util.List;
import java.util.stream.Collectors;

public final class Element {
    private final org.jsoup.nodes.Element element;
    private final Frame frame;

    public Element(org.jsoup.nodes.Element element, Frame frame) {
        this.element = element;
        this.frame = frame;
    }

    public List<Element> children() {
        return element.children().stream().map(e -> new Element(e, frame)).collect(Collectors.toList());
    }

    public void click() {
        // Only recorded: no click event is ever dispatched.
        frame.executeJavaScript("click:" + element.cssSelector());
    }
}
