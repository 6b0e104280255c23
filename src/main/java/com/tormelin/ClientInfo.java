package com.tormelin;

import android.os.Build;

/**
 * Describes this client to the server: platform, system version and device model.
 */
public class ClientInfo {

    private static ClientInfo instance;

    public static synchronized ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }
        return instance;
    }

    public String describe() {
        // Returns "Android;<release>;<model>". A ';' inside the model name is passed through as it
        // is.
        return "Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
    }
}
