/* Stand-in for the office suite's WordCount (the suite itself cannot be had here): written from the plug-in's calls.
   Words: each CJK character counts as one, a run of Latin letters or digits as one. */
package application.workbooks.workbook.documents.document;

public class WordCount {
	private final String text;

	public WordCount(String text) {
		this.text = text;
	}

	public int getWordCount() {
		int n = 0;
		boolean inWord = false;
		for (char c : text.toCharArray()) {
			if (Character.isIdeographic(c)) {
				n++;
				inWord = false;
			} else if (Character.isLetterOrDigit(c)) {
				if (!inWord) n++;
				inWord = true;
			} else inWord = false;
		}
		return n;
	}

	/** Characters without spaces and marks. */
	public long getCharacterCount() {
		return getCharacterCount(false);
	}

	public long getCharacterCount(boolean withSpaces) {
		long n = 0;
		for (char c : text.toCharArray()) if (!Character.isISOControl(c) && (withSpaces || !Character.isWhitespace(c) && c != '\u3000')) n++;
		return n;
	}
}
