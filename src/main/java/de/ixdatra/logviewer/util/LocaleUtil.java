package de.ixdatra.logviewer.util;

import java.util.Locale;

/**
 * {@link LocaleUtil}.
 *
 * Helper to get the locale the resource bundle is loaded with.
 *
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * Get the locale of the system.
     *
     * @return the default {@link Locale} of this JVM.
     */
    public static Locale getSystemLocale() {
        return Locale.getDefault();
    }
}
