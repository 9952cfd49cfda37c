/*
 * Base controller for font dialogs: it fills the family combo box with the installed font families
 * and loads the font family and size from a FontConfiguration set beforehand. Subclasses set the
 * configuration before initialize runs, extend loadConfiguration with their own controls and may
 * call setListeners so that any edit enables the default button.
 */
package de.ixdatra.logviewer.controller;

import de.ixdatra.logviewer.util.configuration.FontConfiguration;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.text.Font;
import javafx.util.Callback;

public class FontSettingsController implements Initializable {

    @FXML
    ComboBox<String> schriftartCmbBox;

    @FXML
    Spinner<Integer> schriftgroesseSpinner;

    @FXML
    Button defaultBtn;

    private FontConfiguration fontConfiguration;

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        List<String> families = Font.getFamilies();

        schriftartCmbBox.getItems().addAll(families);

        // Jede Schriftart wird in ihrer eigenen Schrift dargestellt
        schriftartCmbBox.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
            @Override
            public ListCell<String> call(ListView<String> param) {
                return new ListCell<String>() {
                    {
                        // This instance initializer gives every popup cell a preferred width of
                        // 100.
                        super.setPrefWidth(100);
                    }

                    @Override
                    public void updateItem(String item,
                                           boolean empty) {
                        super.updateItem(item, empty);
                        // Cells are reused, so a null item has to clear the text left over from an
                        // earlier family.
                        if (item != null) {
                            setText(item);
                            // Each entry is drawn at size 14, whatever size is chosen in the
                            // spinner.
                            setFont(new Font(item, 14));
                        } else {
                            setText(null);
                        }
                    }
                };
            }
        });

        loadConfiguration();
    }

    /**
     * initialize does not call this, so only subclasses that call it get the listeners.
     */
    protected void setListeners() {
        schriftartCmbBox.setOnAction(event -> defaultBtn.setDisable(false));
        // The listener sits on the spinner and not on its factory, so it survives
        // loadConfiguration replacing the factory and fires when that changes the value.
        schriftgroesseSpinner.valueProperty().addListener((observable, oldValue, newValue) -> defaultBtn.setDisable(false));
    }

    protected void loadConfiguration() {
        schriftartCmbBox.setValue(getFontConfiguration().getFontfamily());

        int fontsize = getFontConfiguration().getFontsize();
        // The size can go from 8 to 72; a new factory is built on every reload, so the spinner
        // picks up the configured size each time.
        SpinnerValueFactory<Integer> valueFactory =
                new SpinnerValueFactory.IntegerSpinnerValueFactory(8, 72, fontsize);

        schriftgroesseSpinner.setValueFactory(valueFactory);
    }

    public FontConfiguration getFontConfiguration() {
        return fontConfiguration;
    }

    public void setFontConfiguration(FontConfiguration fontConfiguration) {
        this.fontConfiguration = fontConfiguration;
    }
}
