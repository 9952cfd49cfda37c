/*
 * Drives the main window through its menus and buttons to check the table tab with its pattern
 * dialog, the about dialog, the window position and size items, the tool bar toggle and the menu
 * flags stored by JSONHandler. Each test starts the window through FxTestUtil, acts inside onFx
 * and then reads the results back from the scene, the stage or the stored configuration. Dialogs
 * are answered by whenShown or answerDialog handlers. These handlers are set up before the action
 * that opens the dialog, and their futures are read afterwards with a 30 second limit.
 */
package de.ixdatra.logviewer.controller;

import static de.ixdatra.logviewer.FxTestUtil.click;
import static de.ixdatra.logviewer.FxTestUtil.onFx;
import static de.ixdatra.logviewer.FxTestUtil.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixdatra.logviewer.FxTestUtil;
import de.ixdatra.logviewer.FxTestUtil.MainWindow;
import de.ixdatra.logviewer.util.JSONHandler;
import de.ixdatra.logviewer.util.JvmItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.stage.Screen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Table tab and its pattern dialog, about dialog, window items, tool bar and menu flags.
 */
class MoreViewsTest {

    @TempDir
    Path dir;

    /**
     * Set by each test when it starts the window; choose reads it, so it must be set before choose
     * is called.
     */
    MainWindow window;

    @BeforeEach
    void setUp() {
        FxTestUtil.firstStart();
    }

    /**
     * Finds a menu item by its path of labels and fires it. Radio items are set to selected and
     * check items are flipped, so calling it twice on a check item returns that item to its former
     * state.
     */
    private void choose(String... path) throws Exception {
        onFx(() -> {
            var item = window.menuItem(path);
            if (item instanceof RadioMenuItem) {
                ((RadioMenuItem) item).setSelected(true);
            } else {
                ((CheckMenuItem) item).setSelected(!((CheckMenuItem) item).isSelected());
            }
            // MenuItem.fire only sends the action event, so the selected state the handler reads
            // has to be set before the fire.
            item.fire();
        });
        // the window system confirms a move or resize a moment later
        FxTestUtil.sleep(300);
    }

    @Test
    void tableCutsThePatternValuesAndShowsItsHelp() throws Exception {
        File log = dir.resolve("app.log").toFile();
        Files.writeString(log.toPath(), TextTabTest.LINES);
        window = FxTestUtil.startWithFile(log);
        // The table button opens a second tab beside the text tab, and waitFor polls until that
        // tab exists.
        onFx(() -> ((Button) window.lookup("#tableBtn")).fire());
        FxTestUtil.waitFor(() -> window.tabs().getTabs().size() == 2);
        TableView<String> table = onFx(
                () -> (TableView<String>) window.tabs().getSelectionModel().getSelectedItem().getContent().lookup("#tableView"));
        onFx(() -> {
            // All five lines of TextTabTest.LINES become rows, including the lines that lack the
            // bracketed parts.
            assertEquals(5, table.getItems().size());
            List<TableColumn<String, ?>> columns = table.getColumns();
            assertEquals("Hallo", columns.get(0).getText());
            // Worked example: the first line, "... [main] gestartet (Foo.java:12)", gives main in
            // the first column and Foo.java:12 in the second. The second line, "2026-12-17 ERROR
            // eins", has neither part, so both of its cells are empty strings.
            assertEquals("main", columns.get(0).getCellData(0));
            assertEquals("Foo.java:12", columns.get(1).getCellData(0));
            assertEquals("", columns.get(0).getCellData(1));
            assertEquals("", columns.get(1).getCellData(1));
        });
        // Registered before the "?" click below opens the pattern help, so the handler is waiting
        // when the dialog appears; it returns the dialog's row count and then closes it.
        var rows = whenShown("#tablepatternTableView", root -> {
            int size = ((TableView<?>) root.lookup("#tablepatternTableView")).getItems().size();
            click(root, "Schließen");
            return size;
        });
        // The "?" button is looked up in the parent of the tab content, not in the content itself.
        onFx(() -> click(window.tabs().getSelectionModel().getSelectedItem().getContent().getParent(), "?"));
        // get waits up to 30 seconds for the handler, so a help dialog that never opens fails here
        // instead of hanging the test.
        assertEquals(2, rows.get(30, TimeUnit.SECONDS));
    }

