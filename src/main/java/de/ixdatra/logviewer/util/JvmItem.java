package de.ixdatra.logviewer.util;

/**
 * A row of the JVM table in the about dialog.
 */
public class JvmItem {

    private String key;
    private String value;

    public JvmItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
