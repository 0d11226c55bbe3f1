/*
 * A singleton that gives code holding only IMainController this app's trolley-update start,
 * barcode scanning, main activity class and view ids.
 */
package com.zalmelix.android.app.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.zalmelix.android.R
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.shop.BarcodeScanActivity
import com.zalmelix.android.base.interfaces.IMainController
import com.zalmelix.android.utils.view.startOnTrolleyModify

/**
 * DESCRIPTION : Asda object class created to
 * do certain actions and access in other repos
 */
object MainController : IMainController {

    override fun startOnTrolleyUpdate(
        activity: Activity,
        origin: String,
        bundle: Bundle?
    ) {
        // A null bundle is replaced with an empty one, so startOnTrolleyModify always gets a
        // Bundle.
        startOnTrolleyModify(activity, origin, bundle ?: Bundle())
    }

    override fun canScanBarcode(context: Context): Boolean {
        return BarcodeScanActivity.canScanBarcode(context)
    }

    /**
     * Launches the scanner with request code 1001.
     */
    override fun launchBarcodeScanner(activity: Activity) {
        BarcodeScanActivity.start(activity, 1001)
    }

    override fun getRootLayoutId(): Int {
        return R.id.root_layout
    }

    override fun getBottomNavBarId(): Int {
        return R.id.bottom_nav_bar
    }

    override fun getMainActivityClass(): Class<*> {
        return AsdaActivity::class.java
    }

    override fun getSearchId(): Int {
        return R.id.action_search
    }

}
