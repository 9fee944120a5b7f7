package com.evbetro.write.bo.panel;

import com.evbetro.ocr.ShowWaitPanel;
import com.evbetro.write.bo.setting.WriteInterface;
import com.evbetro.write.bo.setting.WriteSetting;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * @description 等待画面
 */
public class WriteWaitePanel extends ShowWaitPanel {
    /**
     * When this is a WriteSetting, closing or disposing the panel releases that setting's latch.
     */
    private WriteInterface writeInterface;

    public WriteWaitePanel(Frame frame, boolean b) {
        super(frame, b, null);
    }

    public WriteWaitePanel(Frame frame, boolean b, WriteInterface writeInterface) {
        this(frame, b);
        this.writeInterface = writeInterface;
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
    }

    /**
     * If the user closes the window before the work has finished, the job is marked as failed and
     * the latch is released so the waiting thread does not hang.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        if (writeInterface instanceof WriteSetting) {
            WriteSetting writeInterface = (WriteSetting) this.writeInterface;
            if (!writeInterface.isAtomicIntegerForBeforeFinished()) {
                writeInterface.setAtomicIntegerToError();
                writeInterface.getCountDownLatch().countDown();
            }
        }
    }

    /**
     * Blocks the calling thread for the given number of milliseconds, then releases the latch and
     * closes the window on the Swing thread (a dispose from another thread while the user closes
     * the window would wait forever).
     */
    public void dispose(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (writeInterface instanceof WriteSetting) {
            WriteSetting writeInterface = (WriteSetting) this.writeInterface;
            writeInterface.getCountDownLatch().countDown();
        }
        SwingUtilities.invokeLater(this::dispose);
    }
}
