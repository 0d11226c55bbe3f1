// Generated code from the feature flag processor (@FeatureFlag classes in
// com.zalmelix.android.app.settings.featureflag.view.flags). Do not modify!
package com.zalmelix.android.featureGen;

import android.content.Context;
import com.zalmelix.android.R;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.authorization.BootstrapManager;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;

/**
 * Holds one static check per flag. Each check resolves its key from a string resource and hands
 * FeatureSettings the key, a number and a callback that reads a stored preference through
 * SharedPreferencesUtil. Some callbacks also consult the BootstrapManager experiment config. The
 * result of each check is whatever FeatureSettings returns.
 */
public final class _Feature_Settings {
  /**
   * The constructor is private, so the class is used only through its static methods and is never
   * instantiated.
   */
  private _Feature_Settings() {
  }

  /**
   * The key comes from debug_asda_perks and the number is 2. The callback reads
   * PREF_ASDA_PERKS_ENABLED, with false as the last argument to getValue.
   */
  public static boolean isAsdaPerksEnabledEnabled(final Context context) {
    // The key is looked up from resources on each call, so it is the same text that the matching
    // toggle row in _Feature_Flag_Builder is built from.
    String key = context.getString(R.string.debug_asda_perks);
    // context is final because the anonymous RemoteSetting captures it. FeatureSettings receives
    // the callback, so whether and when the preference is read is decided inside FeatureSettings.
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        // String.valueOf turns whatever getValue returns into text, and "true".equals compares
        // that text case-sensitively. A stored Boolean true or the string true counts as on;
        // "TRUE", "false" or a null result (which becomes the text null) counts as off.
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_ASDA_PERKS_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_is_isPrideLogoEnabled. The callback depends on PREF_ASDA_PRIDE_LOGO alone,
   * with false passed to getValue.
   */
  public static boolean isAsdaPrideLogoEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_isPrideLogoEnabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_ASDA_PRIDE_LOGO, false)));
      }
    });
  }

  /**
   * The key is debug_is_asda_rewards_enabled. The callback is true only when
   * PREF_ASDA_REWARDS_ENABLED reads as true.
   */
  public static boolean isAsdaRewardsEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_asda_rewards_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_ASDA_REWARDS_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_settings_byg_sng. The callback needs both the stored PREF_BYG_SCAN_AND_GO and
   * the experiment config's isBYGScanAndGoEnabled to read as true.
   */
  public static boolean isBYGScanAndGoEnabled(final Context context) {
    String key = context.getString(R.string.debug_settings_byg_sng);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        // The && short-circuits, so BootstrapManager's experiment config is consulted only when
        // the stored value is true. For example, stored true with experiment false returns false,
        // and stored false returns false without reading the config.
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_BYG_SCAN_AND_GO, false)))
            && "true".equals(String.valueOf(BootstrapManager.INSTANCE.getExperimentConfig().isBYGScanAndGoEnabled()));
      }
    });
  }

  /**
   * The key is debug_settings_brand_power_discount. Like the check above, it requires both
   * PREF_BRAND_POWER_DISCOUNT and the experiment config's isBrandPowerDiscountEnabled.
   */
  public static boolean isBrandPowerDiscountEnabled(final Context context) {
    String key = context.getString(R.string.debug_settings_brand_power_discount);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_BRAND_POWER_DISCOUNT, false)))
            && "true".equals(String.valueOf(BootstrapManager.INSTANCE.getExperimentConfig().isBrandPowerDiscountEnabled()));
      }
    });
  }

  /**
   * The key is debug_card_nick_name_enabled. The callback depends on PREF_CARD_NICK_NAME only.
   */
  public static boolean isCardNickNameEnabled(final Context context) {
    String key = context.getString(R.string.debug_card_nick_name_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_CARD_NICK_NAME, false)));
      }
    });
  }

  /**
   * The key is debug_charitable_donation. The callback depends on PREF_CHARITABLE_DONATION_ENABLED
   * only.
   */
  public static boolean isCharitableDonationEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_charitable_donation);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_CHARITABLE_DONATION_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_is_refund_method_page_enabled. The callback depends on
   * PREF_CHOOSE_REFUND_METHOD_PAGE only.
   */
  public static boolean isChooseRefundMethodPageEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_refund_method_page_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_CHOOSE_REFUND_METHOD_PAGE, false)));
      }
    });
  }

  /**
   * The key is debug_is_christmas_logo_enabled. The callback depends on PREF_CHRISTMAS_LOGO only.
   */
  public static boolean isChristmasLogoEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_christmas_logo_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_CHRISTMAS_LOGO, false)));
      }
    });
  }

  /**
   * The key is debug_is_did_you_mean_term. The callback depends on PREF_DID_YOU_MEAN_TERM only.
   */
  public static boolean isDidYouMeanTermEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_did_you_mean_term);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_DID_YOU_MEAN_TERM, false)));
      }
    });
  }

  /**
   * The key is debug_is_dropped_locked. The callback depends on PREF_DROPPED_LOCKED_PROMO only.
   */
  public static boolean isDroppedLockedPromoEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_dropped_locked);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_DROPPED_LOCKED_PROMO, false)));
      }
    });
  }

  /**
   * The key is debug_dynamic_pdp_image_container. The callback depends on
   * PREF_DYNAMIC_PDP_IMAGE_CONTAINER only.
   */
  public static boolean isDynamicPDPImageContainerEnabled(final Context context) {
    String key = context.getString(R.string.debug_dynamic_pdp_image_container);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_DYNAMIC_PDP_IMAGE_CONTAINER, false)));
      }
    });
  }

  /**
   * The key is debug_is_eac_inventory_check. The callback needs PREF_EAC_INVENTORY_CHECK and the
   * experiment config's isEACInventoryCheckEnabled, and the config is read only when the stored
   * value is true.
   */
  public static boolean isEACInventoryCheckEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_eac_inventory_check);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_EAC_INVENTORY_CHECK, false)))
            && "true".equals(String.valueOf(BootstrapManager.INSTANCE.getExperimentConfig().isEACInventoryCheckEnabled()));
      }
    });
  }

  /**
   * The key is debug_is_easter_logo_enabled. The callback depends on PREF_EASTER_LOGO_ENABLED
   * only.
   */
  public static boolean isEasterLogoEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_easter_logo_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_EASTER_LOGO_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_settings_is_egift_card_sso_enabled. The callback depends on
   * PREF_EGIFT_CARD_SSSO_ENABLE only.
   */
  public static boolean isEgiftCardSSSOEnableEnabled(final Context context) {
    String key = context.getString(R.string.debug_settings_is_egift_card_sso_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_EGIFT_CARD_SSSO_ENABLE, false)));
      }
    });
  }

  /**
   * The key is debug_settings_firebase_performance_metrics. The callback depends on
   * PREF_FIREBASE_PERFORMANCE only.
   */
  public static boolean isFirebasePerformanceEnabled(final Context context) {
    String key = context.getString(R.string.debug_settings_firebase_performance_metrics);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_FIREBASE_PERFORMANCE, false)));
      }
    });
  }

  /**
   * The key is debug_floating_banner_user. The callback needs PREF_FLOATING_BANNER_USER and the
   * experiment config's isFloatingBannerUser both to read as true.
   */
  public static boolean isFloatingBannerUserEnabled(final Context context) {
    String key = context.getString(R.string.debug_floating_banner_user);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_FLOATING_BANNER_USER, false)))
            && "true".equals(String.valueOf(BootstrapManager.INSTANCE.getExperimentConfig().isFloatingBannerUser()));
      }
    });
  }

  /**
   * The key is debug_food_to_order_enabled. The callback depends on PREF_FOOD_TO_ORDER only.
   */
  public static boolean isFoodToOrderEnabled(final Context context) {
    String key = context.getString(R.string.debug_food_to_order_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_FOOD_TO_ORDER, false)));
      }
    });
  }

  /**
   * The key is debug_is_hfss_enabled. The callback depends on PREF_HFSS only, with false passed to
   * getValue.
   */
  public static boolean isHFSSEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_hfss_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_HFSS, false)));
      }
    });
  }

  /**
   * The key is debug_is_hfss_admon_enabled. Unlike most checks, it passes true as the last
   * argument to getValue when reading PREF_HFSS_ADMON.
   */
  public static boolean isHFSSAdmonEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_hfss_admon_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_HFSS_ADMON, true)));
      }
    });
  }

  /**
   * The key is debug_hfss_byg_enabled. The callback depends on PREF_HFSS_BYG only, with false
   * passed to getValue.
   */
  public static boolean isHFSSBYGEnabled(final Context context) {
    String key = context.getString(R.string.debug_hfss_byg_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_HFSS_BYG, false)));
      }
    });
  }

  /**
   * The key is debug_is_hfss_enabled_for_special_offers. The callback depends on
   * PREF_HFSS_FOR_SPECIAL_OFFERS only.
   */
  public static boolean isHFSSForSpecialOffersEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_hfss_enabled_for_special_offers);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_HFSS_FOR_SPECIAL_OFFERS, false)));
      }
    });
  }

  /**
   * The key is debug_hfss_regulars_enabled. It passes true as the last argument to getValue when
   * reading PREF_HFSS_REGULARS.
   */
  public static boolean isHFSSRegularsEnabled(final Context context) {
    String key = context.getString(R.string.debug_hfss_regulars_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_HFSS_REGULARS, true)));
      }
    });
  }

  /**
   * The key is debug_hampers. The callback depends on PREF_HAMPERS_MODULE only.
   */
  public static boolean isHampersModuleEnabled(final Context context) {
    String key = context.getString(R.string.debug_hampers);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_HAMPERS_MODULE, false)));
      }
    });
  }

  /**
   * The key is debug_settings_hook_logic_dedupe. It passes true as the last argument to getValue
   * when reading PREF_HOOKLOGIC_DEDUPE_ENABLED.
   */
  public static boolean isHooklogicDedupeEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_settings_hook_logic_dedupe);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_HOOKLOGIC_DEDUPE_ENABLED, true)));
      }
    });
  }

  /**
   * The key is debug_is_in_app_review. It passes true as the last argument to getValue when
   * reading PREF_IN_APP_RATING.
   */
  public static boolean isInAppRatingEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_in_app_review);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_IN_APP_RATING, true)));
      }
    });
  }

  /**
   * The key is debug_in_app_reporting_enabled. It passes true as the last argument to getValue
   * when reading PREF_IN_APP_REPORTING.
   */
  public static boolean isInAppReportingEnabled(final Context context) {
    String key = context.getString(R.string.debug_in_app_reporting_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_IN_APP_REPORTING, true)));
      }
    });
  }

  /**
   * The key is debug_is_leak_canary_enabled. This is the only check that passes 0 rather than 2 to
   * FeatureSettings; the callback reads PREF_LEAKCANARY_ENABLED with false.
   */
  public static boolean isLeakcanaryEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_leak_canary_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 0, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_LEAKCANARY_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_linksave_15_any_prefix_enabled. The callback depends on
   * PREF_LINKSAVE15_ANY_PREFIX only.
   */
  public static boolean isLinksave15AnyPrefixEnabled(final Context context) {
    String key = context.getString(R.string.debug_linksave_15_any_prefix_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_LINKSAVE15_ANY_PREFIX, false)));
      }
    });
  }

  /**
   * The key is debug_is_loyalty_phase2_enabled. The callback depends on PREF_LOYALTY_PHASE2 only.
   */
  public static boolean isLoyaltyPhase2Enabled(final Context context) {
    String key = context.getString(R.string.debug_is_loyalty_phase2_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_LOYALTY_PHASE2, false)));
      }
    });
  }

  /**
   * The key is debug_is_m10_experiment_enabled. It passes 1 to FeatureSettings and true as the
   * last argument to getValue when reading PREF_M10_EXPERIMENT_SEARCH_ENABLED.
   */
  public static boolean isM10ExperimentSearchEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_m10_experiment_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 1, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_M10_EXPERIMENT_SEARCH_ENABLED, true)));
      }
    });
  }

  /**
   * The key is debug_m_app_preview. Like the check above, it passes 1 to FeatureSettings and true
   * to getValue, here for PREF_MOBILE_APP_PREVIEW.
   */
  public static boolean isMobileAppPreviewEnabled(final Context context) {
    String key = context.getString(R.string.debug_m_app_preview);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 1, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_MOBILE_APP_PREVIEW, true)));
      }
    });
  }

  /**
   * The key is debug_is_multiple_banners_product_listing_enabled. The callback depends on
   * PREF_MULTIPLE_BANNERS_PRODUCT_LISTING only.
   */
  public static boolean isMultipleBannersProductListingEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_multiple_banners_product_listing_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_MULTIPLE_BANNERS_PRODUCT_LISTING, false)));
      }
    });
  }

  /**
   * The key is debug_new_order_enabled. The callback needs PREF_NEW_ORDER_ENABLED and the
   * experiment config's isNewOrderEnabled both to read as true.
   */
  public static boolean isNewOrderEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_new_order_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_NEW_ORDER_ENABLED, false)))
            && "true".equals(String.valueOf(BootstrapManager.INSTANCE.getExperimentConfig().isNewOrderEnabled()));
      }
    });
  }

  /**
   * The key is debug_new_payment_enabled. The callback depends on PREF_NEW_PAYMENT only.
   */
  public static boolean isNewPaymentEnabled(final Context context) {
    String key = context.getString(R.string.debug_new_payment_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_NEW_PAYMENT, false)));
      }
    });
  }

  /**
   * The key is debug_new_order_screen. The callback depends on PREF_NEW_POST_ORDER_SCREEN_ENABLED
   * only, which is a different preference from the one the new-order check reads.
   */
  public static boolean isNewPostOrderScreenEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_new_order_screen);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_NEW_POST_ORDER_SCREEN_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_is_new_push_notification_enabled. The callback depends on
   * PREF_NEW_PUSH_NOTIFICATION only.
   */
  public static boolean isNewPushNotificationEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_new_push_notification_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_NEW_PUSH_NOTIFICATION, false)));
      }
    });
  }

  /**
   * The key is debug_new_taxonomy_enabled. The callback depends on PREF_NEW_TAXONOMY_ENABLED only.
   */
  public static boolean isNewTaxonomyEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_new_taxonomy_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_NEW_TAXONOMY_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_is_onetrust_enabled. The callback depends on PREF_ONE_TRUST_ENABLED only.
   */
  public static boolean isOneTrustEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_onetrust_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_ONE_TRUST_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_is_p13n_search_enabled. The callback depends on PREF_P13_N_ON_SEARCH only,
   * with false passed to getValue.
   */
  public static boolean isP13NOnSearchEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_p13n_search_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_P13_N_ON_SEARCH, false)));
      }
    });
  }

  /**
   * The key is debug_p13n_search. The callback depends on PREF_P13_N_SEARCH_PRODUCTS only; it is a
   * separate key and preference from the check above.
   */
  public static boolean isP13NSearchProductsEnabled(final Context context) {
    String key = context.getString(R.string.debug_p13n_search);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_P13_N_SEARCH_PRODUCTS, false)));
      }
    });
  }

  /**
   * The key is debug_pdp_banner_user. The callback needs PREF_PDP_BANNER_USER and the experiment
   * config's isPDPBannerUser both to read as true.
   */
  public static boolean isPDPBannerUserEnabled(final Context context) {
    String key = context.getString(R.string.debug_pdp_banner_user);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_PDP_BANNER_USER, false)))
            && "true".equals(String.valueOf(BootstrapManager.INSTANCE.getExperimentConfig().isPDPBannerUser()));
      }
    });
  }

  /**
   * The key is debug_is_pdp_split_enabled. The callback depends on PREF_PDP_SPLIT_ENABLED only.
   */
  public static boolean isPDPSplitEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_pdp_split_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_PDP_SPLIT_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_payment_phase_2_enabled. The callback depends on PREF_PAYMENT_PHASE2 only.
   */
  public static boolean isPaymentPhase2Enabled(final Context context) {
    String key = context.getString(R.string.debug_payment_phase_2_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_PAYMENT_PHASE2, false)));
      }
    });
  }

  /**
   * The key is debug_settings_personalised_sample. The callback depends on
   * PREF_PERSONALISED_SAMPLES_ENABLED only.
   */
  public static boolean isPersonalisedSamplesEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_settings_personalised_sample);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_PERSONALISED_SAMPLES_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_is_personalised_search_enabled. The callback depends on
   * PREF_PERSONALISED_SEARCH only.
   */
  public static boolean isPersonalisedSearchEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_personalised_search_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_PERSONALISED_SEARCH, false)));
      }
    });
  }

  /**
   * The key is debug_picked_price_to_show_enabled. The callback depends on
   * PREF_PICKED_PRICE_TO_SHOW only.
   */
  public static boolean isPickedPriceToShowEnabled(final Context context) {
    String key = context.getString(R.string.debug_picked_price_to_show_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_PICKED_PRICE_TO_SHOW, false)));
      }
    });
  }

  /**
   * The key is debug_is_previously_purchased. The callback depends on PREF_PREVIOUSLY_PURCHASED
   * only.
   */
  public static boolean isPreviouslyPurchasedEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_previously_purchased);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_PREVIOUSLY_PURCHASED, false)));
      }
    });
  }

  /**
   * The key is debug_is_rating_review_visible_for_clothing. The callback depends on
   * PREF_RATING_REVIEW_FOR_CLOTHING only.
   */
  public static boolean isRatingReviewForClothingEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_rating_review_visible_for_clothing);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_RATING_REVIEW_FOR_CLOTHING, false)));
      }
    });
  }

  /**
   * The key is debug_is_rec_slot_for_payg_enabled. The callback depends on
   * PREF_RECURRING_SLOT_FOR_PAYG only.
   */
  public static boolean isRecurringSlotForPaygEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_rec_slot_for_payg_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_RECURRING_SLOT_FOR_PAYG, false)));
      }
    });
  }

  /**
   * The key is debug_rewards_phase_2_enabled. The callback depends on PREF_REWARDS_PHASE2 only.
   */
  public static boolean isRewardsPhase2Enabled(final Context context) {
    String key = context.getString(R.string.debug_rewards_phase_2_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_REWARDS_PHASE2, false)));
      }
    });
  }

  /**
   * The key is debug_is_sdrs_enabled. The callback depends on PREF_SDRS only.
   */
  public static boolean isSDRSEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_sdrs_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_SDRS, false)));
      }
    });
  }

  /**
   * The key is debug_is_search_bar_parity. The callback depends on PREF_SEARCH_BAR_PARITY only.
   */
  public static boolean isSearchBarParityEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_search_bar_parity);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_SEARCH_BAR_PARITY, false)));
      }
    });
  }

  /**
   * The key is debug_search_eac_banner. The callback needs PREF_SEARCH_EAC_BANNER and the
   * experiment config's isSearchEACBannerEnabled both to read as true.
   */
  public static boolean isSearchEACBannerEnabled(final Context context) {
    String key = context.getString(R.string.debug_search_eac_banner);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_SEARCH_EAC_BANNER, false)))
            && "true".equals(String.valueOf(BootstrapManager.INSTANCE.getExperimentConfig().isSearchEACBannerEnabled()));
      }
    });
  }

  /**
   * The key is debug_is_search_redirection_enabled. The callback depends on
   * PREF_SEARCH_REDIRECTION only.
   */
  public static boolean isSearchRedirectionEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_search_redirection_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_SEARCH_REDIRECTION, false)));
      }
    });
  }

  /**
   * The key is debug_slot_cancellation_enabled. The callback depends on PREF_SLOT_CANCELLATION
   * only.
   */
  public static boolean isSlotCancellationEnabled(final Context context) {
    String key = context.getString(R.string.debug_slot_cancellation_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_SLOT_CANCELLATION, false)));
      }
    });
  }

  /**
   * The key is debug_settings_is_slots_yr_enabled. The callback depends on PREF_SLOTS_YR only,
   * with false passed to getValue.
   */
  public static boolean isSlotsYREnabled(final Context context) {
    String key = context.getString(R.string.debug_settings_is_slots_yr_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_SLOTS_YR, false)));
      }
    });
  }

  /**
   * The key is debug_is_spooky_halloween_slots_enabled. The callback depends on
   * PREF_SPOOKY_HALLOWEEN only.
   */
  public static boolean isSpookyHalloweenEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_spooky_halloween_slots_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_SPOOKY_HALLOWEEN, false)));
      }
    });
  }

  /**
   * The key is debug_strong_password. The callback depends on PREF_STRONG_PASSWORD only.
   */
  public static boolean isStrongPasswordEnabled(final Context context) {
    String key = context.getString(R.string.debug_strong_password);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_STRONG_PASSWORD, false)));
      }
    });
  }

  /**
   * The key is debug_unattended_delivery_enabled. The callback depends on
   * PREF_UNATTENDED_DELIVERY_ENABLED only.
   */
  public static boolean isUnattendedDeliveryEnabledEnabled(final Context context) {
    String key = context.getString(R.string.debug_unattended_delivery_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_UNATTENDED_DELIVERY_ENABLED, false)));
      }
    });
  }

  /**
   * The key is debug_is_unavailable_items_enabled. The callback depends on
   * PREF_UNAVAILABLE_ITEMS_CARTRIDGE only, with false passed to getValue.
   */
  public static boolean isUnavailableItemsCartridgeEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_unavailable_items_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_UNAVAILABLE_ITEMS_CARTRIDGE, false)));
      }
    });
  }

  /**
   * The key is debug_is_vat_receipt_enabled. The callback depends on PREF_VAT_RECEIPT only.
   */
  public static boolean isVATReceiptEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_vat_receipt_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_VAT_RECEIPT, false)));
      }
    });
  }

  /**
   * The key is debug_is_view_in_shelf_enabled. The callback needs PREF_VIEW_IN_SHELF and the
   * experiment config's isViewInShelfEnabled, and the config is read only after the stored value
   * is true.
   */
  public static boolean isViewInShelfEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_view_in_shelf_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_VIEW_IN_SHELF, false)))
            && "true".equals(String.valueOf(BootstrapManager.INSTANCE.getExperimentConfig().isViewInShelfEnabled()));
      }
    });
  }

  /**
   * The key is debug_is_your_returns_page_enabled. It passes true as the last argument to getValue
   * when reading PREF_YOUR_REFUNDS_PAGE.
   */
  public static boolean isYourRefundsPageEnabled(final Context context) {
    String key = context.getString(R.string.debug_is_your_returns_page_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_YOUR_REFUNDS_PAGE, true)));
      }
    });
  }

  /**
   * The key is debug_settings_is_your_regulars_enabled. The callback depends on PREF_YOUR_REGULARS
   * only, with false passed to getValue.
   */
  public static boolean isYourRegularsEnabled(final Context context) {
    String key = context.getString(R.string.debug_settings_is_your_regulars_enabled);
    return FeatureSettings.INSTANCE.isFeatureEnabled(context, key, 2, new FeatureSettings.RemoteSetting() {
      @Override
      public boolean isFeatureEnabled() {
        return "true".equals(String.valueOf(SharedPreferencesUtil.INSTANCE.getValue(context, _Shared_Pref_Utils.PREF_YOUR_REGULARS, false)));
      }
    });
  }
}
