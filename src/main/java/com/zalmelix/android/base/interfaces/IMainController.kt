/*
 * Contract giving shared code the main activity class, layout and view ids, and entry points for
 * trolley updates and the barcode scanner.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity
import android.content.Context
import android.os.Bundle

interface IMainController {
    fun getMainActivityClass(): Class<*>?
    fun getRootLayoutId(): Int
    fun getBottomNavBarId(): Int
    fun getSearchId(): Int
    fun startOnTrolleyUpdate(activity: Activity, origin: String, bundle: Bundle?)
    fun canScanBarcode(context: Context): Boolean
    fun launchBarcodeScanner(activity: Activity)
}
