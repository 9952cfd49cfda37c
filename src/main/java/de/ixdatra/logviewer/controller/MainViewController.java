/*
 * Runs the log viewer's main window. It opens files as text tabs, builds highlight and table tabs
 * from them, and routes each menu and toolbar action to the controller of the selected tab. Every
 * tab is mapped to its controller in the model's openTabs map, and most handlers look up the
 * selected tab there and cast it to the controller type they need. The recent-file menu and the
 * open text tabs are read from JSON in initialize and written back on a confirmed exit.
 * setPrimaryStage and setHostServices must be called before the window, website and export-link
 * actions run; setPrimaryStage also registers the stage listeners.
 */
package de.ixdatra.logviewer.controller;

import de.ixdatra.logviewer.ApplicationConstants;
import de.ixdatra.logviewer.LogFileViewer;
import de.ixdatra.logviewer.controller.tabs.AbstractFileTab;
import de.ixdatra.logviewer.controller.tabs.FileTabViewController;
import de.ixdatra.logviewer.controller.tabs.HtmlFileTabController;
import de.ixdatra.logviewer.controller.tabs.TableTabViewController;
import de.ixdatra.logviewer.controller.view.MainView;
import de.ixdatra.logviewer.model.MainViewModel;
import de.ixdatra.logviewer.util.ECharset;
import de.ixdatra.logviewer.util.ETabType;
import de.ixdatra.logviewer.util.FXMLLoaderUtil;
import de.ixdatra.logviewer.util.HighlightElement;
import de.ixdatra.logviewer.util.HighlightHelper;
import de.ixdatra.logviewer.util.JSONHandler;
import de.ixdatra.logviewer.util.JSONHandler.FileType;
import de.ixdatra.logviewer.util.MessageUtil;
import de.ixdatra.logviewer.util.ProgressMonitorUtil;
import de.ixdatra.logviewer.util.configuration.GlobalMenuConfiguration;
import de.ixdatra.logviewer.util.configuration.TabFontConfiguration;
import de.ixdatra.logviewer.util.export.AbstractExporter;
import de.ixdatra.logviewer.util.export.HtmlExporter;
import de.ixdatra.logviewer.util.export.OpenOfficeTextExporter;
import de.ixdatra.logviewer.util.export.PdfExporter;
import de.ixdatra.logviewer.util.export.WordExporter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The FXML controls used here without a declaration (fileTabs, the menu items, most toolbar
 * buttons, clipboardContentBox, primaryStage) are inherited from MainView.
 */
public class MainViewController extends MainView implements Initializable {

    /**
     * A clipboard entry's tooltip is cut to this many characters, followed by "...".
     */
    private static final int MAX_TEXT_LENGTH = 400;

    /**
     * Minimum height of each highlight shortcut toggle button built in getHighlightButton.
     */
    private static final int MIN_BTN_HEIGHT = 35;

    final Logger logger = LoggerFactory.getLogger(MainViewController.class);

    /**
     * Holds the resource bundle, the openTabs map from tab to controller, the tab list and the
     * selected tab type. It is declared before the filter fields because their initializers read
     * its bundle, and Java runs field initializers in declaration order.
     */
    private MainViewModel model = new MainViewModel();

    /**
     * The export filters are fields, so storeByFilterValue can compare the filter the save dialog
     * returns against these exact instances to pick the exporter.
     */
    private ExtensionFilter odtFileExtensionFilter = new ExtensionFilter(model.getBundle().getString("extfilefilter_openoffice"),
            "*.odt");

    private ExtensionFilter docxFileExtensionFilter = new ExtensionFilter(model.getBundle().getString("extfilefilter_msword"),
            "*.docx");

    private ExtensionFilter pdfFileExtensionFilter = new ExtensionFilter(model.getBundle().getString("extfilefilter_adobepdf"),
            "*.pdf");

    private ExtensionFilter htmlFileExtensionFilter = new ExtensionFilter(model.getBundle().getString("extfilefilter_html"),
            "*.html");

    /**
     * True while handleWindowSize sets the stage size, so the width listener does not treat the
     * change as a user resize.
     */
    private boolean sizeChangeByEvent;

    /**
     * True while handleWindowPosition moves the stage, so the x listener does not treat the move
     * as a user move.
     */
    private boolean positionChangeByEvent;

    private HostServices hostServices;

    /**
     * Disabled and enabled together with the inherited toolbar buttons in enableToolbarButtons.
     */
    @FXML
    Button tableBtn;

