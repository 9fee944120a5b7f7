/*
 * Shared base for the settings classes. Static helpers reach the active document, the
 * application's message dialog and the user token. One two-thread scheduler is shared by every
 * subclass for delayed web-page work, and a text search inside a sentence range is offered to
 * subclasses. The inner listener classes turn application and workbook events into calls to
 * documentStatusChanged and workBookChanged, so a subclass only overrides those hooks. Creating a
 * MyDocumentListener records it in myDocumentListener, and its MyWorkBookListener keeps at most
 * one workbook attached at a time.
 */
package com.evbetro.common.setting;

import application.Application;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.event.WorkbookEvent;
import application.event.WorkbookListener;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.documents.document.FindReplace;
import application.workbooks.workbook.documents.document.FindResult;
import application.workbooks.workbook.documents.document.TextRange;

import com.evbetro.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.lang.StringUtils;

/**
 * 各功能设置（校对、写作、问答）共用的文档操作、提示与文档事件监听
 */
public abstract class AbstractSetting {
    /**
     * 网页相关的延时任务
     */
    private static final ScheduledExecutorService BROWSER_ASYNC = Executors.newScheduledThreadPool(2, r -> {
        // Daemon threads, so queued delayed tasks never keep the JVM alive on exit.
        Thread t = new Thread(r, "BrowserAsync-");
        t.setDaemon(true);
        return t;
    });

    /**
     * 最后建立的文档监听（子类建立后交给 Application.addApplicationListener）
     */
    protected MyDocumentListener myDocumentListener;

    public static Document getActiveDocument() {
        return Application.getWorkbooks().getActiveDocument();
    }

    public void showMessageDialog(String temp) {
        Application.getDialogs().showMessageDialog(temp);
    }

    /**
     * 当前用户令牌 {"access_token","refresh_token"}，未登录为 null
     */
    public String userTokenForJson() {
        return CommonUtil.userTokenForJson();
    }

    /**
     * Every instance gets the same static pool, so tasks from all subclasses compete for its two
     * threads.
     */
    public ScheduledExecutorService getBrowserAsync() {
        return BROWSER_ASYNC;
    }

    /**
     * 文档事件，可被重置
     */
    protected void documentStatusChanged(ApplicationEvent applicationEvent) {
        //可被重置
    }

    /**
     * 工作簿事件，可被重置
     */
    protected void workBookChanged(WorkbookEvent workbookEvent) {
        //可被重置
    }

    /**
     * 在句子范围内查找 frag_ori 的各处出现；整句即为 frag_ori 时返回句子本身，空片段无结果
     */
    protected TextRange[] findTextRangeBySentence(TextRange textRange, String frag_ori) {
        List<TextRange> list = new ArrayList<>();
        // A null or empty fragment yields an empty array, never null.
        if (StringUtils.isEmpty(frag_ori)) {
            return list.toArray(new TextRange[0]);
        }
        // When the whole range equals the fragment, the search is skipped and the range itself is
        // the single result.
        if (textRange.getText().equals(frag_ori)) {
            list.add(textRange);
            return list.toArray(new TextRange[0]);
        }
        FindReplace findReplace = textRange.getFindReplace();
        findReplace.clearFormat();
        findReplace.setText(frag_ori);
        findReplace.setFormat(true);
        findReplace.setFindDirect(0);
        // Hits are kept in the order the FindResult iterator yields them; no hit gives an empty
        // array.
        FindResult findRes = findReplace.execute();
        while (findRes.hasNext()) {
            list.add(findRes.next());
        }
        return list.toArray(new TextRange[0]);
    }

    /**
     * 应用事件转给 documentStatusChanged
     */
    public class MyDocumentListener implements ApplicationListener {
        public final MyWorkBookListener myWorkBookListener = new MyWorkBookListener();

        public MyDocumentListener() {
            // Runs during construction, so the most recently created listener replaces any earlier
            // one in the outer field.
            myDocumentListener = this;
        }

        @Override
        public void statusChanged(ApplicationEvent applicationEvent) {
            documentStatusChanged(applicationEvent);
        }
    }

    /**
     * 一次只监听一个工作簿，事件转给 workBookChanged
     */
    public class MyWorkBookListener implements WorkbookListener {
        private Workbook workbook;

        /**
         * Detaches from the previously watched workbook before attaching to the new one, so events
         * come from one workbook only; passing null just detaches.
         */
        public void setListener(Workbook workbookTemp) {
            if (workbook != null) {
                workbook.removeWorkbookListener(this);
            }
            workbook = workbookTemp;
            if (workbook != null) {
                workbook.addWorkbookListener(this);
            }
        }

        @Override
        public void bookChanged(WorkbookEvent workbookEvent) {
            workBookChanged(workbookEvent);
        }
    }
}
