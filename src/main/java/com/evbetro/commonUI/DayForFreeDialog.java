/*
 * Builds and shows a fixed-size dialog telling the user a free trial has been granted, with one
 * button that closes it. All sizes and positions pass through I, so the layout scales with the
 * display ratio.
 */
package com.evbetro.commonUI;

import application.Application;
import application.beans.EButton;
import application.beans.ELabel;
import application.beans.EPanel;

import com.evbetro.util.ESCDialog;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class DayForFreeDialog extends EPanel {
    private ESCDialog escDialog;
    private JPanel jp;
    private ELabel el1, el2;
    private EButton confirm;

    public DayForFreeDialog() {
        this.setLayout(new BorderLayout());
        this.setBackground(Color.white);
        // Null layout, so every child is placed by the setBounds calls below.
        jp = new JPanel(null);
        jp.setBackground(Color.white);

        escDialog = new ESCDialog(Application.getMainFrame(), true);
        escDialog.setSize(I(400), I(180));
        escDialog.setLayout(null);
        escDialog.setBackground(Color.white);
        escDialog.setResizable(false);
        escDialog.setLocationRelativeTo(null);
        escDialog.setTitle("永中Office");
        el1 = new ELabel("已为您开通论文助手会员免费体验15天！");
        confirm = new EButton("继续使用");
        Font font = new Font("微软雅黑", Font.PLAIN, 16);
        el2 = new ELabel("免费使用截图取字、智能校对、智能排版三大功能");


        // The content panel is 160 high inside a 180 high dialog, which leaves room for the title
        // bar at ratio 1.
        jp.setBounds(0, 0, I(400), I(160));
        el1.setBounds(I(20), I(15), I(300), I(20));
        el2.setBounds(I(20), I(50), I(300), I(20));
        confirm.setBounds(I(325), I(100), I(63), I(23));
        el1.setFont(font);
        escDialog.add(jp);
        jp.add(el1);
        jp.add(el2);
        jp.add(confirm);
        confirm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                escDialog.close();
            }
        });

        jp.updateUI();
        // Shown last, after all children are added, so the dialog opens fully laid out.
        escDialog.setVisible(true);
    }

    /**
     * Multiplies by the screen scale ratio and truncates toward zero. At ratio 1.25, I(63) is
     * 78.75, which is returned as 78.
     */
    public static Integer I(double d) {
        return (int)(d*ScaleRatio.getRatio());
    }
}
