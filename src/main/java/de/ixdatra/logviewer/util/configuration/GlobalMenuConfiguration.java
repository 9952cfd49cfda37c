package de.ixdatra.logviewer.util.configuration;

/**
 * Configuration element for global elements.
 * 
 */
public class GlobalMenuConfiguration {

	/**
	 * True if line numbers should be visible.
	 */
	private boolean showLineNumbers;

	/**
	 * True if line markers should be visible.
	 */
	private boolean showLineMarkers;

	/**
	 * Getter
	 * 
	 * @return a boolean.
	 */
	public boolean isShowLineNumbers() {
		// Both flags default to false, so line numbers and markers stay hidden until a setter
		// enables them.
		return showLineNumbers;
	}

	/**
	 * Setter
	 * 
	 * @param showLineNumbers
	 *            a boolean.
	 */
	public void setShowLineNumbers(boolean showLineNumbers) {
		this.showLineNumbers = showLineNumbers;
	}

	/**
	 * Getter
	 * 
	 * @return a boolean.
	 */
	public boolean isShowLineMarkers() {
		// Read independently of showLineNumbers; either flag can be on alone.
		return showLineMarkers;
	}

	/**
	 * Setter
	 * 
	 * @param showLineMarkers
	 *            a boolean.
	 */
	public void setShowLineMarkers(boolean showLineMarkers) {
		this.showLineMarkers = showLineMarkers;
	}

}
