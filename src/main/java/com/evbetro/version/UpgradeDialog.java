/*
 * Builds and shows an upgrade notice from a version XML element. It shows a heading naming the
 * edition and version, a caption, one label per line of the remark text, and a button that closes
 * the dialog and starts the upgrade program. initComponent creates the components and sizes the
 * dialog, and doLayout repeats the same position arithmetic on the components that already exist.
 * The constructor must set versionInfo before calling initComponent, because the heading and
 * remark lines are read from it.
 */
package com.evbetro.version;

import application.beans.EButton;
import application.beans.EDialog;
import application.beans.ELabel;

import com.evbetro.common.util.CommonUtil;
import com.evbetro.search.SearchCons;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

import org.dom4j.Element;

public class UpgradeDialog extends EDialog implements ActionListener, SearchCons {
	private Element versionInfo;
	private String upgradeexeFilePath;
	private String destDirPath;

	public UpgradeDialog(Frame parent, boolean modal, Element versionInfo, String upgradeexeFilePath, String destDirPath) {
		super(parent, modal);
		this.versionInfo = versionInfo;
		this.upgradeexeFilePath = upgradeexeFilePath;
		this.destDirPath = destDirPath;
		this.setTitle("版本升级提示");
		initComponent();
		this.setVisible(true);
	}

	/**
	 * Takes the integer before the first dot of the version text and returns the text
	 * AIVersionEnum holds for that main version; for example, "9.1.2" gives 9.
	 */
	private String getVersionTag() {
		String version = versionInfo.elementText("version");
		String[] strs = version.split("\\.");
		int mainVersion = Integer.valueOf(strs[0]);

		AIVersionEnum aiVersionEnum = AIVersionEnum.getYozoAiVersion(mainVersion);
		return aiVersionEnum.getVersionInfo();
	}

	private void initComponent() {
		int T_WIDTH = 0;
		int y = (int) DPI * 36;
		int x = (int) DPI * 128;
		ImageIcon icon = null;
		try{
			icon = new ImageIcon(this.getClass().getResource("/img/upgradedialog.png"));
		}catch(Exception e) {
			icon = new ImageIcon("./img/upgradedialog.svg");
		}
		iconLabel = new ELabel();
		iconLabel.setBounds(x - (int) (45 * DPI), y - (int) (10 * DPI), (int) (50 * DPI), (int) (50 * DPI));
		iconLabel.setIcon(icon);
		panel.add(iconLabel);
		
		Font font = iconLabel.getFont();
		String versionText = "新的" + getVersionTag() + "版本" + versionInfo.elementText("version") + "发布了~";
		int textLen = (int) this.getFontMetrics(font).getStringBounds(versionText, getGraphics()).getWidth();
		urlLabel = new ELabel(versionText);
		urlLabel.added(panel, x, y);
		y += (int) DPI * 26;
		explainLabel = new ELabel("更新内容如下：");
		explainLabel.added(panel, x, y);
		y += (int) (20 * DPI);
		String sremark = versionInfo.elementText("remark");
		// A missing or empty remark adds no lines and leaves remarkLabels null, which doLayout and
		// dispose both check for.
		if (sremark != null && sremark.length() > 0) {
			String[] remarks = sremark.split("\n");
			remarkLabels = new ELabel[remarks.length];
			int i = 0;
			for (String remark : remarks) {
				remarkLabels[i] = new ELabel(remark);
				 int ntextLen = (int) this.getFontMetrics(font).getStringBounds(versionText, getGraphics()).getWidth();
				 if(ntextLen > textLen)
					 textLen = ntextLen;
				remarkLabels[i].added(panel, x, y);
				y += (int) (20 * DPI);
				i++;
			}
		}
		// The column offset x is left as a margin on both sides of the measured heading; with DPI
		// 1 and a 300-pixel heading, the width is 2 * 128 + 300 = 556.
		T_WIDTH = 2 * x + textLen;
		y += (int) (20 * DPI);
		ok = new EButton("立刻更新");
		ok.addActionListener(this);

		// Trace with DPI 1 and two remark lines: y runs 36, 62, 82, 102, 122, then 142 and 164.
		// The button top therefore sits at 164 - 22 - 6 = 136, and the height passed to init is
		// 164. Horizontally the button is centred for a width of 74.
		y += (int) (22 * DPI);
		ok.added(panel, (T_WIDTH - (int) (74 * DPI)) / 2, y - (int) (22 * DPI + 6));
		ID = this.init(-1, T_WIDTH, y);
	}
	
	/**
	 * Re-applies the positions that initComponent computed to the existing labels and button each
	 * time the dialog lays out, so it depends on initComponent having created them.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		int T_WIDTH = 0;
		int y = (int) DPI * 36;
		int x = (int) DPI * 128;
		iconLabel.setBounds(x - (int) (45 * DPI), y - (int) (10 * DPI), (int) (50 * DPI), (int) (50 * DPI));
		
		Font font = iconLabel.getFont();
		String versionText = "新的" + getVersionTag() + "版本" + versionInfo.elementText("version") + "发布了~";
		int textLen = (int) this.getFontMetrics(font).getStringBounds(versionText, getGraphics()).getWidth();
		urlLabel.setLocation(x, y);
		y += (int) DPI * 26;
		explainLabel.setLocation(x, y);
		y += (int) (20 * DPI);
		if (remarkLabels != null) {
			for (int i = 0; i < remarkLabels.length;i++) {
				remarkLabels[i].setLocation(x, y);
				y += (int) (20 * DPI);
			}
		}
		T_WIDTH = 2 * x + textLen;
		y += (int) (20 * DPI);
		y += (int) (22 * DPI);
		ok.setLocation((T_WIDTH - (int) (74 * DPI)) / 2, y - (int) (22 * DPI));
		
		this.panel.updateUI();

	}

	@Override
	public void dispose() {
		urlLabel = null;
		explainLabel = null;
		iconLabel = null;
		
		if(remarkLabels != null) {
			for(int i = 0; i< remarkLabels.length;i++) {
				remarkLabels[i] = null;
			}
		remarkLabels = null;
		}
		super.dispose();
	}

	private int ID = 0;
	private ELabel urlLabel, explainLabel, iconLabel;
	private ELabel[] remarkLabels = null;

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source_ = e.getSource();

		// The dialog is closed before the upgrade program is started with its executable path and
		// target directory.
		if (source_ == ok) {
			close();

			CommonUtil.excuteUpgreae(upgradeexeFilePath, destDirPath);
		}
	}
}
