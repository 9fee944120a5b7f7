/* Stand-in for the office suite's JxBrowser (the suite itself cannot be had here): written from the plug-in's calls.
 * Holds the suite's one browser engine, shared by all embedded pages. */
package emo.system.browser;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;

public class JxBrowser {

    public static Engine engine = Engine.newInstance(EngineOptions.newBuilder(RenderingMode.OFF_SCREEN).build());
}
