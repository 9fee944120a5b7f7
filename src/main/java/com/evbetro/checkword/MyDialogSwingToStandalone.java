/*
 * Picks the local dictionary file for the type, then replaces or appends the entry there and
 * reloads the list panel from that file. It always reports success.
 */
package com.evbetro.checkword;

/**
 * 单机版词库弹框：词条写入本地用户词典，并刷新列表
 */
public class MyDialogSwingToStandalone extends MyDialog {

    @Override
    protected boolean save(int type, int mode, String word, String right, String oldWord, String oldRight) {
        String dict = type == TYPE_ORTHOGRAPHY ? LexiconPanel.PRAMS_TXT_ORTHOGRAPHY : type == TYPE_WRONG_WORD ? LexiconPanel.PRAMS_TXT_WRONG_WORD : LexiconPanel.PRAMS_TXT_SENSITIVE;
        // 错词词典的词条为 "错词 正确词"
        String entry = type == TYPE_WRONG_WORD ? word + " " + right : word;
        // An edit replaces the old entry built the same way; for example, "teh the" becomes "tha
        // that".
        if (mode == 2) {
            LexiconPanel.editOperateRightWord(entry, type == TYPE_WRONG_WORD ? oldWord + " " + oldRight : oldWord, dict);
        } else {
            LexiconPanel.addOperateRightWord(entry, dict);
        }
        LexiconPanel.getjPanel_scrollPane().refreshPanel(LexiconPanel.getPramByTxt(dict));
        return true;
    }
}
