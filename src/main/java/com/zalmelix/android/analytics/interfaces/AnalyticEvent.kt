/*
 * Marker interface with no members; implementers become Java-serializable through Serializable.
 */
package com.zalmelix.android.analytics.interfaces

import java.io.Serializable

interface AnalyticEvent : Serializable {
}
