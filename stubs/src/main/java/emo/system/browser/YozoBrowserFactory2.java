/* Stand-in for the office suite's YozoBrowserFactory2 (the suite itself cannot be had here): written from the plug-in's calls.
 * The suite's web-browser handle: here always the browser-engine stand-in's shared Engine (so the plug-in takes its engine path, not JCEF). */
package emo.system.browser;

public class YozoBrowserFactory2 {

    public static Object getWB() {
        return JxBrowser.engine;
    }
}
