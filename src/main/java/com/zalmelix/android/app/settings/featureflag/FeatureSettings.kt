/*
 * Decides for each app feature whether it is on by combining a per-feature local mode with a
 * remote source. Feature methods with a debug key resolve it from a string resource and wrap their
 * remote source in an anonymous RemoteSetting. They pass both to isFeatureEnabled, which asks
 * getFeatureSetting for a mode: in dev builds the integer stored under that key, and in other
 * builds always the honor-remote mode. Only in that mode is the RemoteSetting queried, so
 * preference reads, experiment config lookups and test-engine checks run lazily and may be
 * skipped. Other methods skip this path: some return constants, some read config or the test
 * engine directly, and the store-list checks match the current store id against a comma-separated
 * value.
 */
package com.zalmelix.android.app.settings.featureflag

import android.content.Context
import com.zalmelix.android.R
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.utils.Utils

/**
 * Holds no state of its own beyond the three mode constants, so every answer reflects whatever the
 * preference, config and test-engine sources return at call time.
 */
object FeatureSettings {

    /**
     * Mode value. isFeatureEnabled returns false for it, and for any stored integer other than 1
     * or 2.
     */
    const val SETTING_FORCE_OFF = 0

    /**
     * Turns the feature on without calling the RemoteSetting, so any login or engine checks inside
     * it are skipped.
     */
    const val SETTING_FORCE_ON = 1

    /**
     * Defers to the RemoteSetting. It is the only mode non-dev builds ever get from
     * getFeatureSetting.
     */
    const val SETTING_HONOR_REMOTE_SETTING = 2

    /**
     * Deferred remote check. Each implementation reads its source inside isFeatureEnabled, not
     * when the object is built, so a RemoteSetting sees the source as it is at call time.
     */
    interface RemoteSetting {
        fun isFeatureEnabled():Boolean
    }

    // Local debug overrides only apply to dev builds; release builds always follow the remote setting
    fun getFeatureSetting(context: Context, featureKey: String, defaultSetting: Int): Int {
        // defaultSetting goes only to the stored-setting lookup. The non-dev branch ignores it, so
        // a caller's chosen default can shape dev builds only.
        if (Utils.isDevBuild()) {
            return SharedPreferencesUtil.getSetting(context, featureKey, defaultSetting)
        } else {
            return SETTING_HONOR_REMOTE_SETTING
        }
    }

    /**
     * Maps the mode to a boolean: FORCE_ON gives true, HONOR gives the remote answer, and
     * everything else gives false. The default 0 equals SETTING_FORCE_OFF, which callers passing
     * only remoteSetting by name inherit.
     */
    fun isFeatureEnabled(context: Context, featureKey: String, defaultSetting: Int = 0, remoteSetting: RemoteSetting?): Boolean {
        when (getFeatureSetting(context, featureKey, defaultSetting)) {
            SETTING_FORCE_ON -> return true
            // With no else branch, HONOR with a null remoteSetting falls through to the final
            // false rather than failing.
            SETTING_HONOR_REMOTE_SETTING ->
                if (remoteSetting != null) {
                    return remoteSetting.isFeatureEnabled()
                }
        }
        return false
    }

