package de.ixdatra.logviewer.util;

import javafx.scene.paint.Color;

/**
 * A line marker of the highlight tab: the line, the text of the matching highlight element and
 * its colour.
 */
public class Marker {

    private int lineNumber;
    private String text;
    private Color color;
    private double height;

    public Marker(int lineNumber, String text, Color color, double height) {
        this.lineNumber = lineNumber;
        this.text = text;
        this.color = color;
        this.height = height;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getText() {
        return text;
    }

    public Color getColor() {
        return color;
    }
}
