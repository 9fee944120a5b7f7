/* Stand-in for the Windows COM bridge's ActiveXComponent (COM cannot be had here): written from the plug-in's calls.
 * Only the program id SAPI.SpVoice can be created; its properties (Volume, Rate, Voice) are kept and read back. */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {

    public ActiveXComponent(String progId) {
        super(progId);
    }

    public ActiveXComponent(Dispatch dispatch) {
        super(dispatch);
    }

    public Dispatch getObject() {
        return this;
    }

    public void setProperty(String name, Variant value) {
        Dispatch.put(this, name, value);
    }

    public Variant getProperty(String name) {
        return Dispatch.get(this, name);
    }
}
