package com.evbetro.compare;

import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.wpshapes.WpShape;
import application.workbooks.workbook.shapes.Shape;

import com.evbetro.checkword.RoundPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

/**
 * Builds the text-frame part of a document comparison, as Swing panels for a result list, plus a
 * text diff that reports change offsets.
 */
public class TextFrameCompare {

    /**
     * ReviseItem panel
     */
    public static RoundPanel createDiffPanel() {
        // Grey rounded panel with absolute layout. Children must set their own bounds, as
        // createJLabel does.
        RoundPanel diffPane = new RoundPanel(new Color(219, 219, 219));
        diffPane.setLayout(null);
        diffPane.setPreferredSize(new Dimension(260, 32));
        return diffPane;
    }


    /**
     * Label sized for absolute placement inside a createDiffPanel panel: inset 10 px and 25 px
     * high within the 32 px row.
     */
    public static JLabel createJLabel() {
        JLabel diff_result_label = new JLabel();
        diff_result_label.setFont(ComparePanel.font_used_in_compare);
        diff_result_label.setBounds(10, 3, 260, 25);
        return diff_result_label;
    }

    /**
     * Compare TextFrames respectively
     *
     * @param std_doc the standard document
     * @param cmp_doc the document to be compared
     * @return the difference panels keyed by their index, or null if neither document has text frames or an error occurs
     */
    public static HashMap<Integer, JPanel> compareTextFrameDiff(Document std_doc, Document cmp_doc) {
        // Any exception from the document API or the diff is caught below, so callers see null on
        // failure as well as when there is nothing to compare.
        try {
            // LinkedHashMap keeps the panels in insertion order, which is their display order by
            // index starting at 1.
            HashMap<Integer, JPanel> diff_panel_list = new LinkedHashMap<>();
            /*Generate display effects of comparison results*/
            RoundPanel diff_panel = createDiffPanel();
            JLabel content_label = createJLabel();
            /*Initialize some variables*/
            int diff_panel_index = 1;
            // i numbers the text frames inside the bookmark names. It starts at 1 and grows with
            // diff_panel_index.
            int i = 1;
            int diff_located = 1;
            String bookMark_name = "";
            // A null shape array is treated the same as an empty one by the checks below.
            WpShape[] allShapes = std_doc.getShapes().getAllShapes();
            WpShape[] cmpAllShapes = cmp_doc.getShapes().getAllShapes();
            /*K,V mapping of the beginning position of TextFrame text and Shape object*/
            HashMap<Long, Shape> std_doc_shapeText_loc_and_text_map = new LinkedHashMap<>();
            HashMap<Long, Shape> cmp_doc_shapeText_loc_and_text_map = new LinkedHashMap<>();
            // Only shapes with non-empty text are recorded, so frames without text never take part
            // in the comparison.
            if (allShapes != null && allShapes.length > 0) {
                for (WpShape wpShape : allShapes) {  //  SomeText.StartPosition  --->  Shape
                    // The cast through Object lets a WpShape be treated as a Shape for getText and
                    // getPageIndex. It throws ClassCastException if the object is not a Shape.
                    Shape shape = (Shape) (Object) wpShape;
                    if (shape.getText() != null && shape.getText().getText().length() > 0) {
                        std_doc_shapeText_loc_and_text_map.put(shape.getText().getStartOffset(), shape);
                    }
                }
            }
            if (cmpAllShapes != null && cmpAllShapes.length > 0) {
                for (WpShape wpShape : cmpAllShapes) {
                    Shape shape = (Shape) (Object) wpShape;
                    if (shape.getText() != null && shape.getText().getText().length() > 0) {
                        cmp_doc_shapeText_loc_and_text_map.put(shape.getText().getStartOffset(), shape);
                    }
                }
            }

            System.out.println(std_doc_shapeText_loc_and_text_map.size() + "   SIZE   " + cmp_doc_shapeText_loc_and_text_map.size());

            /*1. When two sets of data are empty, return null directly*/
            if (std_doc_shapeText_loc_and_text_map.isEmpty() && cmp_doc_shapeText_loc_and_text_map.isEmpty()) {
                return null;
            }
            /*4. When both sets of data exist, compare each TextFrame in turn*/
            if (!std_doc_shapeText_loc_and_text_map.isEmpty() && !cmp_doc_shapeText_loc_and_text_map.isEmpty()) {
                // Identical pairs are removed first, then every remaining pair of frames is diffed,
                // over copies of the maps. A pair that shows differences lists them and is removed
                // from both maps, and its std frame is done. The frames left over are listed below.
                for (Map.Entry<Long, Shape> std_entry : new ArrayList<>(std_doc_shapeText_loc_and_text_map.entrySet())) {
                    for (Map.Entry<Long, Shape> cmp_entry : new ArrayList<>(cmp_doc_shapeText_loc_and_text_map.entrySet())) {
                        if (std_entry.getValue().getText().getText().trim().equals(cmp_entry.getValue().getText().getText().trim())) {
                            std_doc_shapeText_loc_and_text_map.remove(std_entry.getKey());
                            cmp_doc_shapeText_loc_and_text_map.remove(cmp_entry.getKey());
                            break;
                        }
                    }
                }
                int diff_index = 1;
                for (Map.Entry<Long, Shape> std_entry : new ArrayList<>(std_doc_shapeText_loc_and_text_map.entrySet())) {
                    for (Map.Entry<Long, Shape> cmp_entry : new ArrayList<>(cmp_doc_shapeText_loc_and_text_map.entrySet())) {
                        HashMap<Integer, String[]> result_map = calculateDiffs(std_entry.getValue().getText().getText().trim(), cmp_entry.getValue().getText().getText().trim(), 0L, 0L);
                        /*If the compared data is different*/
                        if (result_map.size() > 0) {
                            /*Traverse each difference*/
                            for (Map.Entry<Integer, String[]> entry : result_map.entrySet()) {
                                String[] d = entry.getValue();
                                // A deletion is located in the std frame, an addition or change in the cmp frame.
                                boolean in_std = "删除".equals(d[0]);
                                Map.Entry<Long, Shape> located = in_std ? std_entry : cmp_entry;
                                long from = located.getKey() + Long.parseLong(d[in_std ? 1 : 4]), to = located.getKey() + Long.parseLong(d[in_std ? 2 : 5]);
                                String text = "";
                                switch (d[0]) {
                                    case "新增":
                                        text = "<font color=\"6496E2\">新增：</font><html><text>" + d[6];
                                        break;
                                    case "修改":
                                        text = "<font color=\"4BC758\">修改：</font><html><text>" + d[3] + "<font color=\"4BC758\"> 修改为 </font>" + d[6];
                                        break;
                                    case "删除":
                                        text = "<font color=\"F76F6F\">删除：</font><html><text>" + d[3];
                                    default:
                                        break;
                                }
                                diff_located = located.getValue().getPageIndex();
                                bookMark_name = "标记书签，勿手动删除，" + "文本框" + i + "，所在页" + diff_located;
                                Document doc = in_std ? std_doc : cmp_doc;
                                doc.getBookmarks().add(doc.getRange(from, to), bookMark_name);
                                diff_panel = createDiffPanel();
                                content_label = createJLabel();
                                content_label.setText("<html>第" + diff_located + "页 " + text + "</text>");
                                diff_panel.add(content_label);
                                diff_panel.addMouseListener(new OrientationMouseListener(diff_panel, std_doc, cmp_doc, in_std, bookMark_name, (in_std ? cmp_entry : std_entry).getValue().getPageIndex()));
                                diff_panel_list.put(diff_panel_index, diff_panel);
                                diff_panel_index++;
                                i++;
                            }
                            /*After the shape comparison, clear the data which was compared to reduce the comparison dimension*/
                            std_doc_shapeText_loc_and_text_map.remove(std_entry.getKey());
                            cmp_doc_shapeText_loc_and_text_map.remove(cmp_entry.getKey());
                            break;
                        }
                    }
                }
            }
            /*2. Deleted data left unpaired, all of it when there is no compared data, is marked red*/
            if (!std_doc_shapeText_loc_and_text_map.isEmpty()) {
                for (Map.Entry<Long, Shape> entry : std_doc_shapeText_loc_and_text_map.entrySet()) {
                    diff_panel = createDiffPanel();
                    content_label = createJLabel();
                    // The bookmark name carries the frame number and page so that each located
                    // difference gets its own bookmark. It is added to the document itself.
                    bookMark_name = "标记书签，勿手动删除，" + "文本框" + i + "，所在页" + entry.getValue().getPageIndex();
                    diff_located = entry.getValue().getPageIndex();
                    // The bookmark covers the frame text from its start offset to start plus text
                    // length. For example, a start of 120 and 15 characters gives the range 120 to
                    // 135.
                    std_doc.getBookmarks().add(std_doc.getRange(entry.getKey(), entry.getKey() + entry.getValue().getText().getText().length()), bookMark_name);
                    content_label.setText("<html>第" + diff_located + "页 <font color=\"F76F6F\">删除：</font><html><text>" + entry.getValue().getText().getText() + "</text>");
                    diff_panel.add(content_label);
                    // true marks the entry as a deletion located in the standard document. The
                    // new-data branch passes false for the compared document.
                    OrientationMouseListener om = new OrientationMouseListener(diff_panel, std_doc, cmp_doc, true, bookMark_name, diff_located);
                    diff_panel.addMouseListener(om);
                    /*set diff_panel in the List*/
                    diff_panel_list.put(diff_panel_index, diff_panel);
                    diff_panel_index++;
                    i++;
                }
            }
            /*3. Newly added data left unpaired, all of it when there is no standard data, is marked blue*/
            if (!cmp_doc_shapeText_loc_and_text_map.isEmpty()) {
                for (Map.Entry<Long, Shape> entry : cmp_doc_shapeText_loc_and_text_map.entrySet()) {
                    diff_panel = createDiffPanel();
                    content_label = createJLabel();
                    bookMark_name = "标记书签，勿手动删除，" + "文本框" + i + "，所在页" + entry.getValue().getPageIndex();
                    diff_located = entry.getValue().getPageIndex();
                    // Additions are bookmarked in cmp_doc, because the text exists only there.
                    cmp_doc.getBookmarks().add(cmp_doc.getRange(entry.getKey(), entry.getKey() + entry.getValue().getText().getText().length()), bookMark_name);
                    content_label.setText("<html>第" + diff_located + "页 <font color=\"6496E2\">新增：</font><html><text>" + entry.getValue().getText().getText() + "</text>");
                    diff_panel.add(content_label);
                    OrientationMouseListener om = new OrientationMouseListener(diff_panel, std_doc, cmp_doc, false, bookMark_name, diff_located);
                    diff_panel.addMouseListener(om);
                    /*set diff_panel in the List*/
                    diff_panel_list.put(diff_panel_index, diff_panel);
                    diff_panel_index++;
                    i++;
                }
            }

            return diff_panel_list;
        } catch (Exception e) {
            System.out.println("TextPanel Error!" + e.toString());
        }
        return null;
    }