    /**
     * Restores the recent-file menu and reopens the last tabs, then registers drag-and-drop on the
     * tab pane and a listener that reacts to tab selection changes.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        loadLastAccessFileList();
        loadLastOpenTabs();

        fileTabs.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // Accepts only drags that carry files and that do not start from the tab pane
                // itself.
                if (event.getGestureSource() != fileTabs && event.getDragboard().hasFiles()) {
                    event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                }

                event.consume();
            }
        });

        fileTabs.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                boolean success = false;

                if (db.hasFiles()) {
                    // Dropped files are opened with true, so each one is also added to the
                    // recent-file menu.
                    db.getFiles().forEach(file -> appendTab(file, true));
                    success = true;
                }

                event.setDropCompleted(success);
                event.consume();
            }
        });

        // Den angewählten Tab definieren, um die Controllerklasse zu behandeln
        fileTabs.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {
            @Override
            public void changed(ObservableValue<? extends Tab> observable, Tab oldValue, Tab newValue) {
                // Leaving a highlight tab calls unload on its HtmlFileTabController, and entering
                // one calls load. Other controller types are left untouched.
                Object o = getControllerFromTab(oldValue);
                if (o != null && o instanceof HtmlFileTabController) {
                    HtmlFileTabController controller = (HtmlFileTabController) o;
                    controller.unload();
                }

                o = getControllerFromTab(newValue);
                if (o != null && o instanceof HtmlFileTabController) {
                    HtmlFileTabController controller = (HtmlFileTabController) o;
                    controller.load();
                }

                // The HIGHLIGHT_TAB style class moves from the old selection to the new one, so at
                // most the selected tab carries it through this listener.
                if (oldValue != null) {
                    oldValue.getStyleClass().remove(ApplicationConstants.HIGHLIGHT_TAB);
                }

                if (newValue != null) {
                    newValue.getStyleClass().add(ApplicationConstants.HIGHLIGHT_TAB);
                }
            }

            private Object getControllerFromTab(Tab tab) {
                // The lookup goes through the model's map, so a tab never registered in openTabs
                // yields null and is skipped above.
                return model.getOpenTabs().get(tab);
            }
        });
    }

    /**
     * Reopens the stored paths with false, so restoring the tabs does not add entries to the
     * recent-file menu. A path that no longer exists makes appendTab show the file-not-found
     * message.
     */
    private void loadLastOpenTabs() {
        List<String> lastOpenTabs = JSONHandler.getFiles(FileType.LAST_OPEN_TABS);

        if (lastOpenTabs != null && !lastOpenTabs.isEmpty()) {
            lastOpenTabs.forEach(tab -> appendTab(new File(tab), false));
        }
    }

    private void loadLastAccessFileList() {
        List<String> lastAccessFileList = JSONHandler.getFiles(FileType.LAST_ACCESS_LIST);

        // A null list (first start) loads nothing. Blank names are skipped. The list is stored
        // top-first and each entry goes to index 0, so it is read backwards to keep the order.
        if (lastAccessFileList != null) {
            Collections.reverse(lastAccessFileList);
            lastAccessFileList.forEach(filename -> {
                if (!StringUtils.isBlank(filename)) {
                    MenuItem item = createLastAccessMenuItem(filename);
                    lastAccessFileMenu.getItems().add(0, item);
                }
            });
        }
    }

    @FXML
    public void handleExit() {
        Alert alert = new Alert(AlertType.CONFIRMATION);
        alert.setTitle("Anwendung beenden?");
        alert.setHeaderText("Möchten Sie die Anwendung wirklich beenden?");
        ButtonType buttonYes = new ButtonType("Ja");
        ButtonType buttonNo = new ButtonType("Nein");
        alert.getButtonTypes().setAll(buttonYes, buttonNo);

        Optional<ButtonType> result = alert.showAndWait();

        if (result.get() == buttonYes) {
            saveLastAccessFileList();
            saveLastOpenTabs();
            terminateTimers();
            Platform.exit();
        }
    }

    /**
     * Only text tabs (FileTabViewController) have a timer here. Highlight and table controllers
     * are filtered out.
     */
    private void terminateTimers() {
        model.getOpenTabs().entrySet().stream().filter(entry -> entry.getValue() instanceof FileTabViewController).forEach(entry -> {
            FileTabViewController controller = (FileTabViewController) entry.getValue();
            controller.getTimer().cancel();
        });
    }

    @FXML
    public void handleAboutItem() throws IOException {
        FXMLLoaderUtil<Stage> loaderUtil = new FXMLLoaderUtil<>();

        // The about dialog receives the host services, so setHostServices must have been called
        // before this runs.
        AboutDialogController controller = new AboutDialogController(getHostServices());
        Stage stage = loaderUtil.getComponentFromSource("aboutdialog", controller);

        stage.getScene().getStylesheets().add(getClass().getResource(ApplicationConstants.CSS_STYLE_CSS).toExternalForm());
        stage.resizableProperty().setValue(Boolean.FALSE);

        Image image = new Image(LogFileViewer.class.getResourceAsStream("/images/about.png"));
        stage.getIcons().add(image);

        stage.showAndWait();
    }

    /**
     * Only text tabs are stored, as absolute paths. Highlight and table tabs are not, so a restart
     * reopens just the source files.
     */
    private void saveLastOpenTabs() {
        List<String> filenames = new ArrayList<>();

        model.getOpenTabs().entrySet().stream().filter(entry -> entry.getValue() instanceof FileTabViewController).forEach(entry -> {
            FileTabViewController controller = (FileTabViewController) entry.getValue();
            File file = controller.getFile();
            filenames.add(file.getAbsolutePath());
        });

        JSONHandler.storeFiles(filenames, FileType.LAST_OPEN_TABS);
    }

    /**
     * Recent entries sit above a separator. The loop stops at the first separator, so the
     * separator and the clear entry below it are not saved. The list is stored top-first, which
     * loadLastAccessFileList reverses on load.
     */
    private void saveLastAccessFileList() {
        List<String> filenames = new ArrayList<>();

        for (MenuItem item : lastAccessFileMenu.getItems()) {
            if (item instanceof SeparatorMenuItem) {
                break;
            }
            filenames.add(item.getText());
        }
        JSONHandler.storeFiles(filenames, FileType.LAST_ACCESS_LIST);
    }

    @FXML
    public void handleOpenFile() throws IOException {
        FileChooser fileChooser = new FileChooser();

        ExtensionFilter logFileExtensionFilter = new ExtensionFilter("Log Datei (*.log)", "*.log");
        ExtensionFilter txtFileExtensionFilter = new ExtensionFilter("Text Datei (*.txt)", "*.txt");
        ExtensionFilter allFileExtensionFilter = new ExtensionFilter("Alle Dateien", "*.*");

        fileChooser.getExtensionFilters().addAll(logFileExtensionFilter, txtFileExtensionFilter, allFileExtensionFilter);

        // Returns null when the dialog is cancelled, which the check below turns into no action.
        List<File> files = fileChooser.showOpenMultipleDialog(null);

        if (files != null && !files.isEmpty()) {
            files.forEach(file -> appendTab(file, true));
        }
    }

