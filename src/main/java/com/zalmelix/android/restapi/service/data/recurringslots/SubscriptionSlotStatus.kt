/*
 * Lists the two states a subscription slot can be in.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

enum class SubscriptionSlotStatus {
    CANCEL_INITIATED, ACTIVE
}
