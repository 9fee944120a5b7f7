/*
 * Matches an offset span to one of the given text ranges. Each range's offsets are kept as
 * "start--end" text, each reduced by the range's index.
 */
package com.evbetro.checkword;

import application.workbooks.workbook.documents.document.TextRange;

import java.util.ArrayList;
import java.util.List;

public class RangeTemp {
	private static final String SEPARATOR = "--";

	private TextRange[] ranges;

	// 格式：start--end
	private List<String> list;

	public RangeTemp(TextRange[] ranges) {
		this.ranges = ranges;

		initList();
	}

	private void initList() {
		list = new ArrayList<>();

		for (int i = 0; i < ranges.length; i++) {
			// Example: range 2 at 50–80 is stored as 48--78.
			long startOffset = ranges[i].getStartOffset() - i;
			long endOffset = ranges[i].getEndOffset() - i;
			list.add(startOffset + SEPARATOR + endOffset);
		}

	}

	/**
	 * Offsets may be decimal text and are truncated. The first stored span with start ≤ s < end, e
	 * > start and e ≤ end is returned, or null if none matches. Example: "48.0" and "60" against
	 * 48--78 return range 2.
	 */
	public TextRange matcher(String startOffset, String endOffset) {
		int start = Double.valueOf(startOffset).intValue();
		int end = Double.valueOf(endOffset).intValue();

		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i);
			String[] split = s.split(SEPARATOR);

			int tstart = Integer.parseInt(split[0]);
			int tend = Integer.parseInt(split[1]);

			if (tend > start && start >= tstart && tstart < end && end <= tend) {
				return ranges[i];
			}
		}

		return null;
	}

}
