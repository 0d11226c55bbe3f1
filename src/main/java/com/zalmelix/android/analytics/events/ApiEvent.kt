package com.zalmelix.android.analytics.events

/**
 * Outcome of an API call, as the network layer reports it.
 */
class ApiEvent {
    enum class ApiResult {
        success, error
    }
}
