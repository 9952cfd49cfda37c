package de.ixdatra.logviewer.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.ixdatra.logviewer.util.configuration.ExportFontConfiguration;
import de.ixdatra.logviewer.util.configuration.GlobalMenuConfiguration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link JSONHandler}.
 *
 * Helper to store config files in json format.
 *
 */
public final class JSONHandler {

    /**
     * Looked up by this literal string, so log output is filed under "JSONHandler.class".
     */
    private static Logger logger = LoggerFactory.getLogger("JSONHandler.class");

    private JSONHandler() {
    }

    /**
     * File information for config files.
     */
    public enum FileType {
        /**
         * The filenames are relative to the working directory.
         */
        LAST_ACCESS_LIST("lastAccessList.json")
        , LAST_OPEN_TABS("lastOpenTabs.json")
        , EXPORT_FONT_CONFIG("exportConfig.json")
        , GLOBAL_MENU_CONFIG("menuConfig.json")
        ;

        String filename;

        FileType(String filename) {
            this.filename = filename;
        }

        public String getFilename() {
            return filename;
        }
    }

    /**
     * Store the export configuration in a json file.
     *
     * @param config the {@link ExportFontConfiguration} to store.
     */
    public static void storeExportConfiguration(ExportFontConfiguration config) {
        Gson gson = new Gson();
        String json = gson.toJson(config);
        writeJson(json, FileType.EXPORT_FONT_CONFIG.getFilename());
    }

    /**
     * Store a {@link List} of {@link String} files.
     *
     * @param filenames the filenames to store.
     * @param type the {@link FileType}.
     */
    public static void storeFiles(List<String> filenames, FileType type) {
        Gson gson = new Gson();
        String json = gson.toJson(filenames);
        writeJson(json, type.getFilename());
    }

    /**
     * Helper function to write the json in a file.
     *
     * @param json the json string.
     * @param filename the given filename.
     */
    private static void writeJson(String json, String filename) {
        // FileWriter truncates, so the whole file is replaced; a newline follows the JSON, and
        // failures are only logged.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(new File(filename)))) {
            bw.write(json);
            bw.newLine();
            bw.flush();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Get the file information for a file type.
     *
     * @param type the {@link FileType}.
     * @return the {@link List} of the stored filenames.
     */
    public static List<String> getFiles(FileType type) {
        String json = getJsonFromFile(type);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<String>>() {}.getType();
        // Returns null when the file is missing or empty, because the read then yields an empty
        // string.
        return gson.fromJson(json, listType);
    }

    /**
     * Loads the json information from a given file.
     *
     * @param type the {@link FileType}.
     * @return the json string.
     */
    private static String getJsonFromFile(FileType type) {
        StringBuffer buffer = new StringBuffer();
        try (BufferedReader br = new BufferedReader(new FileReader(new File(type.getFilename())))) {
            String line = "";
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators, which JSON tolerates because line breaks
                // outside strings are only whitespace.
                buffer.append(line);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return buffer.toString();
    }

    /**
     * Loads the stored {@link ExportFontConfiguration}.
     *
     * @return the {@link ExportFontConfiguration}.
     */
    public static ExportFontConfiguration loadExportConfiguration() {
        String json = getJsonFromFile(FileType.EXPORT_FONT_CONFIG);
        Gson gson = new Gson();
        // A missing or empty file gives the default configuration.
        ExportFontConfiguration result = gson.fromJson(json, ExportFontConfiguration.class);
        return result != null ? result : new ExportFontConfiguration();
    }

    /**
     * Loads the menu configuration.
     *
     * @return {@link GlobalMenuConfiguration}.
     */
    public static GlobalMenuConfiguration loadGlobalMenuConfiguration() {
        String json = getJsonFromFile(FileType.GLOBAL_MENU_CONFIG);
        Gson gson = new Gson();
        // A missing or empty file gives the default configuration.
        GlobalMenuConfiguration result = gson.fromJson(json, GlobalMenuConfiguration.class);
        return result != null ? result : new GlobalMenuConfiguration();
    }

    /**
     * Store the menu configuration.
     *
     * @param config the {@link GlobalMenuConfiguration} to store.
     */
    public static void storeGlobalMenuConfiguration(GlobalMenuConfiguration config) {
        Gson gson = new Gson();
        String json = gson.toJson(config);
        writeJson(json, FileType.GLOBAL_MENU_CONFIG.getFilename());
    }
}
