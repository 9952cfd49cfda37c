package de.ixdatra.logviewer.util.configuration;

import javafx.scene.paint.Color;

/**
 * Representation of the file tab configuration.
 * 
 */
public class TabFontConfiguration extends FontConfiguration {

	/**
	 * Color of font in tab elements.
	 */
	private Color fontcolor = Color.BLACK;

	/**
	 * Color of the background in tab elements.
	 */
	private Color backgroundColor = Color.WHITE;

	/**
	 * Defaults to black text on a white background when no colours are configured.
	 */
	public Color getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(Color fontcolor) {
		this.fontcolor = fontcolor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
