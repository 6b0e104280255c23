// Stand-in for the pay SDK's config manager: holds the connection whose listener hears how
// fetching the pay config went.
package com.changdupay.protocol;

import com.changdupay.protocol.base.listener.ConnectResultListener;

public class PayConfigManager {
    private static final PayConfigManager INSTANCE = new PayConfigManager();

    private final Connection connection = new Connection();

    public static PayConfigManager getInstance() {
        return INSTANCE;
    }

    public Connection getConnection() {
        return connection;
    }

    public static class Connection {
        ConnectResultListener listener;

        /** Replaces the listener, so one is told at a time. */
        public void setConnectListener(ConnectResultListener listener) {
            this.listener = listener;
        }
    }
}
