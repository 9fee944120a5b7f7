package com.evbetro.duplicate;

import application.Application;
import application.beans.EButton;
import application.beans.ELabel;
import application.beans.EPanel;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.util.UserInfo;

import com.evbetro.java.web.api.office.OfficeUtil;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.translate.PaymentDialog;
import com.evbetro.translate.ui.TranslatePanel;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCDialog;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc：查重-确认订单页面
 */
public class ConfirmOrder extends EPanel implements ActionListener, ApplicationListener, Serializable {
    public ELabel mTitle;//确认订单
    public ELabel checkInfo;//查重信息
    public ELabel version;
    public ELabel versionVal;//查重版本
    public ELabel fileName;
    public ELabel fileNameVal;//论文题目
    public ELabel fileAuthor;
    public ELabel fileAuthorVal;//论文作者
    public ELabel totalNumber;
    public ELabel totalNumVal;//论文字数
    public ELabel singlePrice;
    public ELabel singlePriceVal;//单价
    public ELabel notice;//温馨提示
    public ELabel n1;
    public ELabel n2;
    public ELabel n3;
    public ELabel n4;
    public ELabel nBlue;
    public ELabel n5;
    public EButton submitBT;//提交订单
    public EButton backBT;//取消 返回修改

    /**
     * Only one confirmation dialog is kept here: each construction disposes the previous one
     * before replacing it, and backBT disposes the current one.
     */
    public static volatile ESCDialog escDialog;

    public EPanel mainPanel;
    public EPanel upPanel;

    public Font titleFont;//标题字体
    public Font infoFont;//信息字体

    public int H;
    public int W;

    /**
     * Order values kept for the submit request; fileNameS holds the name without its extension and
     * suffixS holds the extension.
     */
    private String fileNameS;
    private String filePathS;
    private String taskIdS;
    private String typeS;
    private String titleS;
    private String authorS;
    private String charCountS;
    private String priceS;
    private String suffixS;

