package com.tormelin.util;

import com.tormelin.ApplicationInit;

/**
 * The device's identity as the server sees it.
 */
public class DeviceInfo {

    /** The phone's id; the system no longer hands out the IMEI, so the device id stands in. */
    public static String getImei() {
        // No IMEI is read; this returns ApplicationInit's deviceId as it stands.
        return ApplicationInit.deviceId;
    }
}
