package com.miroro.checkinsdk.commom.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data entries from its manifest.
 */
public final class ManifestUtil {

    private ManifestUtil() {
    }

    /**
     * The value of the named meta-data entry, or null when it is absent.
     */
    public static String getMetadata(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
