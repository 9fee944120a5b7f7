/* Stand-in for the office suite's Slides (the suite itself cannot be had here): the slides of a presentation in
   order, with the active one; slides are numbered from 1. */
package application.workbooks.workbook.presentations.presentation;

import application.workbooks.workbook.presentations.Presentation;
import com.alibaba.fastjson.JSONArray;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Slides {
	private final Presentation presentation;
	final List<Slide> list = new ArrayList<>();
	private int active = -1;

	/** Stand-in internal: the slides of the stand-in's JSON form (null for none). */
	public Slides(Presentation presentation, JSONArray a) {
		this.presentation = presentation;
		for (int i = 0; a != null && i < a.size(); i++) list.add(new Slide(presentation, a.getJSONObject(i)));
		if (!list.isEmpty()) active = 0;
	}

	public Slide[] getAllSlides() {
		return list.toArray(new Slide[0]);
	}

	/** number is 1-based; null when there is no such slide. */
	public Slide getSlide(int number) {
		return number >= 1 && number <= list.size() ? list.get(number - 1) : null;
	}

	public Slide getActiveSlide() {
		return active < 0 ? null : list.get(active);
	}

	/** A new slide of the presentation's default layout at the end; it becomes the active slide. */
	public Slide appendSlide() {
		list.add(new Slide(presentation, presentation.getDefaultLayout()));
		active = list.size() - 1;
		return list.get(active);
	}

	public void removeSlide(int number) {
		list.remove(number - 1);
		if (active >= list.size()) active = list.size() - 1;
	}

	/** Copies slides from..to (1-based, inclusive) of the presentation file after slide number after. */
	public int insertFromFile(String path, int after, int from, int to) {
		int[] numbers = new int[Math.max(0, to - from + 1)];
		for (int i = 0; i < numbers.length; i++) numbers[i] = from + i;
		return insertFromFileArr(path, after, numbers);
	}

	/**
	 * Copies the slides of the given 1-based numbers of the presentation file, in that order, after slide number
	 * after (0: at the start); the last one becomes active. Returns how many were inserted.
	 */
	public int insertFromFileArr(String path, int after, int[] numbers) {
		File f = new File(path);
		if (!f.isFile()) return 0;
		Slide[] from = new Presentation(presentation.getWorkbook(), f).getSlides().getAllSlides();
		int at = Math.max(0, Math.min(after, list.size())), n = 0;
		for (int k : numbers) {
			if (k < 1 || k > from.length) continue;
			list.add(at + n++, new Slide(presentation, from[k - 1].toJson()));
		}
		if (n > 0) active = at + n - 1;
		return n;
	}
}
