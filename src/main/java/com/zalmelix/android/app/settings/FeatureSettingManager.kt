/*
 * Answers every feature-toggle query of IFeatureSettingManager with a Boolean, mostly by
 * forwarding to one of two settings sources: FeatureSettings, which is given a non-null context or
 * none at all, and _Feature_Settings, which receives the caller's context as given. Four answers
 * join two checks with &&, one of them also reading the experiment config from BootstrapManager,
 * and two return true outright. The object declares no fields, so nothing is cached here and no
 * call order is required. Several method names differ from the setting they read, so the mapping
 * is noted where it is not one to one.
 */
package com.zalmelix.android.app.settings

import android.content.Context
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.featureGen._Feature_Settings
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager

@ExcludeFromGeneratedTestReport
object FeatureSettingManager : IFeatureSettingManager {
    /**
     * Every method that calls FeatureSettings with a context passes context!!, so a null context
     * throws NullPointerException here before any setting is read, while the _Feature_Settings
     * calls further down hand the nullable context through unchanged.
     */
    override fun isAllOffersP13NEnabled(context: Context?): Boolean {
        return FeatureSettings.isAllOffersP13NEnabled(context!!)
    }

    override fun isBottomNavOrderTestEnabled(context: Context?): Boolean {
        return FeatureSettings.isBottomNavOrderTestEnabled(context!!)
    }

    override fun isStoreIdForListDpEnabled(context: Context?): Boolean {
        return FeatureSettings.isStoreIdForListDpEnabled(context!!)
    }

    override fun isP13NSponsoredProductEnabled(context: Context?): Boolean {
        return FeatureSettings.isP13NSponsoredProductEnabled(context!!)
    }

    /**
     * Reads the plural-named isEGiftCardsEnabled, so search for both spellings when tracing this
     * flag.
     */
    override fun isEGiftCardEnabled(context: Context?): Boolean {
        return FeatureSettings.isEGiftCardsEnabled(context!!)
    }

    override fun isSolrEACEngineEnabled(context: Context?): Boolean {
        return FeatureSettings.isSolrEACEngineEnabled(context!!)
    }

    override fun isThreedsEnabledForDp(context: Context?): Boolean {
        return FeatureSettings.isThreedsEnabledForDp(context!!)
    }

    override fun isThreedsEnabledForEditDp(context: Context?): Boolean {
        return FeatureSettings.isThreedsEnabledForEditDp(context!!)
    }

    override fun isThreedsEnabledAmex(context: Context?): Boolean {
        return FeatureSettings.isThreedsEnabledAmex(context!!)
    }

    override fun isDeliveryPassBlocked(context: Context?): Boolean {
        return FeatureSettings.isDeliveryPassBlocked(context!!)
    }

    override fun isSingleProfileIdCheckinEnabled(context: Context?): Boolean {
        return FeatureSettings.isSingleProfileIdCheckinEnabled(context!!)
    }

    /**
     * Backed by isAllOffersPageNewType, not by a setting with the interface's name.
     */
    override fun isNewPageTypeAllOffersEnabled(context: Context?): Boolean {
        return FeatureSettings.isAllOffersPageNewType(context!!)
    }

    override fun isCardinalSessionUITypeHTMLEnable(context: Context?): Boolean {
        return FeatureSettings.isCardinalSessionUITypeHTMLEnable(context!!)
    }

    override fun isDynamicElementOnStaticAdEnabled(context: Context?): Boolean {
        return FeatureSettings.isDynamicElementEnableOnStaticAds(context!!)
    }

    override fun isSlotSecondaryStoreEnabled(context: Context?): Boolean {
        return FeatureSettings.isSlotSecondaryStoreEnabled(context!!)
    }

    override fun isSlotsDateTimeAddressForReservedStatusEnabled(context: Context?): Boolean {
        return FeatureSettings.isSlotsDateTimeAddressForReservedStatusEnabled(context!!)
    }

    override fun isExpressHDEnabled(context: Context?): Boolean {
        return FeatureSettings.isExpressHDEnabled(context!!)
    }

