/* Stand-in for the office suite's slide range (the suite itself cannot be had here): the selected slides. */
package application.workbooks.workbook.presentations.presentation;

public class SlideRange {
	private final Slide[] slides;

	public SlideRange(Slide[] slides) {
		this.slides = slides;
	}

	public Slide[] getAllSlides() {
		return slides.clone();
	}
}
