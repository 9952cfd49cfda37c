package de.ixdatra.logviewer.util;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;

/**
 * Shows a flag of a {@link HighlightElement} as a check box; it is changed through the form.
 */
public class BooleanCell extends TableCell<HighlightElement, Boolean> {

    private CheckBox checkBox = new CheckBox();

    public BooleanCell() {
        checkBox.setDisable(true);
    }

    @Override
    protected void updateItem(Boolean item, boolean empty) {
        super.updateItem(item, empty);
        if (empty || item == null) {
            setGraphic(null);
        } else {
            checkBox.setSelected(item);
            setGraphic(checkBox);
        }
    }
}
