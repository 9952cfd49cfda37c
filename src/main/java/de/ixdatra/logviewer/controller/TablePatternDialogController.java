/*
 * Dialog controller that lists TablePatternValue rows in a five-column table. initialize binds
 * each column to a bean value by name and fills the table with two fixed sample rows built by
 * getSampleData. handleAbort hides the injected stage. The public accessors return or replace the
 * injected table and column references.
 */
package de.ixdatra.logviewer.controller;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

public class TablePatternDialogController implements Initializable {

    @FXML
    private Stage stage;

    @FXML
    private TableView<TablePatternValue> tablepatternTableView;

    @FXML
    private TableColumn<TablePatternValue, Integer> colNummer;

    @FXML
    private TableColumn<TablePatternValue, String> colBezeichnung;

    @FXML
    private TableColumn<TablePatternValue, String> colStartWidth;

    @FXML
    private TableColumn<TablePatternValue, String> colEndWidth;

    @FXML
    private TableColumn<TablePatternValue, Integer> colVisibleLength;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Each name is matched to a TablePatternValue getter, such as "nr" to getNr; because the
        // bean has no JavaFX properties, a cell shows the value read when it was filled and does
        // not follow later setter calls.
        colNummer.setCellValueFactory(new PropertyValueFactory<>("nr"));
        colBezeichnung.setCellValueFactory(new PropertyValueFactory<>("bezeichnung"));
        colStartWidth.setCellValueFactory(new PropertyValueFactory<>("startWidth"));
        colEndWidth.setCellValueFactory(new PropertyValueFactory<>("endWidth"));
        colVisibleLength.setCellValueFactory(new PropertyValueFactory<>("visibleLength"));

        // Appends to the table's existing items, so any rows already present stay in front of the
        // samples.
        tablepatternTableView.getItems().addAll(getSampleData());
    }

    /**
     * Builds a new list on each call: row 1 pairs "[" with "]" and visible length 30, row 2 pairs
     * "(" with ")" and visible length 50.
     */
    private List<TablePatternValue> getSampleData() {
        List<TablePatternValue> data = new ArrayList<>();

        TablePatternValue t1 = new TablePatternValue();
        t1.setNr(1);
        t1.setBezeichnung("Hallo");
        t1.setEndWidth("]");
        t1.setStartWidth("[");
        t1.setVisibleLength(30);
        data.add(t1);

        TablePatternValue t2 = new TablePatternValue();
        t2.setNr(2);
        t2.setBezeichnung("Welt!");
        t2.setEndWidth(")");
        t2.setStartWidth("(");
        t2.setVisibleLength(50);
        data.add(t2);

        return data;
    }

    @FXML
    public void handleAbort() {
        // Hides the dialog window and leaves the table rows as they are.
        stage.hide();
    }

    @FXML
    public void handleSave() {

    }

    /**
     * @return the tablepatternTableView
     */
    public TableView<TablePatternValue> getTablepatternTableView() {
        return tablepatternTableView;
    }

    /**
     * @param tablepatternTableView the tablepatternTableView to set
     */
    public void setTablepatternTableView(TableView<TablePatternValue> tablepatternTableView) {
        // Only replaces the field: the new table gets neither the value factories nor the sample
        // rows from initialize, and the old table stays wherever the scene graph holds it.
        this.tablepatternTableView = tablepatternTableView;
    }

    /**
     * @return the colbezeichnung
     */
    public TableColumn<TablePatternValue, String> getColbezeichnung() {
        return colBezeichnung;
    }

    /**
     * @param colbezeichnung the colbezeichnung to set
     */
    public void setColbezeichnung(TableColumn<TablePatternValue, String> colbezeichnung) {
        // Like the other column setters, this swaps the reference only; the new column has no
        // value factory unless the caller sets one.
        this.colBezeichnung = colbezeichnung;
    }

    /**
     * @return the colStartWidth
     */
    public TableColumn<TablePatternValue, String> getColStartWidth() {
        return colStartWidth;
    }

    /**
     * @param colStartWidth the colStartWidth to set
     */
    public void setColStartWidth(TableColumn<TablePatternValue, String> colStartWidth) {
        this.colStartWidth = colStartWidth;
    }

    /**
     * @return the colEndWidth
     */
    public TableColumn<TablePatternValue, String> getColEndWidth() {
        return colEndWidth;
    }

    /**
     * @param colEndWidth the colEndWidth to set
     */
    public void setColEndWidth(TableColumn<TablePatternValue, String> colEndWidth) {
        this.colEndWidth = colEndWidth;
    }

    /**
     * @return the colVisibleLength
     */
    public TableColumn<TablePatternValue, Integer> getColVisibleLength() {
        return colVisibleLength;
    }

    /**
     * @param colVisibleLength the colVisibleLength to set
     */
    public void setColVisibleLength(TableColumn<TablePatternValue, Integer> colVisibleLength) {
        this.colVisibleLength = colVisibleLength;
    }
}
