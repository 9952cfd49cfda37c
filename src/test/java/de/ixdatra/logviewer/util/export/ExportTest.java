/*
 * Writes three log lines and a global highlight rule for ERROR in red on yellow, then runs each
 * exporter on the file and reads the result back with the matching library. The HTML is read as
 * plain text, the PDF with the lowagie reader, the ODT with the ODF Toolkit and the DOCX with
 * Apache POI. The checks are that every line appears, that the ERROR line carries the rule's
 * colours and that the page direction follows the export configuration, which is landscape until
 * portrait stores otherwise. One more test drives the export settings dialog through the main
 * window and checks what JSONHandler stores.
 */
package de.ixdatra.logviewer.util.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.ixdatra.logviewer.FxTestUtil;
import de.ixdatra.logviewer.util.HighlightElement;
import de.ixdatra.logviewer.util.HighlightHelper;
import de.ixdatra.logviewer.util.JSONHandler;
import de.ixdatra.logviewer.util.configuration.ExportFontConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.paint.Color;
import javafx.stage.Window;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.odftoolkit.simple.TextDocument;

/**
 * Each export format through its exporter, as MainViewController.storeByFilterValue starts it.
 */
class ExportTest {

    /**
     * Only the middle line contains ERROR, so only line or paragraph 1 takes the rule's colours.
     */
    static final List<String> LINES = List.of("INFO start", "ERROR kaputt", "WARN knapp");

    @TempDir
    Path dir;

    File log;

    /**
     * Stores the highlight rule before each test so the exported ERROR line can be checked for its
     * colours.
     */
    @BeforeEach
    void setUp() throws Exception {
        FxTestUtil.firstStart();
        HighlightElement rule = new HighlightElement();
        rule.setText("ERROR");
        rule.setActive(true);
        rule.setTextColor(Color.RED);
        rule.setBgColor(Color.YELLOW);
        HighlightHelper.storeGlobalHighlightElements(List.of(rule));
        log = dir.resolve("app.log").toFile();
        Files.write(log.toPath(), LINES);
    }

    /**
     * Stores an export configuration with portrait pages; all other fields keep the defaults of a
     * new ExportFontConfiguration.
     */
    private static void portrait() {
        ExportFontConfiguration config = new ExportFontConfiguration();
        config.setPageDirectionIsLandscape(false);
        JSONHandler.storeExportConfiguration(config);
    }

    /**
     * Exports log into a file in the temporary folder and returns that file's path for reading
     * back.
     */
    private String export(AbstractExporter exporter, String name) {
        String target = dir.resolve(name).toString();
        exporter.startExport(log, target);
        return target;
    }

    private static Parent openSettings(FxTestUtil.MainWindow window) throws Exception {
        return FxTestUtil.onFx(() -> {
            window.menuItem("Extras", "Exporteinstellungen...").fire();
            // Of the open windows that hold the landscape button, the last one is taken, so the
            // second call finds the newly opened dialog rather than an earlier one still in the
            // list.
            return Window.getWindows().stream().map(w -> w.getScene().getRoot())
                    .filter(root -> root.lookup("#querformatRBtn") != null).reduce((first, last) -> last).orElseThrow();
        });
    }

