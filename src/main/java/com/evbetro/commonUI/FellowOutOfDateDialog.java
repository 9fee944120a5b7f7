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

public class FellowOutOfDateDialog extends EPanel {
    private ESCDialog escDialog;
    private JPanel jp;
    private ELabel el1, el2;
    private EButton confirm;
    private EButton cancel;
    /**
     * Set only by the buy button. Cancel or any other way of closing leaves it false.
     */
    private boolean isConfirm = false;

    public FellowOutOfDateDialog() {
        this.setLayout(new BorderLayout());
        this.setBackground(Color.white);
        jp = new JPanel(null);
        jp.setBackground(Color.white);

        escDialog = new ESCDialog(Application.getMainFrame(), true);
        escDialog.setSize(I(400), I(180));
        escDialog.setLayout(null);
        escDialog.setBackground(Color.white);
        escDialog.setResizable(false);
        escDialog.setLocationRelativeTo(null);
        escDialog.setTitle("永中Office");
        el1 = new ELabel("您的论文助手会员已到期");
        confirm = new EButton("购买");
        cancel = new EButton("取消");
        Font font = new Font("微软雅黑", Font.PLAIN, 16);
        el2 = new ELabel("是否继续购买？");


        jp.setBounds(0, 0, I(400), I(160));
        el1.setBounds(I(20), I(15), I(300), I(20));
        el2.setBounds(I(20), I(50), I(300), I(20));
        // Buy sits at 255, left of cancel at 325. Both are 63 wide, so a 7-unit gap separates them
        // before scaling.
        confirm.setBounds(I(255), I(100), I(63), I(23));
        cancel.setBounds(I(325), I(100), I(63), I(23));
        el1.setFont(font);
        escDialog.add(jp);
        jp.add(el1);
        jp.add(el2);
        jp.add(confirm);
        jp.add(cancel);
        // Sets the flag before closing, so it is already true when the dialog is gone.
        confirm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                isConfirm = true;
                escDialog.close();
            }
        });
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                escDialog.close();
            }
        });

        jp.updateUI();
        escDialog.setVisible(true);
    }

    /**
     * Same scaling as the free-trial dialog. At ratio 1.5, I(325) is 487.5, which is truncated to
     * 487.
     */
    public static Integer I(double d) {
        return (int)(d*ScaleRatio.getRatio());
    }

    public boolean isConfirm() {
        return isConfirm;
    }
}
