/*
 * Saves through LexiconPanel.refreshPanel, using the operation, word array and dictionary name
 * from the MyDialog helpers. The save counts as successful whenever that call does not throw; any
 * exception is printed and reported as failure.
 */
package com.evbetro.checkword;

/**
 * Swing 面板网络版词库弹框：词条经词库网络接口保存，并用接口返回的词库刷新列表
 */
public class MyDialogSwingToNetwork extends MyDialog {

    @Override
    protected boolean save(int type, int mode, String word, String right, String oldWord, String oldRight) {
        try {
            LexiconPanel.refreshPanel(networkOperate(mode), networkArray(type, mode, word, right, oldWord, oldRight), networkDict(type));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
