package de.ixdatra.logviewer.util.export;

import de.ixdatra.logviewer.util.HtmlHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Class for export a file into HTML.
 * 
 */
public class HtmlExporter extends AbstractExporter {

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#createDocument(java.lang.String)
	 */
	@Override
	protected void createDocument(String targetFilename) {
		// not implemented
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#writeDocument(java.lang.String)
	 */
	@Override
	protected void writeDocument(String targetFilename) {
		// not implemented
	}

	/**
	 * Writes the HTML content of the given file directly into the target file,
	 * instead of the line by line export of
	 * {@link AbstractExporter#startExport(File, String)}.
	 * 
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#startExport(java.io.File, java.lang.String)
	 */
	@Override
	public void startExport(File descFile, String targetFilename) {

		// This override replaces the whole template: page direction and the open-after-export
		// setting are not applied, and the hook methods here are never called. FileWriter replaces
		// an existing target file.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(targetFilename))) {
			// The converted content is written in a single call rather than line by line.
			bw.write(HtmlHelper.getHtmlContentFromFile(descFile));
			bw.flush();
		} catch (IOException e) {
			// TODO add logging
			e.printStackTrace();
		}
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#createLine(java.lang.String)
	 */
	@Override
	protected void createLine(String line) {
		// not implemented
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#setLandscape()
	 */
	@Override
	protected void setLandscape() {
		// not implemented
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#setPortait()
	 */
	@Override
	protected void setPortait() {
		// not implemented
	}

}