    /**
     * Calculate the differences between the texts of two TextFrames
     *
     * @param std_text         The text of a TextFrame in the standard document
     * @param cmp_text         The text of a TextFrame in the doc to be compared
     * @param std_begin_offset The start text position of the standard document in the Frame frame
     * @param cmp_begin_offset The start text position of the doc to be compared in the Frame frame
     * @return result_map key sequence number of the difference, value[7]: operation type, standard document start offset, standard document end offset, standard document data, compared document start offset, compared document end offset, compared document data
     */
    public static HashMap<Integer, String[]> calculateDiffs(String std_text, String cmp_text, long std_begin_offset, long cmp_begin_offset) {
        // Result keys are taken from result_map.size() at insertion time, so entries are numbered
        // in diff order starting at 0.
        HashMap<Integer, String[]> result_map = new HashMap<>();
        double total_diff_length = 0;
        try {
            /*If either side is null, return the empty result directly*/
            if (std_text == null || cmp_text == null) {
                return result_map;
            }
            DiffMatchPatch diffMatchPatch_instance = new DiffMatchPatch();
            // false turns off the line-mode speedup of diff-match-patch, so the diff runs on
            // characters.
            LinkedList<DiffMatchPatch.Diff> diffs = diffMatchPatch_instance.diffMain(std_text, cmp_text, false);
            /*
              Calculate the difference in length: sum of inserted and deleted text
             */
            for (DiffMatchPatch.Diff diff : diffs) {
                // DELETE and INSERT fall through to the shared break after adding their length.
                // EQUAL adds nothing.
                switch (diff.operation.toString()) {
                    case "DELETE":
                    case "INSERT":
                        total_diff_length += diff.text.length();
                    case "EQUAL":
                    default:
                        break;
                }
            }
            /*Details are only calculated when the differing part is less than 0.6 of all text*/
            if (total_diff_length / (std_text.length() + cmp_text.length()) < 0.6) {
                /*When lists are not empty*/
                if (diffs.size() > 0) {
                    /*
                     * Calculate the offsets of each difference one by one and collect them in result_map
                     */

                /*
                 *std_real_time_offset:Real-time offset of standard document
                               cmp_real_time_offset:Real-time offset of the doc to be compared
                               single_diff_text_length:The length of a separate modification field
                               total_absolute_offset:total absolute offset position
                               last_operation_begin_offset:offset of the first operation of the last difference
                 */
                    int std_real_time_offset = 0;
                    int cmp_real_time_offset = 0;
                    int single_diff_text_length = 0;
                    int total_absolute_offset = 0;
                    int last_operation_begin_offset = 0;
                    int times = 0;
                    ConcurrentHashMap<Integer, Integer> total_absolute_offset_list = new ConcurrentHashMap<>();
                    ConcurrentHashMap<Integer, Integer> every_diff_begin_loc__list = new ConcurrentHashMap<>();
                    boolean is_modify = false;
                    boolean is_last_time_delete_operation = true;//Used to mark whether deleted operation occurs last time

                    // std_real_time_offset advances on EQUAL and DELETE, cmp_real_time_offset on
                    // EQUAL and INSERT. Each therefore always points at the current position in
                    // its own text.
                    for (DiffMatchPatch.Diff diff : diffs) {
                        /*0->类型；1->标准本起始偏移位置；2->标准本结束位置；3-》数据；4->修订本偏移起始位置；5->修订本结束位置；6->修订本数据*/
                        String[] single_res = new String[7];
                        // Array layout: 0 operation, 1–2 standard start and end, 3 standard text,
                        // 4–5 compared start and end, 6 compared text.
                        single_diff_text_length = diff.text.length();
                        switch (diff.operation.toString()) {
                            case "DELETE":
                                /*mark as deleted*/
                                is_last_time_delete_operation = true;
                                // total_absolute_offset is the running net length change: minus
                                // for deletions, plus for insertions. It is recorded per change
                                // number in times.
                                total_absolute_offset -= single_diff_text_length;
                                total_absolute_offset_list.put(times, total_absolute_offset);
                                every_diff_begin_loc__list.put(times, std_real_time_offset);
                                single_res[0] = "删除";
                                single_res[1] = String.valueOf(std_real_time_offset);
                                single_res[2] = String.valueOf(std_real_time_offset + single_diff_text_length);
                                single_res[3] = diff.text;
                                single_res[4] = String.valueOf(cmp_real_time_offset);
                                // For a deletion, slot 5 holds the deleted text, not an end
                                // offset, and slot 6 is empty.
                                single_res[5] = single_res[3];
                                single_res[6] = "";
                                result_map.put(result_map.size(), single_res);
                                std_real_time_offset += single_diff_text_length;
                                // times counts only DELETE and INSERT entries and keys both offset
                                // lists. EQUAL runs never advance it.
                                times += 1;
                                break;
                            case "EQUAL":
                                std_real_time_offset += single_diff_text_length;
                                cmp_real_time_offset += single_diff_text_length;
                                break;
                            case "INSERT":
                                /*If a deletion came before, check whether this insertion replaces it*/
                                if (is_last_time_delete_operation && total_absolute_offset_list.size() > 0) {
                                    // Reads the net offset recorded two changes back, or zero when
                                    // fewer than two exist.
                                    last_operation_begin_offset = times >= 2 ? total_absolute_offset_list.get(times - 2) : 0;
                                    if (times > 0 && (every_diff_begin_loc__list.get(Math.max(times - 1, 0)) + last_operation_begin_offset) == cmp_real_time_offset) {
                                        single_res[0] = "修改";
                                        single_res[1] = result_map.get(result_map.size() - 1)[1];
                                        single_res[2] = result_map.get(result_map.size() - 1)[2];
                                        single_res[3] = result_map.get(result_map.size() - 1)[3];
                                        result_map.remove(result_map.size() - 1);
                                        is_modify = true;
                                    }
                                    is_last_time_delete_operation = false;
                                } else if (times == 1 && every_diff_begin_loc__list.get(0) == cmp_real_time_offset) {
                                    /*Determine if the previous change has just taken place. If so, adjustments need to be made*/
                                    single_res[0] = "修改";
                                    single_res[1] = result_map.get(0)[1];
                                    single_res[2] = result_map.get(0)[2];
                                    single_res[3] = result_map.get(0)[3];
                                    result_map.remove(0);
                                    is_modify = true;
                                }
                                // A plain insertion is an empty span at the current standard
                                // position: start equals end and the text is empty.
                                if (!is_modify) {
                                    single_res[0] = "新增";
                                    single_res[1] = String.valueOf(std_real_time_offset);
                                    single_res[2] = single_res[1];
                                    single_res[3] = "";
                                }
                                // These bookkeeping updates run for both "新增" and "修改", so later
                                // insertions see this change.
                                total_absolute_offset += single_diff_text_length;
                                total_absolute_offset_list.put(times, total_absolute_offset);
                                every_diff_begin_loc__list.put(times, cmp_real_time_offset);
                                single_res[4] = String.valueOf(cmp_real_time_offset);
                                single_res[5] = String.valueOf(cmp_real_time_offset + single_diff_text_length);
                                single_res[6] = diff.text;
                                result_map.put(result_map.size(), single_res);
                                cmp_real_time_offset += single_diff_text_length;
                                times += 1;
                                // Reset so that the next insertion starts undecided.
                                is_modify = false;
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_map;
    }

    public static void main(String[] args) {
        System.out.println(new HashMap().size());
    }
}
