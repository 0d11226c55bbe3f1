package com.zalmelix.android.restapi.service.formatter

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Builds the User-Agent that the app's requests carry: app name and version, then the platform
 * and device, e.g. "Groceries/1.0 (Linux; Android 14; Pixel 7)".
 */
class UserAgentFormatter {

    fun format(context: Context): String {
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString().replace(" ", "")
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: "0"
        return "$appName/$version (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }
}
