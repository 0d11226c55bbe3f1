/*
 * Gives repository subclasses a nullable tracker, looked up again on every access.
 */
package com.zalmelix.android.app.beforeyougo.repository

import com.zalmelix.android.analytics.Tracker

open class BaseRepository {

    val tracker: Tracker?
        get() = Tracker.get()
}