    @Test
    void aboutDialogListsTheJvmAndRunsTheGc() throws Exception {
        window = FxTestUtil.startMainWindow();
        // Answers the message that the GC button shows and hands back its text. It is set up first
        // because that click happens inside the about dialog handler.
        var gc = FxTestUtil.answerDialog("OK");
        // Collects the keys of the JVM table before pressing the GC button, then closes the about
        // dialog with OK.
        var keys = whenShown("#jvmTableView", root -> {
            List<String> names = ((TableView<JvmItem>) root.lookup("#jvmTableView")).getItems().stream().map(JvmItem::getKey)
                    .collect(Collectors.toList());
            click(root, "GC ausführen");
            click(root, "OK");
            return names;
        });
        onFx(() -> window.menuItem("Hilfe", "Über...").fire());
        List<String> names = keys.get(30, TimeUnit.SECONDS);
        // containsAll lets other JVM entries appear as well; the full list is printed if the check
        // fails.
        assertTrue(names.containsAll(List.of("PATH", "JVM PID", "freier Speicher", "maximaler Speicher")), names.toString());
        assertEquals("GarbageCollection wurde angestoßen!", gc.get(30, TimeUnit.SECONDS));
    }

    @Test
    void windowItemsMoveAndResizeUntilMovedByHand() throws Exception {
        window = FxTestUtil.startMainWindow();
        // the window system reports the first size and place of the new window a moment later
        FxTestUtil.sleep(1000);
        // Visual bounds leave out areas such as task bars, and all the expected places and sizes
        // below are worked from them.
        Rectangle2D screen = onFx(() -> Screen.getPrimary().getVisualBounds());
        choose("Extras", "Fensterposition", "oben");
        choose("Extras", "Fenstergröße", "1/2 Bildschirm");
        onFx(() -> {
            // Worked example: "oben" together with "1/2 Bildschirm" puts the window at 0,0 with
            // the full visual width and half the visual height, so a visual height of 1080 gives a
            // height of 540.
            assertEquals(0, window.stage.getX());
            assertEquals(0, window.stage.getY());
            assertEquals(screen.getWidth(), window.stage.getWidth());
            assertEquals(screen.getHeight() / 2, window.stage.getHeight());
        });
        choose("Extras", "Fensterposition", "unten");
        // "unten" keeps the half height and moves the top edge to the middle, so y equals height /
        // 2.
        onFx(() -> assertEquals(screen.getHeight() / 2, window.stage.getY()));
        choose("Extras", "Fensterposition", "mitte");
        onFx(() -> {
            // Moving the stage by hand, without the menu, must switch the position group to
            // "frei"; a hand resize does the same for the size group.
            window.stage.setX(window.stage.getX() + 10);
            assertTrue(((RadioMenuItem) window.menuItem("Extras", "Fensterposition", "frei")).isSelected());
            window.stage.setWidth(window.stage.getWidth() - 10);
            assertTrue(((RadioMenuItem) window.menuItem("Extras", "Fenstergröße", "frei")).isSelected());
        });
    }

    @Test
    void toolBarHidesAndMenuFlagsAreStored() throws Exception {
        window = FxTestUtil.startMainWindow();
        choose("Extras", "Symbolleiste");
        // Hidden means both invisible and unmanaged, so the tool bar also gives up its layout
        // space; after showing it again, only visibility is checked.
        onFx(() -> assertFalse(window.lookup("#toolbar").isVisible() || window.lookup("#toolbar").isManaged()));
        choose("Extras", "Symbolleiste");
        onFx(() -> assertTrue(window.lookup("#toolbar").isVisible()));

        // Because choose flips the check item, line markers are on after this call while line
        // numbers stay off until their own item is flipped. The configuration is reread from
        // JSONHandler straight after each click, so firing the item must store it at once.
        choose("Extras", "Zeilenmarker");
        assertTrue(JSONHandler.loadGlobalMenuConfiguration().isShowLineMarkers());
        assertFalse(JSONHandler.loadGlobalMenuConfiguration().isShowLineNumbers());
        choose("Extras", "Zeilennummern");
        assertTrue(JSONHandler.loadGlobalMenuConfiguration().isShowLineNumbers());
    }
}
