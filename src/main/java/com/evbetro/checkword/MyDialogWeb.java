/*
 * Saves through LexiconPanel.networkOperateRightWord and treats a non-null reply as success and a
 * null reply as failure.
 */
package com.evbetro.checkword;

/**
 * 网页版词库弹框：词条经词库网络接口保存，结果返回给网页
 */
public class MyDialogWeb extends MyDialog {

    @Override
    protected boolean save(int type, int mode, String word, String right, String oldWord, String oldRight) {
        return LexiconPanel.networkOperateRightWord(networkOperate(mode), networkArray(type, mode, word, right, oldWord, oldRight), networkDict(type)) != null;
    }
}
