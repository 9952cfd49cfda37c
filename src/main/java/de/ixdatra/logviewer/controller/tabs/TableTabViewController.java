/*
 * Shows a log file as a table: each line of the file is one row, and each value of the table
 * pattern is one column. A column's cell holds the text that the value's start and end marks
 * enclose in that line. The constructor sets the pattern before FXML loading calls initialize,
 * which builds the columns from that pattern and then fills the rows from the file. The rows stay
 * raw strings, and the column's cell value factory computes each cell from its line. A help window
 * for patterns opens as a separate stage.
 */
package de.ixdatra.logviewer.controller.tabs;

import de.ixdatra.logviewer.ApplicationConstants;
import de.ixdatra.logviewer.LogFileViewer;
import de.ixdatra.logviewer.controller.MainViewController;
import de.ixdatra.logviewer.controller.TablePattern;
import de.ixdatra.logviewer.controller.TablePatternValue;
import de.ixdatra.logviewer.util.ETabType;
import de.ixdatra.logviewer.util.FXMLLoaderUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableTabViewController extends AbstractFileTab implements Initializable {
    ///////////////////////
    // IMAGES
    ///////////////////////

    private static final String IMAGES_TABLE_ICON_PNG = "table_icon.png";

    private static Logger logger = LoggerFactory.getLogger("TableTabViewController.class");

    /**
     * Holds one TablePatternValue per column, in list order; createTableColumns and every cell
     * value factory read it.
     */
    private TablePattern tablePattern;

    @FXML
    private TableView<String> tableView;

    @FXML
    private TextField patternTextField;

    public TableTabViewController(File file, MainViewController parentController) {
        super(file, parentController, ETabType.TABLETAB);
        // Must be assigned here, because initialize runs during FXML loading, after tableView and
        // patternTextField are injected, and it needs the pattern to build the columns.
        this.tablePattern = getDefaultTablePattern();
    }

    /**
     * Builds a pattern with two values: one takes the text between "[" and "]", cut to 30
     * characters, and the other takes the text between "(" and ")", cut to 50.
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
        // Columns come first, then rows; this is the only place columns are built, so they reflect
        // tablePattern as it was at initialize.
        createTableColumns();
        analyseText();
    }

    private void createTableColumns() {
        tablePattern.getValues().stream().forEach(value -> {
            tableView.getColumns().add(createTableColumn(value));
        });
    }

    private TableColumn<String, String> createTableColumn(TablePatternValue value) {
        // The header text is the value's Bezeichnung; each cell shows that value of its line.
        TableColumn<String, String> tblCol = new TableColumn<>(value.getBezeichnung());
        tblCol.setCellValueFactory(cell -> new SimpleStringProperty(getPatternValue(cell.getValue(), value)));
        return tblCol;
    }

    /**
     * One row a line of the file.
     */
    private void analyseText() {
        // FileReader uses the platform default charset. If the file cannot be opened, the error is
        // logged and the table gets no rows, since addAll never runs.
        try (BufferedReader br = new BufferedReader(new FileReader(getFile()))) {
            tableView.getItems().addAll(br.lines().collect(Collectors.toList()));
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * The text between the value's start and end mark, at most its visible length: "[main]" with
     * "[" and "]" gives "main". A line without the marks gives an empty cell.
     */
    private String getPatternValue(String line, TablePatternValue value) {
        int start = line.indexOf(value.getStartWidth());
        // The end mark is searched only after the start mark, so identical marks pair up: in
        // "a|b|c" with "|" and "|", start is 1, the search begins at 2, end is 3 and the result is
        // "b".
        int end = start < 0 ? -1 : line.indexOf(value.getEndWidth(), start + value.getStartWidth().length());
        if (end < 0) {
            return "";
        }
        String text = line.substring(start + value.getStartWidth().length(), end);
        // Text longer than the visible length is cut: "Exception" with a visible length of 5 gives
        // "Excep".
        return text.length() > value.getVisibleLength() ? text.substring(0, value.getVisibleLength()) : text;
    }

    @Override
    protected void initQuickSearchBar() {

    }

    @Override
    protected String getTextContent() {
        return null;
    }

    public void handleOpenHelp() throws IOException {
        FXMLLoaderUtil<Stage> loaderUtil = new FXMLLoaderUtil<>();
        // FXMLLoaderUtil resolves this to /views/tablepattern.fxml, whose root element must be a
        // Stage for this assignment to hold.
        Stage stage = loaderUtil.getComponentFromSource("tablepattern");
        stage.getScene().getStylesheets().add(this.getClass().getResource(ApplicationConstants.CSS_STYLE_CSS).toExternalForm());
        stage.resizableProperty().setValue(Boolean.FALSE);
        Image image = new Image(LogFileViewer.class.getResource("/images/pattern.png").toExternalForm());
        stage.getIcons().add(image);
        // Blocks the caller until the help window is closed.
        stage.showAndWait();
    }

    @Override
    protected void markTextRange(int start, int end) {

    }

    @Override
    public void reload() {

    }
}
