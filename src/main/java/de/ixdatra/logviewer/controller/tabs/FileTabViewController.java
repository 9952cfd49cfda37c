/*
 * Controller for a tab that shows a file's text in a TextArea and keeps it current. initialize
 * loads the text, starts a timer-driven FileWatcher, applies the font configuration, resets the
 * title and wires quick search. While autoupdate is on, each change the watcher reports reloads
 * the text on the FX thread and shows the title in red with a trailing asterisk until the tab is
 * selected or clicked. Text is decoded with the chosen charset, and quick search works on the
 * TextArea's text and selection. handleTabClosed must run so the timer is cancelled.
 */
package de.ixdatra.logviewer.controller.tabs;

import de.ixdatra.logviewer.controller.MainViewController;
import de.ixdatra.logviewer.util.ColorHelper;
import de.ixdatra.logviewer.util.ECharset;
import de.ixdatra.logviewer.util.ETabType;
import de.ixdatra.logviewer.util.FileTextUtil;
import de.ixdatra.logviewer.util.FileUtil;
import de.ixdatra.logviewer.util.FileWatcher;
import de.ixdatra.logviewer.util.ProgressMonitorUtil;
import de.ixdatra.logviewer.util.TabFontHelper;
import de.ixdatra.logviewer.util.configuration.TabFontConfiguration;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.stage.Stage;

/**
 * FXML Controller class
 */
public class FileTabViewController extends AbstractFileTab implements Initializable {

  /**
   * Delay in milliseconds between FileWatcher runs.
   */
  private static final int SLEEP = 500;

  private static final String FX_CONTROL_INNER_BACKGROUND = "-fx-control-inner-background: ";

  private static final String FX_TEXT_FILL = "-fx-text-fill: ";

  private static final String FX_TEXT_FILL_RED = "-fx-text-fill: red;";

  private static final String FX_TEXT_FILL_BLACK = "-fx-text-fill: black;";

  private static final String IMAGES_BLANK_ICON_PNG = "/images/blank_icon.png";

  private static final String TEXT_HAS_NOT_CHANGE = "textHasNotChange";

  private static final String TEXT_HAS_CHANGE = "textHasChange";

  private static final String D_BYTES = "%d Bytes";

  /**
   * Used only by displayFileAttributes; SimpleDateFormat is not thread-safe, so its calls should
   * stay on one thread.
   */
  private DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

  private int lastPosition = 0;

  private String lastSearchString = "";

  private boolean hasActiveSearch = false;

  private TabFontConfiguration fontConfiguration = TabFontHelper.getDefaultConfiguration();

  /**
   * Charset that loadTextContent decodes with; updateCharset changes it and reloads.
   */
  private ECharset charset = ECharset.UTF8;

  /**
   * When set, each load moves the caret past the last character.
   */
  private boolean autoscroll = true;

  /**
   * When cleared, changes the watcher reports are ignored: there is no reload and no title mark.
   */
  private boolean autoupdate = true;

  @FXML
  private ScrollPane scrollPane;

  @FXML
  private TextArea textArea;

  @FXML
  private Tab fileTab;

  @FXML
  private Label fileSizeLbl;

  @FXML
  private Label lastFileAccessLbl;

  @FXML
  private Label lastFileModifieLbl;

  @FXML
  private Label filePathLbl;

  @FXML
  Label maxRowsLbl;

  /**
   * Shadows the base class's file. getFile and setFile are overridden to use this field, so the
   * base class reads and writes it through them too.
   */
  private File file;

  /**
   * Same controller the base class receives; kept here for the overrides below.
   */
  private MainViewController mainViewController;

  private TimerTask task;

  private Timer timer;

  /**
   * super already stored file through the overridden setFile, so this second call sets the same
   * value.
   */
  public FileTabViewController(File file, MainViewController mainViewController) {
    super(file, mainViewController, ETabType.FILETAB);
    this.mainViewController = mainViewController;
    setFile(file);
  }

