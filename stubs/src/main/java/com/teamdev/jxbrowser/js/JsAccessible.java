/* Stand-in for the embedded browser engine's JsAccessible (the proprietary engine cannot be had here): written from the plug-in's calls.
 * Marks a Java method (or all public methods of a class) that page JavaScript may call. */
package com.teamdev.jxbrowser.js;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface JsAccessible {
}
