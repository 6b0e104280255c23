package com.tormelin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * What the publishing channel sets in the manifest's meta-data: the channel name ("channel"),
 * whether the build shows ads ("ad_enabled", on unless false) and whether it is a mobile store's
 * build ("mobile_store").
 */
public class ChannelInfo {

    private static ChannelInfo instance;

    private final Bundle metaData;

    private ChannelInfo(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package or an app without meta-data gives an empty bundle, so every getter
        // falls back to its default.
        metaData = data == null ? new Bundle() : data;
    }

    public static synchronized ChannelInfo getInstance() {
        if (instance == null) {
            // ApplicationInit.appContext must be set first. The meta-data is read once and kept
            // for the process.
            instance = new ChannelInfo(ApplicationInit.appContext);
        }
        return instance;
    }

    public String getChannel() {
        // String.valueOf turns a missing "channel" into the text "null", never a null reference.
        return String.valueOf(metaData.get("channel"));
    }

    public boolean isAdEnabled() {
        return metaData.getBoolean("ad_enabled", true);
    }

    public boolean isMobileStore() {
        return metaData.getBoolean("mobile_store", false);
    }
}
