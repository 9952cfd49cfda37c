package de.ixdatra.logviewer.controller.tabs;

import de.ixdatra.logviewer.LogFileViewer;
import de.ixdatra.logviewer.controller.MainViewController;
import de.ixdatra.logviewer.controller.TablePattern;
import de.ixdatra.logviewer.controller.TablePatternValue;
import de.ixdatra.logviewer.util.ETabType;
import de.ixdatra.logviewer.util.FXMLLoaderUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class TableTabViewController extends AbstractFileTab implements Initializable {
    ///////////////////////
    // IMAGES
    ///////////////////////

    private static final String IMAGES_TABLE_ICON_PNG = "table_icon.png";

    private TablePattern tablePattern;

    @FXML
    private TableView<String> tableView;

    @FXML
    private TextField patternTextField;

    public TableTabViewController(File file, MainViewController parentController) {
        super(file, parentController, ETabType.TABLETAB);
        // The pattern must exist before FXML loading, because initialize builds the columns from
        // it.
        this.tablePattern = getDefaultTablePattern();
    }

    /**
     * Builds a two-value pattern. Columns follow the list order: "Hallo" (delimiters "[" and "]",
     * length 30), then "Welt!" (delimiters "(" and ")", length 50).
     */
    private TablePattern getDefaultTablePattern() {
        TablePattern result = new TablePattern();
        
        result.setName("Test");

        TablePatternValue t1 = new TablePatternValue();
        t1.setNr(1);
        t1.setBezeichnung("Hallo");
        t1.setEndWidth("]");
        t1.setStartWidth("[");
        t1.setVisibleLength(30);

        TablePatternValue t2 = new TablePatternValue();
        t2.setNr(2);
        t2.setBezeichnung("Welt!");
        t2.setEndWidth(")");
        t2.setStartWidth("(");
        t2.setVisibleLength(50);

        List<TablePatternValue> data = new ArrayList<>();
        data.add(t1);
        data.add(t2);

        result.getValues().addAll(data);

        return result;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        setTabTitelAndIcon(IMAGES_TABLE_ICON_PNG);
        patternTextField.setDisable(false);
        // Columns are added in the order of the pattern values, one per value.
        createTableColumns();
        analyseText();
    }

    private void createTableColumns() {
        tablePattern.getValues().stream().forEach(value -> {
            tableView.getColumns().add(createTableColumn(value));
        });
    }

    private TableColumn<String, String> createTableColumn(TablePatternValue value) {
        // The header text is the value's Bezeichnung.
        TableColumn<String, String> tblCol = new TableColumn<>(value.getBezeichnung());
        return tblCol;
    }

    private void analyseText() {
        
    }

    @Override
    protected void initQuickSearchBar() {

    }

    @Override
    protected String getTextContent() {
        return null;
    }

    /**
     * The "tablepattern" view's root element must be a Stage, otherwise assigning it here throws
     * ClassCastException.
     */
    public void handleOpenHelp() throws IOException {
        FXMLLoaderUtil<Stage> loaderUtil = new FXMLLoaderUtil<>();
        Stage stage = loaderUtil.getComponentFromSource("tablepattern");
        stage.getScene().getStylesheets().add(this.getClass().getResource("/css/styles.css").toExternalForm());
        stage.resizableProperty().setValue(Boolean.FALSE);
        Image image = new Image(LogFileViewer.class.getResourceAsStream("/images/pattern.png"));
        stage.getIcons().add(image);
        // showAndWait blocks this handler until the help window is closed.
        stage.showAndWait();
    }

    @Override
    protected void markTextRange(int start, int end) {

    }

    @Override
    public void reload() {

    }
}
