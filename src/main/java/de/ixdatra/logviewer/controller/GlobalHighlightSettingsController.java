/*
 * Controller for a dialog that edits the global list of highlight elements, with a table that
 * lists them and a form that edits one at a time. initialize loads the list from HighlightHelper,
 * wires the selection listener and installs cell factories that paint cells with each element's
 * colours. Selecting a row copies it into the form and switches to update mode. Add, Update and
 * Remove change the table's item list in memory, and only handleSave hands that list back to
 * HighlightHelper. Colour cells read element state when they render, so edits made in place are
 * followed by updateTableView to force a redraw.
 */
package de.ixdatra.logviewer.controller;

import de.ixdatra.logviewer.util.BooleanCell;
import de.ixdatra.logviewer.util.ColorHelper;
import de.ixdatra.logviewer.util.HighlightElement;
import de.ixdatra.logviewer.util.HighlightHelper;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;

public class GlobalHighlightSettingsController implements Initializable {
    /**
     * Property names that PropertyValueFactory resolves on HighlightElement, through a matching
     * property method or getter, such as getBgColor for "bgColor"; a rename on either side leaves
     * that column empty.
     */
    private static final String BG_COLOR = "bgColor";
    private static final String TEXT_COLOR = "textColor";
    private static final String TEXT = "text";
    private static final String SHOW_BUTTON = "showButton";
    private static final String ACTIVE = "active";

    /**
     * Window that handleAbort hides.
     */
    @FXML
    Stage stage;
    @FXML
    TableView<HighlightElement> highlitElementsTableView;
    @FXML
    TableColumn<HighlightElement, Boolean> colActive;
    @FXML
    TableColumn<HighlightElement, Boolean> colShowButton;
    @FXML
    TableColumn<HighlightElement, String> colText;
    @FXML
    TableColumn<HighlightElement, Color> colTextfarbe;
    @FXML
    TableColumn<HighlightElement, Color> colHintergrundfarbe;
    @FXML
    TableColumn<HighlightElement, String> colExample;
    @FXML
    CheckBox aktivChkBox;
    @FXML
    CheckBox showButtonChkBox;
    @FXML
    TextField textTxtField;
    @FXML
    ColorPicker textfarbeClPicker;
    @FXML
    ColorPicker hintergrundfarbeClPicker;
    @FXML
    Button addBtn;
    @FXML
    Button updateBtn;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        loadHighlightElements();

