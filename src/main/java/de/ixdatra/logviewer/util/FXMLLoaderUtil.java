package de.ixdatra.logviewer.util;

import de.ixdatra.logviewer.ApplicationConstants;

import java.io.IOException;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * T is the type of the FXML root element. The cast from load() is unchecked, so a wrong T fails
 * only where the result is assigned.
 */
public class FXMLLoaderUtil<T> {

    /////////////////////////////
    // DEFAULTS
    /////////////////////////////

    private static final String SOURCE_PATH = "/views/";
    private static final String SOURCE_SUFFIX = ".fxml";

    /////////////////////////////
    // ATTRIBUTES
    /////////////////////////////

    private ResourceBundle bundle;
    private FXMLLoader loader;

    /////////////////////////////////////
    // GETTER, SETTER and CONSTRUCTOR
    /////////////////////////////////////

    public FXMLLoaderUtil() {
        loadResourceBundle();
        // Each call of getComponentFromSource gets a new loader, so a controller of an earlier view
        // never stays bound to a later one.
        loader = new FXMLLoader();
    }

    /**
     * Method to get Component from FXML source File. Source should be available in resources (/resources/views/sourceName.fxml).
     *
     * @param sourceName sourcename without fxml ending (e.g 'mainFile')
     * @return Component from FXML
     * @throws java.io.IOException if source not exist or failed to read.
     */
    public T getComponentFromSource(String sourceName) throws IOException {
        return getComponentFromSource(sourceName, null);
    }

    /**
     * Method to get Component from FXML source File. Source should be available in resources (/resources/views/sourceName.fxml).
     *
     * @param sourceName sourcename without fxml ending (e.g 'mainFile')
     * @return Component from FXML
     * @throws java.io.IOException if source not exist or failed to read.
     */
    @SuppressWarnings("unchecked")
    public T getComponentFromSource(String sourceName, Object controller) throws IOException {
        T component = null;

        // Validation runs before any resource lookup; a null sourceName throws
        // NullPointerException inside validateSourceName.
        boolean isValid = validateSourceName(sourceName);

        if (isValid) {
            loader = new FXMLLoader();
            loader.setResources(bundle);
            // Example: "tablepattern" becomes "/views/tablepattern.fxml".
            String location = SOURCE_PATH.concat(sourceName).concat(SOURCE_SUFFIX);
            // getResource returns null for a missing file, and load then fails instead of reading
            // anything.
            loader.setLocation(getClass().getResource(location));
            if (controller!=null) {
                loader.setController(controller);
            }

            component = loader.load();
        } else {
            throw new IllegalArgumentException("Sourcename [" + sourceName + "] is not valid!");
        }

        return component;
    }
    
    public void showStage(Object controller, String sourceName, String titelResString, String imageResString, int windowWidth, int windowHeight) throws IOException {
        // The root must be a Parent, because it becomes the Scene root.
        Parent pane = (Parent) getComponentFromSource(sourceName, controller);
        Stage stage = new Stage();
        // titelResString is a bundle key; an unknown key throws MissingResourceException.
        stage.setTitle(bundle.getString(titelResString));
        stage.getIcons().add(new Image(imageResString));

        Scene scene = new Scene(pane, windowWidth, windowHeight);
        
        scene.getStylesheets().add(getClass().getResource(ApplicationConstants.CSS_STYLE_CSS).toExternalForm());
        
        stage.setScene(scene);
        stage.show();
    }

    private boolean validateSourceName(String sourceName) {
        // Rejects blank names, names ending in ".fxml" and names starting with "/", since
        // SOURCE_PATH and SOURCE_SUFFIX add both. Example: "main" passes, while " ", "main.fxml"
        // and "/main" fail.
        return sourceName.trim().length() > 0 && !sourceName.endsWith(SOURCE_SUFFIX) && !sourceName.startsWith("/");
    }

    private void loadResourceBundle() {
        bundle = ResourceBundle.getBundle(ApplicationConstants.RESOUCEBUNDLE_PATH, LocaleUtil.getSystemLocale());
    }
    
    public FXMLLoader getLoader() {
        return loader;
    }
}
