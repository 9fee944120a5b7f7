/* Stand-in for the embedded browser engine's JsObject (the proprietary engine cannot be had here): written from the plug-in's calls. */
package com.teamdev.jxbrowser.js;

import java.util.List;
import java.util.Optional;

public interface JsObject {

    Optional<Object> property(String name);

    boolean putProperty(String name, Object value);

    boolean removeProperty(String name);

    Object call(String methodName, Object... args);

    List<String> propertyNames();

    List<String> ownPropertyNames();
}
