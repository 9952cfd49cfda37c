/*
 * Font dialog for a single tab that reads and writes a TabFontConfiguration it is given. It adds
 * font and background colour pickers to the base family and size controls. handleSave writes the
 * four chosen values straight into that object and closes the stage, while handleDefaultValues
 * only loads the defaults into the controls.
 */
package de.ixdatra.logviewer.controller;

import de.ixdatra.logviewer.util.TabFontHelper;
import de.ixdatra.logviewer.util.configuration.TabFontConfiguration;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ColorPicker;
import javafx.stage.Stage;

public class FontViewController extends FontSettingsController implements Initializable {

    @FXML
    Stage stage;

    @FXML
    ColorPicker schriftfarbeColorPicker;

    @FXML
    ColorPicker hintergrundfarbeColorPicker;

    private TabFontConfiguration config;

    /**
     * Both the local field and the base class point to the same object, so loading and saving work
     * on the caller's configuration.
     */
    public FontViewController(TabFontConfiguration config) {
        this.config = config;
        this.setFontConfiguration(config);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        super.initialize(location, resources);

        // The listeners are added after the first load, so filling the controls does not enable
        // the default button.
        setListeners();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        schriftfarbeColorPicker.setOnAction(event -> defaultBtn.setDisable(false));
    }

    @Override
    protected void loadConfiguration() {
        super.loadConfiguration();
        schriftfarbeColorPicker.setValue(config.getFontcolor());
        hintergrundfarbeColorPicker.setValue(config.getBackgroundColor());
    }

    public void handleSave() {
        // The values go into the shared object only; no persistence happens here.
        config.setFontcolor(schriftfarbeColorPicker.getValue());
        config.setBackgroundColor(hintergrundfarbeColorPicker.getValue());
        config.setFontfamily(schriftartCmbBox.getValue());
        config.setFontsize(schriftgroesseSpinner.getValue());

        stage.hide();
    }

    public void handleAbort() {
        stage.hide();
    }

    public void handleDefaultValues() {
        // The controls are reloaded from the defaults, and the button stays disabled until the
        // next change. handleSave still writes into the tab's own configuration.
        TabFontConfiguration tabConfig = config;
        config = TabFontHelper.getDefaultConfiguration();
        setFontConfiguration(config);
        loadConfiguration();
        config = tabConfig;
        setFontConfiguration(config);
        // Reloading changes the spinner value and fires the listeners, which enable the button, so
        // it is disabled again afterwards.
        defaultBtn.setDisable(true);
    }
}
