/*
 * Runs the highlight features through the real main window. The settings dialog adds, changes,
 * removes and saves rules. The highlight tab writes an HTML page with one CSS class per rule.
 * Shortcut toggle buttons switch a rule on and off, line markers show the rule colours, and quick
 * search jumps to anchors. Each test starts from deleted configuration files with HighlightHelper
 * reloaded. Rules are stored before the window starts, so the window reads them when it is built.
 */
package de.ixdatra.logviewer.controller;

import static de.ixdatra.logviewer.FxTestUtil.answerDialog;
import static de.ixdatra.logviewer.FxTestUtil.click;
import static de.ixdatra.logviewer.FxTestUtil.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ixdatra.logviewer.FxTestUtil;
import de.ixdatra.logviewer.FxTestUtil.MainWindow;
import de.ixdatra.logviewer.util.HighlightElement;
import de.ixdatra.logviewer.util.HighlightHelper;
import de.ixdatra.logviewer.util.HtmlUtil;
import de.ixdatra.logviewer.util.QuickSearchItem;
import de.ixdatra.logviewer.util.configuration.GlobalMenuConfiguration;
import de.ixdatra.logviewer.util.JSONHandler;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.web.WebView;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Highlight rules, the highlight tab, its shortcut buttons, markers and quick search.
 */
class HighlightTest {

    @TempDir
    Path dir;

    /**
     * The log written fresh for each test. The page checks below show it holds at least one ERROR
     * line and one WARN line.
     */
    File log;

    /**
     * Set by each test when it starts the window. The helper methods read it.
     */
    MainWindow window;

    @BeforeEach
    void setUp() throws Exception {
        FxTestUtil.firstStart();
        // The rules file was just deleted, so reloading clears any rules HighlightHelper still
        // holds from an earlier test.
        HighlightHelper.reload();
        log = dir.resolve("app.log").toFile();
        Files.writeString(log.toPath(), TextTabTest.LINES);
    }

    /**
     * Only the Color objects are set; the value strings are left empty. The rule is always active.
     */
    private static HighlightElement rule(String text, Color textColor, Color bgColor, boolean showButton) {
        HighlightElement element = new HighlightElement();
        element.setText(text);
        element.setActive(true);
        element.setShowButton(showButton);
        element.setTextColor(textColor);
        element.setBgColor(bgColor);
        return element;
    }

    /** Opens the log and its highlight tab; the rules are stored first. */
    private WebView openHighlightTab(HighlightElement... rules) throws Exception {
        HighlightHelper.storeGlobalHighlightElements(List.of(rules));
        window = FxTestUtil.startWithFile(log);
        onFx(() -> ((Button) window.lookup("#highlightBtn")).fire());
        // The highlight tab opens beside the text tab, so two tabs mean it has been added.
        FxTestUtil.waitFor(() -> window.tabs().getTabs().size() == 2);
        WebView webView = onFx(() -> (WebView) window.tabs().getSelectionModel().getSelectedItem().getContent().lookup("#webView"));
        // The page must finish loading before its location is read or its anchors are used.
        FxTestUtil.waitFor(() -> webView.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED);
        return webView;
    }

    private static String page(WebView webView) throws Exception {
        // The engine's location is a file URI. The generated HTML file is read back, so the checks
        // look at the written markup rather than the rendered page.
        return Files.readString(Path.of(new URI(onFx(() -> webView.getEngine().getLocation()))));
    }

