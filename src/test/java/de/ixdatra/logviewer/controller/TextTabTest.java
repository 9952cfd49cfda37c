/*
 * Tests the text tab end to end. A log file is written to a temporary folder and opened through
 * FxTestUtil.startWithFile. The tests then check the shown text and file attributes, the recent
 * files menu, the three ways to close a tab, reloading on change, the charset choice, search, the
 * copy history, the font dialog and quick search. The helper methods find the selected tab's text
 * area, labels and title in its scene graph, so they only work once a tab is open, and the tests
 * call them inside onFx. LINES is shared with the table test in MoreViewsTest, which relies on its
 * first line and its line count.
 */
package de.ixdatra.logviewer.controller;

import static de.ixdatra.logviewer.FxTestUtil.answerDialog;
import static de.ixdatra.logviewer.FxTestUtil.click;
import static de.ixdatra.logviewer.FxTestUtil.onFx;
import static de.ixdatra.logviewer.FxTestUtil.whenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixdatra.logviewer.FxTestUtil;
import de.ixdatra.logviewer.FxTestUtil.MainWindow;
import de.ixdatra.logviewer.util.QuickSearchItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.scene.AccessibleAction;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the text tab, through the main window as the program builds it.
 */
class TextTabTest {

    /**
     * Five lines. Only the first has a bracketed part and a file reference, and two hold ERROR, at
     * character offsets 58 and 102; the search and quick search tests depend on these offsets.
     */
    static final String LINES = "2026-12-17 INFO [main] gestartet (Foo.java:12)\n2026-12-17 ERROR eins\n"
            + "2026-12-17 WARN knapp\n2026-12-17 ERROR zwei\n2026-12-17 INFO ende\n";

    @TempDir
    Path dir;

    File log;

    MainWindow window;

    /**
     * Each test gets a fresh file holding LINES before anything opens it.
     */
    @BeforeEach
    void setUp() throws Exception {
        FxTestUtil.firstStart();
        log = dir.resolve("app.log").toFile();
        Files.writeString(log.toPath(), LINES);
    }

    /**
     * Opens log in a new main window through FxTestUtil.startWithFile and keeps the window for the
     * helpers below.
     */
    private void openFromRecentList() throws Exception {
        window = FxTestUtil.startWithFile(log);
    }

    private Tab selectedTab() {
        return window.tabs().getSelectionModel().getSelectedItem();
    }

    private TextArea textArea() {
        // The text area is the content of the ScrollPane with id scrollPane inside the selected
        // tab; the cast fails if the tab holds some other kind of view.
        return (TextArea) ((ScrollPane) selectedTab().getContent().lookup("#scrollPane")).getContent();
    }

    private String label(String id) {
        return ((Label) selectedTab().getContent().lookup("#" + id)).getText();
    }

    private Label tabTitle() {
        // The tab graphic is an HBox whose child 0 is the file icon and whose child 1 is the title
        // label, as openShowsTextAndAttributes checks.
        return (Label) ((HBox) selectedTab().getGraphic()).getChildren().get(1);
    }

    @Test
    void openShowsTextAndAttributes() throws Exception {
        openFromRecentList();
        onFx(() -> {
            assertEquals(1, window.tabs().getTabs().size());
            assertEquals(LINES, textArea().getText());
            // The row label shows the line count, 5 for LINES, and the size label shows the byte
            // length followed by " Bytes".
            assertEquals("5", label("maxRowsLbl"));
            assertEquals(log.length() + " Bytes", label("fileSizeLbl"));
            assertEquals(log.getAbsolutePath(), label("filePathLbl"));
            assertFalse(label("lastFileModifieLbl").isEmpty());
            assertEquals("app.log", tabTitle().getText());
            assertTrue(((HBox) selectedTab().getGraphic()).getChildren().get(0) instanceof ImageView);
            assertFalse(window.lookup("#closeTabBtn").isDisabled());
            return null;
        });
    }

    @Test
    void missingFileGivesNotFoundMessage() throws Exception {
        // The file is deleted before the window starts, so opening it fails. The OK handler is set
        // up before the start so that the not-found message gets answered.
        log.delete();
        var answer = answerDialog("OK");
        openFromRecentList();
        assertEquals("Die Datei wurde nicht gefunden.", answer.get(30, TimeUnit.SECONDS));
        // No tab is added for a file that is missing.
        onFx(() -> assertTrue(window.tabs().getTabs().isEmpty()));
    }

