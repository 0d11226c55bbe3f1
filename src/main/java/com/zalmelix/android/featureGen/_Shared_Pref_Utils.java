// Generated code from the feature flag processor (@FeatureFlag classes in
// com.zalmelix.android.app.settings.featureflag.view.flags). Do not modify!
package com.zalmelix.android.featureGen;

import android.content.Context;
import android.content.SharedPreferences;
import com.zalmelix.android.R;
import com.zalmelix.android.firebase.RemoteConfig;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;

/**
 * Copies 65 boolean feature flags from remote config into the app's private shared preferences,
 * under the PREF_ keys declared here. Each constant is the preference key other code reads;
 * setRemoteConfigDetails pairs each key with a string resource whose text is handed to
 * RemoteConfig.INSTANCE.getValue, passes key, remote value and a per-flag boolean to
 * SharedPreferencesUtil.INSTANCE.saveBooleanSwitch, and then applies the edits once. Every write
 * goes through a single editor on the file named by SharedPreferencesUtil.GENERAL_PREFS, so
 * readers must open that same file to see these flags. The only call-order need is a non-null
 * Context; with null nothing is written.
 */
public final class _Shared_Pref_Utils {
  /**
   * Every key in this class is "feature_gen_" followed by the exact name of the R.string resource
   * used for the same flag in setRemoteConfigDetails, so here the suffix isPerksEnabled-style text
   * matches R.string.isASDAPerksEnabled; the constant's own name does not always follow that
   * pattern, so go by the string value.
   */
  public static final String PREF_ASDA_PERKS_ENABLED = "feature_gen_isASDAPerksEnabled";

  /**
   * The key carries isPrideLogoEnabled, not the words in the constant name; code that reads the
   * flag by a hand-typed key must use this string.
   */
  public static final String PREF_ASDA_PRIDE_LOGO = "feature_gen_isPrideLogoEnabled";

  public static final String PREF_ASDA_REWARDS_ENABLED = "feature_gen_isAsdaRewardsEnabled";

  public static final String PREF_BYG_SCAN_AND_GO = "feature_gen_isBYGScanAndGoEnabled";

  public static final String PREF_BRAND_POWER_DISCOUNT = "feature_gen_isBrandPowerDiscountEnabled";

  public static final String PREF_CARD_NICK_NAME = "feature_gen_isCardNickNameEnabled";

  public static final String PREF_CHARITABLE_DONATION_ENABLED = "feature_gen_isCharitableDonationsEnabled";

  /**
   * The constant name mentions choosing a refund method, but the stored key is
   * "feature_gen_isRefundMethodPageEnabled", matching R.string.isRefundMethodPageEnabled.
   */
  public static final String PREF_CHOOSE_REFUND_METHOD_PAGE = "feature_gen_isRefundMethodPageEnabled";

  public static final String PREF_CHRISTMAS_LOGO = "feature_gen_isChristmasLogoEnabled";

  public static final String PREF_DID_YOU_MEAN_TERM = "feature_gen_isDidYouMeanTermEnabled";

  public static final String PREF_DROPPED_LOCKED_PROMO = "feature_gen_isDroppedLockedPromoEnabled";

  public static final String PREF_DYNAMIC_PDP_IMAGE_CONTAINER = "feature_gen_isDynamicPDPImageContainerEnabled";

  public static final String PREF_EAC_INVENTORY_CHECK = "feature_gen_isEACInventoryCheckEnabled";

  public static final String PREF_EASTER_LOGO_ENABLED = "feature_gen_isEasterLogoEnabled";

  /**
   * The key spells the middle part as SSO, while the constant name has SSSO; only the string value
   * matters when the flag is read back.
   */
  public static final String PREF_EGIFT_CARD_SSSO_ENABLE = "feature_gen_isEGiftCardSSOEnabled";

  /**
   * Unlike most keys here, the suffix has no "is" prefix: the key is
   * "feature_gen_firebasePerfTrackingEnabled", matching R.string.firebasePerfTrackingEnabled.
   */
  public static final String PREF_FIREBASE_PERFORMANCE = "feature_gen_firebasePerfTrackingEnabled";

  public static final String PREF_FLOATING_BANNER_USER = "feature_gen_isFloatingBannerUser";

  public static final String PREF_FOOD_TO_ORDER = "feature_gen_isFoodToOrderEnabled";

  public static final String PREF_HFSS = "feature_gen_isHFSSEnabled";

  public static final String PREF_HFSS_ADMON = "feature_gen_isHFSSAdmonEnabled";

  public static final String PREF_HFSS_BYG = "feature_gen_isHFSSBYGEnabled";

  public static final String PREF_HFSS_FOR_SPECIAL_OFFERS = "feature_gen_isHFSSEnabledForSpecialOffers";

