/* Stand-in for the embedded browser engine's ProprietaryFeature (the proprietary engine cannot be had here): written from the plug-in's calls. */
package com.teamdev.jxbrowser.engine;

public enum ProprietaryFeature {
    AAC, H_264
}
