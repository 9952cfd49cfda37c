/*
 * Extends the shared font dialog with page orientation and an open-after-create option for
 * exports. initialize loads the stored export configuration before the base class runs, because
 * the base initialize calls loadConfiguration, which reads it. handleSave builds a new
 * configuration from the controls and stores it through JSONHandler, while abort only closes the
 * stage.
 */
package de.ixdatra.logviewer.controller;

import de.ixdatra.logviewer.util.JSONHandler;
import de.ixdatra.logviewer.util.configuration.ExportFontConfiguration;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.stage.Stage;

public class ExportSettingsController extends FontSettingsController implements Initializable {

    @FXML
    Stage stage;

    @FXML
    RadioButton querformatRBtn;

    @FXML
    RadioButton hochformatRBtn;

    @FXML
    CheckBox openfileAfterCreateChkBox;

    private ExportFontConfiguration exportFontConfiguration;

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // This has to run before super.initialize, since the overridden loadConfiguration is
        // called from there and reads this field.
        exportFontConfiguration = JSONHandler.loadExportConfiguration();
        setFontConfiguration(exportFontConfiguration);

        super.initialize(location, resources);
    }

    @Override
    protected void loadConfiguration() {
        super.loadConfiguration();

        // Exactly one of the two radio buttons is selected, based on the stored landscape flag.
        if (exportFontConfiguration.isPageDirectionIsLandscape()) {
            querformatRBtn.setSelected(true);
        } else {
            hochformatRBtn.setSelected(true);
        }

        openfileAfterCreateChkBox.setSelected(exportFontConfiguration.isOpenFile());
    }

    public void handleSave() {

        // This local variable hides the field, so saving builds a fresh object from the controls
        // and leaves the loaded configuration unchanged.
        ExportFontConfiguration exportFontConfiguration = new ExportFontConfiguration();
        exportFontConfiguration.setFontfamily(schriftartCmbBox.getValue());
        exportFontConfiguration.setFontsize(schriftgroesseSpinner.getValue());
        exportFontConfiguration.setPageDirectionIsLandscape(querformatRBtn.isSelected());
        exportFontConfiguration.setOpenFile(openfileAfterCreateChkBox.isSelected());

        JSONHandler.storeExportConfiguration(exportFontConfiguration);

        stage.hide();
    }

    /**
     * Nothing is stored, so changes made in the controls are lost.
     */
    public void handleAbort() {
        stage.hide();
    }

    public void handleDefaultValues() {
        // The controls show the defaults; nothing is stored before handleSave.
        exportFontConfiguration = new ExportFontConfiguration();
        setFontConfiguration(exportFontConfiguration);
        loadConfiguration();
    }
}
