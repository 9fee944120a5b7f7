/*
 * Dialog that exports the list held by ExcelUtils either to an .xls file or to a database table.
 * The constructor lays out every control at absolute positions and shows the dialog. Switching the
 * radio group re-runs the same arithmetic in selected(), moving the existing components. It hides
 * the path row in database mode, or the connection, table and field rows in spreadsheet mode, and
 * skips their height. OK reads the chosen mode. It either writes the shared list to the picked
 * path, or validates the inputs, connects, and inserts the list with the table and two field names
 * entered.
 */
package com.evbetro.importdata;

import application.Application;
import application.beans.EButton;
import application.beans.EButtonGroup;
import application.beans.EDialog;
import application.beans.ELabel;
import application.beans.EPassword;
import application.beans.ERadioButton;
import application.beans.ETextField;
import application.beans.ETitle;

import emo.ebeans.EButtonGroupListener;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

/**
 * 导出对话框界面。
 *
 */

public class ExportDataDialog extends EDialog implements EButtonGroupListener, ActionListener {

    private int ID = 0;
    private ETitle sepExport;

    private ERadioButton exportExcelRadio;
    private ERadioButton exportDBRadio;
    /**
     * Index 0 means spreadsheet export and any other index means database export. The layout code
     * and the OK handler both read it.
     */
    private EButtonGroup group;

    private EButton selectExcelPath;
    private ETextField pathField;

    private ETitle sepDatabase;
    private ELabel urlLabel;
    private ETextField urlField;
    private ELabel explainLabel;
    private ELabel userNameLabel;
    private ETextField userNameField;
    private ELabel passwordLabel;
    private EPassword passwordField;
    private ELabel dTableLabel;
    private ETextField dTableField;
    private ELabel field1Label;
    private ETextField field1Field;
    private ELabel field2Label;
    private ETextField field2Field;

