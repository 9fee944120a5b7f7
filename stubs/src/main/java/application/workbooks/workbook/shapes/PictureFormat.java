/* Stand-in for the office suite's PictureFormat (the suite itself cannot be had here): a picture's display settings. */
package application.workbooks.workbook.shapes;

import java.awt.Color;

public class PictureFormat {
	private int mode;
	private float brightness = 0.5f;
	private float cropBottom, cropLeft, cropRight, cropTop;
	private Color transparencyColor;
	private boolean transparentBackground;

	public int getMode() { return mode; }
	public void setMode(int mode) { this.mode = mode; }
	public float getBrightness() { return brightness; }
	public void setBrightness(float brightness) { this.brightness = brightness; }
	public float getCropBottom() { return cropBottom; }
	public void setCropBottom(float cropBottom) { this.cropBottom = cropBottom; }
	public float getCropLeft() { return cropLeft; }
	public void setCropLeft(float cropLeft) { this.cropLeft = cropLeft; }
	public float getCropRight() { return cropRight; }
	public void setCropRight(float cropRight) { this.cropRight = cropRight; }
	public float getCropTop() { return cropTop; }
	public void setCropTop(float cropTop) { this.cropTop = cropTop; }
	public Color getTransparencyColor() { return transparencyColor; }
	public void setTransparencyColor(Color transparencyColor) { this.transparencyColor = transparencyColor; }
	public boolean isTransparentBackground() { return transparentBackground; }
	public void setTransparentBackground(boolean transparentBackground) { this.transparentBackground = transparentBackground; }
}
