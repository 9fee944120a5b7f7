/* Stand-in for the embedded browser engine's RenderingMode (the proprietary engine cannot be had here): written from the plug-in's calls. */
package com.teamdev.jxbrowser.engine;

public enum RenderingMode {
    OFF_SCREEN
}
