package de.ixdatra.logviewer.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public final class FileUtil {

    private static Logger logger = LoggerFactory.getLogger("FileUtil.class");

    /**
     * Attribute types to identify the fileattributes.
     *
     */
    public enum FileAttributeType {
        PATH,
        SIZE,
        CREATION_TIME,
        LAST_ACCESS_TIME,
        LAST_MODIFIED_TIME;
    }

    /**
     * Method to get diverse fileattributes.
     *
     * @param file
     * @return Map with FileAttributeType as key and the value.
     */
    public static Map<FileAttributeType, Object> getFileAttributes(File file) {
        Map<FileAttributeType, Object> result = new HashMap<>();

        try {
            String filePath = file.getAbsolutePath();
            long fileSize = file.length();
            // Path and size need no attribute read, so they are there even when that read fails.
            result.put(FileAttributeType.PATH, filePath);
            result.put(FileAttributeType.SIZE, Long.valueOf(fileSize));

            // toURI always yields a "file" URI, which Paths.get(URI) accepts.
            Path path = Paths.get(file.toURI());
            BasicFileAttributes attrs = Files.readAttributes(path, BasicFileAttributes.class);

            long creationTime = attrs.creationTime().toMillis();
            long lastAccessTime = attrs.lastAccessTime().toMillis();
            long lastModifiedTime = attrs.lastModifiedTime().toMillis();

            result.put(FileAttributeType.CREATION_TIME, Long.valueOf(creationTime));
            result.put(FileAttributeType.LAST_ACCESS_TIME, Long.valueOf(lastAccessTime));
            result.put(FileAttributeType.LAST_MODIFIED_TIME, Long.valueOf(lastModifiedTime));

        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }

        return result;
    }

    private FileUtil() {
        // empty
    }
}
