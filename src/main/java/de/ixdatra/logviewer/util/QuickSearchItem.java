/*
 * Holds one quick-search entry: its display text and a line number.
 */
package de.ixdatra.logviewer.util;

public class QuickSearchItem {

    private String text;
    /**
     * Stays 0 when only the one-argument constructor is used.
     */
    private int linenumber;

    public QuickSearchItem(String text) {
        this.text = text;
    }

    public QuickSearchItem(String text, int linenumber) {
        this(text);
        this.linenumber = linenumber;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLinenumber() {
        return linenumber;
    }

    public void setLinenumber(int linenumber) {
        this.linenumber = linenumber;
    }

}
