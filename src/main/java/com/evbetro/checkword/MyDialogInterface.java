package com.evbetro.checkword;

import javax.swing.JDialog;

/**
 * 词库词条的添加/修改弹框；返回的对话框是模态的，setVisible(true) 等到关闭才返回
 * mode：1 添加，2 修改
 */
public interface MyDialogInterface {

    /** 正词 */
    JDialog showOrthographyMyDialog(int mode, String word);

    /** 错词 -> 正确词 */
    JDialog showWrongWordMyDialog(int mode, String wrongWord, String rightWord);

    /** 敏感词 */
    JDialog showSensitiveMyDialog(int mode, String word);
}
