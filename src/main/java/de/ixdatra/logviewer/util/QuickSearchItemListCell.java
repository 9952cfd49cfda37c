package de.ixdatra.logviewer.util;

import javafx.scene.control.ListCell;

/**
 * Shows a quick search hit with its text and its position.
 */
public class QuickSearchItemListCell extends ListCell<QuickSearchItem> {

    @Override
    protected void updateItem(QuickSearchItem item, boolean empty) {
        super.updateItem(item, empty);
        if (empty || item == null) {
            setText(null);
        } else {
            setText(String.format("%s (Position %d)", item.getText(), item.getLinenumber()));
        }
    }
}
