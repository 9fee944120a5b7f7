/*
 * Collects feedback text, a contact and an optional attached file in a fixed-layout modal dialog,
 * then uploads them. The constructor picks the dialog owner from the given parent, builds the form
 * and shows it; the same instance then handles all three buttons in actionPerformed. Submitting
 * requires non-blank feedback, builds the request parameters, reads the attachment's bytes if a
 * path was chosen, and sends everything through OfficeUtil.createFeedback. After a button is
 * handled, the parent window is made visible again if it had been hidden.
 */
package com.evbetro.commonUI;

import application.Application;
import application.beans.EButton;
import application.beans.EDialog;
import application.beans.ELabel;
import application.beans.EPanel;
import application.beans.ETextArea;
import application.beans.ETextField;

import com.evbetro.compare.RoundBorder;
import com.evbetro.java.web.api.office.OfficeUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCDialog;
import com.evbetro.util.HttpUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class FeedBackDialog extends EPanel implements ActionListener {
    EDialog escDialog = null;
    EPanel mainPanel = new EPanel();

    ETextArea feed_info_content_ETA = new ETextArea();
    ETextField contact_number_ETF = new ETextField("", 330);
    ETextField feed_file_path_ETF = new ETextField("", 330);

    ELabel feed_note_EL = new ELabel("问题反馈：");
    ELabel attachment_note_EL = new ELabel("附       件：");
    ELabel contact = new ELabel("联系方式：");
    ELabel note = new ELabel("您好，欢迎您提出问题或建议，或通过用户反馈QQ群123456789获取帮助");

    EButton addFile = new EButton("添加附件...");
    EButton submit = new EButton("提交");
    EButton cancel = new EButton("取消");

    RoundBorder roundBorder = new RoundBorder(new Color(220, 220, 220));
    Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    /**
     * Kept so that actionPerformed can bring the owner back into view. It falls back to the main
     * frame when the constructor argument is neither a Frame nor a Dialog.
     */
    private Object parent = null;

    public FeedBackDialog(Object parent_frame) {

        parent = parent_frame;
        // The cast must match the owner type, because ESCDialog is built with either a Frame or a
        // Dialog owner. Null or any other object uses the main frame.
        if (parent_frame instanceof Frame) {
            escDialog = new ESCDialog((Frame) parent_frame, true);
        } else if (parent_frame instanceof Dialog) {
            escDialog = new ESCDialog((Dialog) parent_frame, true);
        } else {
            parent = Application.getMainFrame();		// 将parent指向 本体 MainFrame
            escDialog = new ESCDialog(Application.getMainFrame(), true);
        }
        this.setLayout(new BorderLayout());

        Border border = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1, false);

        note.setForeground(Color.gray);
        JScrollPane problemPane = new JScrollPane(feed_info_content_ETA,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        feed_info_content_ETA.setBorder(null);
        feed_info_content_ETA.setLineWrap(true);
        feed_info_content_ETA.setBackground(Color.WHITE);
        feed_info_content_ETA.setToolTipText("请详细描述您的意见、建议、问题");
        // Children are positioned with absolute bounds. The feedback area sits in a scroll pane
        // with no horizontal bar, so line wrapping keeps long text visible.
        feed_info_content_ETA.setBounds(1, 1, 313, 100);

        escDialog.setSize(440, 300);
        escDialog.setTitle("意见反馈");
        escDialog.setResizable(false);
        escDialog.setLocationRelativeTo(null);
        escDialog.getContentPane().setBackground(new Color(247, 247, 247));
        contact_number_ETF.setToolTipText("QQ、邮箱或手机号");
        feed_file_path_ETF.setBackground(Color.white);
        feed_file_path_ETF.setBorder(border);
        mainPanel.setBackground(new Color(247, 247, 247));

        // The empty outer border leaves a one-pixel gap around the rounded gray border of each
        // input.
        problemPane.setBorder(BorderFactory.createCompoundBorder(emptyBorder, roundBorder));
        contact_number_ETF.setBorder(BorderFactory.createCompoundBorder(emptyBorder, roundBorder));
        feed_file_path_ETF.setBorder(BorderFactory.createCompoundBorder(emptyBorder, roundBorder));

        note.setBounds(15, 10, 400, 20);
        feed_note_EL.setBounds(10, 70, 70, 20);
        problemPane.setBounds(85, 40, 328, 120);
        contact.setBounds(10, 175, 70, 20);
        contact_number_ETF.setBounds(85, 170, 328, 25);
        attachment_note_EL.setBounds(10, 205, 70, 20);
        feed_file_path_ETF.setBounds(85, 200, 328, 25);
        addFile.setBounds(98, 235, 75, 23);

        submit.setBounds(193, 235, 75, 23);
        cancel.setBounds(288, 235, 75, 23);
        problemPane.setBackground(Color.WHITE);
        addFile.addActionListener(this);
        submit.addActionListener(this);
        cancel.addActionListener(this);

        mainPanel.add(note);
        mainPanel.add(feed_note_EL);
        mainPanel.add(problemPane);
        mainPanel.add(contact);
        mainPanel.add(contact_number_ETF);
        mainPanel.add(attachment_note_EL);
        mainPanel.add(feed_file_path_ETF);
        mainPanel.add(addFile);
        mainPanel.add(submit);
        mainPanel.add(cancel);

        escDialog.add(mainPanel);
        mainPanel.updateUI();

        // The form is built completely before the dialog is shown, so it opens with its final
        // layout.
        setVisible(true);
        escDialog.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == addFile) {
            // Only the chosen path is stored here. The file is read at submit time, so a path
            // edited or removed before submitting changes what is sent.
            String fp = Application.getDialogs().showOpenDialog(Application.getMainFrame(),
                    "选择文件",
                    new String[]{"doc", "docx", "dot", "dotx", "dotm", "docm", "xml", "odt", "wps", "wpt",
                            "xls", "xlsx", "et", "ett", "xls", "xlsx", "et", "ett",
                            "pdf", "htm", "html", "ofd", "txt", "rtf", "hwp"});

            // A blank result, such as a cancelled chooser, leaves any earlier path in place.
            if (!fp.trim().equals(""))
                feed_file_path_ETF.setText(fp);
        } else if (e.getSource() == submit) {
            // Whitespace-only feedback counts as empty. The method then returns without closing
            // the dialog or touching the parent.
            if (feed_info_content_ETA.getText().trim().equals("")) {
                Application.getDialogs().showMessageDialog("请填写完整的反馈信息");
                return;
            } else {
                try {
                    // Sets the request endpoint before createFeedback is called, because that call
                    // uses whatever URL was last set.
                    OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);
                    // LinkedHashMap keeps the parameters in insertion order.
                    Map<String, Object> params = new LinkedHashMap<>();
                    String path = feed_file_path_ETF.getText().trim();
                    InputStream is = null;
                    params.put("access_token", HttpUtil.getAccessToken());
                    params.put("refresh_token", HttpUtil.getRefreshToken());
                    params.put("content", feed_info_content_ETA.getText().trim());
                    params.put("contact", contact_number_ETF.getText().trim());
                    // Takes the text after the last dot, so "C:\docs\report.docx" gives "docx". A
                    // path with no dot gives the whole path. An empty path gives "", because
                    // lastIndexOf returns -1 and substring(0) is used.
                    params.put("suffix", path.substring(path.lastIndexOf(".") + 1, path.length()));
                    // Without an attachment the stream stays null and only the text fields are
                    // sent.
                    if (feed_file_path_ETF.getText().trim().length() > 0) {
                        byte[] bt = Application.getWorkbooks().getWorkbookAsByteArray(feed_file_path_ETF.getText());
                        is = new ByteArrayInputStream(bt);
                        System.out.println("content：======" + feed_info_content_ETA.getText().trim());
                        System.out.println("contact:======" + contact_number_ETF.getText().trim());
                        System.out.println("feed_file_path_ETF：======" + feed_file_path_ETF.getText().trim());
                        System.out.println("suffix：=======" + path.substring(path.lastIndexOf(".") + 1, path.length()));
                        System.out.println("is：=======" + is);
                    }
                    Map<String, Object> result = OfficeUtil.createFeedback(params, is);
                    System.out.println("feed back result " + result);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    System.out.println("说明与意见反馈上传异常");
                    Application.getDialogs().showMessageDialog("提交失败，请稍后重试！");
                    return;
                }

                int i = Application.getDialogs().showMessageDialog("提交成功!");
                // The dialog closes only when the success message is acknowledged with OK.
                if (i == JOptionPane.OK_OPTION) {
                    escDialog.close();

                }
            }
        } else if (e.getSource() == cancel) {
            escDialog.close();
        }

        // Reached after adding a file, after a completed submit, or after cancel. The early
        // returns above skip it.
        if (parent instanceof Frame) {
            if (!((Frame) parent).isVisible()) {
                ((Frame) parent).setVisible(true);
                ((Frame) parent).requestFocus();
            }
        } else if (parent instanceof Dialog) {
            if (!((Dialog) parent).isVisible()) {
                ((Dialog) parent).setVisible(true);
                ((Dialog) parent).requestFocus();
            }
        }
    }
}
