package de.ixdatra.logviewer.util.export;

import de.ixdatra.logviewer.util.HighlightElement;

import java.util.Iterator;

import javafx.scene.paint.Color;

import org.odftoolkit.odfdom.dom.element.style.StyleMasterPageElement;
import org.odftoolkit.odfdom.dom.style.props.OdfPageLayoutProperties;
import org.odftoolkit.odfdom.incubator.doc.style.OdfStylePageLayout;
import org.odftoolkit.simple.TextDocument;
import org.odftoolkit.simple.style.Font;
import org.odftoolkit.simple.style.ParagraphProperties;
import org.odftoolkit.simple.style.StyleTypeDefinitions;
import org.odftoolkit.simple.text.Paragraph;
import org.odftoolkit.simple.text.ParagraphStyleHandler;

/**
 * Class for writing a file in OpenOffice document.
 * 
 */
public class OpenOfficeTextExporter extends AbstractExporter {

	/**
	 * The maximum channel value of a {@link Color}.
	 */
	private static final int MAX_CHANNEL_VALUE = 255;

	/**
	 * Format string, defining the page numbering.
	 */
	private static final String NUM_FORMAT = "1";

	/**
	 * String, defining the height of an DIN A4 page.
	 */
	private static final String DIN_A4_HEIGHT = "297mm";

	/**
	 * String, defining the width of an DIN A4 page.
	 */
	private static final String DIN_A4_WIDTH = "210.01mm";

	/**
	 * The direction of the page, for file export.
	 */
	private static final String PAGE_DIRECTION = "landscape";

	/**
	 * The document.
	 */
	private TextDocument document;

	/**
	 * Default export font.
	 */
	private static final Font defaultFont = new Font("COURIER", StyleTypeDefinitions.FontStyle.REGULAR, 8.0);

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#createDocument(java.lang.String)
	 */
	@Override
	protected void createDocument(String targetFilename) {
		try {
			// If creation fails, document stays null and the later hook calls throw, which
			// startExport catches and logs.
			document = TextDocument.newTextDocument();
		} catch (Exception e) {
			// TODO add logger
			e.printStackTrace();
		}
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#writeDocument(java.lang.String)
	 */
	@Override
	protected void writeDocument(String targetFilename) {
		try {
			document.save(targetFilename);
		} catch (Exception e) {
			// TODO add logger
			e.printStackTrace();
		}
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#createLine(java.lang.String)
	 */
	@Override
	protected void createLine(String line) {
		// Drops only the characters XML cannot hold, such as other control characters; tabs and
		// non-ASCII letters stay: "Größe\t1" stays as it is. Highlight matching below uses this text.
		line = line.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\x{D7FF}\\x{E000}-\\x{FFFD}\\x{10000}-\\x{10FFFF}]", "");
		Paragraph paragraph = document.addParagraph(line);
		ParagraphStyleHandler psh = paragraph.getStyleHandler();
		ParagraphProperties paraProp = psh.getParagraphPropertiesForWrite();
		// Lines with no matching highlight share this static font, so it must never be modified.
		Font font = defaultFont;

		// Every active matching element is applied in list order; the last match decides both text
		// and background colour.
		for (HighlightElement element : highlightElements) {
			if (element.isActive() && line.contains(element.getText())) {
				Color textColor = element.getTextColor();
				// JavaFX channels are 0.0 to 1.0 and are truncated, e.g. 0.5 * 255 = 127.5 becomes
				// 127.
				int textColorRed = (int) (textColor.getRed() * MAX_CHANNEL_VALUE);
				int textColorGreen = (int) (textColor.getGreen() * MAX_CHANNEL_VALUE);
				int textColorBlue = (int) (textColor.getBlue() * MAX_CHANNEL_VALUE);

				// A fresh font per match keeps setColor from changing the shared defaultFont. Size
				// stays fixed at 8 pt, independent of the configured font size.
				font = new Font("COURIER", StyleTypeDefinitions.FontStyle.REGULAR, 8.0);
				font.setColor(new org.odftoolkit.odfdom.type.Color(textColorRed, textColorGreen,
						textColorBlue));

				Color backgroundColor = element.getBgColor();
				int bgColorRed = (int) (backgroundColor.getRed() * MAX_CHANNEL_VALUE);
				int bgColorGreen = (int) (backgroundColor.getGreen() * MAX_CHANNEL_VALUE);
				int bgColorBlue = (int) (backgroundColor.getBlue() * MAX_CHANNEL_VALUE);

				paraProp.setBackgroundColor(new org.odftoolkit.odfdom.type.Color(//
						bgColorRed, //
						bgColorGreen, //
						bgColorBlue));
			}
		}

		paragraph.setFont(font);
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#setLandscape()
	 */
	@Override
	protected void setLandscape() {
		// Every master page is changed, not only the first.
		Iterator<StyleMasterPageElement> it = document.getOfficeMasterStyles().getMasterPages();
		while (it.hasNext()) {
			StyleMasterPageElement defaultPage = it.next();
			String pageLayoutName = defaultPage.getStylePageLayoutNameAttribute();
			OdfStylePageLayout pageLayoutStyle = defaultPage.getAutomaticStyles().getPageLayout(
					pageLayoutName);
			pageLayoutStyle.setProperty(OdfPageLayoutProperties.PrintOrientation, PAGE_DIRECTION);

			// Height and width are swapped for landscape: the 210.01 mm A4 width becomes the page
			// height and 297 mm the page width.
			pageLayoutStyle.setProperty(OdfPageLayoutProperties.PageHeight, DIN_A4_WIDTH);
			pageLayoutStyle.setProperty(OdfPageLayoutProperties.PageWidth, DIN_A4_HEIGHT);
			// Format "1" gives Arabic page numbers: 1, 2, 3.
			pageLayoutStyle.setProperty(OdfPageLayoutProperties.NumFormat, NUM_FORMAT);
		}

	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#setPortait()
	 */
	@Override
	protected void setPortait() {
		// default format -> do nothing
	}

}