    fun isDynamicElementEnableOnStaticAds(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_dynamic_elements_on_static_ads)
        // Dev builds default to forced on. Non-dev builds read the dynamic-elements preference.
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.isDynamicElementsOnStaticAdEnabled(context)
        })
    }

    fun isFMOEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_fmo)
        // Dev builds default to off unless a different mode is stored under the key. Non-dev
        // builds read the FMO preference.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, getIsFmoenabled(context))
    }

    /**
     * A new object per call, reading the preference only when isFeatureEnabled runs.
     */
    fun getIsFmoenabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getIsFMOEnabled(context)
        }
    }

    fun isSolrEACEngineEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_solr_eac)
        // Defaults to forced on in dev builds, which skips the login and engine checks below.
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, getIsSolrEACEngineEnabled())
    }

    fun getIsSolrEACEngineEnabled(): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                // A missing Authentication instance or a logged-out user gives false before the
                // engine is touched. Only the variation is checked, with no campaign check.
                return if (Authentication.getInstance() != null && Authentication.getInstance().isLoggedIn()) {
                    AsdaApplication.getComponent().sitespectAbTestEngine.hasVariation(1826133)
                } else {
                    false;
                }
            }
        }
    }

    fun isSolrSearchEngineEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_solr_search)
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, getIsSolrRemoteSetting())
    }

    fun getIsSolrRemoteSetting(): RemoteSetting {
        // Same shape as getIsSolrEACEngineEnabled but checks a different variation id, so the two
        // engines can be enabled independently.
        return object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                return if (Authentication.getInstance() != null && Authentication.getInstance().isLoggedIn()) {
                    AsdaApplication.getComponent().sitespectAbTestEngine.hasVariation(1826135)
                } else {
                    false;
                }
            }
        }
    }

    fun isFirebaseAnalyticsEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_firebase_analytics)
        // Defaults to forced on in dev builds. Elsewhere the mobile-config analytics preference
        // decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, getFirebaseAnalyticsEnabled(context))
    }

    fun getFirebaseAnalyticsEnabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getFirebaseAnalyticsMobileConfigEnabledFlag(context)
        }
    }

    fun isFirebasePerformanceEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_firebase_performance_metrics)
        // Same pattern as the analytics check, backed by the performance-metrics preference.
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, getisFirebasePerformanceEnabled(context))
    }

    fun getisFirebasePerformanceEnabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getFirebasePerformanceEnabledFlag(context)
        }
    }

    /**
     * The trolley, checkout and slot flows of the cxo module are the ones in use; the legacy
     * flows remain behind this flag. No debug key or remote setting turns it off.
     */
    fun isCXOMigrationEnabled(context: Context): Boolean = true

    fun isBottomNavOrderTestEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_bottom_nav_order)
        // Defaults to off in dev builds. Elsewhere the experiment config decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, getisBottomNavOrderTestEnabled())
    }

    fun getisBottomNavOrderTestEnabled(): RemoteSetting {
        return object : RemoteSetting {
            /**
             * Comparing with == true counts a null experiment flag as disabled.
             */
            override fun isFeatureEnabled() = BootstrapManager.getExperimentConfig().isBottomNavOrderTestEnabled == true
        }
    }

    fun isAllOffersP13NEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_all_offers_p13n)
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, getIsAllOffersP13Enabled())
    }

    fun getIsAllOffersP13Enabled(): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                // Needs only an Authentication instance, not a logged-in user, plus the campaign
                // and either of two variations. Short-circuiting means the engine is never asked
                // when the instance is null or the campaign is absent.
                return Authentication.getInstance() != null
                        && AsdaApplication.getComponent().sitespectAbTestEngine.hasCampaign(48742)
                        && (AsdaApplication.getComponent().sitespectAbTestEngine.hasVariation(1670683)
                        || AsdaApplication.getComponent().sitespectAbTestEngine.hasVariation(1972551))
            }
        }
    }

    fun isAllOffersPageNewType(context: Context): Boolean {
        val key = context.getString(R.string.all_offers_tempo_page_type)
        // Defaults to off in dev builds. Elsewhere the stored page-type preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, getIsNewPageTypeAllOffers(context))
    }

    fun getIsNewPageTypeAllOffers(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                return SharedPreferencesUtil.isNewPageTypeAllOffers(context)
            }
        }
    }


    fun isBFFforODSEnabled(context: Context): Boolean {
        val key: String = context.getString(R.string.debug_settings_bff_for_ods)
        // Passing HONOR as the default means dev builds reach the preference unless another mode
        // is stored under the key.
        return isFeatureEnabled(context, key, SETTING_HONOR_REMOTE_SETTING, getIsBFFforODSEnabled(context))
    }


    fun getIsBFFforODSEnabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.isBFFforODSEnabled(context)
        }
    }

    /**
     * Ignores context and reports enabled on every call.
     */
    fun getIsBFFforBootstrapEnabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = true

        }
    }

    fun isSingleProfileIdCheckinEnabled(context: Context): Boolean {
        val key: String = context.getString(R.string.debug_settings_is_single_profile_id_checkin_enabled)
        // Defaults to off in dev builds. Elsewhere the single-profile check-in preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                return SharedPreferencesUtil.isSingleProfileIdCheckinEnabled(context)
            }
        })
    }

    fun isDPOrderSummaryBannerEnabled(context: Context): Boolean {
        val key: String = context.getString(R.string.debug_settings_dp_order_summary_banner)
        // HONOR default, so dev builds follow the banner preference unless an override is stored.
        return isFeatureEnabled(context, key, SETTING_HONOR_REMOTE_SETTING, getisDPOrderSummaryBannerEnabled(context))
    }

    fun isCardinalSessionUITypeHTMLEnable(context: Context): Boolean {
        val key: String = context.getString(R.string.debug_settings_is_cardinal_session_uitype_html_enable)
        // Defaults to off in dev builds. Elsewhere the stored Cardinal UI-type preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                return SharedPreferencesUtil.isCardinalSessionUITypeHTMLEnable(context)
            }
        })
    }

    fun getisDPOrderSummaryBannerEnabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.isDPOrderSummaryBannerEnabled(context)
        }
    }

    /**
     * Bypasses getFeatureSetting entirely, so no debug key can override it and every build gets
     * the test engine's answer.
     */
    fun isP13NBYGRecipeEnabled(context: Context): Boolean = getisP13NBYGRecipeEnabled().isFeatureEnabled()

    /** True when the user is in the trolley personalisation campaign and variation set in remote config. */
    fun isP13TrolleyFeatureEnabled(context: Context, campaignId: String, variationId: String): Boolean {
        val engine = AsdaApplication.getComponent().sitespectAbTestEngine
        // Ids are parsed as integers. A non-numeric id such as "12x" returns false before the
        // engine is queried.
        val campaign = campaignId.toIntOrNull() ?: return false
        val variation = variationId.toIntOrNull() ?: return false
        // Both the campaign and the variation must be present. Having only one of them gives
        // false.
        return engine.hasCampaign(campaign) && engine.hasVariation(variation)
    }

    fun getisP13NBYGRecipeEnabled(): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                // Both checks must pass, and a missing campaign stops evaluation before the
                // variation lookup.
                return AsdaApplication.getComponent().sitespectAbTestEngine.hasCampaign(52219) &&
                        AsdaApplication.getComponent().sitespectAbTestEngine.hasVariation(1841843);
            }
        }
    }

    fun isSelfIsolationEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_self_isolation)
        // Defaults to forced on in dev builds. Elsewhere the self-isolation preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, getisSelfIsolationEnabled(context))
    }

    fun getisSelfIsolationEnabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getIsSelfIsolationEnabled(context)
        }
    }

    fun isSubstitutionMessageEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_substitution_policy_update)
        // Defaults to forced on in dev builds. Elsewhere the substitution-policy preference
        // decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, getisSubstitutionMessageEnabled(context))
    }

    fun getisSubstitutionMessageEnabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getIsSubstitutionPolicyUpdateEnabled(context)
        }
    }

    fun isSlotBlockedByAmends(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_slot_blocked_by_amends)
        // Defaults to off in dev builds. Elsewhere the amends-blocking preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, getisSlotBlockedByAmends(context))
    }

    fun getisSlotBlockedByAmends(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getIsSlotBlockedByAmends(context)
        }
    }

    fun isCovid19BannerOnBookSlotPageEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_c19_banner_on_bookslot)
        // Defaults to off in dev builds. Elsewhere the book-slot banner preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, getisCovid19BannerOnBookSlotPageEnabled(context))
    }

    fun getisCovid19BannerOnBookSlotPageEnabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getIsCOVID19BannerEnabledOnBookSlot(context)
        }
    }

    fun isDeliveryPassBlocked(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_delivery_pass_blocked)
        // Defaults to off in dev builds. A true result here means delivery pass is blocked, not
        // enabled.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, getisDeliveryPassBlocked(context))
    }

    fun getisDeliveryPassBlocked(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getDeliveryPassBlocked(context)
        }
    }


    fun isPaymentAuthBannerVisible(context: Context): Boolean {
        val key = context.getString(R.string.debug_payment_auth_banner_setting)
        // Defaults to hidden in dev builds. Elsewhere the banner-visibility preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, getisPaymentAuthBannerVisible(context))
    }

    fun getisPaymentAuthBannerVisible(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getPaymentAuthBannerVisibility(context)
        }
    }

    fun isThreedsEnabledForDp(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_three_ds_dp)
        // The new-purchase and edit paths have separate keys and preferences, so either can be
        // toggled without the other.
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, getIsThreedsEnabledForDp(context))
    }

    fun isThreedsEnabledForEditDp(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_three_ds_edit_dp)
        // Defaults to forced on in dev builds. Elsewhere the edit-specific 3DS preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, getIsThreedsEnabledForEditDp(context))
    }

    fun getIsThreedsEnabledForEditDp(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getThreeDSV2EnabledFlagForEditDp(context)
        }
    }

    fun getIsThreedsEnabledForDp(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getThreeDSV2EnabledFlagForDp(context)
        }
    }

    fun isThreedsEnabledAmex(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_three_ds_amex)
        // Defaults to forced on in dev builds. Elsewhere the Amex cards preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_ON, getisThreedsEnabledAmex(context))
    }

    fun getisThreedsEnabledAmex(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled() = SharedPreferencesUtil.getAmexCardsEnabledFlag(context)
        }
    }

    fun isSlotEligibilityMinPurchaseEnabled(context: Context): Boolean {
        val key: String = context.getString(R.string.debug_settings_service_eligibility_light_weight)
        // Reads the light-weight eligibility preference. Dev builds default to off.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                return SharedPreferencesUtil.getIsSlotEligibilityLighWeightEnabled(context)
            }
        })
    }

    fun isExpressHDEnabled(context: Context): Boolean {
        val key: String = context.getString(R.string.debug_settings_express_hd)
        // Defaults to off in dev builds. Elsewhere the express home-delivery preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, getisExpressHDEnabled(context))
    }

    fun getisExpressHDEnabled(context: Context): RemoteSetting {
        return object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                return SharedPreferencesUtil.getIsExpressHDEnabled(context)
            }
        }
    }

    fun isSlotsDateTimeAddressForReservedStatusEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_use_addr_date_time_for_reserved_slot_indicator)
        // Defaults to off in dev builds. Elsewhere the reserved-slot indicator preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, object :RemoteSetting{
            override fun isFeatureEnabled(): Boolean {
                return SharedPreferencesUtil.getIsSlotsDateTimeAddressForReservedStatusEnabled(context)
            }
        })
    }

    fun isEGiftCardsEnabled(context: Context): Boolean {
        val key = context.getString(R.string.debug_settings_e_gift_cards_feature)
        // Defaults to off in dev builds. Elsewhere the e-gift-card preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, object :RemoteSetting{
            override fun isFeatureEnabled(): Boolean {
                return SharedPreferencesUtil.isEGiftCardsEnabled(context)
            }
        })
    }

    fun isSlotSecondaryStoreEnabled(context: Context) : Boolean {
        val key = context.getString(R.string.debug_is_slot_secondary_store_enabled)
        // Defaults to off in dev builds. Elsewhere the secondary-store preference decides.
        return isFeatureEnabled(context, key, SETTING_FORCE_OFF, object :RemoteSetting{
            override fun isFeatureEnabled(): Boolean {
                return SharedPreferencesUtil.getIsSlotSecondaryStoreEnabled(context)
            }
        })
    }
    fun isStoreIdForListDpEnabled(context: Context): Boolean {

        val key = context.getString(R.string.debug_settings_list_dp_store_id)
        // HONOR default, so dev builds follow the list store-id preference unless overridden.
        return isFeatureEnabled(context,key, SETTING_HONOR_REMOTE_SETTING, object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                return SharedPreferencesUtil.isStoreIdForListDpEnabled(context)
            }
        })
    }

    fun isP13NSponsoredProductEnabled(context: Context):Boolean{
        val key = context.getString(R.string.debug_settings_isP13NSponsoredProductEnabled)
        // Omits defaultSetting, so dev builds fall back to 0, which is FORCE_OFF. Non-dev builds
        // read the experiment config, counting null as false.
        return isFeatureEnabled(context,key, remoteSetting = object : RemoteSetting{
            override fun isFeatureEnabled(): Boolean {
                return BootstrapManager.getExperimentConfig().isP13NSponsoredProductEnabled == true
            }
        })
    }

    fun isTrackOrderEnabled(context: Context):Boolean{
        val key = context.getString(R.string.debug_settings_track_order_enabled)
        // Omits defaultSetting like the sponsored-product check, so dev builds default to off.
        return isFeatureEnabled(context,key, remoteSetting = object : RemoteSetting{
            override fun isFeatureEnabled() = SharedPreferencesUtil.isTrackOrderEnabled(context)
        })
    }

    fun isDPBannerForSlotsEnabled(context: Context):Boolean{
        val key = context.getString(R.string.debug_settings_dp_banner_slot_enabled)
        // Dev builds default to off through the implicit 0. Non-dev builds read the slot-banner
        // preference.
        return isFeatureEnabled(context,key, remoteSetting = object : RemoteSetting{
            override fun isFeatureEnabled() = SharedPreferencesUtil.isDPBannerForSlotsEnabled(context)
        })
    }

    fun isFlexSlotEnabled(context: Context):Boolean{
        val key = context.getString(R.string.debug_settings_flex_slot_enabled)
        // Dev builds default to off through the implicit 0. Non-dev builds read the flex-slot
        // preference.
        return isFeatureEnabled(context,key, remoteSetting = object : RemoteSetting{
            override fun isFeatureEnabled() = SharedPreferencesUtil.isFlexSlotEnabled(context)
        })
    }

    fun isMobileAppPreviewEnabled(context:Context):Boolean{
        val key = context.getString(R.string.debug_mobile_preview)
        // HONOR default, so dev builds follow the preview preference unless an override is stored.
        return isFeatureEnabled(
            context,
            key,
            SETTING_HONOR_REMOTE_SETTING,
            object : RemoteSetting{
                override fun isFeatureEnabled(): Boolean {
                    return SharedPreferencesUtil.getMobileAppPreviewFlag(context)
                }
            })
    }

    fun isSearchExpEnabled(context:Context):Boolean{
        val key = context.getString(R.string.debug_search_experiment_enabled)
        // The FeatureSettings prefix is redundant inside the object and resolves to the same
        // members.
        return FeatureSettings.isFeatureEnabled(
                context,
                key,
                FeatureSettings.SETTING_HONOR_REMOTE_SETTING,
                object : RemoteSetting {
                    override fun isFeatureEnabled(): Boolean {
                        return SharedPreferencesUtil.getSearchExperiment(context)
                    }
                })
    }

    fun isP13NUserSegmentsEnabled(context:Context):Boolean{
        val key = context.getString(R.string.debug_p13n_user_seg_experiment_enabled)
        // HONOR default, so dev builds follow the user-segment preference unless overridden.
        return FeatureSettings.isFeatureEnabled(
            context,
            key,
            FeatureSettings.SETTING_HONOR_REMOTE_SETTING,
            object : RemoteSetting {
                override fun isFeatureEnabled(): Boolean {
                    return SharedPreferencesUtil.getIsP13NUserSegEnabled(context)
                }
            })
    }

    fun isLoyaltyStoresEnabled():Boolean{
        // Reads the site config, while the clothing and payment checks read the experiment config.
        val stores:String? = BootstrapManager.getSiteConfig().loyaltyStores

        // A null or empty value disables the feature for every store.
        if(stores.isNullOrEmpty()){
            return false
        }
        // Only lowercase "all" matches here; "ALL" would instead be split and compared as a store
        // id.
        if(stores.equals("all",ignoreCase = false)){
            return true
        }
        else{
            // For example, "10,20" with store id "20" gives true. Entries are not trimmed, so "10,
            // 20" does not match "20".
            val storeArray = stores.split(",")
            storeArray.forEach {
                if(it == AsdaTaxonomyConfig.asdaService.storeId)
                    // Returning from inside forEach exits isLoyaltyStoresEnabled itself, ending
                    // the scan at the first match.
                    return true
            }
            return false
        }
    }

    fun isClothingStoresEnabled():Boolean{
        // Same matching rules as the loyalty check: null or empty means off, exact lowercase "all"
        // means on, and otherwise untrimmed entries are compared to the store id.
        val stores: String? = BootstrapManager.getExperimentConfig().clothingStores

        if(stores.isNullOrEmpty())
            return false

        if(stores.equals("all",ignoreCase = false))
            return true

        val storeArray = stores.split(",")
        storeArray.forEach {
            // The non-local return stops the scan on the first entry equal to the current store
            // id.
            if(it == AsdaTaxonomyConfig.asdaService.storeId) {
                return true
            }
        }

        return false
    }

    fun isNewPaymentStoresEnabled():Boolean{
        val stores: String? = BootstrapManager.getExperimentConfig().newPaymentStores

        if(stores.isNullOrEmpty())
            return false

        // Unlike the loyalty and clothing checks, "all" matches in any letter case, so "ALL"
        // enables every store.
        if(stores.equals("all",ignoreCase = true))
            return true

        // Entries are compared untrimmed, so "10, 20" matches store "10" but not store "20".
        val storeArray = stores.split(",")
        storeArray.forEach {
            if(it == AsdaTaxonomyConfig.asdaService.storeId) {
                return true
            }
        }

        return false
    }

    fun isBYGDefaultTabEnabled(context: Context): Boolean {

        val key = context.getString(R.string.debug_byg_default_tab_enabled)
        // HONOR default, so dev builds follow the experiment config unless overridden. A null flag
        // counts as off.
        return isFeatureEnabled(context,key, SETTING_HONOR_REMOTE_SETTING, object : RemoteSetting {
            override fun isFeatureEnabled(): Boolean {
                return BootstrapManager.getExperimentConfig().isBYGDefaultTabEnabled == true
            }
        })
    }

    /**
     * Returns true only when the list is not the literal "all" and the current store id is not
     * found in it. Entries are split on commas and compared whole, so store "12" is not
     * treated as listed when the value is "123,456".
     */
    fun isSubstituteAllStoresEnabled(context: Context): Boolean {
        val value = SharedPreferencesUtil.getDisableSubstituteStoreIds(context)
        // Entries are trimmed and the store id is converted to a string first, so "12, 34" lists
        // store 34 as well as store 12.
        return value != "all" && value.split(",").none { it.trim() == AsdaCXOConfig.getAsdaService().storeId.toString() }
    }

    /**
     * Flags called by the shop, home, trolley and checkout screens that have no debug key and no
     * remote config value of their own. The two that the site config carries (SBA ads, new home
     * page) are read from its experiment config; search in grid is on as in FeatureSettingManager;
     * the tempo pages are off as the other tempo pages' remote defaults; the "before you go" page
     * is the CMS one (the forgotten-items page works on the classic trolley only); Criteo banners and
     * sponsored labels, which have no setting at all, are off.
     */
    fun isSbaAdsEnabled(context: Context?): Boolean =
        BootstrapManager.getExperimentConfig().isSbaAdsEnabled == true

    /**
     * As with the SBA flag, a null new-home-page value in the experiment config gives false.
     */
    fun isCMSNewHomeEnabled(context: Context?): Boolean =
        BootstrapManager.getExperimentConfig().isNewHomepageEnabled == true

    fun isSearchInGridV1Enabled(context: Context?): Boolean = true

    fun isPdpTempEnabled(context: Context?): Boolean = false

    fun isTaxonomyTempoEnabled(context: Context?): Boolean = false

    fun isTrolleyTempoEnabled(context: Context?): Boolean = false

    fun isCMSBeforeYouGoEnabled(context: Context?): Boolean = true

    fun isCriteoEnabled(context: Context?): Boolean = false

    fun isSponsoredLabelEnabled(context: Context?): Boolean = false
}
