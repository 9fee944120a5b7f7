/*
 * Builds a Swing card for each proofreading error found in a word-processor document and handles
 * what the user does with each card. Each error is an ErrorInfo holding a JSON object (operation,
 * frag_ori, frag_fixed, explain, type, error_type) and a bookmark over the flagged text. jp picks
 * the heading text from the operation code, and op2 builds the card and attaches its listeners:
 * pressing the card jumps to the bookmark, the close icon drops the bookmark and restores shading,
 * and the adopt button inserts, deletes or replaces the text. After each action, clearJpData
 * prunes cards whose bookmarks are gone, re-keys the shared CheckWord.documents_result entry by
 * the new error count and rebuilds the category combo box.
 */
package com.evbetro.checkword;

import application.Application;
import application.beans.EButton;
import application.beans.EComboBox;
import application.exceptions.MacroRunException;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.BookMarks;
import application.workbooks.workbook.documents.document.FindReplace;
import application.workbooks.workbook.documents.document.FindResult;
import application.workbooks.workbook.documents.document.Replacement;
import application.workbooks.workbook.documents.document.TextRange;
import application.workbooks.workbook.documents.document.bookmarks.BookMark;
import application.workbooks.workbook.style.border.ShadingAttribute;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.util.ScaleRatio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Every member is static apart from the result_str accessors, so cards are built without an
 * instance of this frame.
 */
public class ErrorInfoPanelJFrame extends JFrame {

    /**
     * Screen scale factor applied to every pixel size below, truncated with intValue; at rt = 1.5
     * a 320-wide card becomes 480 and the 32-high collapsed card becomes 48.
     */
    static double rt = ScaleRatio.getRatio();
    static int numf = 0;
    /**
     * Set to the document of the most recent jp call.
     */
    public static Document RIGHT_BOOK;
    private String result_str;
    /**
     * Overwritten on every op2 call, so it holds only the error of the card built last; the
     * listeners work through their own captured copy instead.
     */
    private static ErrorInfo errorInfo;

    public String getResult_str() {
        return result_str;
    }

    public void setResult_str(String result_str) {
        this.result_str = result_str;
    }

    /**
     * 根据 operation 生成错误面板
     */
    public static JPanel jp(ErrorInfo errInfo,int index,Document book,JPanel panel_ecb){
        // Overwritten on each call, so with several documents it points only at the one whose
        // cards were built last.
        RIGHT_BOOK = book;
        JPanel jp2 = new JPanel();

        String operation = errInfo.getBaiduObj().getString("operation");
        String frag_ori = errInfo.getBaiduObj().getString("frag_ori");
        String frag_fixed = errInfo.getBaiduObj().getString("frag_fixed");
        // Default heading for operation "2": with frag_ori "的" and frag_fixed "地" it reads "的>地".
        String content = errInfo.getBaiduObj().getString("frag_ori")+">"+errInfo.getBaiduObj().getString("frag_fixed");
        // A null operation throws here, because switch on a String dereferences it. Codes "1",
        // "5", "6" and any unknown code return the empty JPanel created above, which has no
        // children.
        switch (operation){
            case "0" :
                content = frag_ori;
                jp2 = op2(content,errInfo,index,book,panel_ecb);
                break;
            case "1":
                break;
            case "2":
                jp2 = op2(content,errInfo,index,book,panel_ecb);
                break;
            case "3":
                content = frag_fixed;
                jp2 = op2(content,errInfo,index,book,panel_ecb);
                break;
            case "4" :
                content = frag_ori;
                jp2 = op2(content,errInfo,index,book,panel_ecb);
                break;
            case "5":
                break;
            case "6":
                break;
            default:
        }
        return jp2;
    }