        highlitElementsTableView.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
            // The selection becomes null whenever it is cleared, for example when updateTableView
            // empties the list. The form keeps its values then, and the edit ends, so Update is
            // never pressed without a row.
            if (newSelection != null) {
                // Selecting a row fills the form from it and disables Add, so changes to the form
                // go through Update into that row.
                onActionRowSelect(newSelection);
                setAddMode(false);
            } else {
                setAddMode(true);
            }
        });

        setColumnValueFactorys();
    }

    private void loadHighlightElements() {
    	// Appends to the table's own observable list, which add, remove and save later use
    	// directly; no separate copy of the elements is kept.
    	highlitElementsTableView.getItems().addAll(HighlightHelper.getGlobalHighlightElements());
    }

    /**
     * Copies all five editable values of the element into the form; nothing is written back until
     * handleUpdateElement runs.
     */
    private void onActionRowSelect(HighlightElement element) {
        aktivChkBox.setSelected(element.isActive());
        showButtonChkBox.setSelected(element.isShowButton());
        textTxtField.setText(element.getText());
        textfarbeClPicker.setValue(element.getTextColor());
        hintergrundfarbeClPicker.setValue(element.getBgColor());
    }

    private void setColumnValueFactorys() {
        // Both boolean columns share the BooleanCell renderer, and each factory call creates a
        // fresh cell.
        colActive.setCellValueFactory(new PropertyValueFactory<>(ACTIVE));
        colActive.setCellFactory(getBooleanCellFactory());

        colShowButton.setCellValueFactory(new PropertyValueFactory<>(SHOW_BUTTON));
        colShowButton.setCellFactory(getBooleanCellFactory());

        // The plain text column keeps the default cell, while the example column below shows the
        // same text painted in the row's own colours.
        colText.setCellValueFactory(new PropertyValueFactory<>(TEXT));

        colTextfarbe.setCellValueFactory(new PropertyValueFactory<>(TEXT_COLOR));
        colTextfarbe.setCellFactory(getTextColorCellFactory());

        colHintergrundfarbe.setCellValueFactory(new PropertyValueFactory<>(BG_COLOR));
        colHintergrundfarbe.setCellFactory(getBgColorCellFactory());

        colExample.setCellValueFactory(new PropertyValueFactory<>(TEXT));
        colExample.setCellFactory(getExampleColorCellFactory());
    }

    private Callback<TableColumn<HighlightElement, Boolean>, TableCell<HighlightElement, Boolean>> getBooleanCellFactory() {
        return new Callback<TableColumn<HighlightElement, Boolean>, TableCell<HighlightElement, Boolean>>() {
            @Override
            public TableCell<HighlightElement, Boolean> call(TableColumn<HighlightElement, Boolean> column) {
                return new BooleanCell();
            }
        };
	}

	private Callback<TableColumn<HighlightElement, String>, TableCell<HighlightElement, String>> getExampleColorCellFactory() {
        return new Callback<TableColumn<HighlightElement, String>, TableCell<HighlightElement, String>>() {
            @Override
            public TableCell<HighlightElement, String> call(TableColumn<HighlightElement, String> column) {
                return new TableCell<HighlightElement, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        setText(empty
                                        ? null
                                        : getString());

                        if (!empty && item != null) {
                            // A negative index, which a cell can have before it is attached to a
                            // row, is clamped to 0 so the lookup stays in range; the colours come
                            // from the element at that row index in the table's items, not from
                            // the cell item, which is only the text.
                            int currentIndex = indexProperty().getValue() < 0 ? 0 : indexProperty().getValue();
                            HighlightElement element = highlitElementsTableView.getItems().get(currentIndex);
                            Color textColor = element.getTextColor();
                            Color bgColor = element.getBgColor();

                            StringBuffer colorBuffer = new StringBuffer();
                            // For an element with dark text on a light background, the style holds
                            // a background-color entry and a text-fill entry, each with
                            // ColorHelper's rgb string and each closed by a semicolon.
                            colorBuffer.append("-fx-background-color:" + ColorHelper.toRgbString(bgColor) + ";");
                            colorBuffer.append("-fx-text-fill:" + ColorHelper.toRgbString(textColor) + ";");

                            setStyle(colorBuffer.toString());
                        } else {
                            // A reused cell that becomes empty drops the colours of its last row.
                            setStyle(null);
                        }
                    }

                    private String getString() {
                        return getItem() == null
                                ? ""
                                : getItem().toString();
                    }
                };
            }
        };
    }

    private Callback<TableColumn<HighlightElement, Color>, TableCell<HighlightElement, Color>> getBgColorCellFactory() {
        return new Callback<TableColumn<HighlightElement, Color>, TableCell<HighlightElement, Color>>() {
            @Override
            public TableCell<HighlightElement, Color> call(TableColumn<HighlightElement, Color> column) {
                return new TableCell<HighlightElement, Color>() {
                    @Override
                    public void updateItem(Color item, boolean empty) {
                        super.updateItem(item, empty);
                        // The cell shows Color's own string form and uses the colour itself as
                        // background; empty rows have a null item and lose the style.
                        setText(empty
                                        ? null
                                        : getString());
                        if (item != null) {
                            String color = ColorHelper.toRgbString(item);
                            setStyle("-fx-background-color:" + color);
                        } else {
                            setStyle(null);
                        }
                    }

                    private String getString() {
                        return getItem() == null
                                ? ""
                                : getItem().toString();
                    }
                };
            }
        };
    }

    private Callback<TableColumn<HighlightElement, Color>, TableCell<HighlightElement, Color>> getTextColorCellFactory() {
        return new Callback<TableColumn<HighlightElement, Color>, TableCell<HighlightElement, Color>>() {
            @Override
            public TableCell<HighlightElement, Color> call(TableColumn<HighlightElement, Color> column) {
                return new TableCell<HighlightElement, Color>() {
                    @Override
                    public void updateItem(Color item, boolean empty) {
                        super.updateItem(item, empty);
                        setText(empty
                                        ? null
                                        : getString());
                        // Works like the background cell, but the colour goes to the text fill, so
                        // each colour's string is written in that colour.
                        if (item != null) {
                            String color = ColorHelper.toRgbString(item);
                            setStyle("-fx-text-fill:" + color);
                        } else {
                            setStyle(null);
                        }
                    }

                    private String getString() {
                        return getItem() == null
                                ? ""
                                : getItem().toString();
                    }
                };
            }
        };
    }

    public void handleSave() {
    	// Hands over the live item list, including in-place edits and rows added or removed since
    	// loading; the window stays open.
    	HighlightHelper.storeGlobalHighlightElements(highlitElementsTableView.getItems());
    }

    public void handleAbort() {
        // Closes the window without storing anything.
        stage.hide();
    }

    /**
     * Expects a selected row. The form is validated first; only valid values are written into that
     * element in place, so the table has to be rebuilt afterwards to show them.
     */
    public void handleUpdateElement() {
        // Only the text is validated, so a temporary element carrying just the text is checked
        // before the selected element is touched; an invalid text leaves the element unchanged.
        HighlightElement formElement = new HighlightElement();
        formElement.setText(textTxtField.getText());

        if (validateElement(formElement)) {
            HighlightElement element = highlitElementsTableView.getSelectionModel().getSelectedItem();
            element.setActive(aktivChkBox.isSelected());
            element.setShowButton(showButtonChkBox.isSelected());
            element.setBgColor(hintergrundfarbeClPicker.getValue());
            element.setTextColor(textfarbeClPicker.getValue());
            element.setText(textTxtField.getText());

            // The example column's item is the text, so a change of colours alone gives its cells
            // no new item; the rebuild makes them run updateItem again.
            updateTableView();
            clearFields();
            setAddMode(true);
        }
    }

    public void handleRemoveSelectedRow() {
        HighlightElement element = highlitElementsTableView.getSelectionModel().getSelectedItem();
        if (element != null) {
            // remove(Object) drops the first element equal to the selected one; with no selection
            // only the form is reset.
            highlitElementsTableView.getItems().remove(element);
        }
        clearFields();
        // The rebuild empties the list, which clears any remaining selection, and the listener
        // then restores add mode.
        updateTableView();
    }

    public void handleAddElement() {
        HighlightElement element = new HighlightElement();
        element.setActive(aktivChkBox.isSelected());
        element.setShowButton(showButtonChkBox.isSelected());
        element.setBgColor(hintergrundfarbeClPicker.getValue());
        element.setTextColor(textfarbeClPicker.getValue());
        // The form is not cleared after adding and no duplicate check is made, so pressing Add
        // again appends a second element with the same values.
        element.setText(textTxtField.getText());

        if (validateElement(element)) {
            // An invalid form adds nothing; the alert from validateElement has already shown the
            // reason.
            highlitElementsTableView.getItems().add(element);
        }
    }

    private boolean validateElement(HighlightElement element) {
        StringBuffer buffer = new StringBuffer();

        // isBlank treats null, empty and whitespace-only text alike, so a text of three spaces
        // fails here and produces one message.
        if (StringUtils.isBlank(element.getText())) {
            buffer.append("- der Text darf nicht leer sein");
            buffer.append("\r\n");
        }

        // Each message ends with CRLF. A non-empty buffer means at least one rule failed, and the
        // modal alert blocks until it is closed before false is returned; for an empty text that
        // is one message, then false.
        if (!buffer.toString().isEmpty()) {
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Fehler...");
            alert.setHeaderText("Es sind folgende Validierungsfehler aufgetreten:");
            alert.setContentText(buffer.toString());
            alert.showAndWait();
        }
        return buffer.toString().isEmpty();
    }

    public void handleCleanform() {
        // Resets the form and re-enables Add without clearing the table selection, so the next Add
        // creates a new element instead of editing the highlighted row.
        clearFields();
        setAddMode(true);
    }

    private void updateTableView() {
        // Copies the current elements in order, empties the list and re-adds the same objects;
        // nothing is reloaded from HighlightHelper.
        ObservableList<HighlightElement> dest = FXCollections.observableArrayList();
        for (HighlightElement element : highlitElementsTableView.getItems()) {
            dest.add(element);
        }
        highlitElementsTableView.getItems().clear();
        highlitElementsTableView.getItems().addAll(dest);
    }

    /**
     * true enables Add and disables Update; false, while a row is edited, does the reverse.
     */
    private void setAddMode(boolean addMode) {
        addBtn.setDisable(!addMode);
        updateBtn.setDisable(addMode);
    }

    private void clearFields() {
        aktivChkBox.setSelected(false);
        showButtonChkBox.setSelected(false);
        // After a reset, a new element added without changes gets a white background, black text
        // and both flags off, and is then rejected for its empty text.
        hintergrundfarbeClPicker.setValue(Color.WHITE);
        textfarbeClPicker.setValue(Color.BLACK);
        textTxtField.setText("");
    }
}
