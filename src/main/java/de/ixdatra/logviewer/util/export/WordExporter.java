/*
 * Writes log lines into a Word .docx file with Apache POI: one paragraph per line, in the export
 * font, coloured by the highlight rules. createDocument builds the XWPFDocument that every other
 * method works on, so it has to run first. createLine and the page size methods then add to that
 * document, and writeDocument saves it to the target file and closes it. The page is DIN A4 in
 * twips; landscape swaps width and height. Colours are written as six-digit hex without '#', which
 * is the form a run colour and a shading fill take.
 */
package de.ixdatra.logviewer.util.export;

import de.ixdatra.logviewer.util.HighlightElement;

import java.io.FileOutputStream;
import java.math.BigInteger;

import javafx.scene.paint.Color;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTShd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STPageOrientation;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STShd;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for writing a file in a Word document (docx).
 * 
 */
public class WordExporter extends AbstractExporter {
	private static Logger logger = LoggerFactory.getLogger("WordExporter.class");

	/**
	 * Width of an DIN A4 page in twips.
	 */
	private static final long DIN_A4_WIDTH = 11906;

	/**
	 * Height of an DIN A4 page in twips.
	 */
	private static final long DIN_A4_HEIGHT = 16838;

	/**
	 * The document.
	 */
	private XWPFDocument document;

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#createDocument(java.lang.String)
	 */
	@Override
	protected void createDocument(String targetFilename) {
		// The target name is not used here. It is only needed later, in writeDocument.
		document = new XWPFDocument();
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#writeDocument(java.lang.String)
	 */
	@Override
	protected void writeDocument(String targetFilename) {
		// The stream is closed by try-with-resources. Any failure while writing or closing is
		// logged and not rethrown, so the caller gets no sign that the export failed.
		try (FileOutputStream out = new FileOutputStream(targetFilename)) {
			document.write(out);
			document.close();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * One paragraph a line; the last active matching element gives text and background colour.
	 * 
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#createLine(java.lang.String)
	 */
	@Override
	protected void createLine(String line) {
		// Zero spacing after each paragraph stacks the lines tightly, as they are in the log file.
		XWPFParagraph paragraph = document.createParagraph();
		paragraph.setSpacingAfter(0);
		XWPFRun run = paragraph.createRun();
		run.setText(line);
		run.setFontFamily(exportFontConfiguration.getFontfamily());
		run.setFontSize(exportFontConfiguration.getFontsize());

		// Every active rule whose text occurs in the line is applied in turn, and each one
		// overwrites the colours set before it. So the last matching rule in the list wins. Both
		// of its colours must be set, because toHex reads their channels.
		for (HighlightElement element : highlightElements) {
			if (element.isActive() && line.contains(element.getText())) {
				run.setColor(toHex(element.getTextColor()));

				// The existing run properties and the first shading element are reused rather than
				// added again. A second matching rule therefore replaces the fill instead of
				// adding another shading element.
				CTRPr rPr = run.getCTR().isSetRPr() ? run.getCTR().getRPr() : run.getCTR().addNewRPr();
				CTShd shd = rPr.sizeOfShdArray() > 0 ? rPr.getShdArray(0) : rPr.addNewShd();
				// CLEAR shading with colour "auto" draws no pattern, so only the fill shows as the
				// background.
				shd.setVal(STShd.CLEAR);
				shd.setColor("auto");
				shd.setFill(toHex(element.getBgColor()));
			}
		}
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#setLandscape()
	 */
	@Override
	protected void setLandscape() {
		// The arguments are swapped for landscape: width 16838 and height 11906 twips.
		setPageSize(DIN_A4_HEIGHT, DIN_A4_WIDTH, STPageOrientation.LANDSCAPE);
	}

	/**
	 * @see de.ixdatra.logviewer.util.export.AbstractExporter#setPortait()
	 */
	@Override
	protected void setPortait() {
		setPageSize(DIN_A4_WIDTH, DIN_A4_HEIGHT, STPageOrientation.PORTRAIT);
	}

	private void setPageSize(long width, long height, STPageOrientation.Enum orientation) {
		CTPageSz pageSize = document.getDocument().getBody().addNewSectPr().addNewPgSz();
		pageSize.setW(BigInteger.valueOf(width));
		pageSize.setH(BigInteger.valueOf(height));
		pageSize.setOrient(orientation);
	}

	private String toHex(Color color) {
		// Each channel is scaled to 0–255 and truncated. For example, Color.RED gives "FF0000",
		// and a channel of 0.5 gives 127, shown as "7F".
		return String.format("%02X%02X%02X", (int) (color.getRed() * 255), (int) (color.getGreen() * 255),
				(int) (color.getBlue() * 255));
	}
}
