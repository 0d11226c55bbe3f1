/*
 * Holds one shared tracker; reading it before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package com.zalmelix.android.three_ds

import com.zalmelix.android.analytics.interfaces.ITracker

object AsdaPaymentServiceConfig {
    lateinit var tracker: ITracker
}
