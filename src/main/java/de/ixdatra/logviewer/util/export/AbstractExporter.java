package de.ixdatra.logviewer.util.export;

import com.lowagie.text.Document;

import de.ixdatra.logviewer.util.HighlightElement;
import de.ixdatra.logviewer.util.HighlightHelper;
import de.ixdatra.logviewer.util.JSONHandler;
import de.ixdatra.logviewer.util.configuration.ExportFontConfiguration;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract superclass for writing specific export instances.
 * 
 */
public abstract class AbstractExporter {
	private static Logger logger = LoggerFactory.getLogger("AbstractExporter.class");

	/**
	 * A document, representing file as object.
	 */
	protected Document document;

	/**
	 * All {@link HighlightElement}s to set style of export file.
	 */
	protected List<HighlightElement> highlightElements = HighlightHelper.getGlobalHighlightElements();

	/**
	 * Get the current configuration from config file to set export font style.
	 */
	protected ExportFontConfiguration exportFontConfiguration = JSONHandler.loadExportConfiguration();

	/**
	 * Start go export from given descFile to given targetFilename.
	 * 
	 * @param descFile
	 *            the source file to export
	 * @param targetFilename
	 *            the target file
	 */
	public void startExport(File descFile, String targetFilename) {
		BufferedReader br = null;
		FileReader fr = null;

		// create a new document
		this.createDocument(targetFilename);

		// createDocument has already run, so the orientation setters and createLine can use the
		// document it built.
		try {
			// set the direction of export files
			if (exportFontConfiguration.isPageDirectionIsLandscape()) {
				this.setLandscape();
			} else {
				// Called after createDocument, so a subclass must change the page of an existing
				// document or choose orientation in createDocument instead.
				this.setPortait();
			}

			// open a new file stream and start writing into it
			fr = new FileReader(descFile);
			br = new BufferedReader(fr);

			String line = "";
			// Lines arrive without their terminators. An empty source file yields a document with
			// no lines.
			while ((line = br.readLine()) != null) {
				this.createLine(line);

			}

			// Reached only when every line was read and written; any exception skips saving and is
			// only logged.
			this.writeDocument(targetFilename);
		}

		catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		} finally {
			// Closing the BufferedReader also closes the wrapped FileReader; the later close has
			// no further effect.
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}

			try {
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}

		// Runs whether or not the export above succeeded, so the file opened may be partial or
		// absent; an absent file is only logged.
		if (exportFontConfiguration.isOpenFile()) {
			// open the new file with default program for this filetype
			try {
				Desktop.getDesktop().open(new File(targetFilename));
			} catch (IOException | IllegalArgumentException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Abstract method for creating new document, representing file as
	 * document.
	 * 
	 * @param targetFilename
	 *            the file to write
	 */
	protected abstract void createDocument(String targetFilename);

	/**
	 * Abstract method for saving new document.
	 * 
	 * @param targetFilename
	 *            the target filename
	 */
	protected abstract void writeDocument(String targetFilename);

	/**
	 * Abstract method for setting a new line to document.
	 * 
	 * @param line
	 *            the line to write
	 */
	protected abstract void createLine(String line);

	/**
	 * Abstract method for setting a new document in landscape direction.
	 */
	protected abstract void setLandscape();

	/**
	 * Abstract method for setting a new document in portrait direction.
	 */
	protected abstract void setPortait();
}
