package de.ixdatra.logviewer.util.configuration;

/**
 * Representation for the export font configuration.
 * 
 */
public class ExportFontConfiguration extends FontConfiguration {

	/**
	 * Indication if direction should be landscape or portrait.
	 */
	private boolean pageDirectionIsLandscape = true;

	/**
	 * Indication if files should open after export.
	 */
	private boolean openFile = false;

	/**
	 * Defaults to true, so exports are landscape unless the configuration sets otherwise.
	 */
	public boolean isPageDirectionIsLandscape() {
		return pageDirectionIsLandscape;
	}

	public void setPageDirectionIsLandscape(boolean pageDirectionIsLandscape) {
		this.pageDirectionIsLandscape = pageDirectionIsLandscape;
	}

	/**
	 * Defaults to false; when true, AbstractExporter opens the exported file with the system's
	 * default program.
	 */
	public boolean isOpenFile() {
		return openFile;
	}

	public void setOpenFile(boolean openFile) {
		this.openFile = openFile;
	}

}
