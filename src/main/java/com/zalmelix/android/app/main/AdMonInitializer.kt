/*
 * Re-runs ad monetization setup through AsdaApplication.initAdMon. It does nothing when the
 * application context is not an AsdaApplication.
 */
package com.zalmelix.android.app.main

import android.content.Context
import com.zalmelix.android.base.interfaces.IAdMonetizationInitalizer

class AdMonInitializer: IAdMonetizationInitalizer {
    override fun reInitialize(context: Context) {
        val asdaApplication = context.applicationContext

        if(asdaApplication is AsdaApplication){
            asdaApplication.initAdMon()
        }
    }
}