    @Test
    void recentListHoldsEachFileOnceAndClears() throws Exception {
        openFromRecentList();
        onFx(() -> {
            MenuItem recent = window.menuItem("Datei", "Zuletzt geöffnet", log.getAbsolutePath());
            // Reopening the same path through its recent entry adds a second tab, yet the menu
            // lists the path only once. The file entry plus two others make 3 items, and clearing
            // the list leaves those 2 others.
            recent.fire();
            assertEquals(2, window.tabs().getTabs().size());
            List<MenuItem> items = ((javafx.scene.control.Menu) window.menuItem("Datei", "Zuletzt geöffnet")).getItems();
            assertEquals(3, items.size());
            window.menuItem("Datei", "Zuletzt geöffnet", "Liste leeren").fire();
            assertEquals(2, items.size());
            return null;
        });
    }

    @Test
    void closeTabThreeWays() throws Exception {
        openFromRecentList();
        onFx(() -> {
            // Opening the file twice more gives three tabs, so each of the three close ways
            // removes one: the tool bar button, the File menu and the tab's own close button.
            MenuItem recent = window.menuItem("Datei", "Zuletzt geöffnet", log.getAbsolutePath());
            recent.fire();
            recent.fire();
            ((Button) window.lookup("#closeTabBtn")).fire();
            assertEquals(2, window.tabs().getTabs().size());
            window.menuItem("Datei", "Schließen").fire();
            assertEquals(1, window.tabs().getTabs().size());
            return null;
        });
        // Waits for the FX queue so that the tab header, with its close button, exists before the
        // lookup.
        FxTestUtil.waitFx();
        onFx(() -> {
            Node closeButton = window.tabs().lookup(".tab-close-button");
            // An accessible FIRE action presses the close button without needing a mouse event.
            closeButton.executeAccessibleAction(AccessibleAction.FIRE);
            assertTrue(window.tabs().getTabs().isEmpty());
            // With no tab left, the close and copy buttons are disabled.
            assertTrue(window.lookup("#closeTabBtn").isDisabled());
            assertTrue(window.lookup("#copyBtn").isDisabled());
            return null;
        });
    }

    @Test
    void changedFileReloadsUntilAutoupdateIsOff() throws Exception {
        openFromRecentList();
        onFx(() -> assertEquals("app.log", tabTitle().getText()));
        // Appending a line makes the tab reload; waitFor polls until the new text shows.
        Files.writeString(log.toPath(), "2026-12-17 ERROR drei\n", StandardOpenOption.APPEND);
        FxTestUtil.waitFor(() -> textArea().getText().contains("drei"));
        onFx(() -> {
            // Worked example: 5 lines plus the one appended give 6. The title gains a star and a
            // red style to mark the change, the caret sits at the end of the text and nothing is
            // selected.
            assertEquals("6", label("maxRowsLbl"));
            assertEquals("app.log*", tabTitle().getText());
            assertTrue(tabTitle().getStyle().contains("red"));
            assertEquals(textArea().getLength(), textArea().getCaretPosition());
            assertEquals(0, textArea().getSelection().getLength());
            // Calling the click handler, here with a null event, clears the change mark, so the
            // title returns to app.log.
            textArea().getOnMouseClicked().handle(null);
            assertEquals("app.log", tabTitle().getText());
            CheckMenuItem autoupdate = (CheckMenuItem) window.menuItem("Extras", "Autoupdate");
            // The item is set and then fired, because fire alone does not flip a CheckMenuItem.
            autoupdate.setSelected(false);
            autoupdate.fire();
            return null;
        });
        Files.writeString(log.toPath(), "2026-12-17 ERROR vier\n", StandardOpenOption.APPEND);
        // Gives the file 1.5 seconds, in which a reload would have shown the new line; with
        // autoupdate off the text must still lack it.
        FxTestUtil.sleep(1500);
        onFx(() -> assertFalse(textArea().getText().contains("vier")));
        onFx(() -> {
            ((Button) window.lookup("#refreshTabBtn")).fire();
            assertTrue(textArea().getText().contains("vier"));
            return null;
        });
    }

