/* Stand-in for the office suite's attribute objects (the suite itself cannot be had here): the shared base of the
   font, paragraph, shading, border, cell and table attributes. Only the properties that were set are kept, so applying
   an attribute changes only those; colours are kept as RGB integers (null = none). */
package application.workbooks.workbook.style;

import java.awt.Color;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Attributes {
	protected final Map<String, Object> v = new LinkedHashMap<>();
	/** Properties that differ across the characters an attribute was read from (three-state). */
	protected final Set<String> mixed = new HashSet<>();

	/** Stand-in internal: the properties that were set (read by the text model to merge and to save). */
	public Map<String, Object> values() {
		return v;
	}

	/** Stand-in internal: marks a property as differing across the range it was read from. */
	public void markMixed(String key) {
		mixed.add(key);
		v.remove(key);
	}

	/** Stand-in internal: copies the set properties of a (skips mixed ones). */
	public void merge(Attributes a) {
		if (a != null) v.putAll(a.v);
	}

	protected void set(String key, Object value) {
		mixed.remove(key);
		v.put(key, value instanceof Color ? Integer.valueOf(((Color) value).getRGB() & 0xFFFFFF) : value);
	}

	protected Color color(String key) {
		Object o = v.get(key);
		return o instanceof Number ? new Color(((Number) o).intValue()) : null;
	}

	protected double num(String key, double def) {
		Object o = v.get(key);
		return o instanceof Number ? ((Number) o).doubleValue() : def;
	}

	protected boolean flag(String key) {
		return Boolean.TRUE.equals(v.get(key));
	}
}
