/* Stand-in for the office suite's AnalyzerPDF: the text of a PDF (the literal strings its content streams show, Flate streams inflated). */
package application.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public class AnalyzerPDF {
	private static final Pattern STREAM = Pattern.compile("stream\r?\n(.*?)\r?\nendstream", Pattern.DOTALL);
	private static final Pattern SHOWN = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*(Tj|'|\")|\\[((?:\\\\.|[^\\]])*)\\]\\s*TJ|(T\\*|Td|TD|ET)");

	public String analyze(byte[] pdf) {
		String all = new String(pdf, StandardCharsets.ISO_8859_1);
		StringBuilder text = new StringBuilder();
		Matcher m = STREAM.matcher(all);
		while (m.find()) {
			String content = inflate(m.group(1).getBytes(StandardCharsets.ISO_8859_1));
			Matcher t = SHOWN.matcher(content);
			while (t.find()) {
				if (t.group(1) != null) text.append(unescape(t.group(1)));
				else if (t.group(3) != null) {
					Matcher parts = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)").matcher(t.group(3));
					while (parts.find()) text.append(unescape(parts.group(1)));
				} else if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') text.append('\n');
			}
		}
		return text.toString().trim();
	}

	private static String inflate(byte[] data) {
		try {
			Inflater inf = new Inflater();
			inf.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!inf.finished()) {
				int n = inf.inflate(buf);
				if (n == 0 && (inf.needsInput() || inf.needsDictionary())) break;
				out.write(buf, 0, n);
			}
			return out.size() > 0 ? out.toString("ISO-8859-1") : new String(data, StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return new String(data, StandardCharsets.ISO_8859_1);
		}
	}

	private static String unescape(String s) {
		return s.replace("\\(", "(").replace("\\)", ")").replace("\\n", "\n").replace("\\\\", "\\");
	}
}
