/*
 * Exposes feature switches as boolean queries, one method per switch, so a caller asks about a
 * single flag and branches on the answer. Most methods take a nullable Context, a few require a
 * non-null one, and two take no argument at all, so an implementation must answer those without
 * any Context. The interface holds no state and sets no order of calls. Where each value comes
 * from is left entirely to the implementer.
 */
package com.zalmelix.android.restapi.interfaces

import android.content.Context

interface IFeatureSettingManager {
    /**
     * The first three checks need a non-null Context, so a caller holding only a nullable one must
     * resolve it before asking.
     */
    fun isLeakCanaryEnabled(context: Context): Boolean
    fun isVATReceiptEnabled(context: Context): Boolean
    fun isViewInShelfEnabled(context: Context): Boolean
    /**
     * From here most checks accept a null Context. The return type isn't nullable, so an
     * implementation must still give a definite true or false when no Context is passed.
     */
    fun isNewPostOrderScreenEnabled(context: Context?): Boolean
    fun isThreedsEnabledAmex(context: Context?): Boolean
    fun isThreedsEnabledForDp(context: Context?): Boolean
    fun isThreedsEnabledForEditDp(context: Context?): Boolean
    fun isNewPushNotificationEnabled(context: Context?): Boolean
    fun isPDPSplitEnabled(context: Context?): Boolean
    fun isEasterLogoEnabled(context: Context?): Boolean
    fun isHFSSEnabled(context: Context?): Boolean
    fun isHFSSForSpecialOffersEnabled(context: Context?): Boolean
    fun isHFSSBYGEnabled(context: Context?): Boolean
    fun asdaRewardsPhaseTwoEnabled(context: Context?): Boolean
    fun isCardinalSessionUITypeHTMLEnable(context: Context?): Boolean
    fun isHFSSAdmonEnabled(context: Context?): Boolean
    fun isPriceChargedToBeShown(context: Context?): Boolean
    fun isDeliveryPassBlocked(context: Context?): Boolean
    fun isYourRegularsEnabled(context: Context?): Boolean
    fun isFMOEnabled(context: Context?): Boolean
    fun isHomeHFSSRegularsEnabled(context: Context?): Boolean
    fun isSlotsRegularsEnabled(context: Context?): Boolean
    fun isSpookyHalloweenSlotsEnabled(context: Context?): Boolean
    fun isSlotCancellationEnabled(context: Context?): Boolean
    fun isDroppedLockedPromoEnabled(context: Context?): Boolean
    fun isNewOrderEnabled(context: Context?): Boolean
    fun isExpressHDEnabled(context: Context?): Boolean
    fun isP13NSponsoredProductEnabled(context: Context?): Boolean
    fun isCXOSubstituteAllEnabled(context: Context?): Boolean
    fun isDidYouMeanTermEnabled(context: Context?): Boolean
    fun isBottomNavOrderTestEnabled(context: Context?): Boolean
    fun isBrandPowerDiscountEnabled(context: Context?): Boolean
    fun isSolrEACEngineEnabled(context: Context?): Boolean
    fun isSearchEACBannerEnabled(context: Context?): Boolean
    fun isUnattendedDeliveryEnabled(context: Context?): Boolean
    fun isP13NOnSearchEnabled(context: Context?): Boolean
    fun isSearchInGridEnabled(context: Context?): Boolean
    fun isAsdaRewardsEnabled(context: Context?): Boolean
    fun isFloatingBannerUser(context: Context?): Boolean
    /**
     * Unlike the checks around it, this one needs a non-null Context.
     */
    fun isRefundMethodPageEnabled(context: Context): Boolean
    fun isSearchExpEnabled(context: Context?): Boolean
    fun isStoreIdForListDpEnabled(context: Context?): Boolean
    fun isEGiftCardEnabled(context: Context?): Boolean
    fun isEGiftCardSSOEnabled(context: Context?): Boolean

    fun isFoodToOrderEnabled(context: Context?): Boolean
    fun isCharitableDonationEnabled(context: Context?): Boolean
    fun isSingleProfileIdCheckinEnabled(context: Context?):Boolean
    fun isRatingReviewsForClothing(context: Context?):Boolean
    fun isFirebasePerformanceEnabled(context: Context?):Boolean
    /**
     * Takes no Context, so the answer can't depend on one supplied by the caller.
     */
    fun isClothingStoresEnabled():Boolean
    fun isPaymentPhase2Enabled(context: Context?):Boolean
    fun isCardNickNameEnabled(context: Context?):Boolean

    fun isStrongPasswordEnabled(context: Context?):Boolean
    fun isChristmasLogoEnabled(context: Context?):Boolean
    fun isSearchRedirectionEnabled(context: Context?):Boolean
    fun isInAppRatingEnabled(context: Context?):Boolean
    fun isSlotsDateTimeAddressForReservedStatusEnabled(context: Context?):Boolean
    fun isBYGDefaultTabEnabled(context: Context?):Boolean
    fun isSDRSEnabled(context: Context?):Boolean
    fun isLoyaltyPhase2Enabled(context: Context?):Boolean
    fun isNewPaymentEnabled(context: Context?):Boolean
    fun isPDPBannerUser(context: Context?):Boolean
    /**
     * Like isClothingStoresEnabled, this takes no Context and must be answered without one.
     */
    fun isEACInventoryCheckEnabled():Boolean
    fun isBYGScanAndGoEnabled(context: Context?):Boolean
    fun isSearchBarParityEnabled(context: Context?):Boolean
    fun isNewPageTypeAllOffersEnabled(context: Context?):Boolean
    fun isAllOffersP13NEnabled(context: Context?):Boolean
    fun isUnavailableItemsCartridgeEnabled(context: Context?):Boolean
    fun isMultiBannersProductListingEnabled(context: Context?):Boolean
    fun isAsdaPrideLogoEnabled(context: Context?):Boolean
    fun isOneTrustEnabled(context: Context?):Boolean
    fun isPreviouslyPurchasedEnabled(context: Context?):Boolean
    fun isP13nUserSegEnabled(context: Context?):Boolean
    fun isP13NSearchExperiment(context: Context?):Boolean
    fun isSlotSecondaryStoreEnabled(context: Context?):Boolean
    fun isRecurringSlotEnabledForPayg(context: Context?):Boolean
    fun isDynamicPDPImageContainerEnabled(context: Context?):Boolean
    fun isDynamicElementOnStaticAdEnabled(context: Context?):Boolean
    fun isRMPMigrationEnabled(context: Context?):Boolean
}