    /**
     * 错误数据和面板
     */
     public static JPanel op2(String str, ErrorInfo errInfo,int index,Document book,JPanel panel_ecb) {

         // The heading text str comes from jp. All listener bodies below close over the locals
         // created here, so each card keeps its own error, document and combo panel.
         errorInfo =errInfo;
         // One-element array so the anonymous listeners can replace the current ErrorInfo with the
         // refreshed one from checkDocumentListener; a captured plain local could not be
         // reassigned.
         ErrorInfo[] errInfo1 = {errInfo};
         JSONObject baiduObj = errInfo1[0].getBaiduObj();
         TextRange text_range = errInfo1[0].getRange();

         String error_type = baiduObj.getString("error_type");
         String wrongWord = errInfo1[0].getBaiduObj().getString("frag_ori");
         String rightWord =  errInfo1[0].getBaiduObj().getString("frag_fixed");
         // getInteger yields an Integer, so a missing "operation" key throws on unboxing into int.
         int operation = baiduObj.getInteger("operation");
            // 按文字总长度估算展开后的行数
            int wlen = wrongWord != null ? wrongWord.length() : 0;
            int rlen = rightWord != null ? rightWord.length() : 0;
            int elen = baiduObj.getString("explain") != null ? baiduObj.getString("explain").length() : 0;
            // Worked case: wrong word 2 chars, right word 2, explain 30 gives numt = 41 and numf =
            // 41 / 20 + 1 = 3. This local numf is the one all size formulas and listeners below
            // use.
            int numt = wlen + rlen + elen + 7;
            int numf = (numt / 20) + 1;
        Color color_border_foreground = null;
        color_border_foreground= AccurateBasic.getColor(error_type);
        Color color_border_foreground_A = new Color(219, 219, 219);
            // Layout is null, so every child is placed only by its setBounds call and the card's
            // height alone decides what shows. At 32 * rt only the heading row fits; the detail
            // label and buttons sit below that and appear once the card grows.
            RoundPanel jp = new RoundPanel(color_border_foreground_A);
             jp.setLayout(null);
             jp.setPreferredSize(new Dimension(new Double(320*rt).intValue(), new Double(32*rt).intValue()));


        // Bullet dot coloured by error_type through AccurateBasic.getColor, the same colour used
        // for the operation label.
        JLabel jb_R = new JLabel("●");
             Font f_R = new Font("微软雅黑",0,new Double(12*rt).intValue());
             jb_R.setFont(f_R);
             jb_R.setForeground(color_border_foreground);
             jb_R.setBounds(new Double(6*rt).intValue(),new Double(9*rt).intValue(),new Double(12*rt).intValue(),new Double(12*rt).intValue());

        //jLable 上面文字
        JLabel jb_text = new JLabel(str);
             jb_text.setSize(jb_text.getPreferredSize());
             Font f_jb_text = new Font("微软雅黑",0,new Double(12*rt).intValue());
             jb_text.setBounds(new Double(15*rt).intValue(),new Double(3*rt).intValue(),new Double(250*rt).intValue(),new Double(25*rt).intValue());
             jb_text.setFont(f_jb_text);

        JLabel jb_operation = new JLabel("替换");
            // Operation label: 0 shows 检查 (check), 3 shows 插入 (insert), 4 shows 删除 (delete), and
            // any other code, 2 included, keeps 替换 (replace).
            if (operation == 0){
                jb_operation.setText("检查");
            }else if(operation == 3){
                jb_operation.setText("插入");
            }else if(operation == 4){
                jb_operation.setText("删除");
            }
            jb_operation.setBounds(new Double(270*rt).intValue(),new Double(3*rt).intValue(),new Double(30*rt).intValue(),new Double(25*rt).intValue());
             jb_operation.setForeground(color_border_foreground);
             jb_operation.setFont(f_jb_text);

        JLabel jb_result = new JLabel();
             String result_str ="";
            // Detail text in three cases: type 7 with an explanation prefixes it with 原文, any
            // other explanation with 错误原因, and no explanation gives a delete suggestion for
            // operation 4 or a replace suggestion otherwise. The two words are HTML-escaped so
            // characters such as < show literally inside the html label.
            if(baiduObj.getString("explain") != null && baiduObj.getIntValue("type") == 7){
                if (StringUtils.isNotEmpty(wrongWord) && StringUtils.isNotEmpty(rightWord)){
                    result_str = "<html>" + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<font style=\"color:#808080;\">建议替换为</font>&nbsp;&nbsp;" + StringEscapeUtils.escapeHtml(rightWord) + " <br><font style=\"color:#808080;\">原文：" + baiduObj.getString("explain") + " </font> </html>";
                } else {
                    result_str = "<html><div >" + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<span >" + StringEscapeUtils.escapeHtml(rightWord) + "<br>原文：" + baiduObj.getString("explain") + " </html>";
                }
            }else if(baiduObj.getString("explain") != null){
                if (StringUtils.isNotEmpty(wrongWord) && StringUtils.isNotEmpty(rightWord)){
                    result_str = "<html> " + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<font style=\"color:#808080;\">建议替换为</font>&nbsp;&nbsp;" + StringEscapeUtils.escapeHtml(rightWord) + " <br><font style=\"color:#808080;\">错误原因：" + baiduObj.getString("explain") + "</font></html>";
                } else {
                    result_str = "<html>" + StringEscapeUtils.escapeHtml(wrongWord) + StringEscapeUtils.escapeHtml(rightWord) + "<br/><span style=\"color:#808080;\">错误原因：" + baiduObj.getString("explain") + "</font></html>";
                }
            }else {
                if(operation == 4){
                    result_str = "<html> " + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<font style=\"color:#808080;\" >建议删除</font> </html>";
                }else{
                    result_str = "<html> " + StringEscapeUtils.escapeHtml(wrongWord) + "&nbsp;&nbsp;<font style=\"color:#808080;\" >建议替换为</font>&nbsp;&nbsp;"+ StringEscapeUtils.escapeHtml(rightWord) + " </html>";
                }

            }
            jb_result.setText(result_str);
            // Height grows with the row estimate: at rt = 1 and numf = 3 it is 80 * 3 - 9 * 2 =
            // 222.
            jb_result.setBounds(new Double(10*rt).intValue(),new Double(36*rt).intValue(),new Double(270*rt).intValue(),new Double(80*rt*numf-9*(numf-1)*rt).intValue());
            jb_result.setFont(f_jb_text);
            jb_result.setVerticalAlignment(SwingConstants.TOP);
            // Hidden until the pointer first enters the card.
            jb_result.setVisible(false);
            jb_result.revalidate();

        EButton eb_Adopt = new EButton("采纳");
             // Button rows move down 16 * rt per extra estimated row: at numf = 3 and rt = 1 they
             // sit at y = 98.
             eb_Adopt.setBounds(new Double(250*rt).intValue(),new Double(66*rt+(numf-1)*8*2*rt).intValue(),new Double(64*rt).intValue(),new Double(24*rt).intValue());
             eb_Adopt.setFont(f_jb_text);
             // Operation 0 only flags text for checking, so it gets no adopt button.
             if(operation ==0){
                 eb_Adopt.setVisible(false);
             }
            // clearJpData matches cards to errors by this name, so card name and bookmark name
            // must stay equal.
            jp.setName(errInfo1[0].getBookMark().getName());

        Icon icon;
        try {
            // Loads the icon from the classpath; requireNonNull turns a missing resource into an
            // exception so the relative file path is tried instead.
            icon = new ImageIcon(Objects.requireNonNull(ErrorInfoPanelJFrame.class.getResource("/img/gb.png")));
        }catch(Exception e){
            icon = new ImageIcon("./img/gb.png");
        }

        JLabel jb_Close = new JLabel();
             jb_Close.setIcon(icon);
             jb_Close.setBounds(new Double(300*rt).intValue(),new Double(9*rt).intValue(),new Double(9*rt).intValue(),new Double(9*rt).intValue());
             jb_Close.setHorizontalAlignment(SwingConstants.CENTER);

            EButton eButton = new EButton();

            ImageIcon imageIcon = null;
            try {
                imageIcon = new ImageIcon(Objects.requireNonNull(ErrorInfoPanelJFrame.class.getResource("/img/加号.png")));
            }catch(Exception e){
                imageIcon = new ImageIcon("./img/加号.png");
            }
            eButton.setIcon(imageIcon);
            eButton.setText("添加到词典");
            eButton.setBounds(new Double(10*rt).intValue(),new Double(66*rt+(numf-1)*8*2*rt).intValue(),new Double(88*rt).intValue(),new Double(24*rt).intValue());
            eButton.setVisible(false);

            String type = baiduObj.getString("error_type");
            // The add-to-dictionary button shows only for error_type WORD_ERROR; a missing
            // error_type throws here.
            if (type.equals("WORD_ERROR")){
                eButton.setVisible(true);
            }

        jp.add(jb_R);
        jp.add(eButton);
        jp.add(jb_text);
        jp.add(jb_operation);
        jp.add(jb_result);
        jp.add(eb_Adopt);
        jp.add(jb_Close);
        eButton.addActionListener(new ActionListener() {

             @Override
             public void actionPerformed(ActionEvent e) {

             }
         });

           jp.addMouseListener(new MouseListener() {
               @Override
               public void mouseClicked(MouseEvent e) {


               }

               @Override
               public void mousePressed(MouseEvent e) {
                   // Compared by reference; the card's document is activated first so selecting
                   // the bookmark acts in the visible document.
                   Document now_workbook =  Application.getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
                   if(now_workbook != book){
                       book.activate();
                   }
                   BookMarks bookmarks = book.getBookmarks();
                   BookMark[] marks = bookmarks.getAllBookmarks();
                   // Refreshes the error to the live bookmark and range before any offsets are
                   // read.
                   errInfo1[0] = checkDocumentListener(errInfo1[0], book);
                   // Jumps only while the bookmark still exists. If moving to or selecting it
                   // fails, the bookmark is removed so the clearJpData call below drops this card.
                   if (checkBookMark(marks,errInfo1[0].getBookMark())) {
                       try {
                           book.setOffsetImpl(errInfo1[0].getBookMark().getRange().getStartOffset());
                           errInfo1[0].getBookMark().getRange().select(false);
                       } catch (MacroRunException me) {
                           bookmarks.remove(errInfo1[0].getBookMark().getName());
                       }
                   }
                   clearJpData((JPanel) jp.getParent(),book,panel_ecb);
                   jp.updateUI();

               }
               @Override
               public void mouseReleased(MouseEvent e) {

               }
               @Override
               public void mouseEntered(MouseEvent e) {
                    // Expands only from the collapsed height. The heading changes to the type name
                    // from BaiduErrorType, and the card grows to 96 * rt plus 16 * rt per extra
                    // row, 128 at numf = 3 and rt = 1.
                    if(jp.getHeight() == new Double(32*rt).intValue()){
                            jb_result.setVisible(true);
                            jb_text.setText(BaiduErrorType.getName(baiduObj.getIntValue("type")));
                            jb_text.setForeground(Color.gray);
                            jb_text.setFont(f_jb_text);
                            jb_result.setFont(f_jb_text);
                            jb_Close.setVisible(true);
                            jp.setPreferredSize(new Dimension(new Double(320*rt).intValue(), new Double(96*rt+(numf-1)*8*2*rt).intValue()));
                    }
                    jp.updateUI();

               }

               @Override
               public void mouseExited(MouseEvent e) {
                   Dimension dim = jp.getSize();
                   // Acts only when the pointer lies outside the card's own bounds, so an exit
                   // event raised while the pointer is still over the card's area does not
                   // collapse it.
                   if (e.getX()<0 ||e.getY()<0 ||e.getX()>=dim.getWidth() || e.getY()>= dim.getHeight()){
                       // Collapses only from the exact expanded height set in mouseEntered,
                       // restoring the original heading in black.
                       if (jp.getHeight() == new Double(96*rt+(numf-1)*8*2*rt).intValue()){
                           jb_text.setText(str);
                           jb_text.setForeground(Color.black);
                           jb_text.setFont(f_jb_text);
                           jb_result.setFont(f_jb_text);
                           jp.setPreferredSize(new Dimension(new Double(320*rt).intValue(), new Double(32*rt).intValue()));
                       }
                       jp.updateUI();
                   }

               }
           });
         jb_Close.addMouseListener(new MouseListener() {
             @Override
             public void mouseClicked(MouseEvent e) {
                 System.out.println("close");
                  // Stays true when the document's workbook is no longer open; the shared results
                  // are then cleared and a "document closed" dialog is shown.
                  boolean flag = true;
                  for (Workbook workbook : Application.getWorkbooks().getAllWorkbooks()) {
                      if(book.getWorkbook().equals(workbook)){
                          flag = false;
                          errInfo1[0] = checkDocumentListener(errInfo1[0], book);
                          if(checkBookMark(book.getBookMarks().getAllBookmarks(),errInfo1[0].getBookMark())){
                              book.getBookmarks().remove(errInfo1[0].getBookMark().getName());
                              ShadingAttribute noneAttr = new ShadingAttribute();
                              // Shading to restore: a fresh attribute with a null background when
                              // none was recorded, otherwise the attribute saved before the error
                              // was highlighted.
                              if(errInfo1[0].getOldShadingAttribute().getBackground() == null){
                                  noneAttr.setBackground(null);
                              }else {
                                  noneAttr = errInfo1[0].getOldShadingAttribute();
                              }
                              // Restores shading only while the range still carries this error
                              // type's highlight colour, so a background changed in the meantime
                              // is kept.
                              if(AccurateBasic.getColor(errInfo1[0].getBaiduObj().getString("error_type")).equals(errInfo1[0].getBookMark().getRange().getShadingAttribute().getBackground())){
                                  errInfo1[0].getBookMark().getRange().setShadingAttribute(noneAttr);
                              }
                          }
                          // Runs after the bookmark removal above, so this card is among those
                          // clearJpData removes.
                          clearJpData((JPanel) jp.getParent(),book,panel_ecb);
                          jp.updateUI();
                          book.getBookmarks().remove(errInfo1[0].getBookMark().getName());
                      }
                  }
                  if(flag){
                      CheckWord.clear();
                      Application.getDialogs().showMessageDialog("文档已关闭");
                  }
             }

             @Override
             public void mousePressed(MouseEvent e) {

             }

             @Override
             public void mouseReleased(MouseEvent e) {

             }

             @Override
             public void mouseEntered(MouseEvent e) {

             }

             @Override
             public void mouseExited(MouseEvent e) {

             }

         });

        eb_Adopt.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                  System.out.println("click--------");
                  boolean flag = true;
                  // Same open-workbook check as the close icon: when the document has been closed,
                  // nothing is edited and the dialog is shown instead.
                  for (Workbook workbook : Application.getWorkbooks().getAllWorkbooks()) {
                      if(book.getWorkbook().equals(workbook)){
                          System.out.println("=============================="+text_range.getText());
                          flag = false;
                          errInfo1[0] = checkDocumentListener(errInfo1[0], book);
                          checkBookMark(book.getBookMarks().getAllBookmarks(),errInfo1[0].getBookMark());
                          BookMarks bookmarks = book.getBookmarks();

                          // Insert adds rightWord after the bookmarked range and delete removes
                          // that range; both then drop the bookmark so clearJpData removes the
                          // card.
                          if(operation == 3){
                              errInfo1[0].getBookMark().getRange().insertTextAfter(rightWord);
                              bookmarks.remove(errInfo1[0].getBookMark().getName());
                          }else  if(operation == 4){
                              errInfo1[0].getBookMark().getRange().remove();
                              bookmarks.remove(errInfo1[0].getBookMark().getName());
                          }else{
                              // Replace path. It restores the original shading, finds the flagged
                              // text, notes any bookmark that starts right where it ends, replaces
                              // the text and re-creates that neighbouring bookmark. A
                              // MacroRunException drops this error's bookmark instead.
                              try {
                                  BookMark[] marks = bookmarks.getAllBookmarks();
                                  if (checkBookMark(marks,errInfo1[0].getBookMark())) {

                                      String deleteText = errInfo1[0].getBookMark().getRange().getText();
                                      ShadingAttribute noneAttr = new ShadingAttribute();
                                      if(errInfo1[0].getOldShadingAttribute().getBackground() == null){
                                          noneAttr.setBackground(null);
                                      }else {
                                          noneAttr = errInfo1[0].getOldShadingAttribute();
                                      }
                                      // The document offset is moved to the bookmark start before
                                      // each search.
                                      book.setOffset(errInfo1[0].getBookMark().getStartPosition());
                                      errInfo1[0].getBookMark().getRange().setShadingAttribute(noneAttr);

                                      FindReplace findReplace = errInfo1[0].getBookMark().getRange().getFindReplace();
                                      findReplace.clearFormat();
                                      findReplace.setText(errInfo1[0].getBookMark().getRange().getText());
                                      findReplace.setFindDirect(0);
                                      FindResult findResult = findReplace.execute();
                                      // st keeps the start of the found text and s1 the neighbour
                                      // bookmark's text length; if the search finds nothing, st
                                      // stays 0 and no neighbour is recorded.
                                      long st = 0;
                                      long s1 = 0 ;
                                      long e1 = 0 ;

                                      // 记录紧跟在错误文字之后的书签，替换后重新添加
                                      TextRange nextMark = null;
                                      String nextMarkName  = "";
                                      if(findResult.hasNext()){
                                          TextRange errRange = findResult.next();
                                          st = errRange.getStartOffset();
                                          System.out.println(errRange.getStartOffset()+"---------"+errRange.getEndOffset());
                                          for (BookMark bookMark : bookmarks.getAllBookmarks()){
                                              // A neighbour is a bookmark whose start equals the
                                              // found text's end offset; if several match, the
                                              // last one in the bookmark array wins.
                                              if (bookMark.getRange().getStartOffset() == errRange.getEndOffset()){
                                                  nextMark = bookMark.getRange();
                                                  s1 = nextMark.getText().length();
                                                  nextMarkName = bookMark.getName();
                                              }
                                          }
                                      }

                                      findReplace = errInfo1[0].getBookMark().getRange().getFindReplace();
                                      findReplace.clearFormat();
                                      book.setOffset(errInfo1[0].getBookMark().getStartPosition());
                                      findReplace.setText(errInfo1[0].getBookMark().getRange().getText());
                                      Replacement replacement = findReplace.getReplacement();
                                      replacement.clearFormat();
                                      replacement.setText(rightWord);
                                      findReplace.setReplacement(replacement);
                                      // Second search over the same text, this time carrying
                                      // rightWord as the replacement.
                                      findReplace.execute(4);

                                      if(nextMark != null){
                                          // Worked case: st = 10, rightWord "地" (length 1),
                                          // neighbour text length 3 gives a new bookmark over
                                          // 11..14 with the old name.
                                          book.getBookMarks().add(book.getRange(st+rightWord.length(),st+rightWord.length()+s1),nextMarkName);
                                      }


                                      // Range of the inserted word, computed from st and
                                      // rightWord's length, not read back from the document.
                                      TextRange rightRange = book.getRange( st, st + rightWord.length());
                                      System.out.println(rightRange.getText()+"-------------" + st + "----"+(st + rightWord.length()));
                                      // The shading is first cleared to a null background, then
                                      // set to the attribute restored above.
                                      ShadingAttribute nullC = new ShadingAttribute();
                                      nullC.setBackground(null);
                                      rightRange.setShadingAttribute(nullC);
                                      rightRange.setShadingAttribute(noneAttr);

                                  }
                              } catch (MacroRunException e2) {
                                  bookmarks.remove(errInfo1[0].getBookMark().getName());
                              }
                          }

                          // Runs whether or not the replace path succeeded, so any card whose
                          // bookmark was removed is pruned.
                          clearJpData((JPanel) jp.getParent(),book,panel_ecb);
                          jp.updateUI();

                      }
                  }
                  if(flag){
                      CheckWord.clear();
                      Application.getDialogs().showMessageDialog("文档已关闭");
                  }

              }
          });

     
        return jp;
    }


    /**
     * Maps the string codes "0" to "8" to Chinese category labels, for example "2" to 标点错误
     * (punctuation error); any other code, including an empty string, yields "".
     */
    private static String typeofindex(String type) {
        String str = "";
        switch (type) {
            case "0":
                str = "语法错误";
                break;
            case "1":
                str = "语义错误";
                break;
            case "2":
                str = "标点错误";
                break;
            case "3":
                str = "常用词错误";
                break;
            case "4":
                str = "专名审核";
                break;
            case "5":
                str = "涉政错误";
                break;
            case "6":
                str = "搭配错误";
                break;
            case "7":
                str = "引文错误";
                break;
            case "8":
                str = "敏感词审核";
                break;
            default:
                str = "";
                break;
        }
        return str;
    }


    /**
     * Lowers by one the counts shown as "Name(N处)" in the combo box. Item 0 is always decremented
     * and kept, so "全部种类(5处)" becomes "全部种类(4处)". Other items are decremented only when they
     * contain index and are dropped when they reach 0; the rest are kept unchanged.
     */
    private static void changeCombox(EComboBox ecb,String index){
        int x = ecb.getItemCount();
        ArrayList<String> arr_list = new ArrayList<String>();
        for (int i=0; i< x;i++){

            if(i == 0){
                String str = (String) ecb.getItemAt(i);
                // Parsing relies on the "Name(N处)" form: text before "(" is the name and digits
                // before 处 the count; an item without "(" throws ArrayIndexOutOfBoundsException
                // and non-digits throw NumberFormatException.
                String[] str_res = str.split("\\(");
                String[] str_res2 = str_res[1].split("处");
                int xa = Integer.parseInt(str_res2[0])-1;
                arr_list.add(str_res[0]+"("+xa+"处)");
            }else {
                String str = (String) ecb.getItemAt(i);

                if(str.indexOf(index)>-1){
                    String[] str_res = str.split("\\(");
                    String[] str_res2 = str_res[1].split("处");
                    int xa = Integer.parseInt(str_res2[0])-1;
                    if (xa !=0){
                        arr_list.add(str_res[0]+"("+xa+"处)");
                    }
                }else {
                    arr_list.add(str);
                }
            }
        }
        // The box is emptied and refilled in the original order, without the dropped items.
        ecb.removeAllItems();
        for ( int i=0; i< arr_list.size();i++){
            ecb.addItem(arr_list.get(i));
        }
    }

    /**
     * 移除书签已不存在的错误面板，并更新下拉框计数
     */
    private static void clearJpData(JPanel jpx,Document book,JPanel panel_ecb) {

        // The book's entry holds a single key, the error count, mapped to the error list, so the
        // first key found is taken as that count.
        Map<Integer, List<ErrorInfo>> baiduArrResult = CheckWord.documents_result.get(book);
        List<ErrorInfo> list = new ArrayList<>();
        // An empty map for this book would throw NoSuchElementException here.
        int num = baiduArrResult.keySet().iterator().next();

        int index = jpx.getComponentCount();

        BookMarks bookmarks = book.getBookmarks();
        BookMark[] marks = bookmarks.getAllBookmarks();

        boolean xiugai = false;

        // Walks the cards from last to first so removing one does not shift the indexes still to
        // visit. Every child of jpx must be a JPanel whose name is a bookmark name.
        for (int i = index -1;i>=0;i--){
            JPanel indexJP = (JPanel) jpx.getComponent(i);
            boolean del = false;
            for (int n = 0; n < baiduArrResult.get(num).size(); n++) {
                ErrorInfo errorInfo = baiduArrResult.get(num).get(n);
                // Only errors whose bookmark is no longer in the document are candidates; a
                // candidate matching this card's name is removed from the shared list, and the
                // card is removed from the container.
                if (!checkBookMark(marks, errorInfo.getBookMark())) {
                    if (indexJP.getName().equals(errorInfo.getBookMark().getName())) {
                        del = true;
                        xiugai = true;
                        baiduArrResult.get(num).remove(n);
                    }
                }
            }
            if (del){
                jpx.remove(indexJP);
                // Each removed card shrinks the container by its collapsed 32 px plus 15 px more;
                // the width is reset to a fixed 395, not scaled by rt.
                int height =(int) (jpx.getPreferredSize().getHeight() - 15.0 - 32);
                jpx.setPreferredSize(new Dimension(395,height));
            }
        }

       if (xiugai){
           list = baiduArrResult.get(num);
           // Re-keys the list by its new size, so 5 errors with one pruned become key 4, keeping
           // the single-key form the code above expects.
           Map<Integer, List<ErrorInfo>> baiduArrResult_ = new HashMap<>();
           baiduArrResult_.put(list.size(),list);
           CheckWord.documents_result.put(book,baiduArrResult_);

           //修改select
           List<BaiduErrorType> types = BaiduErrorType.init1();
           // The category combo box must be child index 3 of panel_ecb.
           EComboBox ecb = (EComboBox) panel_ecb.getComponent(3);
           String defalutItem = (String) ecb.getSelectedItem();
           // Keeps the selected category's name, the text before "(": "标点错误(2处)" gives "标点错误".
           String type = defalutItem.split("\\(")[0];
           ecb.removeAllItems();
           ecb.addItem("全部种类("+baiduArrResult_.keySet().iterator().next()+"处)");
           String selectName = "全部种类("+baiduArrResult_.keySet().iterator().next()+"处)";
           // Fresh BaiduErrorType entries from init1 receive one setType1 call per remaining error
           // with its error_type; only types with a non-zero getCount are listed.
           for(int i = 0; i< baiduArrResult_.get(list.size()).size();i++) {
               ErrorInfo err = baiduArrResult_.get(list.size()).get(i);
               BaiduErrorType.setType1(types, err.getBaiduObj().getString("error_type"));
           }
           for(BaiduErrorType t : types){
               if (t.getCount() != 0){
                   ecb.addItem(t.getName()+"("+t.getCount()+"处)");
                   // Reselects the earlier category with its new count, such as "标点错误(1处)"; if
                   // that category is no longer listed, the total entry stays selected.
                   if (type.equals(t.getName())){
                       selectName = t.getName()+"("+t.getCount()+"处)";
                   }
               }

           }
           ecb.setSelectedItem(selectName);
       }
    }

    // 书签是否仍在文档书签中
    public static boolean checkBookMark(BookMark[] marks,BookMark bookMark){
        // Matches by name only, in a linear scan; an empty array gives false and a null bookMark
        // throws.
        for (BookMark bk : marks){
            if (bk.getName().equals(bookMark.getName())){
                return true;
            }
        }
        return false;
    }

    //检查是哪一个错误
    public  static ErrorInfo  checkDocumentListener(ErrorInfo errorIo, Document book){
        // When isDocumentListener is false, the error is looked up again by bookmark name in the
        // book's stored results. If the document still has a bookmark with that name, the stored
        // ErrorInfo is updated in place with the live bookmark and range, so every holder of that
        // entry sees the change.
        if(!errorIo.isDocumentListener()){
            List<ErrorInfo> list = new ArrayList<>();
            CheckWord.documents_result.get(book).forEach((integer, errorInfos) -> {
                // iterator().next() throws NoSuchElementException if a list holds no error with
                // this bookmark name.
                ErrorInfo next = errorInfos.stream().filter(errorInfo -> errorInfo.getBookMark().getName().equals(errorIo.getBookMark().getName())).limit(1).iterator().next();
                BookMark bookMark = book.getBookmarks().get(next.getBookMark().getName());
                if(bookMark != null){
                    next.setRange(bookMark.getRange());
                    next.setBookMark(bookMark);
                    list.add(next);
                }
            });
            // Throws when the bookmark is missing from the document, because the list is
            // then empty.
            return list.get(0);
        }else {
            // Errors flagged as document listeners are returned unchanged, with no lookup.
            return errorIo;
        }
    }


    //    文档更新
    private static void updateAllRange(String operate, TextRange textRange, Document book){
        // Acts only when operate equals "ingore" as spelled. The list is moved to a new key and
        // the old key removed; num_ becomes num - 1 when a range matches and stays 0 when none
        // does.
        Map<Integer, List<ErrorInfo>> baiduArrResult = CheckWord.documents_result.get(book);
        int num = baiduArrResult.keySet().iterator().next();
        int num_ = 0;
         if ("ingore".equals(operate)) {
            for (int i = 0 ; i<baiduArrResult.get(num).size();i++){
                // Match is by TextRange equality; only the first match is handled because of the
                // break.
                if (baiduArrResult.get(num).get(i).getRange().equals(textRange)){
                    baiduArrResult.get(num).remove(baiduArrResult.get(num).get(i).getRange());
                    num_ = num - 1;
                    break;
                }
            }
            baiduArrResult.put(num_,baiduArrResult.get(num));
            baiduArrResult.remove(num);
            CheckWord.documents_result.put(book,baiduArrResult);
        }
    }
}
