/*
 * Opening settings launches the account activity on its settings screen, then records a
 * section-tap analytics event with the caller's location key.
 */
package com.zalmelix.android.app.account.manager

import android.app.Activity
import android.content.Context
import android.view.View
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.app.account.view.BaseAccountActivity
import com.zalmelix.android.base.interfaces.IAccountManager

class AccountManager : IAccountManager {

    override fun navigateToSettings(context: Context, view: View, locationKeyForTracking: String?) {
        // The cast requires an Activity context; any other Context throws ClassCastException
        // before tracking runs.
        BaseAccountActivity.launchAccountActivity(context as Activity,
                "SettingsFragment", view)
        Tracker.get().trackEvent(AsdaAnalyticsEvent("sectionTap")
                .putString("location", locationKeyForTracking)
                .putString("sectionName", "settings")
        )
    }
}
