/*
 * Exports a text file to PDF. The inherited startExport calls createDocument, then the orientation
 * hooks, then createLine for each source line, then writeDocument. Each line becomes one paragraph
 * holding a single chunk, whose colors come from the active highlight elements.
 */
package de.ixdatra.logviewer.util.export;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import de.ixdatra.logviewer.util.HighlightElement;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javafx.scene.paint.Color;

/**
 * Class for writing file into {@link Document}.
 * 
 */
public class PdfExporter extends AbstractExporter {

	/**
	 * This field initializer runs after the superclass's, so exportFontConfiguration is already
	 * loaded when the font size is read.
	 */
	private final Font defaultFont = new Font(Font.COURIER, exportFontConfiguration.getFontsize(), Font.NORMAL, java.awt.Color.BLACK);

	/**
	 * Appending the output
	 * 
	 * @param line
	 *            the line to format
	 * @return the formatted paragraph
	 */
	private Paragraph appendFormatedLine(String line) {
		Font font = defaultFont;
		java.awt.Color bgColor = java.awt.Color.WHITE;

		// Every active element whose text occurs in the line overwrites font and background, so
		// the last match in list order wins.
		for (HighlightElement element : highlightElements) {
			if (element.isActive() && line.contains(element.getText())) {
				Color textColor = element.getTextColor();
				// JavaFX channels range from 0.0 to 1.0 and are scaled and truncated to 0–255, so
				// 0.5 becomes 127.
				int textColorRed = (int) (textColor.getRed() * 255);
				int textColorGreen = (int) (textColor.getGreen() * 255);
				int textColorBlue = (int) (textColor.getBlue() * 255);

				font = new Font(Font.COURIER, exportFontConfiguration.getFontsize(),
						Font.NORMAL, new java.awt.Color(//
								textColorRed, //
								textColorGreen, //
								textColorBlue));

				Color backgroundColor = element.getBgColor();
				int bgColorRed = (int) (backgroundColor.getRed() * 255);
				int bgColorGreen = (int) (backgroundColor.getGreen() * 255);
				int bgColorBlue = (int) (backgroundColor.getBlue() * 255);

				bgColor = new java.awt.Color(//
						bgColorRed, //
						bgColorGreen, //
						bgColorBlue);
			}
		}

		Chunk textAsChunk = new Chunk(line, font);
		textAsChunk.setBackground(bgColor);
		return new Paragraph(textAsChunk);
	}

	@Override
	protected void writeDocument(String targetFilename) {
		// Closing the document finishes the PDF written through the stream opened in
		// createDocument.
		document.close();

	}

	@Override
	protected void createLine(String line) {
		try {
			document.add(appendFormatedLine(line));
		} catch (DocumentException e) {
			// TODO add log
			e.printStackTrace();
		}
	}

	@Override
	protected void setLandscape() {
		// nothing to do
	}

	@Override
	protected void setPortait() {
		// nothing to do
	}

	@Override
	protected void createDocument(String targetFilename) {
		try {

			// The page size must be set when the Document is built, so orientation is chosen here.
			if (exportFontConfiguration.isPageDirectionIsLandscape()) {
				document = new Document(PageSize.A4.rotate());
			} else {
				document = new Document(PageSize.A4);
			}

			// The writer has to be attached before open below, so that added paragraphs go to the
			// target file.
			PdfWriter.getInstance(document, new FileOutputStream(targetFilename));
		} catch (FileNotFoundException e) {
			// TODO add logger
			e.printStackTrace();
		} catch (DocumentException e) {
			// TODO add logger
			e.printStackTrace();
		}
		document.open();
	}

}