    /**
     * A null file is ignored, and a missing file only shows the not-found message. An existing
     * file gets a tab loaded from the "filetab" FXML. The tab is registered in the pane, the
     * model's tab list and openTabs, then selected, which fires the selection listener. A load
     * failure is logged, and the toolbar is enabled either way.
     */
    private void appendTab(File file, boolean appendLastAccessMenuItem) {
        if (file != null && file.exists()) {
            if (appendLastAccessMenuItem) {
                addLastAccessFilePath(file);
            }

            FXMLLoaderUtil<Tab> loaderUtil = new FXMLLoaderUtil<>();

            // The controller gets this main controller, which it can use to call back, for example
            // through removeTab.
            FileTabViewController controller = new FileTabViewController(file, this);
            try {
                Tab fileTab = loaderUtil.getComponentFromSource("filetab", controller);
                fileTabs.getTabs().add(fileTab);
                model.getTabs().add(fileTab);
                model.getOpenTabs().put(fileTab, controller);
                fileTabs.getSelectionModel().select(fileTab);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }

            enableToolbarButtons(true);
        } else if (file != null) {
            MessageUtil.showFileNotFound(file);
        }
    }

    /**
     * A single switch for all toolbar buttons that need an open tab. toggleBtnStates later narrows
     * them by tab type.
     */
    private void enableToolbarButtons(boolean enable) {
        closeTabBtn.setDisable(!enable);
        copyBtn.setDisable(!enable);
        searchBtn.setDisable(!enable);
        refreshTabBtn.setDisable(!enable);
        fontBtn.setDisable(!enable);
        highlightBtn.setDisable(!enable);
        tableBtn.setDisable(!enable);
    }

    /**
     * Paths are matched without regard to case. An existing entry keeps its place and is not moved
     * to the top; only a new path is inserted at index 0.
     */
    private void addLastAccessFilePath(File file) {
        String filename = file.getAbsolutePath();

        MenuItem existMItem = lastAccessFileMenu.getItems().stream().filter(x -> filename.equalsIgnoreCase(x.getText())).findAny()
                .orElse(null);

        if (existMItem == null) {
            MenuItem fileMenuItem = createLastAccessMenuItem(filename);
            lastAccessFileMenu.getItems().add(0, fileMenuItem);
        }
    }

    private MenuItem createLastAccessMenuItem(String filename) {
        MenuItem fileMenuItem = new MenuItem(filename);
        // Clicking the entry reopens the file with true. Because the path is already in the menu,
        // addLastAccessFilePath adds no duplicate.
        fileMenuItem.setOnAction(event -> appendTab(new File(filename), true));
        return fileMenuItem;
    }

    /**
     * The controller mapping is removed first. If the tab has an onClosed handler, the close is
     * delegated to it with a null event. Otherwise the tab is removed here and the toolbar state
     * is refreshed. updateSelectedTabType then reads whatever tab is selected afterwards.
     */
    @FXML
    public void handleCloseActiveTab() {
        Tab activeTab = fileTabs.getSelectionModel().getSelectedItem();

        if (activeTab == null) {
            return;
        }

        model.getOpenTabs().remove(activeTab);

        EventHandler<Event> handler = activeTab.getOnClosed();
        if (null != handler) {
            handler.handle(null);
        } else {
            activeTab.getTabPane().getTabs().remove(activeTab);
            checkForActiveTabs();
        }

        updateSelectedTabType();
    }

    /**
     * Enables the toolbar when a tab is still selected after a removal and disables it when none
     * is.
     */
    private void checkForActiveTabs() {
        Tab selectedTab = fileTabs.getSelectionModel().getSelectedItem();

        boolean selectedTabIsNull = selectedTab == null;

        enableToolbarButtons(!selectedTabIsNull);
    }

    @FXML
    public void handleClearLastAccessList() {
        // Die letzten beiden Einträge (Trenner und Löschen-Eintrag) bleiben erhalten
        for (int i = lastAccessFileMenu.getItems().size(); i > 2; i--) {
            lastAccessFileMenu.getItems().remove(0);
        }
    }

    @FXML
    public void handleSelectAll() {
        FileTabViewController controller = (FileTabViewController) getControllerFromSelectedTab();

        if (controller != null) {
            controller.getTextArea().selectAll();
        }

    }

    /**
     * For a text tab the text area's selection is used. For a highlight tab the WebView is asked
     * through JavaScript for the page selection. Text that is not blank goes to the system
     * clipboard and also becomes a clickable clipboard icon.
     */
    @FXML
    public void handleCopyText() {
        Object o = getControllerFromSelectedTab();

        String text = null;

        if (o instanceof FileTabViewController) {
            FileTabViewController controller = (FileTabViewController) o;
            text = controller.getTextArea().getSelectedText();
        } else if (o instanceof HtmlFileTabController) {
            HtmlFileTabController controller = (HtmlFileTabController) o;
            text = (String) controller.getWebView().getEngine().executeScript("window.getSelection().toString()");
        }

        if (!StringUtils.isBlank(text)) {
            putToClipboard(text);

            createClipboardContentEntry(text);
        }
    }

