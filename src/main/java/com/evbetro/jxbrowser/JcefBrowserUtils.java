/*
 * Reports whether a JCEF native library, as jcef.dll or libjcef.so, exists in the Lib/jcef folder
 * under an application system path.
 */
package com.evbetro.jxbrowser;

import application.Application;

import java.io.File;

public class JcefBrowserUtils {

    public static boolean isLoongnix() {
        String s = Application.getSystemPath(7) + File.separator + "Lib" + File.separator + "jcef" + File.separator;
        return new File(s + "jcef.dll").exists() || new File(s + "libjcef.so").exists();
    }
}
