package com.tormelin;

import java.util.HashMap;
import java.util.Map;

/**
 * Server and text settings. The server's base url is the system property "tormelin.server".
 */
public class AppConfig2 {

    /**
     * Read once, when the class is loaded. The default ends in "/" and UrlConfig appends paths
     * without a slash, so a property value needs a trailing "/" too.
     */
    public static final String defaultServerUrl = System.getProperty("tormelin.server", "http://localhost:8760/");
    /** Where a shared book's link points: the server's pages. */
    public static final String SHARE_BASE_URL = defaultServerUrl;

    /** Host replacements used while the online config gives none. */
    public static final Map<String, String> defaultHostMap = new HashMap<String, String>();

    /** The "x" parameter every request carries. */
    public static String xParamValue = "1";

    /** Whether server texts are turned into traditional characters (TextReplacer). */
    public static boolean translateEnabled = false;
}
