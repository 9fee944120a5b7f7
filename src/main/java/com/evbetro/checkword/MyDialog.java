/*
 * Base for dictionary entry dialogs. The three show methods build, without showing it, a modal
 * dialog owned by the main frame for correct words, wrong words with their correct word, or
 * sensitive words. On OK the input is checked and passed to the subclass save. Only when save
 * returns true is the result stored and the dialog closed. The static helpers turn type and mode
 * into the network dictionary name, the operation and the word array used by network subclasses.
 */
package com.evbetro.checkword;

import application.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 词库词条弹框：输入后由子类保存；保存成功后结果为 {"item":{"txt","corrtxt"}}
 */
public abstract class MyDialog implements MyDialogInterface {

    /**
     * Entry kinds passed to save and to the helpers. The code tests only for 1 and 2 and treats
     * any other value as the sensitive kind.
     */
    protected static final int TYPE_ORTHOGRAPHY = 1;
    protected static final int TYPE_WRONG_WORD = 2;
    protected static final int TYPE_SENSITIVE = 3;

    /**
     * Written only after a successful save, and create does not clear it. After a cancel it still
     * holds this instance's previous result, or null.
     */
    private JSONObject jsonObject;

    @Override
    public JDialog showOrthographyMyDialog(int mode, String word) {
        return create(TYPE_ORTHOGRAPHY, mode, word, null);
    }

    @Override
    public JDialog showWrongWordMyDialog(int mode, String wrongWord, String rightWord) {
        return create(TYPE_WRONG_WORD, mode, wrongWord, rightWord);
    }

    @Override
    public JDialog showSensitiveMyDialog(int mode, String word) {
        return create(TYPE_SENSITIVE, mode, word, null);
    }

    /**
     * 保存词条
     *
     * @param mode     1 添加，2 修改
     * @param word     词(错词库为错词)
     * @param right    错词库的正确词，其它为 null
     * @param oldWord  修改前的词
     * @param oldRight 修改前的正确词
     * @return 是否保存成功
     */
    protected abstract boolean save(int type, int mode, String word, String right, String oldWord, String oldRight);

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    private JDialog create(int type, int mode, String word, String right) {
        // Any type other than 1 or 2 is labelled as sensitive words; mode 2 gives an edit title
        // and any other mode an add title.
        String kind = type == TYPE_ORTHOGRAPHY ? "正词" : type == TYPE_WRONG_WORD ? "错词" : "敏感词";
        JDialog dialog = new JDialog(Application.getMainFrame(), (mode == 2 ? "编辑" : "添加") + kind, true);
        JTextField field1 = new JTextField(word == null ? "" : word, 16);
        // The second field is always built but added to the form only for wrong words, so right is
        // ignored for the other kinds.
        JTextField field2 = new JTextField(right == null ? "" : right, 16);
        JLabel tip = new JLabel(" ");
        JPanel form = new JPanel(new GridLayout(0, 2, 6, 6));
        form.add(new JLabel(kind + "："));
        form.add(field1);
        if (type == TYPE_WRONG_WORD) {
            form.add(new JLabel("正确词："));
            form.add(field2);
        }
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        ok.addActionListener(e -> {
            String w = field1.getText().trim();
            String r = type == TYPE_WRONG_WORD ? field2.getText().trim() : null;
            // 词库按行存放，错词与正确词以空格分隔，所以词语不能为空也不能含空格
            if (w.isEmpty() || w.contains(" ") || (r != null && (r.isEmpty() || r.contains(" ")))) {
                tip.setText("词语不能为空或含空格");
                return;
            }
            // word and right are the values the dialog opened with; they are passed as the old
            // entry, which the shown subclasses use only when mode is 2.
            if (!save(type, mode, w, r, word, right)) {
                tip.setText("保存失败，请稍后重试");
                return;
            }
            JSONObject item = new JSONObject();
            item.put("txt", w);
            // corrtxt is null for correct and sensitive words.
            item.put("corrtxt", r);
            JSONObject result = new JSONObject();
            result.put("item", item);
            jsonObject = result;
            dialog.dispose();
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(tip);
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        // Returned without being shown. The caller makes it visible, and because the dialog is
        // modal, that call waits until it closes.
        return dialog;
    }

    /** 网络词库名 */
    protected static String networkDict(int type) {
        // Type 1 maps to the correct-word dictionary, 2 to the confusion dictionary and any other
        // value to the sensitive dictionary.
        return type == TYPE_ORTHOGRAPHY ? LexiconPanel.DICT_CORRECT_WORD : type == TYPE_WRONG_WORD ? LexiconPanel.DICT_CONFUSION_WORD : LexiconPanel.DICT_SENSITIVE_WORD;
    }

    /** 网络词库操作 */
    protected static String networkOperate(int mode) {
        return mode == 2 ? LexiconPanel.OPERATE_UPDATE : LexiconPanel.OPERATE_ADD;
    }

    /**
     * 网络接口的词组：添加为 [词] 或 [{错词:正确词}]，修改为 [原词, 新词] 或 [{原错词:原正确词}, {错词:正确词}]
     */
    protected static JSONArray networkArray(int type, int mode, String word, String right, String oldWord, String oldRight) {
        JSONArray array = new JSONArray();
        if (mode == 2) {
            // For an edit, the old entry goes first: changing wrong word teh→the to tha→that gives
            // [{"teh":"the"},{"tha":"that"}], while adding the correct word abc gives ["abc"].
            array.add(type == TYPE_WRONG_WORD ? pair(oldWord, oldRight) : oldWord);
        }
        array.add(type == TYPE_WRONG_WORD ? pair(word, right) : word);
        return array;
    }

    private static JSONObject pair(String wrong, String right) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(wrong, right);
        return jsonObject;
    }
}
