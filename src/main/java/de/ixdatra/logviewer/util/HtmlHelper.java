/*
 * Turns a text file into HTML and into a list of per-line markers, both driven by the global
 * highlight elements. getHtmlContentFromFile loads the export font configuration into a static
 * field, then reads the file line by line. Each line goes through one of the two private
 * formatters, which wrap the escaped text in an inline-styled font tag. getMarkers reads the file
 * again on its own and yields one Marker per line. The formatters depend on the static
 * configuration, so they only work after getHtmlContentFromFile has loaded it.
 */
package de.ixdatra.logviewer.util;

import de.ixdatra.logviewer.util.configuration.ExportFontConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.paint.Color;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link HtmlHelper}.
 *
 * Helper class to create a HTML Content from a file.
 *
 */

public final class HtmlHelper {

    private static Logger logger = LoggerFactory.getLogger("HtmlHelper.class");

    private HtmlHelper() {
    }

    /**
     * Reloaded on every call of getHtmlContentFromFile; getNormaFormatedLine and getHighlithedText
     * read it, so calling them before any load would dereference null.
     */
    private static ExportFontConfiguration exportFontConfiguration;

    private static final String FONT = "</font>";
    /**
     * Placeholders in order: font family, font size, background colour and text colour, the
     * colours as #RRGGBB strings from getRgbValue.
     */
    private static final String FONT_STYLE_HIGHLITH = "<font style='font-family:%s;font-size:%s;background-color:%s; color:%s'>";
    private static final String FONT_STYLE_NORMAL = "<font style='font-family:%s;font-size:%s'>";
    private static final String HTML_LINE_BREAK = "</br>";

    /**
     * Convert the file content in a html content.
     *
     * @param descFile the file to convert.
     * @return the html string.
     */
    public static String getHtmlContentFromFile(File descFile) {
        List<HighlightElement> highlightElements = HighlightHelper.getGlobalHighlightElements();
        // Loaded before the read loop because every formatted line reads family and size from this
        // field.
        exportFontConfiguration = JSONHandler.loadExportConfiguration();

        StringBuffer buffer = new StringBuffer();
        try (BufferedReader br = new BufferedReader(new FileReader(descFile))) {
            String line = "";
            while ((line = br.readLine()) != null) {
                boolean isHighlightable = false;
                // The loop has no break: each active element whose text occurs in the line appends
                // its own styled copy, so a line matching two elements is written twice, once per
                // colour pair.
                for (HighlightElement element: highlightElements) {
                    if (element.isActive() && line.contains(element.getText())) {
                        buffer.append(getHighlithedText(line, element));
                        isHighlightable = true;
                    }
                }
                // Only a line that no active element matched gets the plain font.
                if (!isHighlightable) {
                    buffer.append(getNormaFormatedLine(line));
                }
                // Each source line ends with this tag, whether it was highlighted or not.
                buffer.append(HTML_LINE_BREAK);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return buffer.toString();
    }

    /**
     * Create a {@link List} of {@link Marker} objects.
     *
     * @param descFile the file to read.
     * @return the list with the marker.
     */
    public static List<Marker> getMarkers(File descFile) {
        List<Marker> markers = new ArrayList<>();
        List<HighlightElement> highlightElements = HighlightHelper.getGlobalHighlightElements();

        try (BufferedReader br = new BufferedReader(new FileReader(descFile))) {
            String line = "";
            int lineCounter = 0;
            while ((line = br.readLine()) != null) {
                // Defaults for a line without a match: transparent, thin (0.05) and labelled
                // UNDEFINED.
                Color color = Color.TRANSPARENT;
                double height = 0.05;
                String text = HtmlUtil.UNDEFINED;
                for (HighlightElement element: highlightElements) {
                    // The first active element in list order whose text occurs decides colour,
                    // text and the 1.5 height, and the break skips the rest; the HTML path instead
                    // writes every match.
                    if (element.isActive() && line.contains(element.getText())) {
                        color = element.getBgColor();
                        height = 1.5;
                        text = element.getText();
                        break;
                    }
                }
                // Incremented before the marker is added, so markers are numbered from 1.
                lineCounter++;
                markers.add(new Marker(lineCounter, text, color, height));
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return markers;
    }

    private static String getNormaFormatedLine(String line) {
        StringBuffer buffer = new StringBuffer();
        // Example: family "Monospaced" and size 12 give "<font
        // style='font-family:Monospaced;font-size:12'>".
        String fontCss = String.format(FONT_STYLE_NORMAL, exportFontConfiguration.getFontfamily(), String.valueOf(exportFontConfiguration.getFontsize()));
        buffer.append(fontCss);
        buffer.append(escapeHtml(line));
        buffer.append(FONT);
        return buffer.toString();
    }

    private static String getHighlithedText(String line, HighlightElement element) {
        StringBuffer buffer = new StringBuffer();
        String fontCss = String.format(FONT_STYLE_HIGHLITH, exportFontConfiguration.getFontfamily(), String.valueOf(exportFontConfiguration.getFontsize()),
                                getRgbValue(element.getBgColor()), getRgbValue(element.getTextColor()));
        buffer.append(fontCss);
        buffer.append(escapeHtml(line));
        buffer.append(FONT);
        return buffer.toString();
    }

    /**
     * Gets the rgb value of a given {@link Color}.
     *
     * @param color the {@link Color} to convert.
     * @return the String with the converted color.
     */
    private static String getRgbValue(Color color) {
        // Each channel from 0.0 to 1.0 is scaled to 0 to 255 and truncated; red 1.0, green 0.5 and
        // blue 0.0 give 255, 127 and 0, so "#FF7F00". Opacity is dropped.
        return String.format( "#%02X%02X%02X",
            (int)( color.getRed() * 255 ),
            (int)( color.getGreen() * 255 ),
            (int)( color.getBlue() * 255));
    }

    /**
     * Replaces the five HTML-special characters so log text shows literally; "a<b & 'c'" becomes
     * "a&lt;b &amp; &#39;c&#39;".
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
