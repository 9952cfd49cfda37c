/*
 * Fills the about dialog's two-column table with the process's environment variables, the runtime
 * name and three memory figures. It also handles the dialog's buttons: it opens a web page through
 * the host services, requests a garbage collection with an information alert, and hides the stage.
 */
package de.ixdatra.logviewer.controller;

import de.ixdatra.logviewer.util.JvmItem;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.HostServices;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class AboutDialogController implements Initializable {

    @FXML
    Stage stage;

    @FXML
    GridPane gridPane;

    @FXML
    TableView<JvmItem> jvmTableView;

    @FXML
    TableColumn<JvmItem, String> colKey;

    @FXML
    TableColumn<JvmItem, String> colValue;

    private HostServices hostServices;

    /**
     * There is no no-argument constructor, so the loader cannot create this controller itself and
     * needs an instance that already has HostServices.
     */
    public AboutDialogController(HostServices hostServices) {
        this.hostServices = hostServices;
    }


    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // PropertyValueFactory reads each row through JvmItem's key and value properties, looked
        // up by these names.
        colKey.setCellValueFactory(new PropertyValueFactory<>("key"));
        colValue.setCellValueFactory(new PropertyValueFactory<>("value"));

        // The environment entries come first in the list, followed by the PID row and the three
        // memory rows added below.
        List<JvmItem> jvmItems = readJvmOptions();
        String name = ManagementFactory.getRuntimeMXBean().getName();

        jvmItems.add(new JvmItem("JVM PID", name));

        Runtime runtime = Runtime.getRuntime();

        long freeMem = runtime.freeMemory();
        long totalMem = runtime.totalMemory();
        long maxMem = runtime.maxMemory();

        // Integer division rounds down, so 1,500,000 free bytes are shown as 1464 KByte.
        jvmItems.add(new JvmItem("freier Speicher", freeMem / 1024 + " KByte"));
        jvmItems.add(new JvmItem("gesamter Speicher", totalMem / 1024 + " KByte"));
        jvmItems.add(new JvmItem("maximaler Speicher", maxMem / 1024 + " KByte"));

        jvmTableView.getItems().addAll(jvmItems);
    }

    /**
     * Despite its name, this reads the environment variables and returns one row per entry in a
     * mutable list, so initialize can append more rows.
     */
    private List<JvmItem> readJvmOptions() {
        List<JvmItem> jvmItems = new ArrayList<>();
        Map<String, String> env = System.getenv();
        for(Map.Entry<String, String> entry : env.entrySet()) {
            jvmItems.add(new JvmItem(entry.getKey(), entry.getValue()));
        }
        return jvmItems;
    }

    @FXML
    public void handleOpenGcUrl() {
        hostServices.showDocument("https://de.wikipedia.org/wiki/Garbage_Collection");
    }

    @FXML
    public void handleRunGc() {
        // System.gc only asks the JVM to collect, so the alert confirms that the request was made,
        // not that memory was freed.
        System.gc();

        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Information...");
        alert.setHeaderText("GarbageCollection wurde angestoßen!");
        alert.show();
    }


    @FXML
    public void handleOk() {
        stage.hide();
    }
}
