/*
 * Single cleanup hook that ERNIEBotImpl.generateDispose runs when asked.
 */
package com.evbetro.aidialog;

public interface GenerateAppliactionDispose {
    void dispose();
}
