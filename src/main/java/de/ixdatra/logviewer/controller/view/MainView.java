/*
 * Holds the main window's controls for an FXML view. The loader fills each @FXML field whose name
 * matches an fx:id in the markup, so every such field stays null until loading has finished, and a
 * name that does not match leaves it null. The fields are protected so that subclasses can work
 * directly on the menus, toolbar buttons, tab pane and radio and check items. The class has no
 * behaviour of its own.
 */
package de.ixdatra.logviewer.controller.view;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class MainView {
    
    /////////////////////////////////
    // FX
    /////////////////////////////////
    
    @FXML protected TabPane fileTabs;
    @FXML protected Menu lastAccessFileMenu;
    @FXML protected MenuItem schliessenMIten;
    @FXML protected MenuItem kopierenMIten;
    @FXML protected MenuItem suchenMIten;
    @FXML protected Menu bearbeitenMenu;
    @FXML protected Menu extrasMenu;
    @FXML protected Menu dateiMenu;
    @FXML protected MenuItem weitersuchenMIten;
    @FXML protected MenuItem allesMarkierenMIten;
    @FXML protected Button closeTabBtn;
    @FXML protected Button searchBtn;
    @FXML protected Button refreshTabBtn;
    @FXML protected Button fontBtn;
    @FXML protected Button highlightBtn;
    @FXML protected Button copyBtn;
    @FXML protected HBox clipboardContentBox;
    @FXML protected HBox highlightShortBtnbox;
    @FXML protected Menu exportMItem;
    @FXML protected RadioMenuItem encascii;
    @FXML protected RadioMenuItem enciso;
    @FXML protected RadioMenuItem encutf8;
    @FXML protected RadioMenuItem encutf16be;
    @FXML protected RadioMenuItem encutf16le;
    @FXML protected RadioMenuItem encutf16;
    @FXML protected Menu encodingMenu;
    @FXML protected CheckMenuItem autoscrollMItem;
    @FXML protected CheckMenuItem autoupdateMItem;
    /**
     * A ToggleGroup only makes the radio items it holds exclusive of each other; which items join
     * it is set outside this class.
     */
    @FXML protected ToggleGroup toggleGroup;
    @FXML protected Button exportBtn;
    @FXML protected MenuItem exportHtmlMItem;
    @FXML protected MenuItem exportPdfMItem;
    @FXML protected MenuItem exportWordMItem;
    @FXML protected MenuItem exportOdfMItem;
    @FXML protected BorderPane mainBorderPane;
    @FXML protected CheckMenuItem linenumbersMItem;
    @FXML protected CheckMenuItem linemarkersMItem;
    protected Stage primaryStage;
    @FXML protected RadioMenuItem obenRItem;
    @FXML protected RadioMenuItem mitteRItem;
    @FXML protected RadioMenuItem untenRItem;
    @FXML protected RadioMenuItem freePositionRItem;
    @FXML protected RadioMenuItem halfSizeRItem;
    @FXML protected RadioMenuItem thirdSizeRItem;
    @FXML protected RadioMenuItem fullSizeRItem;
    @FXML protected RadioMenuItem freeSizeRItem;
    @FXML protected ToolBar toolbar;
    @FXML protected CheckMenuItem symbolleisteCheckItem;
    @FXML protected CheckMenuItem quickSearchBoxCheckItem;
}