    @Test
    void settingsDialogValidatesUpdatesAndSaves() throws Exception {
        HighlightHelper.storeGlobalHighlightElements(List.of(rule("ERROR", Color.RED, Color.YELLOW, true)));
        window = FxTestUtil.startMainWindow();
        onFx(() -> window.menuItem("Extras", "Hervorhebungen...").fire());
        // The settings window is found among all open windows by its table id.
        Parent dialog = onFx(() -> Window.getWindows().stream().map(w -> w.getScene().getRoot())
                .filter(root -> root.lookup("#highlitElementsTableView") != null).findFirst().orElseThrow());

        // The answer is set up before the click, because the validation dialog opens during it.
        // The future returns the dialog's header text.
        var refused = answerDialog("OK");
        onFx(() -> click(dialog, "Hinzufügen"));
        assertEquals("Es sind folgende Validierungsfehler aufgetreten:", refused.get(30, TimeUnit.SECONDS));

        onFx(() -> {
            TableView<HighlightElement> table = (TableView<HighlightElement>) dialog.lookup("#highlitElementsTableView");
            // The refused add left the table with only the stored rule.
            assertEquals(1, table.getItems().size());
            ((CheckBox) dialog.lookup("#aktivChkBox")).setSelected(true);
            ((TextField) dialog.lookup("#textTxtField")).setText("WARN");
            ((ColorPicker) dialog.lookup("#hintergrundfarbeClPicker")).setValue(Color.LIGHTGREEN);
            click(dialog, "Hinzufügen");
            // With a text, the active box and a background colour filled in, the same button adds
            // a second row.
            assertEquals(2, table.getItems().size());

            table.getSelectionModel().select(0);
            // Selecting a row loads its values into the form, including the shortcut flag, and
            // enables Ändern.
            assertTrue(((CheckBox) dialog.lookup("#showButtonChkBox")).isSelected());
            assertFalse(dialog.lookup("#updateBtn").isDisabled());
            ((TextField) dialog.lookup("#textTxtField")).setText("");
        });
        // a blank text is refused before the row is changed
        var blank = answerDialog("OK");
        onFx(() -> click(dialog, "Ändern"));
        blank.get(30, TimeUnit.SECONDS);
        onFx(() -> {
            TableView<HighlightElement> table = (TableView<HighlightElement>) dialog.lookup("#highlitElementsTableView");
            // The blank text was refused, so the first row still holds its old text.
            assertEquals("ERROR", table.getItems().get(0).getText());
            ((TextField) dialog.lookup("#textTxtField")).setText("ERROR");
            ((ColorPicker) dialog.lookup("#textfarbeClPicker")).setValue(Color.BLUE);
            click(dialog, "Ändern");
            // Speichern stores the changed ERROR row (now with a blue text colour) and the WARN
            // row.
            click(dialog, "Speichern");
            // removing the selected row ends the edit, so Ändern has no row to change
            table.getSelectionModel().select(1);
            click(dialog, "Entfernen");
            // Once the selected row is removed, the update button is disabled.
            assertTrue(dialog.lookup("#updateBtn").isDisabled());
        });
        // Reloading reads the saved file back. So the checks cover stored values, including
        // colours rebuilt from the value strings.
        HighlightHelper.reload();
        List<HighlightElement> stored = HighlightHelper.getGlobalHighlightElements();
        assertEquals(List.of("ERROR", "WARN"), stored.stream().map(HighlightElement::getText).collect(Collectors.toList()));
        assertTrue(stored.get(0).isShowButton());
        assertEquals(Color.BLUE, stored.get(0).getTextColor());
        assertEquals(Color.LIGHTGREEN, stored.get(1).getBgColor());
    }

    @Test
    void highlightTabRendersMatchingLinesAndZooms() throws Exception {
        WebView webView = openHighlightTab(rule("ERROR", Color.RED, Color.YELLOW, false));
        String page = page(webView);
        // The first rule becomes class style1. It uses the default export font (Monospaced, size
        // 12), its background as #FFFF00 and its text colour as #FF0000.
        assertTrue(page.contains(".style1{font-family:Monospaced;font-size:12;background-color:#FFFF00; color:#FF0000}"));
        assertTrue(page.contains("<div class=\"style1\">2026-12-17 ERROR eins</div>"));
        // Lines that match no rule get the class normal.
        assertTrue(page.contains("<div class=\"normal\">2026-12-17 WARN knapp</div>"));
        onFx(() -> {
            Node content = window.tabs().getSelectionModel().getSelectedItem().getContent();
            ((Button) content.lookup("#zoomMaxBtn")).fire();
            // The max button sets the zoom to 1.25, and the label shows it as a percentage.
            assertEquals("Zoom 125%", ((Label) content.lookup("#zoomLbl")).getText());
            assertEquals(1.25, webView.getZoom());
            ((Slider) content.lookup("#zoomSlider")).setValue(2.0);
            // A slider value of 2.0 shows as 200%.
            assertEquals("Zoom 200%", ((Label) content.lookup("#zoomLbl")).getText());
            String before = webView.getEngine().getLocation();
            ((Button) window.lookup("#refreshTabBtn")).fire();
            // Refreshing writes and loads a new page, so the location changes.
            assertNotEquals(before, webView.getEngine().getLocation());
        });
    }

