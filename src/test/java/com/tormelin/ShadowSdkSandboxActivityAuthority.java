package com.tormelin;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets the home screen's LocalActivityManager start its tabs under Robolectric: on SDK 35 the
 * framework asks the package manager whether an activity intent is an SDK-sandbox one, which
 * Robolectric's package manager does not answer. No activity of this app is.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Answers false for every intent, so no activity is treated as an SDK-sandbox one.
        return false;
    }
}
