package com.tormelin.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

/**
 * Binds and unbinds the app's services by class.
 */
public class ServiceBinderHelper {

    private static ServiceBinderHelper instance;

    public static synchronized ServiceBinderHelper getInstance() {
        if (instance == null) {
            instance = new ServiceBinderHelper();
        }
        return instance;
    }

    /**
     * Binds the service with the extras in its intent. With useAppContext the binding is made on
     * the application context, so it does not hang on the caller's lifetime and is unbound there.
     * Returns whether the binding was made.
     */
    public boolean bindService(Context context, Class<?> serviceClass, Bundle extras,
            ServiceConnection connection, int flags, boolean useAppContext) {
        Intent intent = new Intent(context, serviceClass);
        if (extras != null) {
            // Without extras the intent carries only the service class.
            intent.putExtras(extras);
        }
        // Unbinding needs the same context that bound, so with useAppContext pass the application
        // context to unbindService.
        Context target = useAppContext ? context.getApplicationContext() : context;
        return target.bindService(intent, connection, flags);
    }

    /** Unbinds the connection; with stopService the service is stopped as well. */
    public void unbindService(Context context, Class<?> serviceClass, ServiceConnection connection,
            boolean stopService) {
        // Throws IllegalArgumentException when this context holds no binding for the connection.
        context.unbindService(connection);
        if (stopService) {
            // A service still bound elsewhere with BIND_AUTO_CREATE keeps running until that
            // binding goes.
            context.stopService(new Intent(context, serviceClass));
        }
    }
}
