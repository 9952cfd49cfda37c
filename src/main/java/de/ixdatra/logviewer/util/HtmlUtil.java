/*
 * Builds a complete HTML page from a log file, together with one marker per line, and writes that
 * page to a temporary file. The constructor stores the search string and then runs init, which
 * loads the export font configuration and writes the header. The header declares one CSS class for
 * each global highlight element and records the class names in elements. The read loop then tags
 * each line with the class of its matching element and turns each search hit into a numbered
 * anchor. Afterwards the getters give the HTML, the markers and the file URL.
 */
package de.ixdatra.logviewer.util;

import de.ixdatra.logviewer.ApplicationConstants;
import de.ixdatra.logviewer.util.configuration.ExportFontConfiguration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.paint.Color;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlUtil {

    private static final String LINE_BREAK = "\r\n";
    private static Logger logger = LoggerFactory.getLogger("HtmlHelper.class");
    private static final String CSS_STYLE_HIGHLIGHT = "font-family:%s;font-size:%s;background-color:%s; color:%s";
    private static final String CSS_STYLE_NORMAL = "font-family:%s;font-size:%s";
    public static final String UNDEFINED = "-undefined-";
    /**
     * Static, so all instances share it, and each construction reloads it in init.
     */
    private static ExportFontConfiguration exportFontConfiguration;
    private String htmlContent;
    private List<Marker> htmlMarker;
    private String htmlFilename;
    private String searchStrg = UNDEFINED;
    /**
     * Maps each highlight element to its generated class name, "style1", "style2" and so on;
     * getHtmlHeader fills it and the read loop looks names up in it.
     */
    private Map<HighlightElement, String> elements = new HashMap<>();

    public HtmlUtil(File file, String searchString) {
        setSearchStrg(searchString);
        init(file);
    }

    private void init(File descFile) {
        List<HighlightElement> highlightElements = HighlightHelper.getGlobalHighlightElements();
        this.htmlMarker = new ArrayList<>();
        // Must be loaded before getHtmlHeader runs, since the header's CSS reads family and size
        // from it.
        exportFontConfiguration = JSONHandler.loadExportConfiguration();
        StringBuffer buffer = new StringBuffer();
        // The header has to come first: besides opening the page, it fills elements, which the
        // loop below reads for each line.
        buffer.append(getHtmlHeader(descFile.getAbsolutePath()));
        try (BufferedReader br = new BufferedReader(new FileReader(descFile))) {
            String line = "";
            int lineCounter = 0;
            // Counts over the whole file rather than per line, so the anchor ids "searchString1",
            // "searchString2" and so on are unique across the page.
            int searchStrCounter = 0;
            while ((line = br.readLine()) != null) {
                Color color = Color.TRANSPARENT;
                double height = 0.05;
                String text = UNDEFINED;
                String cssClass = "normal";
                // The loop has no break, so when several active elements match, the last one in
                // list order sets the class, the colour and the marker text.
                for (HighlightElement element: highlightElements) {
                    if (element.isActive() && line.contains(element.getText())) {
                        cssClass = elements.get(element);
                        color = element.getBgColor();
                        height = 1.5;
                        text = element.getText();
                    }
                }

                // Wrap every occurrence of the search string in a numbered anchor
                StringBuilder lineBuffer = new StringBuilder();
                int last = 0;
                int from = 0;
                while (from <= line.length()) {
                    int pos = line.indexOf(getSearchStrg(), from);
                    if (pos == -1) {
                        break;
                    }
                    // The counter is pre-incremented, so the first hit in the file gets id
                    // "searchString1".
                    String target = "searchString" + String.valueOf(++searchStrCounter);
                    lineBuffer.append(escapeHtml(line.substring(last, pos)));
                    lineBuffer.append("<a id=\"" + target + "\" name=\"" + target + "\">" + escapeHtml(getSearchStrg()) + "</a>");
                    // Example: line "abcab" with search "ab" gives anchors at 0 and 3, and last
                    // ends at 5. The next search starts right after the match, so "abab" gets two.
                    last = pos + getSearchStrg().length();
                    from = last;
                }
                // Appends the escaped rest of the line after the last hit; with no hit, last is 0
                // and the whole line is escaped once.
                lineBuffer.append(escapeHtml(line.substring(last)));

                // Unmatched lines use class "normal", which the header defines from the plain font
                // settings.
                buffer.append("<div class=\"" + cssClass + "\">" + lineBuffer.toString() + "</div>");
                buffer.append(LINE_BREAK);
                lineCounter++;
                // Every line gets a marker numbered from 1: a matching line in its element's
                // background colour, any other a transparent 0.05 "-undefined-" one.
                htmlMarker.add(new Marker(lineCounter, text, color, height));
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        buffer.append(getHtmlFooter());
        this.htmlContent = buffer.toString();
        // Runs after htmlContent is set, because storeHtmlContent writes the value of
        // getHtmlContent.
        storeHtmlContent(descFile);
    }

    private String getHtmlHeader(String path) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">");
        buffer.append(LINE_BREAK);
        buffer.append("<html>");
        buffer.append(LINE_BREAK);
        buffer.append("<head>");
        buffer.append(LINE_BREAK);
        // Declares UTF-8, which matches the charset storeHtmlContent uses when it writes the file.
        buffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
        buffer.append("<title>");
        buffer.append(escapeHtml(path));
        buffer.append("</title>");
        buffer.append(LINE_BREAK);
        buffer.append("<style type=\"text/css\">");
        buffer.append(LINE_BREAK);
        // Every link state is drawn black and undecorated, so search anchors look like ordinary
        // text.
        buffer.append("a:link, a:visited, a:hover, a:active{color: black; text-decoration: none;}");
        buffer.append(LINE_BREAK);
        buffer.append(getCssStyleLine("normal", CSS_STYLE_NORMAL, exportFontConfiguration.getFontfamily(), exportFontConfiguration.getFontsize()));
        buffer.append(LINE_BREAK);
        int counter = 0;
        for (HighlightElement element: HighlightHelper.getGlobalHighlightElements()) {
            // Numbering follows list order and starts at 1 for each header built.
            String styleName = String.format("style%d", ++counter);
            buffer.append(getCssStyleLine(styleName, CSS_STYLE_HIGHLIGHT, exportFontConfiguration.getFontfamily(), exportFontConfiguration.getFontsize(),
                      getRgbValue(element.getBgColor()), getRgbValue(element.getTextColor())));
            // Records the class name so the read loop can find it by element.
            elements.put(element, styleName);
            buffer.append(LINE_BREAK);
        }
        buffer.append("</style>");
        buffer.append(LINE_BREAK);
        buffer.append("</head>");
        buffer.append(LINE_BREAK);
        buffer.append("<body>");
        buffer.append(LINE_BREAK);
        return buffer.toString();
    }

    private String getCssStyleLine(String key, String format, String fontfamily, int fontsize) {
        // Passes null colours; the two-placeholder format ignores the surplus arguments.
        return getCssStyleLine(key, format, fontfamily, fontsize, null, null);
    }

    private String getCssStyleLine(String key, String format, String fontFamily, int fontSize, String bgColor, String textColor) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(".");
        buffer.append(key);
        buffer.append("{");
        // Example: key "normal", family "Arial" and size 12 with the plain format give
        // ".normal{font-family:Arial;font-size:12}".
        String cssStyle = String.format(format, fontFamily, fontSize, bgColor, textColor);
        buffer.append(cssStyle);
        buffer.append("}");
        return buffer.toString();
    }

    private String getHtmlFooter() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(LINE_BREAK);
        buffer.append("</body>");
        buffer.append(LINE_BREAK);
        buffer.append("</html>");
        buffer.append(LINE_BREAK);
        return buffer.toString();
    }

    private void storeHtmlContent(File descfile) {
        // Example: "./temp/1234567890123app.log.html"; the path is relative to the working
        // directory, and ./temp is created when it does not exist yet.
        new File(ApplicationConstants.TEMP_DIRECTORY).mkdirs();
        // This local variable hides the field; the field receives the URL form below.
        String htmlFilename = "./temp/" + System.currentTimeMillis() + descfile.getName().concat(".html");
        File file = new File(htmlFilename);
        // Asks the JVM to delete the page when it exits normally, so the temp pages do not pile up
        // across sessions.
        file.deleteOnExit();
        try {
            // Stores the file: URL of the page rather than the relative path.
            setHtmlFilename(file.toURL().toExternalForm());
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }

        // Written as UTF-8, which matches the meta charset in the header.
        try (FileWriter fw = new FileWriter(file, StandardCharsets.UTF_8)) {
            try (BufferedWriter bw = new BufferedWriter(fw)) {
                bw.write(getHtmlContent());
                bw.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getRgbValue(Color color) {
        // Same scaling as in HtmlHelper: 0.0 to 1.0 becomes 0 to 255, truncated, as two hex digits
        // per channel, with opacity dropped.
        return String.format( "#%02X%02X%02X",
            (int)( color.getRed() * 255 ),
            (int)( color.getGreen() * 255 ),
            (int)( color.getBlue() * 255));
    }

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

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public List<Marker> getHtmlMarker() {
        return htmlMarker;
    }

    public void setHtmlMarker(List<Marker> htmlMarker) {
        this.htmlMarker = htmlMarker;
    }

    public String getHtmlFilename() {
        return htmlFilename;
    }

    public void setHtmlFilename(String htmlFilename) {
        this.htmlFilename = htmlFilename;
    }

    public String getSearchStrg() {
        return searchStrg;
    }

    public void setSearchStrg(String searchStrg) {
        this.searchStrg = searchStrg;
    }
}
