package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The chapter identify service's binder interface, written by hand (no aidl here) for a service in
 * the app's own process: Stub.asInterface hands back the service's own Stub.
 */
public interface IIdentifyService extends IInterface {

    void registerCallback(IIdentifyCallback callback) throws RemoteException;

    /** Splits the bound text into chapters, telling the registered callback. */
    void startIdentify() throws RemoteException;

    /** Forgets the callback. */
    void release() throws RemoteException;

    abstract class Stub extends Binder implements IIdentifyService {

        private static final String DESCRIPTOR = "com.tormelin.bookread.text.IIdentifyService";

        public Stub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface find this Stub.
            attachInterface(this, DESCRIPTOR);
        }

        public static IIdentifyService asInterface(IBinder binder) {
            // There is no proxy: a binder from another process gives null here, so bind only
            // in-process.
            return binder == null ? null : (IIdentifyService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
