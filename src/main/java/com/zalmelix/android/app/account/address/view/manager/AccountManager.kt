/*
 * Opens the settings screen inside the account activity, then records a section-tap analytics
 * event that carries the caller's location key.
 */
package com.zalmelix.android.app.account.address.view.manager

import android.app.Activity
import android.content.Context
import android.view.View
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.app.account.view.BaseAccountActivity
import com.zalmelix.android.base.interfaces.IAccountManager

class AccountManager : IAccountManager {

    override fun navigateToSettings(
        context: Context,
        view: View,
        locationKeyForTracking: String?,
    ) {
        // The cast throws ClassCastException if the context is not an Activity. In that case the
        // tracking call below is never reached.
        BaseAccountActivity.launchAccountActivity(
            context as Activity,
            "SettingsFragment",
            view,
        )
        Tracker.get()
            .trackEvent(
                AsdaAnalyticsEvent("sectionTap")
                    .putString("location", locationKeyForTracking)
                    .putString(
                        "sectionName",
                        "settings",
                    ),
            )
    }
}