    @Test
    void shortcutButtonTogglesTheRule() throws Exception {
        WebView webView = openHighlightTab(rule("ERROR", Color.RED, Color.YELLOW, true),
                rule("WARN", Color.BLUE, Color.WHITE, false));
        ToggleButton button = onFx(() -> {
            HBox box = (HBox) window.lookup("#highlightShortBtnbox");
            assertTrue(box.isVisible());
            // Only the rule with showButton set gets a toggle, so the box holds one button.
            assertEquals(1, box.getChildren().size());
            return (ToggleButton) box.getChildren().get(0);
        });
        onFx(() -> {
            assertEquals("ERROR", button.getText());
            // The button starts selected because the rule is active.
            assertTrue(button.isSelected());
            button.fire();
        });
        // Firing the button switched the stored rule off. The page was then rebuilt with no ERROR
        // line in style1.
        assertFalse(HighlightHelper.getGlobalHighlightElements().get(0).isActive());
        assertFalse(page(webView).contains("<div class=\"style1\">"));
    }

    @Test
    void markersColourTheHighlightedLines() throws Exception {
        GlobalMenuConfiguration config = new GlobalMenuConfiguration();
        config.setShowLineMarkers(true);
        // Line markers are switched on in the stored menu configuration before the window reads
        // it.
        JSONHandler.storeGlobalMenuConfiguration(config);
        WebView webView = openHighlightTab(rule("ERROR", Color.RED, Color.YELLOW, false));
        VBox markers = onFx(() -> (VBox) window.tabs().getSelectionModel().getSelectedItem().getContent()
                .lookup("#highlightMarkersBox"));
        // The markers are filled in after the page has loaded, so the test polls until children
        // appear.
        FxTestUtil.waitFor(() -> !markers.getChildren().isEmpty());
        onFx(() -> {
            assertEquals(6, markers.getChildren().size());
            List<String> styles = markers.getChildren().stream().skip(1).map(Node::getStyle).collect(Collectors.toList());
            // After the first child is skipped, each style is the marker colour of a line. An
            // ERROR line gets the yellow background at opacity 1.00.
            assertEquals("-fx-background-color:rgba(255,255,0,1.00)", styles.get(1));
            // A line that matches no rule gets Color.TRANSPARENT, written as rgba(0,0,0,0.00).
            assertEquals("-fx-background-color:rgba(0,0,0,0.00)", styles.get(2));
            assertEquals(styles.get(1), styles.get(3));
            assertTrue(((Button) markers.getChildren().get(1)).getMinHeight() > 0);
        });
    }

    @Test
    void adjacentHitsGetAnAnchorEach() throws Exception {
        Files.writeString(log.toPath(), "ERRORERROR\n");
        // Two hits that touch each other still get one numbered anchor each, so searchString2
        // exists.
        assertTrue(new HtmlUtil(log, "ERROR").getHtmlContent().contains("<a id=\"searchString2\""));
    }

    @Test
    void quickSearchJumpsToTheChosenHit() throws Exception {
        // No rules are stored. Only quick search marks the page.
        WebView webView = openHighlightTab();
        ComboBox<QuickSearchItem> box = onFx(() -> {
            window.menuItem("Extras", "Schnellsuche").fire();
            ComboBox<QuickSearchItem> combo = (ComboBox<QuickSearchItem>) window.tabs().getSelectionModel().getSelectedItem()
                    .getContent().lookup("#quickSearchCmbBox");
            // The typed text goes through the box's converter, as if the user had entered it. The
            // search then fills the box with one item per hit.
            combo.setValue(combo.getConverter().fromString("ERROR"));
            return combo;
        });
        FxTestUtil.waitFor(() -> box.getItems().size() == 2);
        assertTrue(page(webView).contains("<a id=\"searchString2\""));
        // The search reloads the page with anchors, so the test waits for that load before
        // jumping.
        FxTestUtil.waitFor(() -> webView.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED);
        onFx(() -> {
            box.setValue(box.getItems().get(0));
            // Choosing the first hit sets the page hash to its anchor, searchString1.
            assertEquals("#searchString1", webView.getEngine().executeScript("location.hash"));
            box.setValue(box.getItems().get(1));
            assertEquals("#searchString2", webView.getEngine().executeScript("location.hash"));
        });
    }
}
