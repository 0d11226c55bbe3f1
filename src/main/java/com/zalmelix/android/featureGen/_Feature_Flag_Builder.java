// Generated code from the feature flag processor (@FeatureFlag classes in
// com.zalmelix.android.app.settings.featureflag.view.flags). Do not modify!
package com.zalmelix.android.featureGen;

import android.widget.LinearLayout;
import com.zalmelix.android.R;
import com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView;

/**
 * Fills a settings screen with one toggle row for each check in _Feature_Settings, in the same
 * order. For each flag it passes the same string resource and the same number that the matching
 * check hands to FeatureSettings.
 */
public final class _Feature_Flag_Builder {
  /**
   * Appends rows without clearing the container first, so calling build twice on the same
   * container adds a second full set. The LinearLayout shows rows in the order of the addView
   * calls below.
   */
  public void build(LinearLayout container) {
    // A null container makes build do nothing, instead of failing on the first getContext call.
    if (container == null) {
      return;
    }

    // Each row is built with the container's context, so it uses the same theme and resources as
    // the screen that holds it.
    FeatureFlagView asdaPerksEnabled = new FeatureFlagView(container.getContext());
    // The first argument is debug_asda_perks, which isAsdaPerksEnabledEnabled also uses as its
    // key. The number 2 matches what that check passes to FeatureSettings. The last argument is
    // the same options resource on every row.
    asdaPerksEnabled.initKt(R.string.debug_asda_perks, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(asdaPerksEnabled);

    FeatureFlagView asdaPrideLogo = new FeatureFlagView(container.getContext());
    // Pairs with isAsdaPrideLogoEnabled through the shared resource debug_is_isPrideLogoEnabled.
    asdaPrideLogo.initKt(R.string.debug_is_isPrideLogoEnabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(asdaPrideLogo);

    FeatureFlagView asdaRewardsEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isAsdaRewardsEnabledEnabled, which depends on the stored preference alone.
    asdaRewardsEnabled.initKt(R.string.debug_is_asda_rewards_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(asdaRewardsEnabled);

    FeatureFlagView bYGScanAndGo = new FeatureFlagView(container.getContext());
    // Pairs with isBYGScanAndGoEnabled. That check's callback also needs the BootstrapManager
    // experiment config to report true.
    bYGScanAndGo.initKt(R.string.debug_settings_byg_sng, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(bYGScanAndGo);

    FeatureFlagView brandPowerDiscount = new FeatureFlagView(container.getContext());
    // Pairs with isBrandPowerDiscountEnabled, which also requires the experiment config.
    brandPowerDiscount.initKt(R.string.debug_settings_brand_power_discount, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(brandPowerDiscount);

    FeatureFlagView cardNickName = new FeatureFlagView(container.getContext());
    // Pairs with isCardNickNameEnabled, which reads the stored preference only.
    cardNickName.initKt(R.string.debug_card_nick_name_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(cardNickName);

    FeatureFlagView charitableDonationEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isCharitableDonationEnabledEnabled through debug_charitable_donation.
    charitableDonationEnabled.initKt(R.string.debug_charitable_donation, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(charitableDonationEnabled);

    FeatureFlagView chooseRefundMethodPage = new FeatureFlagView(container.getContext());
    // Pairs with isChooseRefundMethodPageEnabled through debug_is_refund_method_page_enabled.
    chooseRefundMethodPage.initKt(R.string.debug_is_refund_method_page_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(chooseRefundMethodPage);

    FeatureFlagView christmasLogo = new FeatureFlagView(container.getContext());
    // Pairs with isChristmasLogoEnabled.
    christmasLogo.initKt(R.string.debug_is_christmas_logo_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(christmasLogo);

    FeatureFlagView didYouMeanTerm = new FeatureFlagView(container.getContext());
    // Pairs with isDidYouMeanTermEnabled.
    didYouMeanTerm.initKt(R.string.debug_is_did_you_mean_term, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(didYouMeanTerm);

    FeatureFlagView droppedLockedPromo = new FeatureFlagView(container.getContext());
    // Pairs with isDroppedLockedPromoEnabled through debug_is_dropped_locked.
    droppedLockedPromo.initKt(R.string.debug_is_dropped_locked, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(droppedLockedPromo);

    FeatureFlagView dynamicPDPImageContainer = new FeatureFlagView(container.getContext());
    // Pairs with isDynamicPDPImageContainerEnabled.
    dynamicPDPImageContainer.initKt(R.string.debug_dynamic_pdp_image_container, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(dynamicPDPImageContainer);

    FeatureFlagView eACInventoryCheck = new FeatureFlagView(container.getContext());
    // Pairs with isEACInventoryCheckEnabled, which also requires the experiment config.
    eACInventoryCheck.initKt(R.string.debug_is_eac_inventory_check, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(eACInventoryCheck);

    FeatureFlagView easterLogoEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isEasterLogoEnabledEnabled.
    easterLogoEnabled.initKt(R.string.debug_is_easter_logo_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(easterLogoEnabled);

    FeatureFlagView egiftCardSSSOEnable = new FeatureFlagView(container.getContext());
    // Pairs with isEgiftCardSSSOEnableEnabled through debug_settings_is_egift_card_sso_enabled.
    egiftCardSSSOEnable.initKt(R.string.debug_settings_is_egift_card_sso_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(egiftCardSSSOEnable);

    FeatureFlagView firebasePerformance = new FeatureFlagView(container.getContext());
    // Pairs with isFirebasePerformanceEnabled through debug_settings_firebase_performance_metrics.
    firebasePerformance.initKt(R.string.debug_settings_firebase_performance_metrics, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(firebasePerformance);

    FeatureFlagView floatingBannerUser = new FeatureFlagView(container.getContext());
    // Pairs with isFloatingBannerUserEnabled, which also requires the experiment config.
    floatingBannerUser.initKt(R.string.debug_floating_banner_user, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(floatingBannerUser);

    FeatureFlagView foodToOrder = new FeatureFlagView(container.getContext());
    // Pairs with isFoodToOrderEnabled.
    foodToOrder.initKt(R.string.debug_food_to_order_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(foodToOrder);

    FeatureFlagView hFSS = new FeatureFlagView(container.getContext());
    // Pairs with isHFSSEnabled.
    hFSS.initKt(R.string.debug_is_hfss_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(hFSS);

    FeatureFlagView hFSSAdmon = new FeatureFlagView(container.getContext());
    // Pairs with isHFSSAdmonEnabled, which passes true as the last argument to getValue.
    hFSSAdmon.initKt(R.string.debug_is_hfss_admon_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(hFSSAdmon);

    FeatureFlagView hFSSBYG = new FeatureFlagView(container.getContext());
    // Pairs with isHFSSBYGEnabled.
    hFSSBYG.initKt(R.string.debug_hfss_byg_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(hFSSBYG);

    FeatureFlagView hFSSForSpecialOffers = new FeatureFlagView(container.getContext());
    // Pairs with isHFSSForSpecialOffersEnabled.
    hFSSForSpecialOffers.initKt(R.string.debug_is_hfss_enabled_for_special_offers, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(hFSSForSpecialOffers);

    FeatureFlagView hFSSRegulars = new FeatureFlagView(container.getContext());
    // Pairs with isHFSSRegularsEnabled, which passes true as the last argument to getValue.
    hFSSRegulars.initKt(R.string.debug_hfss_regulars_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(hFSSRegulars);

    FeatureFlagView hampersModule = new FeatureFlagView(container.getContext());
    // Pairs with isHampersModuleEnabled through debug_hampers.
    hampersModule.initKt(R.string.debug_hampers, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(hampersModule);

    FeatureFlagView hooklogicDedupeEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isHooklogicDedupeEnabledEnabled, which passes true as the last argument to
    // getValue.
    hooklogicDedupeEnabled.initKt(R.string.debug_settings_hook_logic_dedupe, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(hooklogicDedupeEnabled);

    FeatureFlagView inAppRating = new FeatureFlagView(container.getContext());
    // Pairs with isInAppRatingEnabled through debug_is_in_app_review. That check passes true to
    // getValue.
    inAppRating.initKt(R.string.debug_is_in_app_review, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(inAppRating);

    FeatureFlagView inAppReporting = new FeatureFlagView(container.getContext());
    // Pairs with isInAppReportingEnabled, which passes true to getValue.
    inAppReporting.initKt(R.string.debug_in_app_reporting_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(inAppReporting);

    FeatureFlagView leakcanaryEnabled = new FeatureFlagView(container.getContext());
    // This is the one row whose number is 0 rather than 2. isLeakcanaryEnabledEnabled passes the
    // same 0 to FeatureSettings.
    leakcanaryEnabled.initKt(R.string.debug_is_leak_canary_enabled, 0, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(leakcanaryEnabled);

    FeatureFlagView linksave15AnyPrefix = new FeatureFlagView(container.getContext());
    // Pairs with isLinksave15AnyPrefixEnabled.
    linksave15AnyPrefix.initKt(R.string.debug_linksave_15_any_prefix_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(linksave15AnyPrefix);

    FeatureFlagView loyaltyPhase2 = new FeatureFlagView(container.getContext());
    // Pairs with isLoyaltyPhase2Enabled.
    loyaltyPhase2.initKt(R.string.debug_is_loyalty_phase2_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(loyaltyPhase2);

    FeatureFlagView m10ExperimentSearchEnabled = new FeatureFlagView(container.getContext());
    // The number here is 1, as it is in isM10ExperimentSearchEnabledEnabled. This is one of two
    // rows that use 1.
    m10ExperimentSearchEnabled.initKt(R.string.debug_is_m10_experiment_enabled, 1, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(m10ExperimentSearchEnabled);

    FeatureFlagView mobileAppPreview = new FeatureFlagView(container.getContext());
    // The other row with number 1, matching isMobileAppPreviewEnabled.
    mobileAppPreview.initKt(R.string.debug_m_app_preview, 1, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(mobileAppPreview);

    FeatureFlagView multipleBannersProductListing = new FeatureFlagView(container.getContext());
    // Pairs with isMultipleBannersProductListingEnabled.
    multipleBannersProductListing.initKt(R.string.debug_is_multiple_banners_product_listing_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(multipleBannersProductListing);

    FeatureFlagView newOrderEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isNewOrderEnabledEnabled, which also requires the experiment config.
    newOrderEnabled.initKt(R.string.debug_new_order_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(newOrderEnabled);

    FeatureFlagView newPayment = new FeatureFlagView(container.getContext());
    // Pairs with isNewPaymentEnabled.
    newPayment.initKt(R.string.debug_new_payment_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(newPayment);

    FeatureFlagView newPostOrderScreenEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isNewPostOrderScreenEnabledEnabled through debug_new_order_screen.
    newPostOrderScreenEnabled.initKt(R.string.debug_new_order_screen, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(newPostOrderScreenEnabled);

    FeatureFlagView newPushNotification = new FeatureFlagView(container.getContext());
    // Pairs with isNewPushNotificationEnabled.
    newPushNotification.initKt(R.string.debug_is_new_push_notification_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(newPushNotification);

    FeatureFlagView newTaxonomyEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isNewTaxonomyEnabledEnabled.
    newTaxonomyEnabled.initKt(R.string.debug_new_taxonomy_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(newTaxonomyEnabled);

    FeatureFlagView oneTrustEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isOneTrustEnabledEnabled.
    oneTrustEnabled.initKt(R.string.debug_is_onetrust_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(oneTrustEnabled);

    FeatureFlagView p13NOnSearch = new FeatureFlagView(container.getContext());
    // The boolean argument is true on this row, as it is on the slotsYR, unavailableItemsCartridge
    // and yourRegulars rows; every other row passes false. Pairs with isP13NOnSearchEnabled.
    p13NOnSearch.initKt(R.string.debug_is_p13n_search_enabled, 2, true, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(p13NOnSearch);

    FeatureFlagView p13NSearchProducts = new FeatureFlagView(container.getContext());
    // Pairs with isP13NSearchProductsEnabled through debug_p13n_search.
    p13NSearchProducts.initKt(R.string.debug_p13n_search, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(p13NSearchProducts);

    FeatureFlagView pDPBannerUser = new FeatureFlagView(container.getContext());
    // Pairs with isPDPBannerUserEnabled, which also requires the experiment config.
    pDPBannerUser.initKt(R.string.debug_pdp_banner_user, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(pDPBannerUser);

    FeatureFlagView pDPSplitEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isPDPSplitEnabledEnabled.
    pDPSplitEnabled.initKt(R.string.debug_is_pdp_split_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(pDPSplitEnabled);

    FeatureFlagView paymentPhase2 = new FeatureFlagView(container.getContext());
    // Pairs with isPaymentPhase2Enabled.
    paymentPhase2.initKt(R.string.debug_payment_phase_2_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(paymentPhase2);

    FeatureFlagView personalisedSamplesEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isPersonalisedSamplesEnabledEnabled through debug_settings_personalised_sample.
    personalisedSamplesEnabled.initKt(R.string.debug_settings_personalised_sample, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(personalisedSamplesEnabled);

    FeatureFlagView personalisedSearch = new FeatureFlagView(container.getContext());
    // Pairs with isPersonalisedSearchEnabled.
    personalisedSearch.initKt(R.string.debug_is_personalised_search_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(personalisedSearch);

    FeatureFlagView pickedPriceToShow = new FeatureFlagView(container.getContext());
    // Pairs with isPickedPriceToShowEnabled.
    pickedPriceToShow.initKt(R.string.debug_picked_price_to_show_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(pickedPriceToShow);

    FeatureFlagView previouslyPurchased = new FeatureFlagView(container.getContext());
    // Pairs with isPreviouslyPurchasedEnabled.
    previouslyPurchased.initKt(R.string.debug_is_previously_purchased, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(previouslyPurchased);

    FeatureFlagView ratingReviewForClothing = new FeatureFlagView(container.getContext());
    // Pairs with isRatingReviewForClothingEnabled.
    ratingReviewForClothing.initKt(R.string.debug_is_rating_review_visible_for_clothing, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(ratingReviewForClothing);

    FeatureFlagView recurringSlotForPayg = new FeatureFlagView(container.getContext());
    // Pairs with isRecurringSlotForPaygEnabled through debug_is_rec_slot_for_payg_enabled.
    recurringSlotForPayg.initKt(R.string.debug_is_rec_slot_for_payg_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(recurringSlotForPayg);

    FeatureFlagView rewardsPhase2 = new FeatureFlagView(container.getContext());
    // Pairs with isRewardsPhase2Enabled.
    rewardsPhase2.initKt(R.string.debug_rewards_phase_2_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(rewardsPhase2);

    FeatureFlagView sDRS = new FeatureFlagView(container.getContext());
    // Pairs with isSDRSEnabled.
    sDRS.initKt(R.string.debug_is_sdrs_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(sDRS);

    FeatureFlagView searchBarParity = new FeatureFlagView(container.getContext());
    // Pairs with isSearchBarParityEnabled.
    searchBarParity.initKt(R.string.debug_is_search_bar_parity, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(searchBarParity);

    FeatureFlagView searchEACBanner = new FeatureFlagView(container.getContext());
    // Pairs with isSearchEACBannerEnabled, which also requires the experiment config.
    searchEACBanner.initKt(R.string.debug_search_eac_banner, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(searchEACBanner);

    FeatureFlagView searchRedirection = new FeatureFlagView(container.getContext());
    // Pairs with isSearchRedirectionEnabled.
    searchRedirection.initKt(R.string.debug_is_search_redirection_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(searchRedirection);

    FeatureFlagView slotCancellation = new FeatureFlagView(container.getContext());
    // Pairs with isSlotCancellationEnabled.
    slotCancellation.initKt(R.string.debug_slot_cancellation_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(slotCancellation);

    FeatureFlagView slotsYR = new FeatureFlagView(container.getContext());
    // The boolean argument is true here. Pairs with isSlotsYREnabled through
    // debug_settings_is_slots_yr_enabled.
    slotsYR.initKt(R.string.debug_settings_is_slots_yr_enabled, 2, true, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(slotsYR);

    FeatureFlagView spookyHalloween = new FeatureFlagView(container.getContext());
    // Pairs with isSpookyHalloweenEnabled through debug_is_spooky_halloween_slots_enabled.
    spookyHalloween.initKt(R.string.debug_is_spooky_halloween_slots_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(spookyHalloween);

    FeatureFlagView strongPassword = new FeatureFlagView(container.getContext());
    // Pairs with isStrongPasswordEnabled.
    strongPassword.initKt(R.string.debug_strong_password, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(strongPassword);

    FeatureFlagView unattendedDeliveryEnabled = new FeatureFlagView(container.getContext());
    // Pairs with isUnattendedDeliveryEnabledEnabled.
    unattendedDeliveryEnabled.initKt(R.string.debug_unattended_delivery_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(unattendedDeliveryEnabled);

    FeatureFlagView unavailableItemsCartridge = new FeatureFlagView(container.getContext());
    // The boolean argument is true here. Pairs with isUnavailableItemsCartridgeEnabled through
    // debug_is_unavailable_items_enabled.
    unavailableItemsCartridge.initKt(R.string.debug_is_unavailable_items_enabled, 2, true, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(unavailableItemsCartridge);

    FeatureFlagView vATReceipt = new FeatureFlagView(container.getContext());
    // Pairs with isVATReceiptEnabled.
    vATReceipt.initKt(R.string.debug_is_vat_receipt_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(vATReceipt);

    FeatureFlagView viewInShelf = new FeatureFlagView(container.getContext());
    // Pairs with isViewInShelfEnabled, the last check here that also requires the experiment
    // config.
    viewInShelf.initKt(R.string.debug_is_view_in_shelf_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(viewInShelf);

    FeatureFlagView yourRefundsPage = new FeatureFlagView(container.getContext());
    // Pairs with isYourRefundsPageEnabled through debug_is_your_returns_page_enabled. That check
    // passes true to getValue.
    yourRefundsPage.initKt(R.string.debug_is_your_returns_page_enabled, 2, false, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(yourRefundsPage);

    FeatureFlagView yourRegulars = new FeatureFlagView(container.getContext());
    // This row is added last, so it sits at the bottom of the container. Its boolean argument is
    // true. Pairs with isYourRegularsEnabled.
    yourRegulars.initKt(R.string.debug_settings_is_your_regulars_enabled, 2, true, R.string.debug_settings_feature_flag_options_killswitch);
    container.addView(yourRegulars);
  }
}