  /**
   * Initializes the controller class.
   */
  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // Runs after FXML injection, so the labels, text area, tab and combo box used here exist.
    loadTextContent();
    startFileWatcher();
    updateView();
    displayTitleTextChange(false);
    initQuickSearchBar();
  }

  /**
   * Builds a fresh File from the absolute path before reading attributes, then shows the size as,
   * for example, "2048 Bytes" and both times as dd.MM.yyyy HH:mm:ss.
   */
  private void displayFileAttributes() {
    this.setFile(new File(getFile().getAbsolutePath()));
    Map<FileUtil.FileAttributeType, Object> fileAttributes = FileUtil.getFileAttributes(this.getFile());
    fileSizeLbl.setText(String.format(D_BYTES, fileAttributes.get(FileUtil.FileAttributeType.SIZE)));
    filePathLbl.setText((String) fileAttributes.get(FileUtil.FileAttributeType.PATH));
    lastFileAccessLbl.setText(dateFormat.format(fileAttributes.get(FileUtil.FileAttributeType.LAST_ACCESS_TIME)));
    lastFileModifieLbl.setText(dateFormat.format(fileAttributes.get(FileUtil.FileAttributeType.LAST_MODIFIED_TIME)));
  }

  /**
   * The task runs at once and then repeats every 500 ms on the Timer's own thread. onChange hands
   * its work to the FX thread with runLater because it touches controls. The Timer keeps running
   * until handleTabClosed cancels it.
   */
  private void startFileWatcher() {
    task = new FileWatcher(getFile()) {
      @Override
      protected void onChange(File file) {
        Platform.runLater(() -> {
          if (autoupdate) {
            displayTitleTextChange(true);
            loadTextContent();
          }
        });
      }
    };
    setTimer(new Timer());
    getTimer().schedule(task, new Date(), SLEEP);
  }

  /**
   * Rebuilds the tab graphic on every call: a blank icon plus the file name, with "*" and red text
   * after a change, or the plain name in black. The state shows only in the label's inline style,
   * since both change style classes are removed from the tab.
   */
  private void displayTitleTextChange(boolean textHasChange) {
    fileTab.getStyleClass().remove(TEXT_HAS_CHANGE);
    fileTab.getStyleClass().remove(TEXT_HAS_NOT_CHANGE);
    String suffix = textHasChange ? "*" : "";
    String tabTitle = file.getName() + suffix;
    Label tabTitleLbl = new Label(tabTitle);
    Image img = new Image(FileTabViewController.class.getResource(IMAGES_BLANK_ICON_PNG).toExternalForm());
    ImageView tabIcon = new ImageView(img);
    HBox tabTitleBox = new HBox(tabIcon, tabTitleLbl);
    tabTitleBox.setSpacing(5);
    tabTitleBox.setAlignment(Pos.CENTER);
    this.fileTab.setGraphic(tabTitleBox);
    String tabtitleStyle = FX_TEXT_FILL_RED;
    if (!textHasChange) {
      tabtitleStyle = FX_TEXT_FILL_BLACK;
    }
    tabTitleLbl.setStyle(tabtitleStyle);
  }

  @Override
  public void handleTabSelect() {
    displayTitleTextChange(false);
    this.mainViewController.setSelectedTabType(ETabType.FILETAB);
  }

  /**
   * Runs on the calling thread, so the whole file is read and decoded before the monitor is
   * hidden. Malformed bytes are dropped instead of raising an error. setText replaces all content,
   * so quick-search offsets found earlier refer to the old text.
   */
  private void loadTextContent() {

    Stage stage = ProgressMonitorUtil.showProgressMonitor();

    displayFileAttributes();

    CharsetDecoder decoder = Charset.forName(getCharset().getValue()).newDecoder();
    decoder.onMalformedInput(CodingErrorAction.IGNORE);

    Map<String, Object> content = FileTextUtil.getContent(decoder, getFile());
    String textContent = (String) content.get(FileTextUtil.KEY_CONTENT);
    Integer counter = (Integer) content.get(FileTextUtil.KEY_LINENUMBER);

    getTextArea().setText(textContent);
    this.maxRowsLbl.setText(String.valueOf(counter));

    // Without autoscroll the caret keeps the position setText leaves it at.
    if (isAutoscroll()) {
      textArea.positionCaret(textArea.getLength());
    }

    stage.hide();
  }

  /**
   * setStyle replaces the whole inline style with the text color and the inner background color
   * from the font configuration, each written as "property: rgb;".
   */
  public void updateView() {
    getTextArea().setFont(this.getFontFromConfig());
    StringBuffer cssBuffer = new StringBuffer();
    cssBuffer.append(FX_TEXT_FILL + ColorHelper.toRgbString(this.fontConfiguration.getFontcolor()) + ";");
    cssBuffer.append(
        FX_CONTROL_INNER_BACKGROUND + ColorHelper.toRgbString(this.fontConfiguration.getBackgroundColor()) + ";");
    getTextArea().setStyle(cssBuffer.toString());
  }

  public void reloadFile() {
    loadTextContent();
  }

  /**
   * The new charset takes effect only through the reload that follows.
   */
  public void updateCharset(ECharset newCharset) {
    this.setCharset(newCharset);
    reloadFile();
  }

  private Font getFontFromConfig() {
    return new Font(this.fontConfiguration.getFontfamily(), this.fontConfiguration.getFontsize());
  }

  /**
   * Removes this class's fileTab instead of the base class's tab.
   */
  @Override
  @FXML
  public void handleTabCloseRequest() {
    mainViewController.removeTab(fileTab);
  }

  /**
   * Cancelling the timer first stops further FileWatcher runs, so a removed tab is not reloaded.
   */
  @FXML
  public void handleTabClosed() {
    getTimer().cancel();
    mainViewController.removeTab(fileTab);
    mainViewController.updateSelectedTabType();
  }

  @FXML
  public void handleMouseClick() {
    displayTitleTextChange(false);
  }

  /*************************************
   * SETTER UND GETTER
   */

  public TextArea getTextArea() {
    return textArea;
  }

  public void setTextArea(TextArea textArea) {
    this.textArea = textArea;
  }

  public int getLastPosition() {
    return lastPosition;
  }

  public void setLastPosition(int lastPosition) {
    this.lastPosition = lastPosition;
  }

  @Override
  public File getFile() {
    return file;
  }

  @Override
  public void setFile(File file) {
    this.file = file;
  }

  public String getLastSearchString() {
    return lastSearchString;
  }

  public void setLastSearchString(String lastSearchString) {
    this.lastSearchString = lastSearchString;
  }

  public TabFontConfiguration getFontConfiguration() {
    return fontConfiguration;
  }

  public void setFontConfiguration(TabFontConfiguration fontConfiguration) {
    this.fontConfiguration = fontConfiguration;
  }

  public boolean isHasActiveSearch() {
    return hasActiveSearch;
  }

  public void setHasActiveSearch(boolean hasActiveSearch) {
    this.hasActiveSearch = hasActiveSearch;
  }

  public ECharset getCharset() {
    return charset;
  }

  public void setCharset(ECharset charset) {
    this.charset = charset;
  }

  public boolean isAutoscroll() {
    return autoscroll;
  }

  public void setAutoscroll(boolean autoscroll) {
    this.autoscroll = autoscroll;
  }

  public boolean isAutoupdate() {
    return autoupdate;
  }

  public void setAutoupdate(boolean autoupdate) {
    this.autoupdate = autoupdate;
  }

  /**
   * Quick search reads the text as currently shown, so hit offsets match the TextArea and
   * markTextRange can select them directly.
   */
  @Override
  protected String getTextContent() {
    return this.textArea.getText();
  }

  @Override
  protected void markTextRange(int from, int to) {
    this.textArea.selectRange(from, to);
  }

  /**
   * Same as reloadFile: rereads the file with the current charset.
   */
  @Override
  public void reload() {
    loadTextContent();
  }

  public Timer getTimer() {
    return timer;
  }

  public void setTimer(Timer timer) {
    this.timer = timer;
  }

}
