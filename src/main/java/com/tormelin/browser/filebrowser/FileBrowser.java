package com.tormelin.browser.filebrowser;

/**
 * Lists the storage folders and files.
 */
public class FileBrowser {

    /** The app's storage folder, with a trailing "/"; ApplicationInit sets it. */
    public static String b = "/sdcard/tormelin/";
}
