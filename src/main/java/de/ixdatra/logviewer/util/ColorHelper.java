package de.ixdatra.logviewer.util;

import java.util.Locale;

import javafx.scene.paint.Color;

/**
 * {@link ColorHelper}.
 *
 * Helper to convert {@link Color} objects into CSS strings and into stored values.
 *
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /**
     * Converts a {@link Color} into a CSS value without alpha, e.g. "rgb(255,0,0)".
     */
    public static String toRgbString(Color color) {
        return String.format("rgb(%d,%d,%d)", toInt(color.getRed()), toInt(color.getGreen()), toInt(color.getBlue()));
    }

    /**
     * Converts a {@link Color} into a CSS value that keeps the alpha, e.g. "rgba(255,0,0,0.0)".
     */
    public static String toRgbTransparentString(Color color) {
        return String.format(Locale.ROOT, "rgba(%d,%d,%d,%.2f)", toInt(color.getRed()), toInt(color.getGreen()),
                toInt(color.getBlue()), color.getOpacity());
    }

    /**
     * Converts a {@link Color} into the stored value, e.g. "0xff0000ff".
     */
    public static String fromColorToXColor(Color color) {
        return color.toString();
    }

    /**
     * Converts a stored value back into the {@link Color}.
     */
    public static Color toColorFromXColor(String xColor) {
        return Color.web(xColor);
    }

    private static int toInt(double channel) {
        return (int) Math.round(channel * 255);
    }
}
