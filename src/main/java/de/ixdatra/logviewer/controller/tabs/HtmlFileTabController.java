/*
 * Controller for a tab that shows a file as an HTML page built by HtmlUtil in a WebView, with a
 * column of colored line markers beside it and a zoom slider. loadContent creates an HtmlUtil
 * without a search term and loads its page. It also schedules marker drawing when the global menu
 * configuration enables it, and applies the current zoom. Quick search rebuilds the HtmlUtil when
 * the search text changes, reloads the page and jumps to a hit's anchor by its list position, not
 * by its offset. reload and update both start over with no search term.
 */
package de.ixdatra.logviewer.controller.tabs;

import de.ixdatra.logviewer.controller.MainViewController;
import de.ixdatra.logviewer.util.ColorHelper;
import de.ixdatra.logviewer.util.ETabType;
import de.ixdatra.logviewer.util.FileTextUtil;
import de.ixdatra.logviewer.util.HtmlUtil;
import de.ixdatra.logviewer.util.JSONHandler;
import de.ixdatra.logviewer.util.Marker;
import de.ixdatra.logviewer.util.QuickSearchItem;
import de.ixdatra.logviewer.util.configuration.GlobalMenuConfiguration;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

/**
 * Dialog zum anzeigen der Fehlerhervorgehobenen Datei in einem HTML Dokument
 */
public class HtmlFileTabController extends AbstractFileTab implements Initializable {

  /**
   * Icon file name below the base class's images folder.
   */
  private static final String IMAGES_HTML_ICON_PNG = "html_icon.png";

  /**
   * Slider change per click of a zoom button, so one click moves the zoom by 25 percentage points.
   */
  private static final double ZOOM_STEP = 0.25;

  @FXML
  VBox highlightMarkersBox;

  @FXML
  ScrollPane scrollPane;

  @FXML
  private WebView webView;

  /*
   * Zoom Filds
   */
  @FXML
  Slider zoomSlider;

  @FXML
  Label zoomLbl;

  @FXML
  Button zoomMinBtn;

  @FXML
  Button zoomMaxBtn;

  /**
   * Markers from HtmlUtil; loadMarkers turns each into a button unless a long undefined run skips
   * it.
   */
  private List<Marker> markers;

  private String htmlFilename;

  private HtmlUtil util;

  public HtmlFileTabController(File file, MainViewController mainViewController) {
    super(file, mainViewController, ETabType.HIGHLIGHTTAB);
  }

  /**
   * Initialisiert die Klasse.
   */
  @Override
  public void initialize(URL url, ResourceBundle rb) {
    this.setTabTitelAndIcon(IMAGES_HTML_ICON_PNG);
    loadContent();
    initQuickSearchBar();
  }

  public void update() {
    loadContent();
  }

  /**
   * Markers are drawn in a later FX-thread turn via runLater, after the page load has started. The
   * configuration is read on each call, so toggling line markers takes effect on the next load.
   */
  private void loadContent() {
    util = new HtmlUtil(this.getFile(), HtmlUtil.UNDEFINED);
    htmlFilename = util.getHtmlFilename();
    markers = util.getHtmlMarker();
    load();

    Platform.runLater(() -> {
      GlobalMenuConfiguration config = JSONHandler.loadGlobalMenuConfiguration();
      if (config.isShowLineMarkers()) {
        loadMarkers();
      }
    });
    handleZoom();
  }

  private void loadMarkers() {

    highlightMarkersBox.getChildren().clear();

    // A new tab has no height before its first layout; the markers are drawn when it gets one.
    if (highlightMarkersBox.getHeight() <= 0) {
      highlightMarkersBox.heightProperty().addListener(new ChangeListener<Number>() {
        @Override
        public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
          observable.removeListener(this);
          loadMarkers();
        }
      });
      return;
    }

    // 90 pixels of the box are left free, and the rest is split by the number of "</div>" tags: a
    // height of 690 with 300 tags gives 600 / 300 = 2.0 pixels per button.
    double containerHeight = this.highlightMarkersBox.getHeight() - 90;

    // Counts non-overlapping occurrences by jumping past each match.
    String findStr = "</div>";
    int lastIndex = 0;
    int count = 0;

    while (lastIndex != -1) {
      lastIndex = util.getHtmlContent().indexOf(findStr, lastIndex);
      if (lastIndex != -1) {
        count++;
        lastIndex += findStr.length();
      }
    }

    double lineHeight = containerHeight / count;

    Map<String, Integer> markerSummary = new HashMap<String, Integer>();

    // Runs of markers with the undefined text are capped. The counter resets on any other marker,
    // and from the 60th undefined marker in a row on, markers are skipped: 100 in a row give 59
    // buttons and 59 counts.
    int maxEmptyBtns = 60;
    int currentEmptyBtnsCount = 0;

    for (Marker marker : this.markers) {
      String text = marker.getText();

      if (text.equalsIgnoreCase(HtmlUtil.UNDEFINED)) {
        currentEmptyBtnsCount++;
      } else {
        currentEmptyBtnsCount = 0;
      }

      if (currentEmptyBtnsCount >= maxEmptyBtns) {
        continue;
      }

      // Counts each shown marker by its text, undefined included; the summary tooltip leaves
      // undefined out.
      Integer counter = markerSummary.get(text);
      if (counter == null) {
        counter = 1;
      } else {
        counter++;
      }
      markerSummary.put(text, counter);

      Button btn = new Button();
      btn.setStyle("-fx-background-color:" + ColorHelper.toRgbTransparentString(marker.getColor()));
      // Equal minimum and maximum heights fix every button at lineHeight.
      btn.setMinHeight(lineHeight);
      btn.setMaxHeight(lineHeight);
      btn.setOnAction(event -> {
      });

      btn.setTooltip(new Tooltip(String.format("Zeile %s", marker.getLineNumber())));
      highlightMarkersBox.getChildren().add(btn);
    }

