/* Stand-in for the Windows COM bridge's Variant (COM cannot be had here): written from the plug-in's calls. */
package com.jacob.com;

public class Variant {
    final Object value;

    public Variant(Object value) {
        this.value = value instanceof Variant ? ((Variant) value).value : value;
    }

    public Dispatch toDispatch() {
        return (Dispatch) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
