package de.ixdatra.logviewer.util;

import de.ixdatra.logviewer.util.configuration.TabFontConfiguration;

/**
 * {@link TabFontHelper} creates a default {@link TabFontConfiguration}.
 *
 */
public final class TabFontHelper {

    private TabFontHelper() {
    }

    /**
     * Create a initial {@link TabFontConfiguration}.
     *
     * @return the {@link TabFontConfiguration}.
     */
    public static TabFontConfiguration getDefaultConfiguration() {
        // A new instance on every call, so callers can change it without affecting each other; the
        // defaults come from the TabFontConfiguration constructor.
        return new TabFontConfiguration();
    }

}
