/*
 * Shows a small borderless window at a given screen position holding a toolbar with a confirm
 * button and a cancel button, both acting on the ScreenShotWindow passed in. Confirm saves that
 * window's image, disposes it, tears this window down and then sets the FromCamera OCR-done flag.
 * Cancel performs the same teardown without saving or setting the flag. The class also listens for
 * "progress" property changes and logs them. Its main method opens only a ScreenShotWindow.
 */
package com.evbetro.OCR2Excel;

import com.evbetro.util.ScaleRatio;

import emo.ebeans.EButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.JWindow;

public class ToolsWindow extends JWindow implements PropertyChangeListener , ActionListener {

    private ScreenShotWindow screenShotWindow;

    /**
     * The window shows itself as soon as it is constructed. init() runs before pack() so that
     * packing sizes the window to the finished toolbar.
     */
    public ToolsWindow(ScreenShotWindow screenShotWindow , int x  ,int y) {
        this.screenShotWindow = screenShotWindow;

        init();
        setLocation(x,y);
        pack();
        setVisible(true);
    }

    private void init() {
        setLayout(new BorderLayout());

        JToolBar toolBar = new JToolBar("照相机");
        toolBar.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                System.out.println("ff2");
            }

            @Override
            public void keyPressed(KeyEvent e) {
                System.out.println("ff3");
            }

            @Override
            public void keyReleased(KeyEvent e) {
                System.out.println("ff");
            }
        });
        toolBar.setFloatable(false);
        // pack() reads this fixed 125x30 size through the BorderLayout north slot, not the 60x50
        // preferred sizes of the buttons inside the toolbar.
        toolBar.setPreferredSize(new Dimension(125, 30));

        // These two-space labels act as spacers on either side of the confirm button.
        JLabel jLabel1 = new JLabel("  ");
        JLabel jLabel2 = new JLabel("  ");

        EButton saveButton = new EButton("  √  ");
        saveButton.setFont(new Font("黑体", Font.PLAIN, 16));
        saveButton.setPreferredSize(new Dimension(60, 50));
        saveButton.setToolTipText("确定");

        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The image must be saved before anything is disposed. An IOException is logged
                // and rethrown unchecked, so the screenshot window stays open and the OCR flag is
                // not set.
                try {
                    screenShotWindow.saveImage();
                } catch (IOException ex) {
                    System.err.println("照相机转换异常"+ex.toString());
                    throw new RuntimeException(ex);
                }
                screenShotWindow.dispose();
                ToolsWindow.this.refreshUI();
                // The flag is set last, only after the screenshot window and this window have both
                // been disposed.
                FromCamera.setOCRisDone(true);
            }
        });

        toolBar.add(jLabel1);
        toolBar.add(saveButton);
        toolBar.add(jLabel2);

        EButton closeButton = new EButton("  ×  ");
        closeButton.setFont(new Font("黑体", Font.PLAIN, 16));
        closeButton.setPreferredSize(new Dimension(60, 50));
        closeButton.setToolTipText("取消");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel shares the confirm path's teardown but skips saving and leaves
                // FromCamera's flag unchanged.
                screenShotWindow.dispose();
                ToolsWindow.this.refreshUI();
            }
        });
        toolBar.add(closeButton);

        add(toolBar, BorderLayout.NORTH);
    }

    /**
     * The value is scaled by the display ratio and truncated toward zero by intValue, for example
     * 125 * 1.25 = 156.25 gives 156.
     */
    private static int scale(int v){
        return new Double(v * ScaleRatio.getRatio()).intValue();
    }

    /**
     * Both button handlers call this after disposing the screenshot window. It empties the root
     * pane and then disposes this window.
     */
    private void refreshUI(){

        this.getRootPane().removeAll();
        this.getRootPane().repaint();
        this.getGlassPane();
        this.getGraphics().dispose();
        this.dispose();
        this.repaint();
    }

    /**
     * Exceptions from building the screenshot window are printed, not rethrown.
     */
    public static void main(String[] args){
        try {
            ScreenShotWindow ssw = new ScreenShotWindow();
            ssw.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String txt = "{\"result\":{\"blocks\":[{\"is_table\":true,\"rows\":3,\"columns\":4,\"cells\":[{\"start_row\":0,\"start_column\":0,\"end_row\":0,\"end_column\":0,\"text\":\"1\\n啊\\n?\\n1\",\"position\":[26.5,4.5,265.5,4.5,265.5,37.5,26.5,37.5]},{\"start_row\":0,\"start_column\":1,\"end_row\":0,\"end_column\":1,\"text\":\"的\\n2\\n2\\nt\",\"position\":[264.5,4.5,503.5,4.5,503.5,37.5,264.5,37.5]},{\"start_row\":0,\"start_column\":2,\"end_row\":0,\"end_column\":2,\"text\":\"3\\n否\",\"position\":[502.5,4.5,741.5,4.5,741.5,37.5,502.5,37.5]},{\"start_row\":0,\"start_column\":3,\"end_row\":0,\"end_column\":3,\"text\":\"4\\n吧\",\"position\":[740.5,4.5,979.5,4.5,979.5,37.5,740.5,37.5]},{\"start_row\":1,\"start_column\":0,\"end_row\":1,\"end_column\":0,\"text\":\"5\\n人\\n3\",\"position\":[26.5,36.5,265.5,36.5,265.5,70.5,26.5,70.5]},{\"start_row\":1,\"start_column\":1,\"end_row\":1,\"end_column\":1,\"text\":\"6\\n内\\n?\",\"position\":[264.5,36.5,503.5,36.5,503.5,70.5,264.5,70.5]},{\"start_row\":1,\"start_column\":2,\"end_row\":1,\"end_column\":2,\"text\":\"7\\n后\",\"position\":[502.5,36.5,741.5,36.5,741.5,70.5,502.5,70.5]},{\"start_row\":1,\"start_column\":3,\"end_row\":1,\"end_column\":3,\"text\":\"8\\n?\",\"position\":[740.5,36.5,979.5,36.5,979.5,70.5,740.5,70.5]},{\"start_row\":2,\"start_column\":0,\"end_row\":2,\"end_column\":0,\"text\":\"9\\n-\\n上他\\n-\\n2\\n1+\",\"position\":[26.5,69.5,265.5,69.5,265.5,104.5,26.5,104.5]},{\"start_row\":2,\"start_column\":1,\"end_row\":2,\"end_column\":1,\"text\":\"1\\n中\\n1\\nt\",\"position\":[264.5,69.5,503.5,69.5,503.5,104.5,264.5,104.5]},{\"start_row\":2,\"start_column\":2,\"end_row\":2,\"end_column\":2,\"text\":\"2\\n否\\n2\",\"position\":[502.5,69.5,741.5,69.5,741.5,104.5,502.5,104.5]},{\"start_row\":2,\"start_column\":3,\"end_row\":2,\"end_column\":3,\"text\":\"3\\n额\",\"position\":[740.5,69.5,979.5,69.5,979.5,104.5,740.5,104.5]}]}]},\"code\":200,\"message\":\"success\"}";


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The new value is cast to Integer, so a "progress" event carrying any other type throws
        // ClassCastException. Other property names are ignored.
        if ("progress" == evt.getPropertyName()) {
            int progress = (Integer) evt.getNewValue();
            System.out.println("propertyChange-------------------"+progress);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        System.out.println("1234");
    }
}
