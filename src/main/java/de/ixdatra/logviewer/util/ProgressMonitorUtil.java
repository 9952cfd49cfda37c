/*
 * Loads the "progressmonitor" FXML as a Stage through FXMLLoaderUtil, fixes its size, adds the
 * clock icon and shows it.
 */
package de.ixdatra.logviewer.util;

import de.ixdatra.logviewer.LogFileViewer;

import java.io.IOException;

import javafx.scene.image.Image;
import javafx.stage.Stage;

public final class ProgressMonitorUtil {

    private ProgressMonitorUtil() {
    }

    public static Stage showProgressMonitor() {
        Stage stage = null;
        try {
            FXMLLoaderUtil<Stage> loaderUtil = new FXMLLoaderUtil<>();
            stage = loaderUtil.getComponentFromSource("progressmonitor");
            stage.resizableProperty().setValue(Boolean.FALSE);
            Image image = new Image(LogFileViewer.class.getResourceAsStream("/images/time.png"));
            stage.getIcons().add(image);
            stage.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when loading the FXML threw an IOException, so callers have to check before closing
        // it.
        return stage;
    }
}
