package com.evbetro.search;

import com.evbetro.util.ScaleRatio;

/**
 * 界面常量
 */
public interface SearchCons {
	/**
	 * 屏幕缩放比例（DPI/96）
	 */
	double DPI = ScaleRatio.getRatio();
}