  public static final String PREF_HFSS_REGULARS = "feature_gen_isHFSSRegularsEnabled";

  public static final String PREF_HAMPERS_MODULE = "feature_gen_isHampersEnabled";

  public static final String PREF_HOOKLOGIC_DEDUPE_ENABLED = "feature_gen_isHooklogicDedupeEnabled";

  /**
   * Stored as "feature_gen_isAppRatingPromptEnabled"; the word Prompt appears only in the key and
   * the resource name.
   */
  public static final String PREF_IN_APP_RATING = "feature_gen_isAppRatingPromptEnabled";

  public static final String PREF_IN_APP_REPORTING = "feature_gen_isInAppReportingEnabled";

  public static final String PREF_LEAKCANARY_ENABLED = "feature_gen_isLeakCanaryEnabled";

  public static final String PREF_LINKSAVE15_ANY_PREFIX = "feature_gen_isLinksave15AnyPrefixEnabled";

  public static final String PREF_LOYALTY_PHASE2 = "feature_gen_isLoyaltyPhase2Enabled";

  /**
   * The key reads isM10nSearchInGridExpEnabled, which differs from the constant name in both
   * spelling and words.
   */
  public static final String PREF_M10_EXPERIMENT_SEARCH_ENABLED = "feature_gen_isM10nSearchInGridExpEnabled";

  public static final String PREF_MOBILE_APP_PREVIEW = "feature_gen_isMobilePreviewEnabled";

  public static final String PREF_MULTIPLE_BANNERS_PRODUCT_LISTING = "feature_gen_isMultiBannersProductListingEnabled";

  public static final String PREF_NEW_ORDER_ENABLED = "feature_gen_isNewOrderEnabled";

  public static final String PREF_NEW_PAYMENT = "feature_gen_isNewPaymentEnabled";

  public static final String PREF_NEW_POST_ORDER_SCREEN_ENABLED = "feature_gen_isNewPostOrderScreenEnabled";

  public static final String PREF_NEW_PUSH_NOTIFICATION = "feature_gen_isNewPushNotificationEnabled";

  public static final String PREF_NEW_TAXONOMY_ENABLED = "feature_gen_isNewTaxonomyEnabled";

  public static final String PREF_ONE_TRUST_ENABLED = "feature_gen_isOneTrustSdkEnabled";

  /**
   * SharedPreferences keys are case-sensitive, and this key uses upper-case "P13N" while
   * PREF_P13_N_SEARCH_PRODUCTS below uses "P13n", so the two flags never collide.
   */
  public static final String PREF_P13_N_ON_SEARCH = "feature_gen_isP13NOnSearchEnabled";

  public static final String PREF_P13_N_SEARCH_PRODUCTS = "feature_gen_isP13nSearchExpEnabled";

  public static final String PREF_PDP_BANNER_USER = "feature_gen_isPDPBannerUser";

  public static final String PREF_PDP_SPLIT_ENABLED = "feature_gen_isPDPSplitEnabled";

  public static final String PREF_PAYMENT_PHASE2 = "feature_gen_isPaymentPhase2Enabled";

  public static final String PREF_PERSONALISED_SAMPLES_ENABLED = "feature_gen_isPersonalisedSampleEnabled";

  public static final String PREF_PERSONALISED_SEARCH = "feature_gen_isPersonalisedSearchEnabled";

  /**
   * The key is "feature_gen_isPriceChargedToBeShown"; nothing in the stored string mentions a
   * picked price.
   */
  public static final String PREF_PICKED_PRICE_TO_SHOW = "feature_gen_isPriceChargedToBeShown";

  public static final String PREF_PREVIOUSLY_PURCHASED = "feature_gen_isPreviouslyPurchasedEnabled";

  public static final String PREF_RATING_REVIEW_FOR_CLOTHING = "feature_gen_isRatingsReviewVisibleForClothing";

  public static final String PREF_RECURRING_SLOT_FOR_PAYG = "feature_gen_isRecurringSlotEnabledForPayg";

  /**
   * Another key without the "is" prefix: "feature_gen_asdaRewardsPhaseTwoEnabled", which spells
   * Two where the constant name uses 2.
   */
  public static final String PREF_REWARDS_PHASE2 = "feature_gen_asdaRewardsPhaseTwoEnabled";

  public static final String PREF_SDRS = "feature_gen_isSDRSEnabled";

  public static final String PREF_SEARCH_BAR_PARITY = "feature_gen_isSearchBarParityEnabled";

  public static final String PREF_SEARCH_EAC_BANNER = "feature_gen_isSearchEACBannerEnabled";

  public static final String PREF_SEARCH_REDIRECTION = "feature_gen_isSearchRedirectionEnabled";