    @Test
    void settingsAreKeptAndStandardShowsDefaults() throws Exception {
        FxTestUtil.MainWindow window = FxTestUtil.startMainWindow();
        Parent dialog = openSettings(window);
        FxTestUtil.onFx(() -> {
            // Landscape is preselected on a first start.
            assertTrue(((RadioButton) dialog.lookup("#querformatRBtn")).isSelected());
            ((Spinner<Integer>) dialog.lookup("#schriftgroesseSpinner")).getValueFactory().setValue(10);
            ((RadioButton) dialog.lookup("#hochformatRBtn")).setSelected(true);
            ((CheckBox) dialog.lookup("#openfileAfterCreateChkBox")).setSelected(true);
            // Speichern stores the values at once, as the reload right after shows.
            FxTestUtil.click(dialog, "Speichern");
        });
        ExportFontConfiguration stored = JSONHandler.loadExportConfiguration();
        assertEquals(10, stored.getFontsize());
        assertFalse(stored.isPageDirectionIsLandscape());
        assertTrue(stored.isOpenFile());

        Parent again = openSettings(window);
        FxTestUtil.onFx(() -> {
            assertEquals(10, ((Spinner<Integer>) again.lookup("#schriftgroesseSpinner")).getValue());
            assertTrue(((RadioButton) again.lookup("#hochformatRBtn")).isSelected());
            // Standard only resets the fields to 12, landscape and no opening, and Abbrechen
            // discards them, so the stored size stays 10.
            FxTestUtil.click(again, "Standard");
            assertEquals(12, ((Spinner<Integer>) again.lookup("#schriftgroesseSpinner")).getValue());
            assertTrue(((RadioButton) again.lookup("#querformatRBtn")).isSelected());
            assertFalse(((CheckBox) again.lookup("#openfileAfterCreateChkBox")).isSelected());
            FxTestUtil.click(again, "Abbrechen");
        });
        assertEquals(10, JSONHandler.loadExportConfiguration().getFontsize());
    }

    @Test
    void html() throws Exception {
        String html = Files.readString(Path.of(export(new HtmlExporter(), "a.html")));
        LINES.forEach(line -> assertTrue(html.contains(line)));
        // The ERROR line is wrapped in a font tag with a yellow background and red text, the hex
        // forms of the rule's colours.
        assertTrue(html.contains("background-color:#FFFF00; color:#FF0000'>ERROR kaputt</font>"));
    }

    @Test
    void pdfLandscapeByDefaultAndPortraitAsConfigured() throws Exception {
        PdfReader reader = new PdfReader(export(new PdfExporter(), "a.pdf"));
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        LINES.forEach(line -> assertTrue(text.contains(line)));
        // Landscape by default, so page 1 is wider than tall.
        assertTrue(reader.getPageSizeWithRotation(1).getWidth() > reader.getPageSizeWithRotation(1).getHeight());
        String content = new String(reader.getPageContent(1), StandardCharsets.ISO_8859_1);
        // In the page content stream, rg sets the RGB fill colour, and 1 1 0 is yellow, the rule's
        // background.
        assertTrue(content.contains("1 1 0 rg"), content);

        portrait();
        // After portrait(), the same export gives a page that is taller than wide.
        reader = new PdfReader(export(new PdfExporter(), "b.pdf"));
        assertTrue(reader.getPageSizeWithRotation(1).getWidth() < reader.getPageSizeWithRotation(1).getHeight());
    }

    @Test
    void odtLandscape() throws Exception {
        TextDocument document = TextDocument.loadDocument(export(new OpenOfficeTextExporter(), "a.odt"));
        String content = document.getContentDom().toString();
        LINES.forEach(line -> assertTrue(content.contains(line)));
        // The rule's yellow appears in lower case hex, and the styles part sets the print
        // orientation to landscape.
        assertTrue(content.contains("#ffff00"), content);
        assertTrue(document.getStylesDom().toString().contains("style:print-orientation=\"landscape\""));
    }

    @Test
    void wordInTheRuleColoursAndOrientation() throws Exception {
        // Portrait is stored first, so the orientation read below comes from the configuration.
        portrait();
        try (XWPFDocument document = new XWPFDocument(new FileInputStream(export(new WordExporter(), "a.docx")))) {
            List<String> texts = document.getParagraphs().stream().map(XWPFParagraph::getText).collect(Collectors.toList());
            // One paragraph per line, in the same order.
            assertEquals(LINES, texts);
            var error = document.getParagraphs().get(1).getRuns().get(0);
            assertEquals("FF0000", error.getColor());
            // The rule's red is the run colour and its yellow is the shading fill; the first line,
            // which does not match, has no colour set.
            assertEquals("FFFF00", error.getCTR().getRPr().getShdArray(0).xgetFill().getStringValue());
            assertEquals(null, document.getParagraphs().get(0).getRuns().get(0).getColor());
            assertEquals("portrait", document.getDocument().getBody().getSectPr().getPgSz().getOrient().toString());
        }
    }
}