    /**
     * fileNameV must contain a dot: with none, lastIndexOf gives -1 and substring(0, -1) throws.
     * Example: "paper.v2.docx" splits at the last dot into "paper.v2" and "docx".
     */
    public ConfirmOrder(String fileNameV,String filePath,String taskId,String type,String title,String author,String charCount,String price) {
        fileNameS = fileNameV.substring(0,fileNameV.lastIndexOf("."));
        filePathS = filePath;
        taskIdS = taskId;
        typeS = type;
        titleS = title;
        authorS = author;
        charCountS = charCount;
        priceS = price;
        suffixS = fileNameV.substring(fileNameV.lastIndexOf(".")+1);
        // Maps the type code to its display label; only the local type is replaced, so typeS keeps
        // the raw code sent to the server. Any code other than "0", "1" or "2" returns here, so no
        // dialog is built or shown and escDialog is left unchanged.
        switch (type) {
            case "0":
                type = "专业版";
                break;
            case "1":
                type = "本科版";
                break;
            case "2":
                type = "硕博版";
                break;
            default:
                return;
        }


        H = I(750.0);
        W = I(500.0);
        setLayout(new BorderLayout());

        titleFont = new Font("黑体", Font.BOLD, 18);
        infoFont = new Font("黑体", Font.BOLD, 14);
        mainPanel = new EPanel();
        upPanel = new EPanel();
        // Disposing the earlier dialog first means a repeat construction does not leave a second
        // confirmation window open.
        if (escDialog != null) {
            escDialog.dispose();
        }
        escDialog = new ESCDialog(Application.getMainFrame(), false);
        mTitle = new ELabel("确认订单");
        checkInfo = new ELabel("查重信息");
        version = new ELabel("检测版本：");
        fileName = new ELabel("论文题目：");
        fileAuthor = new ELabel("论文作者：");
        totalNumber = new ELabel("论文字数：");
        singlePrice = new ELabel("查重单价：");
        notice = new ELabel("· 温馨提示");
        n1 = new ELabel("1.系统支持所有语种的论文检测，如中（简/繁）、英、日、法、德文等！");
        n2 = new ELabel("2.系统在检测时会分析论文的前后文关系，所以请您提交论文的全部内容，如果是非全文的检测将不能保证检测的准确性。");
        n3 = new ELabel("3.被系统自动识别出来的非正文部分（如目录，标题，公式，图表，参考文献等）不参与检测，检测字数一般略小于论文字数。");
        n4 = new ELabel("4.论文检测系统遵守相关保密规定，绝不收录和泄露您送检文档的任何信息。");
        nBlue = new ELabel("");//用来设置下面紧接着的一行文字蓝色
        n5 = new ELabel("5.论文检查系统使用阿里云高防服务器，OSS安全数据存储，经过DES加密传输，保障每一篇论文安全。");

        versionVal = new ELabel(type);
        fileNameVal = new ELabel(title);
        fileAuthorVal = new ELabel(author);
        totalNumVal = new ELabel(charCount);
        // Example: price "3" is shown as 3元/千字.
        singlePriceVal = new ELabel(price+"元/千字");

        submitBT = new EButton("立即查重");
        backBT = new EButton("返回修改");

        escDialog.setSize(I(750.0),I(500.0));//大小
        mainPanel.setBackground(new Color(247, 247, 247));
        upPanel.setBackground(Color.white);
        upPanel.setBounds(I(10.0),I(15.0),I(710.0),I(400.0));
        mTitle.setBounds(I(340.0),I(35.0),I(72.0),I(35.0));
        checkInfo.setBounds(I(30.0),I(85.0),I(70.0),I(25.0));
        version.setBounds(I(30.0),I(115.0),I(70.0),I(25.0));
        fileName.setBounds(I(30.0),I(140.0),I(70.0),I(25.0));
        fileAuthor.setBounds(I(30.0),I(165.0),I(70.0),I(25.0));
        totalNumber.setBounds(I(30.0),I(190.0),I(70.0),I(25.0));
        singlePrice.setBounds(I(30.0),I(215.0),I(70.0),I(25.0));
        notice.setBounds(I(30.0),I(290.0),I(80.0),I(25.0));
        n1.setBounds(I(30.0),I(321.0),I(700.0),I(16.0));
        n2.setBounds(I(30.0),I(337.0),I(700.0),I(16.0));
        n3.setBounds(I(30.0),I(353.0),I(700.0),I(16.0));
        n4.setBounds(I(30.0),I(369.0),I(455.0),I(16.0));
        // nBlue sits right after n4 on the same row, starting at x 485, where n4's box ends (30 +
        // 455 before scaling).
        nBlue.setBounds(I(485.0),I(369.0),I(90.0),I(16.0));
        n5.setBounds(I(30.0),I(385.0),I(700.0),I(16.0));

        versionVal.setBounds(I(115.0),I(115.0),I(200.0),I(25.0));
        fileNameVal.setBounds(I(115.0),I(140.0),I(600.0),I(25.0));
        fileAuthorVal.setBounds(I(115.0),I(165.0),I(600.0),I(25.0));
        totalNumVal.setBounds(I(115.0),I(190.0),I(200.0),I(25.0));
        singlePriceVal.setBounds(I(115.0),I(215.0),I(200.0),I(25.0));

        submitBT.setBounds(I(590.0),I(430.0),I(120.0),I(33.0));
        backBT.setBounds(I(25.0),I(30.0),I(75.0),I(20.0));

        nBlue.setForeground(Color.blue);
        checkInfo.setFont(infoFont);
        mTitle.setFont(titleFont);

        escDialog.setTitle("论文查重");
        escDialog.setSize(I(740.0),I(510.0));
        escDialog.setResizable(false);
        escDialog.setLocationRelativeTo(null);
        escDialog.getContentPane().setBackground(new Color(247, 247, 247));

        mainPanel.add(mTitle);
        mainPanel.add(checkInfo);
        mainPanel.add(version);
        mainPanel.add(versionVal);
        mainPanel.add(fileName);
        mainPanel.add(fileNameVal);
        mainPanel.add(fileAuthor);
        mainPanel.add(fileAuthorVal);
        mainPanel.add(totalNumber);
        mainPanel.add(totalNumVal);
        mainPanel.add(singlePrice);
        mainPanel.add(singlePriceVal);
        mainPanel.add(notice);
        mainPanel.add(n1);
        mainPanel.add(n2);
        mainPanel.add(n3);
        mainPanel.add(n4);
        mainPanel.add(nBlue);
        mainPanel.add(n5);
        mainPanel.add(submitBT);
        mainPanel.add(backBT);
        // Index -1 appends upPanel last; Swing paints later children underneath earlier ones, so
        // the white upPanel forms a backing behind the labels and buttons.
        mainPanel.add(upPanel,-1);

        escDialog.add(mainPanel);//把mainPanel加入对话框
        mainPanel.updateUI();

        submitBT.addActionListener(this);
        backBT.addActionListener(this);
        // On Windows the main frame is disabled while the dialog is open and re-enabled and
        // refocused when it closes, so the non-modal dialog blocks the main window.
        if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")){
            escDialog.addWindowListener(new WindowListener() {
                @Override
                public void windowOpened(WindowEvent e) {
                    Application.getMainFrame().setEnabled(false);
                }
                @Override
                public void windowClosing(WindowEvent e) {
                    Application.getMainFrame().setEnabled(true);
                    Application.getMainFrame().requestFocus();
                }
                @Override
                public void windowClosed(WindowEvent e) {
                    Application.getMainFrame().setEnabled(true);
                    Application.getMainFrame().requestFocus();
                }
                @Override
                public void windowIconified(WindowEvent e) {}
                @Override
                public void windowDeiconified(WindowEvent e) {}
                @Override
                public void windowActivated(WindowEvent e) {}
                @Override
                public void windowDeactivated(WindowEvent e) {}
            });
        }
        //对话框显示后模拟按一次 Tab 键
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The task runs every 50 ms from time zero and waits until the dialog is
                    // visible, then sends one Tab press and cancels itself, so only one Tab is
                    // sent; any exception from Robot is ignored.
                    if (escDialog.isVisible()) {
                        Robot robot = new Robot();
                        robot.keyPress(KeyEvent.VK_TAB);
                        robot.keyRelease(KeyEvent.VK_TAB);
                        cancel();
                    }
                }catch (Exception e){}
            }
        }, 0, 50);
        // Shown last, after the window listener and the Tab timer are in place, so windowOpened
        // reaches the listener.
        escDialog.setVisible(true);
    }

    public void doLayout() {
        super.doLayout();
    }

    @Override
    public void statusChanged(ApplicationEvent applicationEvent) {

    }


    /**
     * Task and order ids from the last successful order request, shared by all instances; both
     * start empty.
     */
    private static String tempTaskId  = "";
    private static String tempOrderId  = "";

    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(submitBT)){
            // Example: after task "A" gets order "X", submitting "A" again opens a PaymentDialog
            // for "X" without a server call; a different task goes through the request below.
            if(tempTaskId.equals(taskIdS)){
                //第二次打开
                new PaymentDialog(tempOrderId, taskIdS,"","","","");
                PaymentDialog.escDialog.setVisible(true);
                return;
            }
            //请求订单
            try {
                // The request URL is set on OfficeUtil before the call, so this must precede
                // getRecheckOrderInfo.
                OfficeUtil.setRequestUrl(BaiduConfig.INIT_TAO);

                // LinkedHashMap keeps the parameters in insertion order.
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("access_token", getAccessToken());
                params.put("refresh_token", getRefreshToken());
                params.put("type",typeS);//（"0"——专业版 / "1"——本科版 / "2"——硕博版）
                params.put("taskId",taskIdS);
                params.put("characters",charCountS);
                params.put("title",titleS);
                params.put("author",authorS);
                params.put("suffix",suffixS);
                params.put("fileName",fileNameS);
                String orderId = OfficeUtil.getRecheckOrderInfo(params);

                if (JcefBrowserUtils.isLoongnix()){
                }

                // Stored only after getRecheckOrderInfo returns; if it throws, the catch prints
                // the trace, no PaymentDialog opens and the previous cached ids stay.
                tempTaskId = taskIdS;//存放之前的数据
                tempOrderId = orderId;
                new PaymentDialog(orderId, taskIdS,"","","","");
                PaymentDialog.escDialog.setVisible(true);
            }catch (Exception ee){
                ee.printStackTrace();
            }
        }else if(e.getSource().equals(backBT)){
            // Back closes this dialog, the upload dialog held in DuplicatePanel.escDialog and the
            // open translate panels, then builds a fresh upload page.
            escDialog.dispose();
            DuplicatePanel.escDialog.dispose();
            TranslatePanel.closeAllOpenedPanels();
            new DuplicatePanel();
        }
    }

    /**
     * The access token is the first cookie value, and null is returned when no cookies are stored;
     * DuplicateAction reads it by the same rule.
     */
    public static String getAccessToken(){
        String []userinfo = UserInfo.getCookies();
        if(userinfo == null){
            return null;
        }else{
            return userinfo[0];
        }
    }

    /**
     * The refresh token is the second cookie value, with the same null rule as getAccessToken.
     */
    public static String getRefreshToken(){
        String []userinfo = UserInfo.getCookies();
        if(userinfo == null){
            return null;
        }else{
            return userinfo[1];
        }
    }

    /**
     * Scales a design-size pixel value by the screen ratio and truncates toward zero; with ratio
     * 1.25, I(750.0) gives 937 from 937.5.
     */
    public static Integer I(double value){
        return (int)(value*ScaleRatio.getRatio());
    }

}
