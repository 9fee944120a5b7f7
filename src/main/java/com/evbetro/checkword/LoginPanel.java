/*
 * Builds and shows the login dialog in its constructor. The login button checks the input and
 * sends the request on a new thread. It then returns to the event thread and either stores the
 * reply and disposes the dialog, or re-enables the button and shows the reply's message. Any close
 * fires windowClosed, which releases the latch and leaves the secondary loop so that waitClose
 * returns. getUserInfo is non-null only after a successful login.
 */
package com.evbetro.checkword;

import com.alibaba.fastjson.JSONObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * 智能校对自有账号登录框：向 CheckLoginUtil 的登录地址提交 {"username","password"}，
 * 成功(status 200)时保存返回的用户信息并关闭
 */
public class LoginPanel extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Released once when the dialog closes. It lets waitClose work both on and off the event
     * thread, and a call made after closing returns at once.
     */
    private final CountDownLatch closed = new CountDownLatch(1);
    private SecondaryLoop loop;
    /**
     * Volatile because it is written on the event thread and may be read by a thread that was
     * waiting in waitClose.
     */
    private volatile JSONObject userInfo;

    public LoginPanel(Frame owner, boolean modal) {
        super(owner, "智能校对登录", modal);
        JTextField username = new JTextField(18);
        JPasswordField password = new JPasswordField(18);
        JLabel tip = new JLabel(" ");
        JButton login = new JButton("登录");
        JPanel form = new JPanel(new GridLayout(0, 2, 6, 6));
        form.add(new JLabel("用户名："));
        form.add(username);
        form.add(new JLabel("密码："));
        form.add(password);
        login.addActionListener(e -> {
            String name = username.getText().trim();
            String pwd = new String(password.getPassword());
            if (name.isEmpty() || pwd.isEmpty()) {
                tip.setText("请输入用户名和密码");
                return;
            }
            // Disabling the button stops a second click from starting a parallel request until the
            // reply arrives.
            login.setEnabled(false);
            tip.setText("正在登录…");
            JSONObject params = new JSONObject();
            params.put("username", name);
            params.put("password", pwd);
            // 请求不在界面线程中进行
            new Thread(() -> {
                JSONObject re = CheckLoginUtil.getUserinfo(CheckLoginUtil.getLoginUrl(CheckLoginUtil.UTIL_LOGIN), "POST", params.toJSONString());
                SwingUtilities.invokeLater(() -> {
                    if (CheckLoginUtil.checkSuccess(re)) {
                        userInfo = re;
                        dispose();
                    } else {
                        login.setEnabled(true);
                        // A null reply, or a reply without a message, shows the generic failure
                        // text.
                        String msg = re == null ? null : re.getString("message");
                        tip.setText(msg == null ? "登录失败" : msg);
                    }
                });
            }).start();
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(tip);
        south.add(login);
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        content.add(form, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(login);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                closed.countDown();
                if (loop != null) {
                    loop.exit();
                }
            }
        });
        pack();
        setLocationRelativeTo(owner);
        // With modal true, this call blocks until the dialog is closed, so the constructor returns
        // only after login or close. With modal false, it returns at once.
        setVisible(true);
    }

    /**
     * 等到登录框关闭；在界面线程中调用时继续处理界面事件
     */
    public void waitClose() {
        if (SwingUtilities.isEventDispatchThread()) {
            loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            // The loop is created and the count is checked on the event thread, the same thread
            // that runs windowClosed, so the close cannot fall in between. If the dialog is
            // already closed, the loop is never entered.
            if (closed.getCount() > 0) {
                loop.enter();
            }
            return;
        }
        try {
            closed.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and restores the interrupt flag; userInfo may still
            // be null then.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 登录接口的应答 {"status":200,"object":{"token","id","username","realname"}}；未登录为 null
     */
    public JSONObject getUserInfo() {
        return userInfo;
    }
}
