/*
 * Starts the JavaFX application and builds the primary window. start sets the title and icon, then
 * loads the "main" view through FXMLLoaderUtil and takes its controller from the same loader. It
 * hands the host services and the stage to that controller, attaches the classpath stylesheet and
 * finally shows the window.
 */
package de.ixdatra.logviewer;

import de.ixdatra.logviewer.controller.MainViewController;
import de.ixdatra.logviewer.util.FXMLLoaderUtil;

import java.io.IOException;
import java.net.URL;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFileViewer extends Application {

    private static Logger logger = LoggerFactory.getLogger("Main.class");

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) throws IOException {

        logger.info("Anwendung gestartet.");

        primaryStage.setTitle("SDLogViewer by Max Mustermann \u00a9 2016 http://www.author-blog.example");

        // The icon is read from the classpath, so the image has to be packaged under /images.
        Image image = new Image(LogFileViewer.class.getResourceAsStream("/images/app_icon.png"));
        primaryStage.getIcons().add(image);

        FXMLLoaderUtil<Pane> loaderUtil = new FXMLLoaderUtil<>();

        Pane myPane = loaderUtil.getComponentFromSource("main");

        // The controller only exists after getComponentFromSource has loaded the view, so this
        // cast must come after that call and use the same loaderUtil.
        MainViewController controller = (MainViewController) loaderUtil.getLoader().getController();
        controller.setHostServices(getHostServices());

        Scene scene = new Scene(myPane);

        URL resource = getClass().getResource(ApplicationConstants.CSS_STYLE_CSS);
        // toExternalForm turns the classpath URL into the string form that getStylesheets expects.
        scene.getStylesheets().add(resource.toExternalForm());

        primaryStage.setScene(scene);
        // The controller gets the stage before show, so it already has the stage when the window
        // appears.
        controller.setPrimaryStage(primaryStage);
        primaryStage.show();
    }
}
