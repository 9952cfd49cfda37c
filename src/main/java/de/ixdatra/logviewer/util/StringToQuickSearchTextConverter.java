package de.ixdatra.logviewer.util;

import javafx.util.StringConverter;

public class StringToQuickSearchTextConverter extends StringConverter<QuickSearchItem> {

    @Override
    public String toString(QuickSearchItem object) {
        // A null item maps to null.
        return object != null ? object.getText() : null;
    }

    @Override
    public QuickSearchItem fromString(String string) {
        // Typed text becomes an item with line number -1, so it is never taken for a hit at 0.
        return new QuickSearchItem(string, -1);
    }

}
