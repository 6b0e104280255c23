// Stand-in for the pay SDK's connection to its server: fetches the pay config (the channel list)
// from the app's server setting (the stand-in server serves pay/channels.txt), keeps it as the
// local config, and tells the connection's listener on the main thread. As in the SDK the listener
// gets null either way; PayPromotion.isConnected() tells whether the fetch worked.
package com.changdupay.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.changdupay.util.PayManager;
import com.tormelin.AppConfig2;

import java.io.InputStream;
import java.net.URL;

public class PayInitializer {
    private static final PayInitializer INSTANCE = new PayInitializer();

    /** Whether the last connect fetched the config. */
    public volatile boolean connected;

    public static PayInitializer getInstance() {
        return INSTANCE;
    }

    /** Fetches the config off the main thread; the stand-in has no other action to ask for. */
    public void connect(Context context, int action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(AppConfig2.defaultServerUrl + "pay/channels.txt").openStream()) {
                    PayManager.getInstance().saveLocalConfig(in);
                    connected = true;
                } catch (Exception e) {
                    connected = false;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PayConfigManager.Connection connection = PayConfigManager.getInstance().getConnection();
                        if (connection.listener != null) {
                            connection.listener.onResult(null);
                        }
                    }
                });
            }
        }).start();
    }
}
