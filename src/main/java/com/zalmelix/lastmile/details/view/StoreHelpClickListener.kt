/*
 * Chooses a help dialog from the order status text shown on screen. The "on your way" status
 * offers manual check-in, and "YOU'RE HERE" offers a call to the store. Any other status does
 * nothing. Each dialog is built once, cached on the activity and reused. Every click that shows a
 * dialog also records an overlay page view.
 */
package com.zalmelix.lastmile.details.view

import android.view.View
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.service.base.AsdaServiceFactory

internal class StoreHelpClickListener(val activity: LMDetailsActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // The comparison ignores case and uses the displayed text, so the status must match the
        // onYorWay string resource.
        if (activity.orderStatusTextView.text.toString().equals(activity.getString(R.string.onYorWay), ignoreCase = true)) {
            // Built only on the first click and stored on the activity, so later clicks show the
            // same dialog instance.
            if (activity.needHelpAtStoreDialog == null)
                activity.needHelpAtStoreDialog = DialogFactory.createAlertDialog(activity.applicationContext.getString(R.string.checkin_having_issues),
                        activity.applicationContext.getString(R.string.i_am_at_store),
                        ManualCheckinClickListener(this), "", activity, "Mobile Checkin")
            // Tracked on every click, not only when the dialog is first created.
            Tracker.get().trackPageView(
                    PageViewEvent("Overlay", "Overlays", "Overlays")
                            .putString("storeId", AsdaServiceFactory.get().lastStoreIdFromSessionMetadata)
                            .putString("name", "Check In")
                            .putString("overlayCopy", activity.applicationContext.getString(R.string.i_am_at_store)))
            activity.needHelpAtStoreDialog?.show()
        } else if (activity.orderStatusTextView.text.toString().equals("YOU'RE HERE", ignoreCase = true)) {
            // Created lazily and cached, like the manual check-in dialog.
            if (activity.callHelpAtStoreDialog == null)
                activity.callHelpAtStoreDialog = DialogFactory.createAlertDialog(activity.applicationContext.getString(R.string.checkin_having_issues),
                        activity.applicationContext.getString(R.string.call_us),
                        StoreCallClickListener(this), "", activity, "Mobile Checkin")
            Tracker.get().trackPageView(
                    PageViewEvent("Overlay", "Overlays", "Overlays")
                            .putString("storeId", AsdaServiceFactory.get().lastStoreIdFromSessionMetadata)
                            .putString("name", "Check In")
                            .putString("overlayCopy", activity.applicationContext.getString(R.string.call_us)))
            activity.callHelpAtStoreDialog?.show()
        }
    }
}
