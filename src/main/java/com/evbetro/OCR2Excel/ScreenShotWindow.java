/*
 * Captures the whole screen once, at construction, and shows that frozen picture in a window the
 * size of the screen. The picture is dimmed except for the rectangle being dragged. A mouse press
 * starts a new selection and closes any open tool window, and a drag moves the far corner. A
 * release opens a ToolsWindow beside the selection when it has a positive size. saveImage crops
 * the same captured image to the current selection.
 */
package com.evbetro.OCR2Excel;

import application.Application;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JWindow;

/**
 * 区域截图窗口：铺满屏幕显示当前屏幕画面，拖动鼠标框选区域，松开后在选区旁显示确定/取消工具条；
 * 确定时把选区存为png，并像主程序截屏一样登记为服务"screenFileName"。
 */
public class ScreenShotWindow extends JWindow {

    private final BufferedImage image;
    /**
     * Press point and current drag point in window coordinates. The selection is rebuilt from them
     * on every use, so dragging in any direction works.
     */
    private int orgX, orgY, endX, endY;
    private ToolsWindow toolsWindow;

    public ScreenShotWindow() throws AWTException {
        Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        image = new Robot().createScreenCapture(screen);
        setBounds(screen);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                orgX = endX = e.getX();
                orgY = endY = e.getY();
                if (toolsWindow != null) {
                    toolsWindow.dispose();
                    toolsWindow = null;
                }
                repaint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Drag points are clamped to the range 0 to the image size, so the selection never
                // leaves the captured image; with a width of 1920, x = 2000 becomes 1920.
                endX = Math.max(0, Math.min(e.getX(), image.getWidth()));
                endY = Math.max(0, Math.min(e.getY(), image.getHeight()));
                repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (getSelection().width > 0 && getSelection().height > 0) {
                    Rectangle r = getSelection();
                    toolsWindow = new ToolsWindow(ScreenShotWindow.this, r.x + r.width - 125, r.y + r.height + 2);
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private Rectangle getSelection() {
        // Normalizes the two corners: org (300,200) and end (100,50) give x 100, y 50, width 200,
        // height 150.
        return new Rectangle(Math.min(orgX, endX), Math.min(orgY, endY), Math.abs(endX - orgX), Math.abs(endY - orgY));
    }

    @Override
    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, this);
        // A semi-transparent black layer covers the whole screen. The selection is then redrawn
        // from the unmodified capture, so it stands out bright.
        g.setColor(new Color(0, 0, 0, 100));
        g.fillRect(0, 0, getWidth(), getHeight());
        Rectangle r = getSelection();
        if (r.width > 0 && r.height > 0) {
            g.drawImage(image.getSubimage(r.x, r.y, r.width, r.height), r.x, r.y, this);
            g.setColor(new Color(250, 124, 60));
            // Subtracting one from width and height keeps the outline inside the selected pixels.
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        }
    }

    /**
     * 把选区保存为临时png文件，登记为"screenFileName"服务供识别流程读取
     */
    public void saveImage() throws IOException {
        // Needs a selection with positive width and height, because getSubimage rejects a zero
        // size.
        Rectangle r = getSelection();
        File file = File.createTempFile("screenshot", ".png");
        ImageIO.write(image.getSubimage(r.x, r.y, r.width, r.height), "png", file);
        Application.getWorkbooks().getActiveWorkbook().getApplication().registerService("screenFileName", file.getAbsolutePath());
    }
}