    /**
     * Each copy adds an icon to clipboardContentBox. Clicking the icon puts its text back on the
     * clipboard, and its context menu removes this icon or all of them. A text of 500 characters
     * gets a tooltip of its first 400 characters plus "...".
     */
    private void createClipboardContentEntry(String text) {
        String tooltipText = text.length() > MAX_TEXT_LENGTH ? text.substring(0, MAX_TEXT_LENGTH) + "..." : text;

        Image img = new Image(MainViewController.class.getResourceAsStream("/images/clipboard.png"));

        ImageView imageView = new ImageView(img);
        imageView.setOnMouseClicked(event -> {
            putToClipboard(text);
        });

        ContextMenu contextMenu = new ContextMenu();

        MenuItem loeschen = new MenuItem(model.getBundle().getString("loeschen"));
        loeschen.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                clipboardContentBox.getChildren().remove(imageView);
            }
        });

        MenuItem alleLoeschen = new MenuItem(model.getBundle().getString("alleloeschen"));
        alleLoeschen.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                clipboardContentBox.getChildren().clear();
            }
        });

        contextMenu.getItems().addAll(loeschen, new SeparatorMenuItem(), alleLoeschen);

        imageView.setOnContextMenuRequested(event -> {
            contextMenu.show(imageView, event.getScreenX(), event.getScreenY());
        });

        Tooltip toolTip = new Tooltip(tooltipText);
        Tooltip.install(imageView, toolTip);
        clipboardContentBox.getChildren().add(imageView);
    }

    /**
     * Replaces the whole system clipboard content with the text as a plain string.
     */
    private void putToClipboard(String text) {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(text);
        clipboard.setContent(content);
    }

    /**
     * Returns the controller mapped to the selected tab. It returns null when no tab is selected
     * or the tab has no entry in openTabs.
     */
    private Object getControllerFromSelectedTab() {
        Tab selectedTab = fileTabs.getSelectionModel().getSelectedItem();

        if (selectedTab != null) {
            return model.getOpenTabs().get(selectedTab);
        }
        return null;
    }

    /**
     * Asks for a search string through a dialog filled with the last one, and searches only when
     * the result is not blank.
     */
    @FXML
    public void handleSearchText() {
        String searchStr = getSearchString();
        FileTabViewController controller = (FileTabViewController) getControllerFromSelectedTab();

        if (!StringUtils.isBlank(searchStr) && controller != null) {
            searchforTextInFile(searchStr);
        }
    }

    /**
     * The dialog starts with the tab's last search string. Cancelling returns that old string
     * unchanged and stores nothing; OK stores the entered text on the tab controller.
     */
    private String getSearchString() {
        FileTabViewController controller = (FileTabViewController) getControllerFromSelectedTab();

        String result = controller.getLastSearchString();

        TextInputDialog dialog = new TextInputDialog(result);
        dialog.setTitle(model.getBundle().getString("msg_searchdialog_titel"));
        String headerText = String.format(model.getBundle().getString("msg_searchdialog_header"), controller.getFile().getName());
        dialog.setHeaderText(headerText);
        dialog.setContentText(model.getBundle().getString("msg_searchdialog_message"));

        Optional<String> textInputResult = dialog.showAndWait();

        if (textInputResult.isPresent()) {
            result = textInputResult.get();
            controller.setLastSearchString(result);
        }

        return result;
    }

    /**
     * Repeats the stored search string, continuing from the position the previous hit left in the
     * controller.
     */
    @FXML
    public void handleSearchNextText() {
        FileTabViewController controller = (FileTabViewController) getControllerFromSelectedTab();
        String searchText = controller.getLastSearchString();
        searchforTextInFile(searchText);
    }

    /**
     * Searches forward from the controller's last position and selects the next hit. For the text
     * "abcabc" and the search "bc" starting at 0, the hit at index 1 selects 1..3 and stores 3.
     * The next call finds index 1 in "abc" and selects 4..6, storing 6. The call after that fails
     * the length check (6 < 8), resets the position to 0 and shows the end-of-search message.
     */
    private void searchforTextInFile(String searchText) {
        FileTabViewController controller = (FileTabViewController) getControllerFromSelectedTab();
        TextArea textArea = controller.getTextArea();
        int lastSearchPosition = controller.getLastPosition();

        boolean foundText = false;
        // Searches only if at least as many characters remain after the last position as the
        // search text has. Example: text length 20, position 10, search text of 5 characters:
        // 20 >= 15, so the search runs from index 10.
        if (textArea.getText().length() >= lastSearchPosition + searchText.length()) {
            String text = textArea.getText().substring(lastSearchPosition);
            int index = text.indexOf(searchText);

            if (index > -1) {
                foundText = true;
                // The index is relative to the substring, so the start position is added back to
                // get offsets in the full text.
                int from = index + lastSearchPosition;
                int to = index + lastSearchPosition + searchText.length();
                textArea.selectRange(from, to);

                int newLastPosition = lastSearchPosition + index
                        + searchText.length();
                controller.setLastPosition(newLastPosition);
                controller.setHasActiveSearch(true);
            } else {
                foundText = false;
            }
        }

        // Resetting to 0 makes the following search start again at the beginning of the text.
        if (!foundText) {
            controller.setHasActiveSearch(false);
            controller.setLastPosition(0);
            MessageUtil.showTextFindEnd(searchText);
        }
    }

    /**
     * Runs before a menu opens and sets each item's enabled state from the selected tab and its
     * controller. suchenMIten is set twice, and the later call, based on the tab type, decides its
     * state.
     */
    @FXML
    public void handleMenuShowing() {
        Tab selectedTab = fileTabs.getSelectionModel().getSelectedItem();

        boolean selectedTabIsNull = selectedTab == null;
        schliessenMIten.setDisable(selectedTabIsNull);
        suchenMIten.setDisable(selectedTabIsNull);

        // Initialwerte setzen
        boolean disableCopyItem = true;
        boolean hasActiveSearch = false;
        Object o = getControllerFromSelectedTab();

        // The quick-search check item mirrors the flag of any AbstractFileTab controller.
        if (o instanceof AbstractFileTab) {
            AbstractFileTab controller = (AbstractFileTab) o;
            quickSearchBoxCheckItem.setSelected(controller.isShowQuickSearchBox());
        }

        if (o instanceof FileTabViewController) {
            FileTabViewController controller = (FileTabViewController) o;

            if (controller != null) {
                hasActiveSearch = controller.isHasActiveSearch();
                disableCopyItem = StringUtils.isBlank(controller.getTextArea().getSelectedText());

                // The encoding radio item and the autoscroll check item are synced to the selected
                // text tab, so the menu shows that tab's settings.
                setSelectedCharset(controller.getCharset());
                setAutoscroll(controller.isAutoscroll());
            }
        }

        // The tab type is the one last stored through setSelectedTabType, not taken from the
        // controller found above.
        boolean isFileTab = model.getSelectedTabType() == ETabType.FILETAB;
        boolean isHighlightTab = model.getSelectedTabType() == ETabType.HIGHLIGHTTAB;
        boolean fileTabOpen = !selectedTabIsNull && isFileTab;
        boolean searchActive = fileTabOpen && hasActiveSearch;

        allesMarkierenMIten.setDisable(!fileTabOpen);
        kopierenMIten.setDisable(!fileTabOpen || disableCopyItem);
        weitersuchenMIten.setDisable(!searchActive);
        suchenMIten.setDisable(!isFileTab);

        encodingMenu.setDisable(!isFileTab);
        exportMItem.setDisable(!isHighlightTab);
        autoscrollMItem.setDisable(!isFileTab);
        autoupdateMItem.setDisable(!isFileTab);
    }

    private void setAutoscroll(boolean autoscroll) {
        autoscrollMItem.setSelected(autoscroll);
    }

    /**
     * Selects the radio item that matches the tab's charset. Any other value leaves the current
     * selection unchanged.
     */
    private void setSelectedCharset(final ECharset charset) {
        switch (charset) {
        case ASCII:
            encascii.setSelected(true);
            break;

        case ISO:
            enciso.setSelected(true);
            break;

        case UTF16:
            encutf16.setSelected(true);
            break;

        case UTF16BE:
            encutf16be.setSelected(true);
            break;

        case UTF16LE:
            encutf16le.setSelected(true);
            break;

        case UTF8:
            encutf8.setSelected(true);
            break;

        default:
            break;
        }
    }

    /**
     * Opens the font dialog for the selected text tab's font configuration. showAndWait blocks
     * until the dialog closes, then updateView applies the changed configuration to the tab.
     */
    @FXML
    public void handleFont() throws IOException {
        FileTabViewController controller = (FileTabViewController) getControllerFromSelectedTab();

        if (controller != null) {
            TabFontConfiguration config = controller.getFontConfiguration();

            FontViewController fontViewController = new FontViewController(config);

            FXMLLoaderUtil<Stage> loaderUtil = new FXMLLoaderUtil<>();

            Stage stage = loaderUtil.getComponentFromSource("fontview", fontViewController);

            ObservableList<String> stylesheets = stage.getScene().getStylesheets();
            stylesheets.add(getClass().getResource(ApplicationConstants.CSS_STYLE_CSS).toExternalForm());
            stage.showAndWait();

            controller.updateView();
        }
    }

    @FXML
    public void handleHighlightSetting() throws IOException {
        GlobalHighlightSettingsController controller = new GlobalHighlightSettingsController();

        showStage("highlightsettings", controller);
    }

    @FXML
    public void handleExportSetting() throws IOException {
        ExportSettingsController controller = new ExportSettingsController();

        showStage("exportsettings", controller);
    }

    /**
     * Loads the named FXML stage with the given controller, adds the application stylesheet and
     * shows it without blocking, unlike the font and about dialogs.
     */
    private void showStage(final String resFilename, Object controller) throws IOException {
        FXMLLoaderUtil<Stage> loaderUtil = new FXMLLoaderUtil<>();

        Stage stage = loaderUtil.getComponentFromSource(resFilename, controller);

        stage.getScene().getStylesheets().add(getClass().getResource(ApplicationConstants.CSS_STYLE_CSS).toExternalForm());
        stage.show();
    }

    /**
     * The progress window is shown first, and the highlight tab for the same file is built in a
     * later runLater call on the FX thread. The new tab goes into the pane and openTabs, not into
     * the model's tab list, and is then selected. The progress window is hidden only after the tab
     * is added.
     */
    @FXML
    public void handleRunHighlight() throws IOException {
        Object o = getControllerFromSelectedTab();

        if (o != null && o instanceof FileTabViewController) {
            Stage stage = ProgressMonitorUtil.showProgressMonitor();

            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    FileTabViewController fileTabViewController = (FileTabViewController) o;

                    HtmlFileTabController controller = new HtmlFileTabController(fileTabViewController.getFile(),
                            MainViewController.this);

                    FXMLLoaderUtil<Tab> loaderUtil = new FXMLLoaderUtil<>();
                    try {
                        Tab tab = loaderUtil.getComponentFromSource("htmlfiletab", controller);

                        fileTabs.getTabs().add(tab);
                        model.getOpenTabs().put(tab, controller);
                        fileTabs.getSelectionModel().select(tab);
                        stage.hide();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Used by tab controllers to close their own tab. It removes the mapping and the tab, then
     * enables the toolbar only while at least one tab remains.
     */
    public void removeTab(Tab fileTab) {
        model.getOpenTabs().remove(fileTab);
        fileTabs.getTabs().remove(fileTab);

        checkForActiveTabs();
        enableToolbarButtons(fileTabs.getTabs().size() > 0);
    }

    @FXML
    public void handleOpenWebseite() {
        // Opens the project website through the host services, which setHostServices must have
        // supplied.
        getHostServices().showDocument("https://www.author-site.example");
    }

    public HostServices getHostServices() {
        return hostServices;
    }

    public void setHostServices(HostServices hostServices) {
        this.hostServices = hostServices;
    }

    /**
     * Stores the type in the model and immediately rebuilds the toolbar state from it.
     */
    public void setSelectedTabType(ETabType selectedTabType) {
        this.model.setSelectedTabType(selectedTabType);
        toggleBtnStates();
    }

    /**
     * Highlight, font and search work only on a text tab. Export works only on a highlight tab.
     * The shortcut box is shown and managed only for a highlight tab, so it takes no layout space
     * otherwise. For a highlight tab it is refilled with one toggle per visible highlight element.
     */
    private void toggleBtnStates() {
        boolean isNotHighlightTab = model.getSelectedTabType() != ETabType.HIGHLIGHTTAB;
        boolean isNotFileTab = model.getSelectedTabType() != ETabType.FILETAB;
        // Refresh is enabled only for a text or a highlight tab.
        boolean isFileTabOrHighlightTab = model.getSelectedTabType() == ETabType.FILETAB
                || model.getSelectedTabType() == ETabType.HIGHLIGHTTAB;
        boolean isTableViewTab = model.getSelectedTabType() == ETabType.TABLETAB;

        highlightBtn.setDisable(isNotFileTab);
        fontBtn.setDisable(isNotFileTab);
        searchBtn.setDisable(isNotFileTab);

        refreshTabBtn.setDisable(!isFileTabOrHighlightTab);

        highlightShortBtnbox.setVisible(!isNotHighlightTab);
        highlightShortBtnbox.setManaged(!isNotHighlightTab);

        exportBtn.setDisable(isNotHighlightTab);
        exportMItem.setDisable(isNotHighlightTab);

        Object o = getControllerFromSelectedTab();

        if (model.getSelectedTabType() == ETabType.HIGHLIGHTTAB) {
            if (o != null && o instanceof HtmlFileTabController) {
                List<HighlightElement> visibleElements = HighlightHelper.getVisibleHighlightElements();

                List<ToggleButton> btns = new ArrayList<ToggleButton>();
                visibleElements.forEach(element -> {
                    btns.add(getHighlightButton(element));
                });

                highlightShortBtnbox.getChildren().clear();
                highlightShortBtnbox.getChildren().addAll(btns);
            }
        }
    }

    /**
     * The label is cut to six characters plus "...", so "Exception" becomes "Except...", while the
     * tooltip shows the full text. Toggling stores the element's active flag through
     * HighlightHelper.updateElement and then updates the selected highlight tab.
     */
    private ToggleButton getHighlightButton(HighlightElement element) {
        ToggleButton btn = new ToggleButton();

        String btnText = element.getText();

        if (btnText.length() > 6) {
            btnText = btnText.substring(0, 6).concat("...");
        }

        btn.setText(btnText);
        btn.setTooltip(new Tooltip(element.getText()));
        btn.setMinHeight(MIN_BTN_HEIGHT);
        btn.setSelected(element.isActive());

        btn.setOnAction(event -> {
            element.setActive(btn.isSelected());
            HighlightHelper.updateElement(element);

            HtmlFileTabController controller = (HtmlFileTabController) getControllerFromSelectedTab();
            controller.update();
        });

        return btn;
    }

    private FileChooser getSaveDialogFileChooser(List<ExtensionFilter> extensionFilters) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().addAll(extensionFilters);
        return fileChooser;
    }

    /**
     * The filters depend on the id of the control that fired. The toolbar export button offers all
     * four formats and no "all files" filter. A single export menu item offers its own format plus
     * "all files"; for example, the PDF item gives the filters PDF and all files.
     */
    @FXML
    public void handleExport(ActionEvent event) {
        List<ExtensionFilter> filter = new ArrayList<>();
        // Stays UNDEFINED when the source is neither a Node nor a MenuItem, so no format filter
        // matches.
        String nodeId = ApplicationConstants.UNDEFINED;

        Object o = event.getSource();

        if (o instanceof Node) {
            Node node = (Node) o;
            nodeId = node.getId();
        } else if (o instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) o;
            nodeId = menuItem.getId();
        }

        boolean isExportBtn = nodeId.equalsIgnoreCase(exportBtn.getId());

        // PDF Filter hinzufügen
        if (nodeId.equalsIgnoreCase(exportPdfMItem.getId()) || isExportBtn) {
            filter.add(pdfFileExtensionFilter);
        }

        // ODT Filter hinzufügen
        if (nodeId.equalsIgnoreCase(exportOdfMItem.getId()) || isExportBtn) {
            filter.add(odtFileExtensionFilter);
        }

        // HTML Filter hinzufügen
        if (nodeId.equalsIgnoreCase(exportHtmlMItem.getId()) || isExportBtn) {
            filter.add(htmlFileExtensionFilter);
        }

        // Word Filter hinzufügen
        if (nodeId.equalsIgnoreCase(exportWordMItem.getId()) || isExportBtn) {
            filter.add(docxFileExtensionFilter);
        }

        if (!isExportBtn) {
            filter.add(getAllExtensionFilter());
        }

        // Exporting needs a highlight tab; the menu and the button are enabled only for that tab
        // type.
        HtmlFileTabController controller = (HtmlFileTabController) getControllerFromSelectedTab();

        if (controller != null) {
            final FileChooser fileChooser = getSaveDialogFileChooser(filter);
            final File file = fileChooser.showSaveDialog(null);

            if (file != null) {
                Stage stage = ProgressMonitorUtil.showProgressMonitor();

                // The export runs in a later runLater call after the progress window is shown. The
                // success dialog follows, and the progress window is hidden last.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        FileChooser.ExtensionFilter selectedFilter = fileChooser.getSelectedExtensionFilter();

                        storeByFilterValue(controller, file, selectedFilter);
                        showFileMessage(file.getAbsolutePath());
                        stage.hide();
                    }
                });
            }
        }
    }

    /**
     * Shows a non-blocking dialog with the exported path as a hyperlink. Clicking the link closes
     * the dialog and opens the file through the host services.
     */
    private void showFileMessage(String path) {
        Alert alert = new Alert(AlertType.INFORMATION);
        alert.setTitle(model.getBundle().getString("msg_filepath_titel"));
        alert.setHeaderText(model.getBundle().getString("msg_filepath_msg"));

        Stage stage = (Stage) alert.getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(getClass().getResource("/images/exporter.png").toString()));

        FlowPane fp = new FlowPane();
        Label lbl = new Label(model.getBundle().getString("msg_filepath_path_lbl"));
        Hyperlink link = new Hyperlink(path);
        link.setId("pathHperLink");
        fp.getChildren().addAll(lbl, link);

        link.setOnAction(event -> {
            alert.close();

            openFile(path);
        });

        ButtonType buttonTypeOk = new ButtonType(model.getBundle().getString("msg_btn_ok"));
        alert.getButtonTypes().setAll(buttonTypeOk);

        alert.getDialogPane().contentProperty().set(fp);
        alert.show();
    }

    private void openFile(String path) {
        getHostServices().showDocument(path);
    }

    /**
     * The exporter is chosen by the filter selected in the dialog, not by the extension typed. For
     * example, a file named "report.pdf" saved while the HTML filter is selected gets the HTML
     * exporter. The source is the highlight tab's file, and the target is the chosen path.
     */
    private void storeByFilterValue(HtmlFileTabController controller, File targetFile, ExtensionFilter selectedFilter) {
        AbstractExporter exporter = null;

        if (htmlFileExtensionFilter.equals(selectedFilter)) {
            exporter = new HtmlExporter();
        } else if (pdfFileExtensionFilter.equals(selectedFilter)) {
            exporter = new PdfExporter();
        } else if (odtFileExtensionFilter.equals(selectedFilter)) {
            exporter = new OpenOfficeTextExporter();
        } else if (docxFileExtensionFilter.equals(selectedFilter)) {
            exporter = new WordExporter();
        }

        // Für den Filter "Alle Dateien" gibt es keinen Exporter
        if (exporter != null) {
            exporter.startExport(controller.getFile(), targetFile.getAbsolutePath());
        }
    }

    /**
     * Built fresh on each call, so it is never equal to any of the four format filter fields.
     */
    private ExtensionFilter getAllExtensionFilter() {
        return new ExtensionFilter(model.getBundle().getString("extfilefilter_allfiles"), "*.*");
    }

    /**
     * Reloads the selected tab if its controller is any AbstractFileTab, so text and highlight
     * tabs are both handled.
     */
    @FXML
    public void handleRefresh() {
        Object o = getControllerFromSelectedTab();

        if (o instanceof AbstractFileTab) {
            AbstractFileTab controller = (AbstractFileTab) o;
            controller.reload();
        }
    }

    /**
     * Takes the first selected encoding item in the order checked here. If none is selected, null
     * is passed to the tab's updateCharset.
     */
    @FXML
    public void handleSelectCharset() {
        ECharset charset = null;

        if (encascii.isSelected()) {
            charset = ECharset.ASCII;
        } else if (enciso.isSelected()) {
            charset = ECharset.ISO;
        } else if (encutf8.isSelected()) {
            charset = ECharset.UTF8;
        } else if (encutf16be.isSelected()) {
            charset = ECharset.UTF16BE;
        } else if (encutf16le.isSelected()) {
            charset = ECharset.UTF16LE;
        } else if (encutf16.isSelected()) {
            charset = ECharset.UTF16;
        }

        FileTabViewController controller = (FileTabViewController) getControllerFromSelectedTab();

        if (controller != null) {
            controller.updateCharset(charset);
        }
    }

    /**
     * Sets FILETAB or HIGHLIGHTTAB from the controller's class. For any other controller, or for
     * none, the previously stored type stays.
     */
    public void updateSelectedTabType() {
        Object o = getControllerFromSelectedTab();
        if (o instanceof FileTabViewController) {
            setSelectedTabType(ETabType.FILETAB);
        } else if (o instanceof HtmlFileTabController) {
            setSelectedTabType(ETabType.HIGHLIGHTTAB);
        }
    }

    /**
     * Copies the autoscroll check item's state into the selected text tab.
     */
    @FXML
    public void handleAutoscroll() {
        FileTabViewController controller = (FileTabViewController) getControllerFromSelectedTab();

        if (controller != null) {
            controller.setAutoscroll(autoscrollMItem.isSelected());
        }
    }

    /**
     * Copies the auto-update check item's state into the selected text tab.
     */
    @FXML
    public void handleAutoUpdateSelect() {
        FileTabViewController controller = (FileTabViewController) getControllerFromSelectedTab();

        if (controller != null) {
            controller.setAutoupdate(autoupdateMItem.isSelected());
        }
    }

    public BorderPane getMainBorderPane() {
        return mainBorderPane;
    }

    public void setMainBorderPane(BorderPane mainBorderPane) {
        this.mainBorderPane = mainBorderPane;
    }

    /**
     * Loads the stored global menu configuration, or starts an empty one when none exists. Only
     * the two line flags are changed before storing it back, so other stored settings are kept.
     */
    private void storeMenuItemsState() {
        GlobalMenuConfiguration config = JSONHandler.loadGlobalMenuConfiguration();

        if (config == null) {
            config = new GlobalMenuConfiguration();
        }

        config.setShowLineMarkers(linemarkersMItem.isSelected());
        config.setShowLineNumbers(linenumbersMItem.isSelected());

        JSONHandler.storeGlobalMenuConfiguration(config);
    }

    @FXML
    public void handleShowLineMarkers() {
        storeMenuItemsState();
    }

    @FXML
    public void handleShowLineNumbers() {
        storeMenuItemsState();
    }

    /**
     * Applies the chosen position first and then the chosen size to the primary stage.
     */
    @FXML
    public void handleWindow() {
        handleWindowPosition();
        handleWindowSize();
    }

    /**
     * Top places the window at (0, 0). Bottom sets y so the window ends at the visual bounds'
     * height: height 1040 and a window of 520 give y 520. Center only centers, and free returns
     * early.
     */
    private void handleWindowPosition() {
        // Set before moving, so the x listener ignores the moves this method makes itself.
        positionChangeByEvent = true;

        Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
        double screenHeight = primScreenBounds.getHeight();

        double x = 0;
        double y = 0;

        if (obenRItem.isSelected()) {
            x = 0;
            y = 0;
        } else if (mitteRItem.isSelected()) {
            getPrimaryStage().centerOnScreen();
        } else if (untenRItem.isSelected()) {
            y = screenHeight - getPrimaryStage().getHeight();
            x = 0;
        } else if (freePositionRItem.isSelected()) {
            return;
        }

        if (!mitteRItem.isSelected() && !freePositionRItem.isSelected()) {
            getPrimaryStage().setX(x);
            getPrimaryStage().setY(y);
        }

        positionChangeByEvent = false;
    }

    /**
     * Half size sets the height to half the visual bounds and the width to the full width; third
     * size uses a third. For visual bounds of 1920 x 1040, half gives 1920 x 520 and third gives
     * 1920 x about 346.7. Full size maximizes the stage and returns, and free size changes
     * nothing.
     */
    private void handleWindowSize() {
        sizeChangeByEvent = true;

        Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
        double screenWidth = primScreenBounds.getWidth();
        double screenHeight = primScreenBounds.getHeight();

        double windowHeight = getPrimaryStage().getHeight();
        double windowWidth = getPrimaryStage().getWidth();

        if (halfSizeRItem.isSelected()) {
            windowHeight = screenHeight / 2;
            windowWidth = screenWidth;
        } else if (thirdSizeRItem.isSelected()) {
            windowHeight = screenHeight / 3;
            windowWidth = screenWidth;
        } else if (fullSizeRItem.isSelected()) {
            getPrimaryStage().setMaximized(true);
            return;
        } else if (freeSizeRItem.isSelected()) {
            return;
        }

        if (!fullSizeRItem.isSelected() && !freeSizeRItem.isSelected()) {
            getPrimaryStage().setHeight(windowHeight);
            getPrimaryStage().setWidth(windowWidth);
        }

        sizeChangeByEvent = false;
    }

    public Stage getPrimaryStage() {
        return primaryStage;
    }

    /**
     * Besides storing the stage, this registers the close-request and resize and move listeners,
     * so it must be called once the stage exists.
     */
    public void setPrimaryStage(Stage primaryStage) {
        this.primaryStage = primaryStage;

        initStageEvents();
    }

    private void initStageEvents() {
        // The window's close button asks like Datei > Beenden; Nein keeps the window open.
        getPrimaryStage().setOnCloseRequest(event -> {
            event.consume();
            handleExit();
        });

        // A width change not caused by handleWindowSize counts as a user resize. It selects the
        // free size item and reapplies the window settings. Only width and x are watched; height
        // and y changes alone are not.
        getPrimaryStage().widthProperty().addListener((observable, oldValue, newValue) -> {
            if (!sizeChangeByEvent) {
                freeSizeRItem.setSelected(true);
                handleWindow();
            }
        });

        getPrimaryStage().xProperty().addListener((observable, oldValue, newValue) -> {
            if (!positionChangeByEvent) {
                freePositionRItem.setSelected(true);
                handleWindow();
            }
        });

    }

    /**
     * The toolbar is hidden and unmanaged together, so the layout also gives back its space.
     */
    @FXML
    public void handleShowSymbolleiste() {
        boolean showSymbolleiste = symbolleisteCheckItem.isSelected();
        toolbar.setManaged(showSymbolleiste);
        toolbar.setVisible(showSymbolleiste);
    }

    /**
     * Flips the tab controller's stored flag and shows or hides its quick-search box to match.
     */
    @FXML
    public void handleShowQuickSearchBox() {
        Object o = getControllerFromSelectedTab();

        if (o instanceof AbstractFileTab) {
            AbstractFileTab controller = (AbstractFileTab) o;
            boolean isShowQuickSearchBox = controller.isShowQuickSearchBox();
            controller.setShowQuickSearchBox(!isShowQuickSearchBox);
            controller.showQuickSearchBox(!isShowQuickSearchBox);
        }
    }

    @FXML
    public void handleOpenKontakt() {
        // Opens the contact address in the system mail client through a mailto URI.
        getHostServices().showDocument("mailto:info@author-site.example");
    }

    /**
     * Works like handleRunHighlight, but builds a table tab for the selected text tab's file from
     * the "tablefiletab" FXML. As there, the tab goes into the pane and openTabs before it is
     * selected.
     */
    @FXML
    public void handleTableView() {
        Object o = getControllerFromSelectedTab();

        if (o != null && o instanceof FileTabViewController) {
            Stage stage = ProgressMonitorUtil.showProgressMonitor();

            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    FileTabViewController fileTabViewController = (FileTabViewController) o;

                    TableTabViewController controller = new TableTabViewController(fileTabViewController.getFile(),
                            MainViewController.this);

                    FXMLLoaderUtil<Tab> loaderUtil = new FXMLLoaderUtil<>();
                    try {
                        Tab tab = loaderUtil.getComponentFromSource("tablefiletab", controller);

                        fileTabs.getTabs().add(tab);
                        model.getOpenTabs().put(tab, controller);
                        fileTabs.getSelectionModel().select(tab);
                        stage.hide();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
