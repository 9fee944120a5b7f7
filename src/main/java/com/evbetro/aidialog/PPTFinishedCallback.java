/*
 * Callbacks for the start and end of background slide generation.
 */
package com.evbetro.aidialog;

public interface PPTFinishedCallback {
    void generatePPTFinished();
    void generatePPTStarted();

    void generateDispose(GenerateAppliactionDispose dispose);
}