  /**
   * Stored as "feature_gen_isCancelSlotEnabled", with the words in the opposite order from the
   * constant name.
   */
  public static final String PREF_SLOT_CANCELLATION = "feature_gen_isCancelSlotEnabled";

  public static final String PREF_SLOTS_YR = "feature_gen_isYRSlotsEnabled";

  public static final String PREF_SPOOKY_HALLOWEEN = "feature_gen_isSpookyHalloweenSlotsEnabled";

  public static final String PREF_STRONG_PASSWORD = "feature_gen_isStrongPasswordEnabled";

  public static final String PREF_UNATTENDED_DELIVERY_ENABLED = "feature_gen_isUnattendedDeliveryEnabled";

  /**
   * The key names unavailable products, not items or a cartridge:
   * "feature_gen_isUnavailableProductsEnabled".
   */
  public static final String PREF_UNAVAILABLE_ITEMS_CARTRIDGE = "feature_gen_isUnavailableProductsEnabled";

  public static final String PREF_VAT_RECEIPT = "feature_gen_isVATReceiptEnabled";

  public static final String PREF_VIEW_IN_SHELF = "feature_gen_isViewInShelfEnabled";

  /**
   * The constant says refunds, but the key and its resource say returns:
   * "feature_gen_isYourReturnsPageEnabled".
   */
  public static final String PREF_YOUR_REFUNDS_PAGE = "feature_gen_isYourReturnsPageEnabled";

  public static final String PREF_YOUR_REGULARS = "feature_gen_isYourRegularsEnabled";

  /**
   * Private and empty, so the class cannot be instantiated; its members are used only through
   * static access.
   */
  private _Shared_Pref_Utils() {
  }