    // The summary box appears whenever any button was added and is inserted at index 0, above the
    // buttons. Its tooltip lists, for example, "ERROR: 3" for each defined text in HashMap order,
    // and it is empty if all shown markers are undefined.
    if (!markerSummary.isEmpty()) {
      BorderPane summary = new BorderPane();
      summary.setStyle("-fx-border-width: 1 1 1 1; -fx-border-color: #B8860B; -fx-background-color: orange;");
      summary.setMinHeight(15D);
      summary.setMinWidth(10D);
      StringBuffer buffer = new StringBuffer();
      for (Map.Entry<String, Integer> entry : markerSummary.entrySet()) {
        String key = entry.getKey();
        Integer value = entry.getValue();

        if (!key.equalsIgnoreCase(HtmlUtil.UNDEFINED)) {
          buffer.append(String.format("%s: %s", key, value));
          buffer.append("\r\n");
        }
      }
      Tooltip summaryTooltip = new Tooltip(buffer.toString());
      Tooltip.install(summary, summaryTooltip);
      highlightMarkersBox.getChildren().add(0, summary);
    }
  }

  public void unload() {
    this.webView.getEngine().load("");
  }

  /**
   * WebEngine.load takes a URL, so htmlFilename must hold one as HtmlUtil gives it.
   */
  public void load() {
    this.webView.getEngine().load(htmlFilename);
  }

  public List<Button> getHtmlHighlighBtns() {
    return new ArrayList<Button>();
  }

  /**
   * Applies the slider value as the WebView zoom and shows it truncated to whole percent: 1.255
   * shows "Zoom 125%". Both step buttons are enabled first, then the one at a matching limit is
   * disabled. The comparison is exact, so a value only near a limit keeps both enabled.
   */
  @FXML
  public void handleZoom() {
    double currentPos = zoomSlider.getValue();
    this.webView.setZoom(currentPos);
    this.zoomLbl.setText("Zoom " + (int) (currentPos * 100) + "%");
    this.zoomMinBtn.setDisable(false);
    this.zoomMaxBtn.setDisable(false);

    if (currentPos == this.zoomSlider.getMin()) {
      this.zoomMinBtn.setDisable(true);
      this.zoomMaxBtn.setDisable(false);
    } else if (currentPos == this.zoomSlider.getMax()) {
      this.zoomMinBtn.setDisable(false);
      this.zoomMaxBtn.setDisable(true);
    }
  }

  /**
   * The slider keeps its value within its range, so stepping at the minimum stays there and
   * handleZoom keeps the minus button disabled.
   */
  @FXML
  public void handleZoomMin() {
    double value = this.zoomSlider.getValue() - ZOOM_STEP;
    this.zoomSlider.setValue(value);
    handleZoom();
  }

  @FXML
  public void handleZoomMax() {
    double value = this.zoomSlider.getValue() + ZOOM_STEP;
    this.zoomSlider.setValue(value);
    handleZoom();
  }

  /***************************************************************************
   * SETTER UND GETTER
   */

  public WebView getWebView() {
    return webView;
  }

  public void setWebView(WebView webView) {
    this.webView = webView;
  }

  public String getHtmlFilename() {
    return htmlFilename;
  }

  public void setHtmlFilename(String htmlFilename) {
    this.htmlFilename = htmlFilename;
  }

  /**
   * Returns the file's raw text decoded as UTF-8 with malformed bytes dropped; the base class
   * finds hit offsets in it, but only their number and order matter here. With no combo value it
   * returns an empty string, which yields no hits. If the search text differs, ignoring case, from
   * the HtmlUtil's, the HtmlUtil is first rebuilt for it and the page is reloaded.
   */
  @Override
  protected String getTextContent() {
    String result = "";
    if (this.quickSearchCmbBox.getValue() != null) {
      String searchString = this.quickSearchCmbBox.getValue().getText();
      if (!this.util.getSearchStrg().equalsIgnoreCase(searchString)) {
        this.util = new HtmlUtil(this.getFile(), searchString);
        this.htmlFilename = this.util.getHtmlFilename();
        load();
      }
      CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
      decoder.onMalformedInput(CodingErrorAction.IGNORE);
      Map<String, Object> content = FileTextUtil.getContent(decoder, this.getFile());
      result = (String) content.get(FileTextUtil.KEY_CONTENT);
    }
    return result;
  }

  /**
   * from and to are not used. The page scrolls to the anchor "searchString" plus the item's
   * 1-based position in the list: the third hit goes to "#searchString3".
   */
  @Override
  protected void markTextRange(int from, int to) {
    QuickSearchItem item = this.quickSearchCmbBox.getValue();
    // An item missing from the list makes indexOf return -1, which gives hitNumber 0 and the
    // anchor "#searchString0".
    int hitNumber = this.quickSearchCmbBox.getItems().indexOf(item) + 1;
    String anchor = String.format("%s%d", "searchString", hitNumber);
    this.webView.getEngine().executeScript("location.hash = '#" + anchor + "';");
  }

  /**
   * Starts over through loadContent with no search term, which replaces any page built for a
   * search.
   */
  @Override
  public void reload() {
    this.update();
  }

}
