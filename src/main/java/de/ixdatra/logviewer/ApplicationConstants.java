/*
 * Holds the application's shared string and number constants, including resource paths and text
 * separators, so other classes refer to the same values. The class cannot be instantiated and only
 * exposes static final fields.
 */
package de.ixdatra.logviewer;

public final class ApplicationConstants {

    // Name der Persistence Unit (H2)
    public static final String PU_NAME = "h2";

    public static final String DATETIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

    public static final String HIGHLIGHT_TAB = "highlightTab";

    // Konstanten
    public static final int ZERO = 0;

    public static final String REQ_FIELD_ERROR = "req_FieldError";
    public static final String REQ_FIELD_CSS_CLASS = "reqField";

    // Pfade fuer Ressourcen

    public final static String RES_IMAGES_IMG = "/images/";
    /**
     * Each image subfolder is built from RES_IMAGES_IMG, so this one resolves to
     * "/images/filetype/"; changing the base path moves all four subfolders.
     */
    public final static String RES_FILETYPE_IMG = RES_IMAGES_IMG + "filetype/";
    public final static String RES_PROGRESS_IMG = RES_IMAGES_IMG + "progress/";
    public final static String RES_PRIORITY_IMG = RES_IMAGES_IMG + "priority/";
    public final static String RES_AVATAR_IMG = RES_IMAGES_IMG + "avatar/";

    public final static String TEMP_DIRECTORY = "temp/";

    public final static String RESOUCEBUNDLE_PATH = "bundle.sdlogviewer";
    public final static String CSS_STYLE_CSS = "/css/styles.css";

    public static final String UNDEFINED = "-undefined-";
    public static final String EMPTY = "";
    public static final String SEMIKOLON = ";";
    public static final String LINE_BREAK = "\r\n";
    public static final String ASTERIX = "*";

    /**
     * The private constructor stops instances; callers only read the static fields.
     */
    private ApplicationConstants() {}
}
