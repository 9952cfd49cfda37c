/*
 * Shared controller base for a tab that shows one file. It keeps the file, the main view
 * controller and the tab's type, and reports selection and closing to the main view controller. It
 * also runs a quick search through a value listener on the combo box: typed text starts a search,
 * and a chosen result marks a hit. find collects hits from the subclass's getTextContent through
 * searchAllOccurrences and fills the combo box with them; choosing one calls the subclass's
 * markTextRange. Subclasses must call initQuickSearchBar after FXML injection, because it does
 * nothing while the combo box is null.
 */
package de.ixdatra.logviewer.controller.tabs;

import de.ixdatra.logviewer.controller.MainViewController;
import de.ixdatra.logviewer.util.ETabType;
import de.ixdatra.logviewer.util.ProgressMonitorUtil;
import de.ixdatra.logviewer.util.QuickSearchItem;
import de.ixdatra.logviewer.util.QuickSearchItemListCell;
import de.ixdatra.logviewer.util.StringToQuickSearchTextConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Callback;

public abstract class AbstractFileTab {

  private static final String IMAGES_FOLDER = "/images/";

  /**
   * Flag kept only through its getter and setter; showQuickSearchBox(boolean) changes visibility
   * without touching it.
   */
  private boolean showQuickSearchBox = false;

  @FXML
  protected Tab tab;

  private File file;

  private MainViewController mainViewController;

  @FXML
  protected HBox quickSearchBox;

  @FXML
  protected ComboBox<QuickSearchItem> quickSearchCmbBox;

  private ETabType tabType;

  /**
   * setFile can be overridden, and a subclass override runs here before the subclass's field
   * initializers, so the field it writes must have no initializer or the value is lost.
   */
  public AbstractFileTab(File file, MainViewController mainViewController, ETabType tabType) {
    this.setFile(file);
    this.setMainViewController(mainViewController);
    this.tabType = tabType;
  }

  protected void initQuickSearchBar() {
    if (quickSearchCmbBox == null) {
      return;
    }
    quickSearchCmbBox.setConverter(new StringToQuickSearchTextConverter());
    quickSearchCmbBox.valueProperty().addListener(new ChangeListener<QuickSearchItem>() {
      @Override
      public void changed(ObservableValue observable, QuickSearchItem oldItem, QuickSearchItem newItem) {
        System.out.println(observable);
        // Only texts longer than three characters act. An item with position -1 is taken as a
        // typed query and starts a search. An item with a position from 0 on is a hit and gets
        // marked.
        if (newItem != null && newItem.getText().length() > 3 && newItem.getLinenumber() < 0) {
          find(newItem);
        } else if (newItem != null && newItem.getText().length() > 3 && newItem.getLinenumber() >= 0) {
          // For a hit, getLinenumber returns the character offset passed in by
          // searchAllOccurrences, so the range covers the match: offset 10 with the text "ERROR"
          // selects 10 to 15.
          int from = newItem.getLinenumber();
          int to = newItem.getLinenumber() + newItem.getText().length();
          markTextRange(from, to);
        }
      }
    });
    // Each drop-down row is drawn by a QuickSearchItemListCell.
    quickSearchCmbBox.setCellFactory(new Callback<ListView<QuickSearchItem>, ListCell<QuickSearchItem>>() {
      @Override
      public ListCell<QuickSearchItem> call(ListView<QuickSearchItem> listView) {
        return new QuickSearchItemListCell();
      }
    });
  }

  /**
   * The progress monitor appears at once, but the search runs in a later FX-thread turn via
   * runLater and hides the monitor only after the results are added. Old results are cleared
   * first, so the list holds only hits for this text.
   */
  protected void find(final QuickSearchItem item) {
    Stage progressMonitor = ProgressMonitorUtil.showProgressMonitor();
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        quickSearchCmbBox.getItems().clear();
        List<QuickSearchItem> searchResults = new ArrayList<>();
        searchAllOccurrences(item.getText(), 0, searchResults);
        quickSearchCmbBox.getItems().addAll(searchResults);
        progressMonitor.hide();
      }
    });
  }

  /**
   * Scans the current text from its start and records each match offset. After a hit the next scan
   * starts one character past it, so overlapping matches count: "aaa" in "aaaa" gives offsets 0
   * and 1. Once no match is left, the loop still steps slice up to the text length before it ends.
   * Empty content gives no results.
   */
  private void searchAllOccurrences(String text, int startIndex, List<QuickSearchItem> searchResults) {
    int slice = -1;
    String searchText = getTextContent();
    int textLength = searchText.length();
    while (slice < textLength) {
      slice = slice + 1;
      int pos = searchText.indexOf(text, slice);
      if (pos != -1) {
        slice = pos;
        searchResults.add(new QuickSearchItem(text, pos));
      }
    }
  }

  protected abstract String getTextContent();

  protected abstract void markTextRange(int from, int to);

  public abstract void reload();

  /**
   * The icon is read as a class-path resource below /images/ and shown left of the file name, 5
   * pixels apart.
   */
  protected void setTabTitelAndIcon(String iconFilename) {
    Label tabTitleLbl = new Label(this.getFile().getName());
    Image img = new Image(FileTabViewController.class.getResourceAsStream(IMAGES_FOLDER + iconFilename));
    ImageView tabIcon = new ImageView(img);
    HBox tabTitleBox = new HBox(tabIcon, tabTitleLbl);
    tabTitleBox.setSpacing(5);
    tabTitleBox.setAlignment(Pos.CENTER);
    this.tab.setGraphic(tabTitleBox);
  }

  @FXML
  public void handleTabSelect() {
    this.mainViewController.setSelectedTabType(tabType);
  }

  /**
   * After the removal the main view controller recomputes the selected tab type;
   * handleTabCloseRequest only removes the tab.
   */
  @FXML
  public void handleTabClose() {
    this.mainViewController.removeTab(this.tab);
    this.mainViewController.updateSelectedTabType();
  }

  @FXML
  public void handleTabCloseRequest() {
    this.mainViewController.removeTab(this.tab);
  }

  /**
   * Setting managed together with visible makes a hidden box also give up its layout space.
   */
  public void showQuickSearchBox(boolean isShowing) {
    this.quickSearchBox.setVisible(isShowing);
    this.quickSearchBox.setManaged(isShowing);
  }

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public MainViewController getMainViewController() {
    return mainViewController;
  }

  public void setMainViewController(MainViewController mainViewController) {
    this.mainViewController = mainViewController;
  }

  public boolean isShowQuickSearchBox() {
    return showQuickSearchBox;
  }

  public void setShowQuickSearchBox(boolean showQuickSearchBox) {
    this.showQuickSearchBox = showQuickSearchBox;
  }

}
