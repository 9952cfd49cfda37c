/*
 * Smoke tests of the whole application: a first start of LogFileViewer on the FX thread, and one
 * FXMLLoaderUtil loading more than one view.
 */
package de.ixdatra.logviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixdatra.logviewer.util.FXMLLoaderUtil;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.MenuBar;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class LogFileViewerTest {

    @Test
    void firstStartShowsMainWindow() throws Exception {
        // The stored files are deleted first, so no tabs from an earlier run are restored and the
        // tab pane starts empty.
        FxTestUtil.firstStart();
        Stage stage = FxTestUtil.onFx(() -> {
            Stage s = new Stage();
            // start creates and shows windows, so it must run on the FX thread, and the Stage is
            // handed back for the checks.
            new LogFileViewer().start(s);
            return s;
        });
        FxTestUtil.onFx(() -> {
            assertTrue(stage.isShowing());
            assertEquals(1, stage.getIcons().size());
            BorderPane root = (BorderPane) stage.getScene().getRoot();
            VBox top = (VBox) root.getTop();
            // The top VBox holds the menu bar first and the toolbar second.
            List<String> menus = ((MenuBar) top.getChildren().get(0)).getMenus().stream().map(m -> m.getText())
                    .collect(Collectors.toList());
            assertEquals(List.of("Datei", "Bearbeiten", "Extras", "Hilfe"), menus);
            assertTrue(top.getChildren().get(1) instanceof ToolBar);
            assertTrue(((TabPane) root.getCenter()).getTabs().isEmpty());
            stage.close();
            return null;
        });
    }

    @Test
    void oneLoaderUtilLoadsSeveralViews() throws Exception {
        FxTestUtil.onFx(() -> {
            // The same loader object is used twice in a row. The second view must still load, and
            // the result is a Stage.
            FXMLLoaderUtil<Object> loaderUtil = new FXMLLoaderUtil<>();
            loaderUtil.getComponentFromSource("main");
            assertTrue(loaderUtil.getComponentFromSource("progressmonitor") instanceof Stage);
            return null;
        });
    }
}
