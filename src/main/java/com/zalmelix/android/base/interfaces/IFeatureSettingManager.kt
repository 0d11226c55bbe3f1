/*
 * Declares one boolean query per feature switch, each taking a Context; each implementation
 * decides how each answer is found.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context

interface IFeatureSettingManager {

    fun isEGiftCardEnabled(context: Context): Boolean

    fun isOffersForYouEnabled(context: Context): Boolean

    fun isAllOffersP13NEnabled(context: Context): Boolean

    /**
     * The three 3DS checks for DP, edit DP and Amex are separate, so each case can be switched on
     * its own.
     */
    fun isThreedsEnabledForDp(context: Context): Boolean

    fun isThreedsEnabledForEditDp(context: Context): Boolean

    fun isThreedsEnabledAmex(context: Context): Boolean

    fun isSubscriptionAPIEnabled(context: Context): Boolean

    fun isCXOMigrationEnabled(context: Context): Boolean

    fun isDPOrderHistoryEnabled(context: Context): Boolean

    fun isSolrEACEngineEnabled(context: Context): Boolean

    fun isAdsDecisionEngineEnabled(context: Context): Boolean

    fun isRmpEnabled(context: Context): Boolean

    /**
     * Unlike the other queries, true here reports a block rather than an enabled feature.
     */
    fun isDeliveryPassBlocked(context: Context): Boolean

    fun isBottomNavOrderTestEnabled(context: Context): Boolean

    fun isStoreIdForListDpEnabled(context: Context): Boolean

    fun isRelatedSearchesEnabled(context: Context): Boolean
}
