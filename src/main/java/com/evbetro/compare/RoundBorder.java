/*
 * Swing border that draws a rounded outline in one colour, with corner arcs of MARGIN pixels and
 * insets of 5 at the top and bottom and 10 at the left and right. main reads a file through the
 * application's workbooks as bytes, runs the PDF analyzer on it and prints the extracted text.
 */
package com.evbetro.compare;

import application.Application;
import application.util.AnalyzerPDF;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.io.IOException;

import javax.swing.border.AbstractBorder;

public class RoundBorder extends AbstractBorder {
    private static final long serialVersionUID = 1L;
    private Color color;
    private static final int MARGIN = 10;
    public RoundBorder(Color clr) {
        this.color = clr;
    }
    //绘制边框
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // 抗锯齿
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        // Arc width and height both use MARGIN, so each corner is a quarter ellipse 10 pixels
        // across.
        g.drawRoundRect(x, y, width, height, MARGIN, MARGIN);
    }
    //获取边距
    public Insets getBorderInsets(Component c, Insets insets) {
        return insets;
    }
    //获取边框的边距
    public Insets getBorderInsets(Component c) {
        //在这里设置背景颜色，
        c.setBackground(Color.white);
        //设置组件内部和外部的边距
        return new Insets(5, 10, 5, 10);
    }
    public static void main(String[] args) {
        AnalyzerPDF analyzerPDF = new AnalyzerPDF();
        try {
            byte[] b = Application.getWorkbooks().getWorkbookAsByteArray("C:\\Users\\sampleuser\\Desktop\\Git及idea使用指南 2022版V1.1.pdf");
            String s = analyzerPDF.analyze(b);
            System.out.println("PDF内容：\n" + s);
        } catch (IOException e) {
            // An IOException from reading or analysing is rethrown unchecked, which ends main.
            throw new RuntimeException(e);
        }
    }
}
