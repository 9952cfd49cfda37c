package de.ixdatra.logviewer.util.configuration;

/**
 * Representation of a font configuration.
 * 
 */
public class FontConfiguration {

	/**
	 * Name of the font family.
	 */
	private String fontfamily = "Monospaced";

	/**
	 * Size of the font.
	 */
	private int fontsize = 12;

	public String getFontfamily() {
		return fontfamily;
	}

	public void setFontfamily(String fontfamily) {
		this.fontfamily = fontfamily;
	}

	public int getFontsize() {
		return fontsize;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}

}
