/* Stand-in for the embedded browser engine's JsArrayImpl (the proprietary engine cannot be had here): written from the plug-in's calls.
 * A JavaScript array: its items are the properties "0", "1", ... */
package com.teamdev.jxbrowser.js.internal;

public class JsArrayImpl extends JsObjectImpl {

    public JsArrayImpl(Object... items) {
        for (int i = 0; i < items.length; i++) {
            putProperty(String.valueOf(i), items[i]);
        }
    }
}
