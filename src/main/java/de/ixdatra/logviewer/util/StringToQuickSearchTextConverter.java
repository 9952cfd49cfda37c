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
        // Typed text becomes an item with line number 0.
        return new QuickSearchItem(string);
    }

}
