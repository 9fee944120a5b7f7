/*
 * Shows a modal wait dialog over the main window while camera recognition runs, and owns the
 * static closed flag that OCRTools.picOCR's watcher polls to abort an upload. The constructor
 * starts the worker at once; the background loop waits for FromCamera's done flag or the closed
 * flag, then removes the dialog and sets the flag.
 */
package com.evbetro.OCR2Excel;

import application.Application;

import com.evbetro.ocr.CancelInterface;
import com.evbetro.ocr.ShowWaitPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

public class SwingWorker4JWindow extends SwingWorker<Void, Void> implements CancelInterface,PropertyChangeListener {

    private ShowWaitPanel dialog =new ShowWaitPanel(
            Application.getMainFrame(),
            true,
            this
    );

    /**
     * Setting the closed flag ends the wait loop and lets picOCR's watcher disconnect an open
     * connection.
     */
    public void cancel() {
        FromCamera.setOCRisDone(false);
        System.out.println("取消了相机OCR");
        this.setIsDialogClosed(true);
    }

    public SwingWorker4JWindow( ) {
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setIsDialogClosed(false);
        this.addPropertyChangeListener(this);

        // Called from the constructor, so creating an instance is enough to start the wait.
        this.execute();

    }

    @Override
    public Void doInBackground() {
        int progress = 0;
        this.setProgress(progress);

        dialog.Test_start("即拍即成表 — 照相机", "识别中...","ocr.gif");

        // Polls every 1 ms until FromCamera reports completion or the dialog is cancelled.
        while (!FromCamera.isOCRisDone() && !getIsDialogClosed()) {
            try {
                Thread.sleep(1);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        System.out.println("SwingWorker4JWindow end......");
        progress = 100;
        this.setProgress(progress);
        if (dialog != null) {
            dialog.clearing();
            dialog.dispose();
            dialog = null;
        }
        // Set on normal completion too, so a connection still held by picOCR is dropped at the
        // watcher's next tick.
        setIsDialogClosed(true);
        return null;
    }


    @Override
    public void done() {
        // Runs after doInBackground; resets the camera flag so the next capture starts as not
        // done, and disposes the dialog only if the background step has not.
        FromCamera.setOCRisDone(false);
        System.out.println("相机OCR结束");
        FromCamera.setOCRisDone(false);

        if (dialog != null) {
            dialog.clearing();
            dialog.dispose();
            dialog = null;
        }

    }

    public void propertyChange(PropertyChangeEvent evt) {
    }


    /**
     * Static and atomic because it is written by this worker, its cancel path and picOCR, and read
     * on the watcher thread.
     */
    private static AtomicBoolean isDialogClosed = new AtomicBoolean(false);
    public static boolean getIsDialogClosed() {
        return isDialogClosed.get();
    }

    public static void setIsDialogClosed(boolean b) {
        isDialogClosed.set(b);
    }
}