    /**
     * @param parent 父窗口
     * @param modal  模式
     */
    public ExportDataDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("导出数据");
        // Assemble UI component.
        initComponent();
        setVisible(true);
    }

    private void initComponent() {
        // Content width is 450 and the left margin 8. y collects each row's height and ends as the
        // total height passed to init.
        final int T_WIDTH = 450;
        int FIELD_WIDTH;
        int y = 6;
        final int x = 8;

        // 【导出方式】
        {
            sepExport = new ETitle("选择导出方式", T_WIDTH - 16);
            sepExport.added(panel, 0, 0);
            // The section title row is 16 pixels high. The radio row below it takes 26 and the
            // path row 28.
            y += 16;

            exportExcelRadio = new ERadioButton("导出到电子表格(E)", true, 'E');
            exportDBRadio = new ERadioButton("导出到数据库(D)", false, 'D');
            exportExcelRadio.added(panel, x, y);
            exportDBRadio.added(panel, (T_WIDTH / 2 + x), y);
            y += 26;

            group = new EButtonGroup();
            group.add(exportExcelRadio);
            group.add(exportDBRadio);
            group.addEButtonGroupListener(this);

            selectExcelPath = new EButton("选择路径(S)：", 'S');
            selectExcelPath.added(panel, x, y, 94, this);
            selectExcelPath.addActionListener(this);
            // The path field fills the rest of its row: 450 minus three margins minus the button's
            // width, starting one margin to the right of the button.
            pathField = new ETextField("", T_WIDTH - x * 3 - selectExcelPath.getWidth());
            pathField.added(panel, x * 2 + selectExcelPath.getWidth(), y);
            // Read-only, so the path can only come from the save dialog that the button opens.
            pathField.setEditable(false);

            // Visibility follows the current selection, and hidden rows add no height, so the
            // layout closes up around them.
            boolean isExportExcel = (group.getSelectIndex() == 0);
            pathField.setVisible(isExportExcel);
            selectExcelPath.setVisible(isExportExcel);

            y += isExportExcel ? 28 : 0;
        }

        // 【导出到数据库】
        {
            sepDatabase = new ETitle("导出到数据库", T_WIDTH - 16);
            sepDatabase.added(panel, 0, y);
            boolean isExportExcel = (group.getSelectIndex() == 0);
            sepDatabase.setVisible(!isExportExcel);
            // Each database row advances y only in database mode. In spreadsheet mode they all
            // share the same y and stay hidden.
            y += isExportExcel ? 0 : 16;

            int labelWidth = 70;

            urlLabel = new ELabel("URL:", 'U');
            urlField = new ETextField("", T_WIDTH - x * 2 - labelWidth);
            urlField.added(panel, x, y, urlLabel, labelWidth, this);
            urlField.setVisible(!isExportExcel);
            urlLabel.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;
            explainLabel = new ELabel("例如：jdbc:mysql://localhost:3306/test");
            explainLabel.added(panel, labelWidth, y);
            explainLabel.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;

            userNameLabel = new ELabel("用户名(N)：", 'N');
            userNameField = new ETextField("", T_WIDTH - x * 2 - labelWidth);
            userNameField.added(panel, x, y, userNameLabel, labelWidth, this);
            userNameLabel.setVisible(!isExportExcel);
            userNameField.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;

            passwordLabel = new ELabel("密码(P)：", 'P');
            passwordField = new EPassword(T_WIDTH - x * 2 - labelWidth);
            passwordField.added(panel, x, y, passwordLabel, labelWidth, this);
            passwordLabel.setVisible(!isExportExcel);
            passwordField.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;

            // Three label-and-field pairs share one row: (450 - 32 - 210) / 3 = 208 / 3 = 69
            // pixels per field after integer division.
            FIELD_WIDTH = (T_WIDTH - x * 4 - (labelWidth * 3)) / 3;

            dTableLabel = new ELabel("表名(T)：", 'T');
            dTableField = new ETextField("", FIELD_WIDTH);
            dTableField.added(panel, x, y, dTableLabel, labelWidth, this);
            dTableLabel.setVisible(!isExportExcel);
            dTableField.setVisible(!isExportExcel);
            field1Label = new ELabel("字段名1(F)：", 'F');
            field1Field = new ETextField("", FIELD_WIDTH);
            // field1's label starts at 16 + 69 + 70 = 155, and field2's label at 24 + 138 + 140 =
            // 302.
            field1Field.added(panel, x * 2 + FIELD_WIDTH + labelWidth, y, field1Label, labelWidth, this);
            field1Label.setVisible(!isExportExcel);
            field1Field.setVisible(!isExportExcel);
            field2Label = new ELabel("字段名2(I)：", 'I');
            field2Field = new ETextField("", FIELD_WIDTH);
            field2Field.added(panel, x * 3 + FIELD_WIDTH * 2 + labelWidth * 2, y, field2Label, labelWidth, this);
            field2Label.setVisible(!isExportExcel);
            field2Field.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;

            ok = new EButton("确定(O)", 'O');
            cancel = new EButton("取消(C)", 'C');
            // The buttons are right-aligned, with OK at 450 - 16 - 148 = 286 and Cancel at 450 - 8
            // - 74 = 368.
            ok.added(panel, T_WIDTH - x * 2 - 148, y, this);
            cancel.added(panel, T_WIDTH - x - 74, y, this);
            ok.addActionListener(this);
            y += 28;
        }

        // Total height is 104 in spreadsheet mode (6 + 16 + 26 + 28, plus 28 for the buttons). In
        // database mode it is 222, after adding 16 for the title and 26 for each of the five
        // database rows.
        ID = init(-1, T_WIDTH, y);
    }

    @Override
    public void dispose() {
        // Drops the references to the child components declared here before the superclass dispose
        // runs.
        sepExport = null;
        exportExcelRadio = null;
        exportDBRadio = null;
        group = null;
        selectExcelPath = null;
        pathField = null;

        sepDatabase = null;
        urlLabel = null;
        urlField = null;
        explainLabel = null;
        userNameLabel = null;
        userNameField = null;
        passwordLabel = null;
        passwordField = null;
        dTableLabel = null;
        dTableField = null;
        field1Label = null;
        field1Field = null;
        field2Label = null;
        field2Field = null;
        super.dispose();
    }

    @Override
    public void selected(emo.ebeans.EButtonGroup eButtonGroup, int i) {
        // Repeats initComponent's positions and row heights by moving the existing components, so
        // any layout change must be made in both methods. The index comes from the group, not from
        // i.
        final int T_WIDTH = 450;
        int FIELD_WIDTH;
        System.out.println("doLayout T_WIDTH=" + T_WIDTH + ";  i=" + i);
        int y = 6;
        final int x = 8;

        // 【导出方式】
        {
            sepExport.setLocation(0, 0);
            y += 16;

            exportExcelRadio.setLocation(x, y);
            exportDBRadio.setLocation((T_WIDTH / 2 + x), y);
            y += 26;

            selectExcelPath.setLocation(x, y);
            pathField.setLocation(x * 2 + selectExcelPath.getWidth(), y);

            boolean isExportExcel = (group.getSelectIndex() == 0);
            pathField.setVisible(isExportExcel);
            selectExcelPath.setVisible(isExportExcel);

            y += isExportExcel ? 28 : 0;
        }

        // 【导出到数据库】
        {
            sepDatabase.setLocation(0, y);
            boolean isExportExcel = (group.getSelectIndex() == 0);
            sepDatabase.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 16;

            int labelWidth = 70;

            urlLabel.setLocation(x, y);
            // Each field sits labelWidth to the right of its label's x.
            urlField.setLocation(x + labelWidth, y);
            urlField.setVisible(!isExportExcel);
            urlLabel.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;
            // The hint label starts at x + labelWidth and 6 pixels down inside its row.
            explainLabel.setLocation(labelWidth + x, y + 6);
            explainLabel.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;

            userNameLabel.setLocation(x, y);
            userNameField.setLocation(x + labelWidth, y);
            userNameLabel.setVisible(!isExportExcel);
            userNameField.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;

            passwordLabel.setLocation(x, y);
            passwordField.setLocation(x + labelWidth, y);
            passwordLabel.setVisible(!isExportExcel);
            passwordField.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;

            FIELD_WIDTH = (T_WIDTH - x * 4 - (labelWidth * 3)) / 3;

            dTableLabel.setLocation(x, y);
            dTableField.setLocation(x + labelWidth, y);
            dTableLabel.setVisible(!isExportExcel);
            dTableField.setVisible(!isExportExcel);
            field1Label.setLocation(x * 2 + labelWidth + FIELD_WIDTH, y);
            // field1 sits at 16 + 69 + 140 = 225 and field2 at 24 + 138 + 210 = 372, each one
            // label width past its label.
            field1Field.setLocation(x * 2 + FIELD_WIDTH + labelWidth * 2, y);
            field1Label.setVisible(!isExportExcel);
            field1Field.setVisible(!isExportExcel);
            field2Label.setLocation(x * 3 + labelWidth * 2 + FIELD_WIDTH * 2, y);
            field2Field.setLocation(x * 3 + FIELD_WIDTH * 2 + labelWidth * 3, y);
            field2Label.setVisible(!isExportExcel);
            field2Field.setVisible(!isExportExcel);
            y += isExportExcel ? 0 : 26;

            ok.setLocation(T_WIDTH - x * 2 - 148, y);
            cancel.setLocation(T_WIDTH - x - 74, y);
            y += 28;
        }

        // Passes the new total height, 104 or 222, to init the same way construction does, so the
        // dialog follows the selected mode.
        ID = init(-1, T_WIDTH, y);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Opens a save dialog limited to the xls extension; whatever it returns replaces the path
        // field text.
        if (source == selectExcelPath) {
            String[] ext = {"xls"};
            String savePath = Application.getDialogs().showSaveDialog(null, "选择文件", "", ext);
            pathField.setText(savePath);
        } else if (source == ok) {
            //导出到电子表格
            if (group.getSelectIndex() == 0) {
                // The dialog closes only when the export returns true. With no shared data or a
                // failed write, it stays open and shows no message.
                if (ExcelUtils.exportExcel(pathField.getText())) {
                    close();
                }
            } else {
                //导出到数据库
                if (urlField.getText().trim().length() == 0) {
                    urlField.requestFocus();
                    return;
                }
                if (userNameField.getText().trim().length() == 0) {
                    userNameField.requestFocus();
                    return;
                }
                if (passwordField.getText().trim().length() == 0) {
                    passwordField.requestFocus();
                    return;
                }
                // Table and field names are checked only after a successful connection, so a blank
                // table name still costs a connection attempt.
                if (ExportDatabase.contectDatabase(urlField.getText(), userNameField.getText(), passwordField.getText())) {

                    if (dTableField.getText().trim().length() == 0) {
                        dTableField.requestFocus();
                        return;
                    }
                    if (field1Field.getText().trim().length() == 0) {
                        field1Field.requestFocus();
                        return;
                    }
                    if (field2Field.getText().trim().length() == 0) {
                        field2Field.requestFocus();
                        return;
                    }

                    //从全局变量里面获取导出数据列表
                    List<Map> dataList = ExcelUtils.getExportDataList();

                    // An absent or empty shared list ends the handler silently and leaves the
                    // dialog open.
                    if (dataList == null || dataList.isEmpty()) return;
                    int res = ExportDatabase.insertToDatabase(dTableField.getText(), field1Field.getText(), field2Field.getText(), dataList);
                    // A result of 0 counts as success. Any other value shows a failure message and
                    // keeps the dialog open so the inputs can be corrected.
                    if (res == 0) {
                        System.out.println("插入数据成功");
                        close();
                    } else {
                        Application.getDialogs().showMessageDialog("插入数据失败！");
                        System.out.println("插入数据失败");

                    }
                } else {
                    Application.getDialogs().showMessageDialog("数据库连接失败！");
                    System.out.println("数据库连接失败");
                }
            }
        }
    }

    /**
     * Shows the dialog without a parent frame and non-modal.
     */
    public static void main(String[] args) {
        new ExportDataDialog(null, false);
    }

}