    override fun isSearchExpEnabled(context: Context?): Boolean {
        return FeatureSettings.isSearchExpEnabled(context!!)
    }

    /**
     * Backed by isP13NUserSegmentsEnabled.
     */
    override fun isP13nUserSegEnabled(context: Context?): Boolean {
        return FeatureSettings.isP13NUserSegmentsEnabled(context!!)
    }

    /**
     * From here most methods delegate to _Feature_Settings and pass the context without !!, so how
     * a null context is treated depends on that class, not on this one.
     */
    override fun isP13NSearchExperiment(context: Context?): Boolean {
        return _Feature_Settings.isP13NSearchProductsEnabled(context)
    }

    override fun isEGiftCardSSOEnabled(context: Context?): Boolean {
        return _Feature_Settings.isEgiftCardSSSOEnableEnabled(context)
    }

    override fun isYourRegularsEnabled(context: Context?): Boolean {
        return _Feature_Settings.isYourRegularsEnabled(context)
    }

    override fun isRecurringSlotEnabledForPayg(context: Context?): Boolean {
        return _Feature_Settings.isRecurringSlotForPaygEnabled(context)
    }

    override fun isBrandPowerDiscountEnabled(context: Context?): Boolean {
        return _Feature_Settings.isBrandPowerDiscountEnabled(context)
    }

    /**
     * Takes a non-null Context, as isViewInShelfEnabled, isLeakCanaryEnabled and
     * isVATReceiptEnabled also do, so Kotlin callers cannot pass null to these four even though
     * the rest accept it.
     */
    override fun isRefundMethodPageEnabled(context: Context): Boolean {
        return _Feature_Settings.isChooseRefundMethodPageEnabled(context)
    }

    override fun isUnattendedDeliveryEnabled(context: Context?): Boolean {
        return _Feature_Settings.isUnattendedDeliveryEnabledEnabled(context)
    }

    override fun isSearchRedirectionEnabled(context: Context?): Boolean {
        return _Feature_Settings.isSearchRedirectionEnabled(context)
    }

    override fun isNewPostOrderScreenEnabled(context: Context?): Boolean {
        return _Feature_Settings.isNewPostOrderScreenEnabledEnabled(context)
    }

    override fun isBYGScanAndGoEnabled(context: Context?): Boolean {
        return _Feature_Settings.isBYGScanAndGoEnabled(context)
    }

    override fun isSpookyHalloweenSlotsEnabled(context: Context?): Boolean {
        return _Feature_Settings.isSpookyHalloweenEnabled(context)
    }

    override fun isStrongPasswordEnabled(context: Context?): Boolean {
        return _Feature_Settings.isStrongPasswordEnabled(context)
    }

    override fun isCharitableDonationEnabled(context: Context?): Boolean {
        return _Feature_Settings.isCharitableDonationEnabledEnabled(context)
    }

    override fun isViewInShelfEnabled(context: Context): Boolean {
        return _Feature_Settings.isViewInShelfEnabled(context)
    }

    /**
     * True only when both checks agree. Because && short-circuits, the store check, which takes no
     * context, runs only when the first flag is on. For example, flag on and stores off gives
     * false, and flag off gives false without consulting the stores at all.
     */
    override fun isNewPaymentEnabled(context: Context?): Boolean {
        return _Feature_Settings.isNewPaymentEnabled(context) && FeatureSettings.isNewPaymentStoresEnabled()
    }

    override fun isCardNickNameEnabled(context: Context?): Boolean {
        return _Feature_Settings.isCardNickNameEnabled(context)
    }

    override fun isPaymentPhase2Enabled(context: Context?): Boolean {
        return _Feature_Settings.isPaymentPhase2Enabled(context)
    }

    override fun isSearchBarParityEnabled(context: Context?): Boolean {
        return _Feature_Settings.isSearchBarParityEnabled(context)
    }

    override fun isLeakCanaryEnabled(context: Context): Boolean {
        return _Feature_Settings.isLeakcanaryEnabledEnabled(context)
    }

