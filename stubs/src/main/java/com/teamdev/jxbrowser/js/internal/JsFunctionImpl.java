/* Stand-in for the embedded browser engine's JsFunctionImpl (the proprietary engine cannot be had here): written from the plug-in's calls.
 * A page function; a test gives its body as a Java function of the call's arguments. */
package com.teamdev.jxbrowser.js.internal;

import java.util.function.Function;

public class JsFunctionImpl extends JsObjectImpl {
    private final Function<Object[], Object> body;

    public JsFunctionImpl(Function<Object[], Object> body) {
        this.body = body;
    }

    public Object invoke(Object... args) {
        return body.apply(args);
    }
}
