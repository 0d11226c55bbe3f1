/*
 * Dialog button handler that runs the activity's manual check-in, reached through
 * StoreHelpClickListener.
 */
package com.zalmelix.lastmile.details.view

import android.content.DialogInterface

internal class ManualCheckinClickListener(val listener: StoreHelpClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
        listener.activity.manualCheckin()
    }
}
