/*
 * Opens a window that hosts an embedded browser page and a script bridge, either for one order's
 * payment or for a page chosen by an action key. Order details are kept in static volatile fields,
 * so code reached from the page through the bridge can read them with the static getters. Each new
 * instance overwrites those fields. One static frame, created on first use, is reused by every
 * instance. The browser itself is built later on the event thread and added to this pane as a tab.
 */
package com.evbetro.translate;

import application.util.UserInfo;

import com.evbetro.common.impl.ProxyUtil;
import com.evbetro.jxbrowser.JcefBrowser;
import com.evbetro.jxbrowser.JcefBrowserUtils;
import com.evbetro.jxbrowser.YozoJxbrowser;
import com.evbetro.typeset.TypesetUtil;
import com.evbetro.util.BaiduConfig;
import com.evbetro.util.ESCFrame;
import com.evbetro.util.ScaleRatio;

import java.awt.BorderLayout;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class PaymentLXDialog extends JTabbedPane{
    //定义一些标志,以从JxBrowser窗口往外传值
    private static volatile String orderId = "";
    private static volatile String tidString = "";
    private static volatile String from = "";
    private static volatile String to = "";
    private static volatile String industryId = "";
    private static volatile String pageCount = "";
   
    
    /**
     * Neither constructor replaces an existing frame, so it keeps whatever title and size the most
     * recent constructor set.
     */
    public static volatile ESCFrame escDialog;

    /**
     * The statics are set before the browser is scheduled, so bridge calls made by the loaded page
     * see this order's values.
     */
    public PaymentLXDialog(String orderId, String tidStr, String from, String to, String industryId, String pageCount) {
    	PaymentLXDialog.orderId = orderId;
    	PaymentLXDialog.tidString = tidStr;
    	PaymentLXDialog.from = from;
    	PaymentLXDialog.to = to;
    	PaymentLXDialog.industryId = industryId;
    	PaymentLXDialog.pageCount = pageCount;
    	//新建jframe
    	if (escDialog == null) {
            escDialog = new ESCFrame();
        }
        escDialog.setTitle("永中Office");
        // Sizes are scaled by I; for example, at a ratio of 1.5 the frame becomes 1650x825.
        escDialog.setSize(I(1100.0).intValue(), I(550.0).intValue());
		escDialog.setLocationRelativeTo(null);
		escDialog.setResizable(false);
		escDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout());
        // Deferring to invokeLater means the constructor returns before the browser exists; any
        // exception is only logged and leaves the pane without a tab.
        SwingUtilities.invokeLater(() -> {
        	try {
        		// The URL is REAL_BUY_TRANSLATION with orderId appended; an empty orderId loads
        		// the bare base URL.
        		JcefBrowser jcefBrowser = new JcefBrowser(this, BaiduConfig.REAL_BUY_TRANSLATION + orderId);
        		// Exposes a ProxyUtil-wrapped TypesetUtil to page scripts under the name
        		// YozoPluginObject.
        		jcefBrowser.registerYozoScript("YozoPluginObject", new ProxyUtil(new TypesetUtil()));
        		addTab("", jcefBrowser.getComponent());
			} catch (Exception e) {
				e.printStackTrace();
			}
        });
        System.out.println("等待支付结果：........" + orderId);
	}
    
    
    /**
     * A null actionString throws on the first equals call; the outer catch logs it and no frame
     * setup follows.
     */
    public PaymentLXDialog(String actionString) {
    	try {
        	if (escDialog == null) {
                escDialog = new ESCFrame();
            }
            // The key chooses the title and size; any other key, including "login", gets the
            // 400x660 default.
            if(actionString.equals("duplicate")) {
            	escDialog.setTitle("查重记录");
                escDialog.setSize(I(1200.0).intValue(), I(570.0).intValue());
            }else if(actionString.equals("history")) {
            	escDialog.setTitle("翻译记录");
                escDialog.setSize(I(1000.0).intValue(), I(420.0).intValue());
            }else if(actionString.equals("assistant")) {
            	escDialog.setTitle("论文助手");
                escDialog.setSize(I(1400.0).intValue(), I(900.0).intValue());
            }else if(actionString.equals("tid")) {
            	escDialog.setTitle("结果预览");
                escDialog.setSize(I(1400.0).intValue(), I(900.0).intValue());
            }else {
                escDialog.setTitle("永中Office");
                escDialog.setSize(I(400.0).intValue(), I(660.0).intValue());
            }            

            escDialog.setLocationRelativeTo(null);
            escDialog.setResizable(false);
            setLayout(new BorderLayout());
            escDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            SwingUtilities.invokeLater(() -> {
            	// A browser is created only when isLoongnix is true; otherwise no tab is added,
            	// but the visibility step below still runs.
            	if(JcefBrowserUtils.isLoongnix()) {
            		try {
                        JcefBrowser jcefBrowser = null;
                       
        			// Without a cookie token, every key loads REAL_LOGIN instead of its own page.
        			if(getAccessToken()!=null) {
        				System.out.println("有token........" + actionString);
        				switch (actionString) {
        				case "history": jcefBrowser = new JcefBrowser(this, BaiduConfig.TRANSLATE_HISTORY)
        				;break;
        				case "tid": jcefBrowser = new JcefBrowser(this, BaiduConfig.TRANSLATE_PREVIEW);break;
        				case "duplicate": jcefBrowser = new JcefBrowser(this, BaiduConfig.DUPLICATE_HISTORY);break;
        				// The assistant page pushes the local cookie once for its own URL, then
        				// keeps retrying against TEST_ADDRESS_FOR_PUT_TOKEN in the background.
        				case "assistant": 
        					jcefBrowser = new JcefBrowser(this, BaiduConfig.TEST_BUY_FELLOW);
        					YozoJxbrowser.loadLocalUserCookie(null, BaiduConfig.TEST_BUY_FELLOW, true);
        					
        					// Polls once a second on a Timer thread until the cookie upload
        					// succeeds or the frame stops showing; the timer is then cancelled
        					// and the latch released.
        					new Thread(() -> {
            					// Only this helper thread waits on the latch, so the event thread
            					// is never blocked while the timer polls.
            					CountDownLatch countDownLatch = new CountDownLatch(1);
            					Timer timer = new Timer();
            					timer.schedule(new TimerTask() {

        							@Override
        							public void run() {
        								// Checking isShowing lets polling end if the user closes
        								// the frame before an upload succeeds.
        								if (escDialog.isShowing()) {
        									boolean b = YozoJxbrowser.loadLocalUserCookie(null, BaiduConfig.TEST_ADDRESS_FOR_PUT_TOKEN, true);
        									if (b) {
        										countDownLatch.countDown();
        										timer.cancel();
        									}
        								} else {
        									countDownLatch.countDown();
        									timer.cancel();
        								}
        							}
        						}, 0, 1000);
            					try {
									countDownLatch.await();
								} catch (InterruptedException e2) {
									e2.printStackTrace();
								}
        					}).start();
        				;break; 
						default:
							System.out.println("默认方法。。。。" + actionString);
							jcefBrowser = new JcefBrowser(this, BaiduConfig.REAL_LOGIN);
						}
					}else {
						System.out.println("没有token先登录2222222");
						jcefBrowser = new JcefBrowser(this, BaiduConfig.REAL_LOGIN);
					}
					// Every branch above assigns jcefBrowser, so the bridge is registered for
					// whichever page was chosen.
					jcefBrowser.registerYozoScript("YozoPluginObject", new ProxyUtil(new TypesetUtil()));
					addTab("", jcefBrowser.getComponent());
				} catch (Exception e) {
					e.printStackTrace();
				}
            	}
			});
            	System.out.println("特殊页" + actionString);
            // These four keys leave the frame hidden, while any other key shows it. This runs
            // synchronously, before the deferred browser creation above.
            if ("history".equals(actionString) || "tid".equals(actionString) || "duplicate".equals(actionString) || "login".equals(actionString) ) {
            	System.out.println("b");
            	escDialog.setVisible(false);
            }else {
            	System.out.println("a");
            	escDialog.setVisible(true);
            }
        } catch (Exception e) {
        	System.out.println("265异常.................");
            e.printStackTrace();
        }
    }
    

    
    /**
     * Multiplies by the screen ratio and truncates toward zero; for example, 1100 at a ratio of
     * 1.25 gives 1375.
     */
    public static Integer I(double size) {
        return (int) (size * ScaleRatio.getRatio());
    }
    
    /**
     * 获取访问token
     */
	public static String getAccessToken() {
		// The first cookie entry is used as the token; a null array means no login, and the action
		// constructor then loads the login page.
		String[] userinfo = UserInfo.getCookies();
		if(userinfo == null) {
			return null;
		}
		return userinfo[0];
	}
	
	/**
	 * The getters read the values last stored by the order constructor or the setters.
	 */
	public static String getOrderId() {
		return PaymentLXDialog.orderId;
	}
	
	public static String getTidString() {
		return PaymentLXDialog.tidString;
	}
	public static String getFrom() {
		return PaymentLXDialog.from;
	}
	
	public static String getTo() {
		return PaymentLXDialog.to;
	}
	
	public static String getIndustryId() {
		return PaymentLXDialog.industryId;
	}
	
	public static String getPageCount() {
		return PaymentLXDialog.pageCount;
	}
	
	/**
	 * The setters let bridge code change the shared order values without building a new dialog.
	 */
	public static void setOrderId(String str) {
		PaymentLXDialog.orderId = str;
	}
	
	public static void setTidString(String str) {
		PaymentLXDialog.tidString = str;
	}
	public static void setFrom(String str) {
		PaymentLXDialog.from = str;
	}
	
	public static void setTo(String str) {
		PaymentLXDialog.to = str;
	}
	
	public static void setIndustryId(String str) {
		PaymentLXDialog.industryId = str;
	}
	
	public static void setPageCount(String str) {
		PaymentLXDialog.pageCount = str;
	}


	@Override
	public String toString() {
		return super.toString();
	}
    
}
