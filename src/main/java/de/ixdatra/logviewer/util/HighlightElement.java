package de.ixdatra.logviewer.util;

import javafx.scene.paint.Color;

/**
 * A highlight rule: lines containing the text are shown in its colours. It is stored with Gson,
 * one JSON object a line; the colours are kept in the value strings, and the Color fields are
 * transient and rebuilt after reading.
 */
public class HighlightElement {

    private String text;
    private boolean active;
    private boolean showButton;
    private transient Color textColor;
    private transient Color bgColor;
    private String textColorValue;
    private String bgColorValue;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public Color getBgColor() {
        return bgColor;
    }

    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    public String getTextColorValue() {
        return textColorValue;
    }

    public void setTextColorValue(String textColorValue) {
        this.textColorValue = textColorValue;
    }

    public String getBgColorValue() {
        return bgColorValue;
    }

    public void setBgColorValue(String bgColorValue) {
        this.bgColorValue = bgColorValue;
    }
}
