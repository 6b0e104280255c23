package com.tormelin;

/**
 * Pages of the server that the app opens in its browser.
 */
public class UrlConfig {

    /**
     * Built once from defaultServerUrl, which must end with "/".
     */
    public static final String LAZY_BOOK_URL = AppConfig2.defaultServerUrl + "page/lazybook.html";

    public static final String MORE_GAMES_URL = AppConfig2.defaultServerUrl + "page/games.html";
}