    /**
     * Uses the same pattern as isNewPaymentEnabled: the loyalty-store check runs only when the
     * rewards flag is on, and both checks must be true.
     */
    override fun isAsdaRewardsEnabled(context: Context?): Boolean {
        return _Feature_Settings.isAsdaRewardsEnabledEnabled(context) && FeatureSettings.isLoyaltyStoresEnabled()
    }

    /**
     * Backed by isSubstituteAllStoresEnabled, and like the other FeatureSettings calls it throws
     * on a null context.
     */
    override fun isCXOSubstituteAllEnabled(context: Context?): Boolean {
        return FeatureSettings.isSubstituteAllStoresEnabled(context!!)
    }

    override fun isNewOrderEnabled(context: Context?): Boolean {
        return _Feature_Settings.isNewOrderEnabledEnabled(context)
    }

    override fun isOneTrustEnabled(context: Context?): Boolean {
        return _Feature_Settings.isOneTrustEnabledEnabled(context)
    }

    override fun isDidYouMeanTermEnabled(context: Context?): Boolean {
        return _Feature_Settings.isDidYouMeanTermEnabled(context)
    }

    override fun isNewPushNotificationEnabled(context: Context?): Boolean {
        return _Feature_Settings.isNewPushNotificationEnabled(context)
    }

    override fun isBYGDefaultTabEnabled(context: Context?): Boolean {
        return FeatureSettings.isBYGDefaultTabEnabled(context!!)
    }

    override fun isMultiBannersProductListingEnabled(context: Context?): Boolean {
        return _Feature_Settings.isMultipleBannersProductListingEnabled(context)
    }

    override fun isFMOEnabled(context: Context?): Boolean {
        return FeatureSettings.isFMOEnabled(context!!)
    }

    override fun isInAppRatingEnabled(context: Context?): Boolean {
        return _Feature_Settings.isInAppRatingEnabled(context)
    }

    override fun isPreviouslyPurchasedEnabled(context: Context?): Boolean {
        return _Feature_Settings.isPreviouslyPurchasedEnabled(context)
    }

    override fun isDroppedLockedPromoEnabled(context: Context?): Boolean {
        return _Feature_Settings.isDroppedLockedPromoEnabled(context)
    }

    override fun isFirebasePerformanceEnabled(context: Context?): Boolean {
        return _Feature_Settings.isFirebasePerformanceEnabled(context)
    }

    override fun isVATReceiptEnabled(context: Context): Boolean {
        return _Feature_Settings.isVATReceiptEnabled(context)
    }

    /**
     * Takes no parameter and instead passes the application object held by AsdaBaseCoreConfig as
     * the context, so callers without a context of their own can still ask.
     */
    override fun isEACInventoryCheckEnabled(): Boolean {
        return _Feature_Settings.isEACInventoryCheckEnabled(AsdaBaseCoreConfig.application)
    }

    /**
     * The double negation reduces to "value is variantA OR value is variantB", so the result is
     * true only when the cartridge flag is on and the experiment value is one of those two
     * strings. Example: for "variantB", the first !equals is true and the second is false, so the
     * inner && is false and its negation is true. For "control", or for null (since
     * "variantA".equals(null) is false), both !equals are true and the result is false.
     * getExperimentConfig is called at most twice and is skipped when the flag is off.
     */
    override fun isUnavailableItemsCartridgeEnabled(context: Context?): Boolean {
        return _Feature_Settings.isUnavailableItemsCartridgeEnabled(context) && !(!"variantA".equals(
            BootstrapManager.getExperimentConfig()
                .isUnavailableItemsCartridgeEnabled
        ) && !"variantB".equals(BootstrapManager.getExperimentConfig().isUnavailableItemsCartridgeEnabled))
    }

    override fun isDynamicPDPImageContainerEnabled(context: Context?): Boolean {
        return _Feature_Settings.isDynamicPDPImageContainerEnabled(context)
    }

    override fun isPDPSplitEnabled(context: Context?): Boolean {
        return _Feature_Settings.isPDPSplitEnabledEnabled(context)
    }

