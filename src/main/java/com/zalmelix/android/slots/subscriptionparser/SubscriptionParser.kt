/*
 * Holds one shared instance of each subscription parser in a singleton object, so callers such as
 * the renew toggle parser reuse these instances instead of building new ones.
 */
package com.zalmelix.android.slots.subscriptionparser

object SubscriptionParser {
    val subscriptionDeliveryPassListParser = SubscriptionDeliveryPassListParser()
    val subscriptionAPIThrowableParser = SubscriptionAPIThrowableParser()
    val subscriptionErrorParser = SubscriptionErrorParser()
    val subscriptionRenewToggleParser = SubscriptionRenewToggleParser()
    val subscriptionCancelParser = SubscriptionCancelParser()
    val activeSubscriptionParser = ActiveSubscriptionParser()
    val purchaseSubscriptionParser = PurchaseSubscriptionParser()
    val purchasePreProcessingParser = PurchasePreProcessingParser()
}