  /**
   * Refreshes all 65 flags in one batch by looking up each remote value and queuing it on one
   * editor before a single apply; for a null Context it returns at once and leaves the stored
   * flags as they were.
   */
  public static void setRemoteConfigDetails(Context context) {
    // Without this check the getSharedPreferences call below would throw on null; returning early
    // means no partial set of flags is ever queued.
    if (context == null) {
      return;
    }
    // MODE_PRIVATE limits the file to this app; the editor collects every write below, and none of
    // them are visible to readers of GENERAL_PREFS until apply runs at the end.
    SharedPreferences.Editor editor = context.getSharedPreferences(SharedPreferencesUtil.GENERAL_PREFS, Context.MODE_PRIVATE).edit();
    // Each line follows the same shape: resolve the flag's remote name from a string resource with
    // context.getString, fetch its value through RemoteConfig.INSTANCE.getValue, and pass the
    // editor, the preference key, that value and a fixed boolean to saveBooleanSwitch. The fixed
    // boolean is false here and for 57 of the 65 flags in total.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_ASDA_PERKS_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isASDAPerksEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_ASDA_PRIDE_LOGO, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isPrideLogoEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_ASDA_REWARDS_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isAsdaRewardsEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_BYG_SCAN_AND_GO, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isBYGScanAndGoEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_BRAND_POWER_DISCOUNT, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isBrandPowerDiscountEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_CARD_NICK_NAME, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isCardNickNameEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_CHARITABLE_DONATION_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isCharitableDonationsEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_CHOOSE_REFUND_METHOD_PAGE, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isRefundMethodPageEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_CHRISTMAS_LOGO, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isChristmasLogoEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_DID_YOU_MEAN_TERM, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isDidYouMeanTermEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_DROPPED_LOCKED_PROMO, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isDroppedLockedPromoEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_DYNAMIC_PDP_IMAGE_CONTAINER, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isDynamicPDPImageContainerEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_EAC_INVENTORY_CHECK, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isEACInventoryCheckEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_EASTER_LOGO_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isEasterLogoEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_EGIFT_CARD_SSSO_ENABLE, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isEGiftCardSSOEnabled)), false);
    // The remote name comes from R.string.firebasePerfTrackingEnabled, so changing that resource's
    // text changes which remote value is read, while the preference key stays as declared above.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_FIREBASE_PERFORMANCE, RemoteConfig.INSTANCE.getValue(context.getString(R.string.firebasePerfTrackingEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_FLOATING_BANNER_USER, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isFloatingBannerUser)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_FOOD_TO_ORDER, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isFoodToOrderEnabled)), false);
    // The HFSS group spans this line and the four after it; each has its own key and resource, so
    // turning on this one does not set the others.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_HFSS, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isHFSSEnabled)), false);
    // First flag whose last argument is true; the others are isHFSSRegularsEnabled,
    // isHooklogicDedupeEnabled, isAppRatingPromptEnabled, isInAppReportingEnabled,
    // isM10nSearchInGridExpEnabled, isMobilePreviewEnabled and isYourReturnsPageEnabled. Traced:
    // key "feature_gen_isHFSSAdmonEnabled", remote name from R.string.isHFSSAdmonEnabled, and true
    // passed through to saveBooleanSwitch.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_HFSS_ADMON, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isHFSSAdmonEnabled)), true);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_HFSS_BYG, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isHFSSBYGEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_HFSS_FOR_SPECIAL_OFFERS, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isHFSSEnabledForSpecialOffers)), false);
    // True again for the regulars variant, while the BYG and special-offers HFSS flags on the
    // lines around it pass false.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_HFSS_REGULARS, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isHFSSRegularsEnabled)), true);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_HAMPERS_MODULE, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isHampersEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_HOOKLOGIC_DEDUPE_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isHooklogicDedupeEnabled)), true);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_IN_APP_RATING, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isAppRatingPromptEnabled)), true);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_IN_APP_REPORTING, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isInAppReportingEnabled)), true);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_LEAKCANARY_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isLeakCanaryEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_LINKSAVE15_ANY_PREFIX, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isLinksave15AnyPrefixEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_LOYALTY_PHASE2, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isLoyaltyPhase2Enabled)), false);
    // The resource and key both read isM10nSearchInGridExpEnabled, and the last argument here is
    // true.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_M10_EXPERIMENT_SEARCH_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isM10nSearchInGridExpEnabled)), true);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_MOBILE_APP_PREVIEW, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isMobilePreviewEnabled)), true);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_MULTIPLE_BANNERS_PRODUCT_LISTING, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isMultiBannersProductListingEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_NEW_ORDER_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isNewOrderEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_NEW_PAYMENT, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isNewPaymentEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_NEW_POST_ORDER_SCREEN_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isNewPostOrderScreenEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_NEW_PUSH_NOTIFICATION, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isNewPushNotificationEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_NEW_TAXONOMY_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isNewTaxonomyEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_ONE_TRUST_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isOneTrustSdkEnabled)), false);
    // The two P13N flags on this line and the next use different resources and keys that differ
    // only in letter case and wording, so each must be edited on its own line.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_P13_N_ON_SEARCH, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isP13NOnSearchEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_P13_N_SEARCH_PRODUCTS, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isP13nSearchExpEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_PDP_BANNER_USER, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isPDPBannerUser)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_PDP_SPLIT_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isPDPSplitEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_PAYMENT_PHASE2, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isPaymentPhase2Enabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_PERSONALISED_SAMPLES_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isPersonalisedSampleEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_PERSONALISED_SEARCH, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isPersonalisedSearchEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_PICKED_PRICE_TO_SHOW, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isPriceChargedToBeShown)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_PREVIOUSLY_PURCHASED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isPreviouslyPurchasedEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_RATING_REVIEW_FOR_CLOTHING, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isRatingsReviewVisibleForClothing)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_RECURRING_SLOT_FOR_PAYG, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isRecurringSlotEnabledForPayg)), false);
    // The resource name starts with asdaRewards rather than is, matching the key declared for
    // PREF_REWARDS_PHASE2.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_REWARDS_PHASE2, RemoteConfig.INSTANCE.getValue(context.getString(R.string.asdaRewardsPhaseTwoEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_SDRS, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isSDRSEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_SEARCH_BAR_PARITY, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isSearchBarParityEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_SEARCH_EAC_BANNER, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isSearchEACBannerEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_SEARCH_REDIRECTION, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isSearchRedirectionEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_SLOT_CANCELLATION, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isCancelSlotEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_SLOTS_YR, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isYRSlotsEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_SPOOKY_HALLOWEEN, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isSpookyHalloweenSlotsEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_STRONG_PASSWORD, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isStrongPasswordEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_UNATTENDED_DELIVERY_ENABLED, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isUnattendedDeliveryEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_UNAVAILABLE_ITEMS_CARTRIDGE, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isUnavailableProductsEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_VAT_RECEIPT, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isVATReceiptEnabled)), false);
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_VIEW_IN_SHELF, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isViewInShelfEnabled)), false);
    // Last of the eight flags passed true; its resource and key say returns even though the
    // constant says refunds.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_YOUR_REFUNDS_PAGE, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isYourReturnsPageEnabled)), true);
    // Every key declared above is written exactly once in this method, and all 65 keys are
    // distinct, so the order of these lines does not affect the stored result.
    SharedPreferencesUtil.INSTANCE.saveBooleanSwitch(editor, PREF_YOUR_REGULARS, RemoteConfig.INSTANCE.getValue(context.getString(R.string.isYourRegularsEnabled)), false);
    // apply updates the in-memory preferences at once and writes to disk in the background without
    // reporting failure, so callers on the main thread are not blocked. If any earlier line
    // throws, this line is never reached and none of the queued flags are stored.
    editor.apply();
  }
}
