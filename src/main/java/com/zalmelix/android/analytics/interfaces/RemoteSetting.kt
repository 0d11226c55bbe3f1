/*
 * One boolean feature check; each implementer decides where the value comes from.
 */
package com.zalmelix.android.analytics.interfaces

interface RemoteSetting {
    fun isFeatureEnabled(): Boolean
}