    @Test
    void encodingRereadsTheFile() throws Exception {
        // StandardCharsets.UTF_16 writes a byte order mark and two bytes per character, so the
        // text read in the starting charset does not begin with Größe.
        Files.write(log.toPath(), "Größe ERROR\n".getBytes(StandardCharsets.UTF_16));
        openFromRecentList();
        onFx(() -> {
            assertFalse(textArea().getText().startsWith("Größe"));
            RadioMenuItem utf16 = (RadioMenuItem) window.menuItem("Extras", "Kodierung", "UTF-16");
            utf16.setSelected(true);
            // Selecting UTF-16 and firing the item rereads the file, which now decodes to the
            // exact line.
            utf16.fire();
            assertEquals("Größe ERROR\n", textArea().getText());
            ((RadioMenuItem) window.menuItem("Extras", "Kodierung", "UTF-8")).setSelected(true);
            window.controller.handleMenuShowing();
            assertTrue(utf16.isSelected());
            return null;
        });
    }

    @Test
    void searchSelectsEachMatchThenEndsAndStartsAgain() throws Exception {
        openFromRecentList();
        // Registered before the search button opens the input dialog; the handler types ERROR and
        // confirms.
        var typed = whenShown(".dialog-pane", root -> {
            ((TextField) root.lookup(".text-field")).setText("ERROR");
            click(root, "OK");
            return true;
        });
        onFx(() -> {
            ((Button) window.lookup("#searchBtn")).fire();
            return null;
        });
        typed.get(30, TimeUnit.SECONDS);
        // Worked example: the first line of LINES is 47 characters including its newline. The
        // first ERROR starts at 58, after the 11 character date and space of line two, and the
        // second starts at 102, two 22 character lines later.
        int first = LINES.indexOf("ERROR");
        int second = LINES.indexOf("ERROR", first + 1);
        onFx(() -> {
            assertEquals(first, textArea().getSelection().getStart());
            // Weitersuchen is enabled by the menu showing handler once a search text exists.
            window.controller.handleMenuShowing();
            MenuItem next = window.menuItem("Bearbeiten", "Weitersuchen");
            assertFalse(next.isDisable());
            next.fire();
            assertEquals(second, textArea().getSelection().getStart());
            assertEquals("ERROR", textArea().getSelectedText());
            return null;
        });
        // A third search finds no further match and shows the end message, which is answered here;
        // the following call starts again from the top at the first match.
        var end = answerDialog("OK");
        onFx(() -> {
            window.menuItem("Bearbeiten", "Weitersuchen").fire();
            return null;
        });
        assertEquals("Das Ende der Datei wurde erreicht.", end.get(30, TimeUnit.SECONDS));
        onFx(() -> {
            window.menuItem("Bearbeiten", "Weitersuchen").fire();
            assertEquals(first, textArea().getSelection().getStart());
            return null;
        });
    }

    @Test
    void emptySearchTextDoesNothing() throws Exception {
        openFromRecentList();
        var typed = whenShown(".dialog-pane", root -> {
            ((TextField) root.lookup(".text-field")).setText("  ");
            click(root, "OK");
            return true;
        });
        onFx(() -> {
            textArea().selectRange(0, 4);
            window.menuItem("Bearbeiten", "Suchen...").fire();
            return null;
        });
        typed.get(30, TimeUnit.SECONDS);
        onFx(() -> {
            assertEquals(0, textArea().getSelection().getStart());
            assertEquals(4, textArea().getSelection().getEnd());
            return null;
        });
    }

    @Test
    void copyPutsSelectionOnClipboardWithHistoryIcon() throws Exception {
        openFromRecentList();
        onFx(() -> {
            // Copying with everything selected puts the whole text on the clipboard and adds one
            // icon to the history box.
            window.menuItem("Bearbeiten", "Alles markieren").fire();
            ((Button) window.lookup("#copyBtn")).fire();
            assertEquals(textArea().getText(), Clipboard.getSystemClipboard().getString());
            HBox history = (HBox) window.lookup("#clipboardContentBox");
            assertEquals(1, history.getChildren().size());
            textArea().selectRange(0, 4);
            ((Button) window.lookup("#copyBtn")).fire();
            // Worked example: the range 0 to 4 of LINES is 2026.
            assertEquals("2026", Clipboard.getSystemClipboard().getString());
            // Clicking icon 0 puts the whole text back on the clipboard without adding an icon, so
            // the history still holds the 2 copies made.
            history.getChildren().get(0).getOnMouseClicked().handle(null);
            assertEquals(textArea().getText(), Clipboard.getSystemClipboard().getString());
            assertEquals(2, history.getChildren().size());
            // Löschen removes a single icon, and Alle löschen then removes the rest.
            contextMenuItem(history.getChildren().get(0), "Löschen").fire();
            assertEquals(1, history.getChildren().size());
            contextMenuItem(history.getChildren().get(0), "Alle löschen").fire();
            assertTrue(history.getChildren().isEmpty());
            return null;
        });
    }

