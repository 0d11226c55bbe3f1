/*
 * Dialog button handler that phones the store using the activity's storePhoneNumber via callStore
 * on the application context.
 */
package com.zalmelix.lastmile.details.view

import android.content.DialogInterface

internal class StoreCallClickListener(val listener: StoreHelpClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, p1: Int) {

        listener.activity.applicationContext.callStore(listener.activity.storePhoneNumber)
    }
}
