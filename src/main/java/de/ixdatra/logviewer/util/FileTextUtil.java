package de.ixdatra.logviewer.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.CharsetDecoder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public final class FileTextUtil {

    private static Logger logger = LoggerFactory.getLogger("FileTextUtil.class");

    private static final String EMPTY = "";
    private static final String LINE_BREAK = "\r\n";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_LINENUMBER = "linenumber";

    private FileTextUtil() {
        // empty
    }

    /**
     * Every line is stored with "\r\n" appended, whatever its original ending was. The counter
     * counts the lines, so three lines give a linenumber of 3 and an empty file gives 0. On a read
     * error, the text and count read so far are returned and the error is only logged.
     */
    public static Map<String, Object> getContent(CharsetDecoder decoder, File file) {
        Map<String, Object> content = new HashMap<>();
        StringBuffer buffer = new StringBuffer();
        int counter = 0;

        try (FileInputStream input = new FileInputStream(file);
             InputStreamReader inpReader = new InputStreamReader(input, decoder);
             BufferedReader br = new BufferedReader(inpReader);) {
            // read content
            String line = EMPTY;

            while ((line = br.readLine()) != null) {
                buffer.append(line);
                buffer.append(LINE_BREAK);
                counter++;
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
        
        content.put(KEY_CONTENT, buffer.toString());
        content.put(KEY_LINENUMBER, counter);
        
        return content;
    }
}
