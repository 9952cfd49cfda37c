/*
 * Logs one info, one warning and two error entries, the last with an exception, once when the
 * class is initialized.
 */
package de.ixdatra.logviewer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestLogFile {

    private static Logger logger = LoggerFactory.getLogger("TestLogFile.class");

    static {
        logger.info("Hallo Welt!");
        logger.warn("Hallo Welt!");
        logger.error("Hallo Welt!");
        logger.error("TestApp", new NullPointerException("ups hier ist was schief gelaufen!"));
    }
}
