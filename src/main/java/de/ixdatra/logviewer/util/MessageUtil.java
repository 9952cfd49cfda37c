package de.ixdatra.logviewer.util;

import de.ixdatra.logviewer.ApplicationConstants;

import java.io.File;
import java.util.ResourceBundle;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;

/**
 * {@link MessageUtil}.
 *
 * Util class to display messages.
 *
 */
public class MessageUtil {

    /**
     * Loaded once at class initialisation with the system locale; a missing key throws
     * MissingResourceException only when its message is shown.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(ApplicationConstants.RESOUCEBUNDLE_PATH, LocaleUtil.getSystemLocale());

    /**
     * Shows a 'file not found' message with a given {@link File}.
     *
     * @param file the {@link File} with the information.
     */
    public static void showFileNotFound(File file) {
        // The message pattern takes the absolute path as its single format argument.
        String message = String.format(bundle.getString("msg_filenotfound_message"), file.getAbsolutePath());
        showMessage(AlertType.ERROR
            , bundle.getString("msg_filenotfound_titel")
            , bundle.getString("msg_filenotfound_header")
            , message);
    }

    /**
     * Shows a 'text find end' message with a given search string.
     *
     * @param searchStr the searched string.
     */
    public static void showTextFindEnd(String searchStr) {
        String message = String.format(bundle.getString("msg_textfind_end_message"), searchStr);
        showMessage(AlertType.INFORMATION
            , bundle.getString("msg_textfind_end_titel")
            , bundle.getString("msg_textfind_end_header")
            , message);
    }

    /**
     * Shows a message box with the given parameters.
     *
     * @param alertType the {@link AlertType}
     * @param titel the title of the message.
     * @param header the header of the message.
     * @param message the message content.
     */
    private static void showMessage(AlertType alertType, String titel, String header, String message) {
        Alert alert = new Alert(alertType);
        alert.setTitle(titel);
        alert.setHeaderText(header);
        alert.setContentText(message);
        // Blocks until the user closes the dialog; it must run on the JavaFX application thread.
        alert.showAndWait();
    }

}
