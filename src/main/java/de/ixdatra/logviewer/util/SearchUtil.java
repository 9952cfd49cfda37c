package de.ixdatra.logviewer.util;

/**
 * {@link SearchUtil}.
 *
 * Helper to find a text in the html content string.
 *
 */
public final class SearchUtil {

    private SearchUtil() {
    }

    /**
     * Searches in the htmlContent for the search string.
     *
     * @param htmlContent the html content.
     * @param searchStrg the search string.
     * @return currently always an empty string.
     */
    public static String doSearch(String htmlContent, String searchStrg) {
        return "";
    }

}