    /**
     * Runs the icon's context menu handler with a synthetic event and takes the first showing
     * ContextMenu from the open windows. It hides that menu and returns the item with the given
     * text, which can still be fired after the hide. It throws NoSuchElementException if no menu
     * is showing or no item matches.
     */
    private static MenuItem contextMenuItem(Node icon, String text) {
        icon.getOnContextMenuRequested().handle(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 0, 0, 0, 0, false, null));
        ContextMenu menu = (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing())
                .findFirst().orElseThrow();
        menu.hide();
        return menu.getItems().stream().filter(i -> text.equals(i.getText())).findFirst().orElseThrow();
    }

    @Test
    void fontDialogRestylesTheTab() throws Exception {
        openFromRecentList();
        // Registered before the font button opens the dialog; it sets size 20, red text and a
        // yellow background, then saves.
        var saved = whenShown("#schriftgroesseSpinner", root -> {
            ((Spinner<Integer>) root.lookup("#schriftgroesseSpinner")).getValueFactory().setValue(20);
            ((ColorPicker) root.lookup("#schriftfarbeColorPicker")).setValue(Color.RED);
            ((ColorPicker) root.lookup("#hintergrundfarbeColorPicker")).setValue(Color.YELLOW);
            click(root, "Speichern");
            return true;
        });
        onFx(() -> {
            ((Button) window.lookup("#fontBtn")).fire();
            return null;
        });
        saved.get(30, TimeUnit.SECONDS);
        onFx(() -> {
            assertEquals(20, textArea().getFont().getSize());
            // The colours reach the text area as inline style in rgb notation: red as 255,0,0 and
            // yellow as 255,255,0.
            assertTrue(textArea().getStyle().contains("-fx-text-fill: rgb(255,0,0)"));
            assertTrue(textArea().getStyle().contains("-fx-control-inner-background: rgb(255,255,0)"));
            return null;
        });
        var standard = whenShown("#schriftgroesseSpinner", root -> {
            // Standard resets the dialog, and after saving the font size is back to 12.
            click(root, "Standard");
            click(root, "Speichern");
            return true;
        });
        onFx(() -> {
            ((Button) window.lookup("#fontBtn")).fire();
            return null;
        });
        standard.get(30, TimeUnit.SECONDS);
        onFx(() -> assertEquals(12, textArea().getFont().getSize()));
    }

    @Test
    void quickSearchListsHitsAndSelectsOne() throws Exception {
        openFromRecentList();
        ComboBox<QuickSearchItem> box = onFx(() -> {
            // The Schnellsuche item shows the quick search box of the selected tab.
            window.menuItem("Extras", "Schnellsuche").fire();
            assertTrue(selectedTab().getContent().lookup("#quickSearchBox").isVisible());
            ComboBox<QuickSearchItem> combo = (ComboBox<QuickSearchItem>) selectedTab().getContent().lookup("#quickSearchCmbBox");
            // Setting a value built by the combo's converter from ERROR starts the search; waitFx
            // then lets the hit list fill.
            combo.setValue(combo.getConverter().fromString("ERROR"));
            return combo;
        });
        FxTestUtil.waitFx();
        onFx(() -> {
            // There is one item per ERROR line, so 2 for LINES. Choosing the second item selects
            // that ERROR, and the test expects getLinenumber to hold its character offset, 102,
            // rather than a line number.
            assertEquals(2, box.getItems().size());
            QuickSearchItem second = box.getItems().get(1);
            box.setValue(second);
            assertEquals(second.getLinenumber(), textArea().getSelection().getStart());
            assertEquals("ERROR", textArea().getSelectedText());
            return null;
        });
    }
}
