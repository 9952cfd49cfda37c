/*
 * Keeps the global highlight elements in one static list, loaded from highlightelements.json in
 * the working directory, where each line holds one element as JSON. On load, colours are derived
 * from the stored colour values with ColorHelper; before writing, the values are derived back from
 * the colours. getGlobalHighlightElements loads only while the list is empty, so callers share the
 * cached list until it is reloaded. updateElement and storeGlobalHighlightElements both write the
 * full list and then reload it from the file.
 */
package de.ixdatra.logviewer.util;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public final class HighlightHelper {
    
    private static final String EMPTY = "";

    private static Logger logger = LoggerFactory.getLogger("HighlightHelper.class");

    private static final String HIGHLIGHTELEMENTS_JSON_FILENAME = "highlightelements.json";

    private static List<HighlightElement> elements = new ArrayList<>();

    private HighlightHelper() {
        // empty
    }

    /**
     * Method to get all visible buttons for shortcutbar.
     *
     * @return List of HighlightElements
     */
    public static List<HighlightElement> getVisibleHighlightElements() {
        // Returns a new list, so filtering leaves the cache alone; only elements whose showButton
        // flag is set get a shortcut button.
        return getGlobalHighlightElements().stream()
                .filter(element -> element.isShowButton())
                .collect(Collectors.toList());
    }

    /**
     * Method to get all global HighlightElements.
     *
     * @return List of HighlightElements
     */
    public static List<HighlightElement> getGlobalHighlightElements() {
        // An empty list counts as not loaded, so a missing or empty file makes every call try to
        // read it again.
        if (elements.isEmpty()) {
            elements = loadGlobalHighlightElements();
        }

        return elements;
    }

    public static List<HighlightElement> loadGlobalHighlightElements() {
        // A relative name, resolved against the process working directory.
        try (BufferedReader br = new BufferedReader(new FileReader(new File(HIGHLIGHTELEMENTS_JSON_FILENAME)))) {
            String line = EMPTY;
            Gson gson = new Gson();

            while ((line = br.readLine()) != null) {
                // Each line is parsed on its own; any failure ends the loop through the catch
                // below, keeping the elements added before it.
                HighlightElement element = gson.fromJson(line, HighlightElement.class);

                element.setTextColor(ColorHelper.toColorFromXColor(element.getTextColorValue()));
                element.setBgColor(ColorHelper.toColorFromXColor(element.getBgColorValue()));

                // Adds to the static list rather than a fresh one, so the caller gets the cache
                // itself.
                elements.add(element);
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }

        return elements;
    }

    /**
     * Method to reload all global HighlightElements.
     */
    public static void reload() {
        // Cleared first, because loading appends to this same list.
        elements.clear();
        elements = loadGlobalHighlightElements();
    }

    public static void storeGlobalHighlightElements(List<HighlightElement> elements) {
        List<String> jsons = new ArrayList<>();

        Gson gson = new Gson();

        elements.forEach(element -> {
            element.setTextColorValue(ColorHelper.fromColorToXColor(element.getTextColor()));
            element.setBgColorValue(ColorHelper.fromColorToXColor(element.getBgColor()));

            jsons.add(gson.toJson(element));
        });

        // FileWriter replaces the file's previous contents.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(new File(HIGHLIGHTELEMENTS_JSON_FILENAME)))) {
            jsons.forEach(s -> {
                // A line that fails is logged, and the remaining lines are still written.
                try {
                    bw.write(s);
                    bw.newLine();
                } catch (IOException ioException) {
                    logger.error(ioException.getMessage(), ioException);
                }
            });
            bw.flush();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }

        // Re-reading makes the cache match what was written, with colours derived again from the
        // stored values.
        reload();
    }

    public static void updateElement(HighlightElement element) {
        List<HighlightElement> elements = getGlobalHighlightElements();
        
        for (HighlightElement existing : elements) {
            // Matching ignores case, and every element with that text is updated; with no match,
            // the list is stored unchanged.
            if (existing.getText().equalsIgnoreCase(element.getText())) {
                existing.setActive(element.isActive());
                existing.setBgColor(element.getBgColor());
                existing.setBgColorValue(element.getBgColorValue());
                existing.setShowButton(element.isShowButton());
                existing.setTextColor(element.getTextColor());
                existing.setTextColorValue(element.getTextColorValue());
            }
        }
        
        storeGlobalHighlightElements(elements);
    }
}