    override fun isAsdaPrideLogoEnabled(context: Context?): Boolean {
        return _Feature_Settings.isAsdaPrideLogoEnabled(context)
    }

    override fun isP13NOnSearchEnabled(context: Context?): Boolean {
        return _Feature_Settings.isP13NOnSearchEnabled(context)
    }

    /**
     * Takes no context at all and forwards to a store-based check in FeatureSettings.
     */
    override fun isClothingStoresEnabled(): Boolean {
        return FeatureSettings.isClothingStoresEnabled()
    }

    override fun isRatingReviewsForClothing(context: Context?): Boolean {
        return _Feature_Settings.isRatingReviewForClothingEnabled(context)
    }

    override fun isHFSSEnabled(context: Context?): Boolean {
        return _Feature_Settings.isHFSSEnabled(context)
    }

    override fun isHFSSAdmonEnabled(context: Context?): Boolean {
        return _Feature_Settings.isHFSSAdmonEnabled(context)
    }

    override fun isHomeHFSSRegularsEnabled(context: Context?): Boolean {
        return _Feature_Settings.isHFSSRegularsEnabled(context)
    }

    override fun isHFSSBYGEnabled(context: Context?): Boolean {
        return _Feature_Settings.isHFSSBYGEnabled(context)
    }

    override fun isPDPBannerUser(context: Context?): Boolean {
        return _Feature_Settings.isPDPBannerUserEnabled(context)
    }

    /**
     * Backed by isRewardsPhase2Enabled. Unlike isAsdaRewardsEnabled, it does not add the
     * loyalty-store check.
     */
    override fun asdaRewardsPhaseTwoEnabled(context: Context?): Boolean {
        return _Feature_Settings.isRewardsPhase2Enabled(context)
    }

    override fun isHFSSForSpecialOffersEnabled(context: Context?): Boolean {
        return _Feature_Settings.isHFSSForSpecialOffersEnabled(context)
    }

    override fun isFloatingBannerUser(context: Context?): Boolean {
        return _Feature_Settings.isFloatingBannerUserEnabled(context)
    }

    override fun isSearchEACBannerEnabled(context: Context?): Boolean {
        return _Feature_Settings.isSearchEACBannerEnabled(context)
    }

    override fun isSlotCancellationEnabled(context: Context?): Boolean {
        return _Feature_Settings.isSlotCancellationEnabled(context)
    }

    /**
     * Requires the regulars flag as well as the slots flag, so turning off isYourRegularsEnabled
     * alone makes this false whatever isSlotsYREnabled says.
     */
    override fun isSlotsRegularsEnabled(context: Context?): Boolean {
        return _Feature_Settings.isYourRegularsEnabled(context) && _Feature_Settings.isSlotsYREnabled(context)
    }

    override fun isFoodToOrderEnabled(context: Context?): Boolean {
        return _Feature_Settings.isFoodToOrderEnabled(context)
    }

    /**
     * Backed by isPickedPriceToShowEnabled.
     */
    override fun isPriceChargedToBeShown(context: Context?): Boolean {
        return _Feature_Settings.isPickedPriceToShowEnabled(context)
    }

    override fun isChristmasLogoEnabled(context: Context?): Boolean {
        return _Feature_Settings.isChristmasLogoEnabled(context)
    }

    override fun isLoyaltyPhase2Enabled(context: Context?): Boolean {
        return _Feature_Settings.isLoyaltyPhase2Enabled(context)
    }

    override fun isSDRSEnabled(context: Context?): Boolean {
        return _Feature_Settings.isSDRSEnabled(context)
    }

    override fun isEasterLogoEnabled(context: Context?): Boolean {
        return _Feature_Settings.isEasterLogoEnabledEnabled(context)
    }

    /**
     * Returns true for any context, including null, without reading either settings source.
     */
    override fun isRMPMigrationEnabled(context: Context?): Boolean {
        return true
    }

    /**
     * Like isRMPMigrationEnabled, this always returns true and ignores its argument.
     */
    override fun isSearchInGridEnabled(context: Context?): Boolean {
        return true
    }
}
