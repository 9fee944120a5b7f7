package com.evbetro.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * 屏幕缩放比例
 */
public class ScaleRatio {

	/**
	 * 屏幕 DPI 与 96 之比，例如 144 DPI 为 1.5；无显示环境时为 1
	 */
	public static double getRatio() {
		if (GraphicsEnvironment.isHeadless()) {
			return 1;
		}
		// The integer DPI is divided by 96.0, e.g. 120 DPI gives 1.25.
		return Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;
	}
}
