/*
 * Supplies in-app defaults for the app's remote feature flags and settings, and starts a fetch of
 * the live values through the Firebase Remote Config singleton. A caller first runs
 * setdefaultConfigValues, which fills the shared configParamsMap through setConfigParams and then
 * either the dev or the production branch, and hands the whole map to Firebase as defaults.
 * getRemoteConfigValues later reads the minimum fetch interval back from those values, applies it
 * and starts fetchAndActivate; FirebaseRemoteConfigOnCompleteListener turns the result into a
 * RemoteConfigCallback call. getValue reads any single key as text. The map and the geofence
 * object are process-wide state on this object, overwritten in place and never cleared.
 */
package com.zalmelix.android.firebase

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * A Kotlin object, so configParamsMap and cncGeofenceConfig exist once per process and every
 * caller shares and mutates the same instances; no locking guards the writes below.
 */
object RemoteConfig {

    /**
     * Key-to-default map passed to Firebase by setdefaultConfigValues. Most keys come from string
     * resources, but rc_minimum_fetch_interval and cncGeofenceConfig are literal keys. The values
     * are mixed: most are strings even when they hold numbers or booleans, a few are Int, one is
     * Long and one is the CNCGeofenceConfig object. Entries are only added or overwritten. Keys
     * written by an earlier dev call therefore stay in the map after a later production call, and
     * the reverse also holds.
     */
    var configParamsMap: HashMap<String, Any> = HashMap()

    /**
     * Single mutable geofence settings instance. The default geofence methods change its fields in
     * place and put this same reference into configParamsMap, so any later change to the object is
     * also seen through that map entry.
     */
    var cncGeofenceConfig = CNCGeofenceConfig()

    /**
     * Callback for fetch completion. The listener below drives onDownloadSuccess or onFailure.
     */
    interface RemoteConfigCallback {
        // Invoked by the completion listener only when the fetchAndActivate task succeeded,
        // whether or not it activated new values.
        fun onDownloadSuccess()
        // Invoked when the task did not succeed. No exception or reason is passed on, so
        // implementers learn only that the fetch failed.
        fun onFailure()
    }

    /**
     * Calls FirebaseRemoteConfig.getInstance() on every use instead of caching the result. Every
     * method here goes through this call, so all of them act on the one instance tied to the
     * default Firebase app.
     */
    fun getOrInitializeRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Returns the active value for key as text, or the registered default when nothing has been
     * activated. Firebase stores each default through toString, so an Int default such as 14 reads
     * back here as "14".
     */
    fun getValue(key: String): String = getOrInitializeRemoteConfig().getValue(key).asString()

    /**
     * Order matters here. The map must be complete before setDefaultsAsync runs, because Firebase
     * converts its entries into its own string map at that call. Any change made to
     * configParamsMap afterwards does not reach Firebase until this method runs again.
     */
    fun setdefaultConfigValues(context: Context, isDev: Boolean) {
        setConfigParams(context, isDev)
        getOrInitializeRemoteConfig().setDefaultsAsync(configParamsMap)
    }

    /**
     * Sets the minimum fetch interval from the value currently visible under the key named by the
     * rc_minimum_fetch_interval resource, then starts fetchAndActivate. getLong returns the active
     * or default value, or 0 when there is neither. The defaults give a literal key of that name 0
     * in dev and 3600 in production. If the resource holds that same text, dev fetches are never
     * throttled, and production reuses a cached fetch for up to an hour.
     */
    fun getRemoteConfigValues(context: Context, remoteConfigCallBack: RemoteConfigCallback) {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(
                    getOrInitializeRemoteConfig().getLong(
                        context.getString(
                            R.string.rc_minimum_fetch_interval
                        )
                    )
                )
                .build()

        // The interval only limits fetches that start after it is set, so it is applied before
        // fetchAndActivate is called below.
        getOrInitializeRemoteConfig().setConfigSettingsAsync(configSettings)

        // fetchAndActivate goes to the server unless the cached fetch is younger than the minimum
        // interval, and then activates what it has. Every completion, successful or not, reaches
        // remoteConfigCallBack through a new listener created for this call.
        getOrInitializeRemoteConfig().fetchAndActivate().addOnCompleteListener(
            FirebaseRemoteConfigOnCompleteListener(remoteConfigCallBack)
        )
    }

    /**
     * Writes the defaults common to both builds, then calls exactly one build-specific method,
     * which adds further keys and sets the geofence defaults. Each assignment replaces any earlier
     * value for its key, so running this again resets every common key to the literal shown here.
     * Keys are the text returned by context.getString, so if two resources held the same text, the
     * later line would win.
     */
    fun setConfigParams(context: Context, isDev: Boolean) {
        configParamsMap[context.getString(R.string.clearCacheStores)] = "f36c5250-f2f4-11e1-a21f-0800200c9a66"
        // Both version entries are strings, not numbers, so a reader has to parse them before
        // comparing; here both are "181004".
        configParamsMap[context.getString(R.string.appMinimumVersion)] = "181004"
        configParamsMap[context.getString(R.string.appForceUpgradeMessage)] = "We've added some great new features you're sure to love. Please update the app to continue using it."
        configParamsMap[context.getString(R.string.appCurrentVersion)] = "181004"
        configParamsMap[context.getString(R.string.asdaCreditCardApr)] = "19.9%"
        configParamsMap[context.getString(R.string.iconographyEnabled)] = "true"
        configParamsMap[context.getString(R.string.twoFactorBookSlot)] = "true"
        configParamsMap[context.getString(R.string.twoFactorAmend)] = "false"
        // The privacy policy, DP terms and DP FAQ defaults come from string resources rather than
        // literals. They can therefore vary with resource qualifiers, while the other URLs in this
        // list are fixed.
        configParamsMap[context.getString(R.string.privacyPolicyUrl)] = context.getString(R.string.DEFAULT_PRIVACY_POLICY)
        configParamsMap[context.getString(R.string.tcUrl)] = "http://shop.example/terms-and-conditions"
        configParamsMap[context.getString(R.string.dpTCUrl)] = context.getString(R.string.DEFAULT_DP_TC)
        configParamsMap[context.getString(R.string.dpFAQUrl)] = context.getString(R.string.DEFAULT_DP_FAQ)
        configParamsMap[context.getString(R.string.messageCenterEnabled)] = "true"
        configParamsMap[context.getString(R.string.eventsEnabled)] = "true"
        configParamsMap[context.getString(R.string.recipesEnabled)] = "true"
        // An empty default makes getValue return empty text for this key until a fetch supplies a
        // value. eligibleStores, eGiftCardSSOUrl and several keys further down follow the same
        // pattern.
        configParamsMap[context.getString(R.string.dpIntroMinSpendCopy)] = ""
        configParamsMap[context.getString(R.string.recoveryAppEnabled)] = "true"
        configParamsMap[context.getString(R.string.casprCncEnabled)] = "true"
        configParamsMap[context.getString(R.string.casprHdRcncEnabled)] = "true"
        configParamsMap[context.getString(R.string.asdaSPRegistrationEnabled)] = "true"
        configParamsMap[context.getString(R.string.firebaseAnalyticsEnabled)] = "false"
        configParamsMap[context.getString(R.string.searchAutoSuggestEnabled)] = "true"
        configParamsMap[context.getString(R.string.asdaFeedbackOptInEnabled)] = "true"
        configParamsMap[context.getString(R.string.asdaFeedbackOrderConfirmationEnabled)] = "true"
        configParamsMap[context.getString(R.string.asdaFeedbackUrl)] = "https://opinion.example/services/v1/customerFeedback/surveyInstance/3/"
        configParamsMap[context.getString(R.string.colleagueDiscountFindoutMoreUrl)] = "https://colleagues.example/pages/store-and-me/people/benefits-and-rewards/colleague-discount/"
        configParamsMap[context.getString(R.string.eacEnabled)] = "true"
        configParamsMap[context.getString(R.string.perimeterXEnabled)] = "true"
        configParamsMap[context.getString(R.string.firebasePerfTrackingEnabled)] = "true"
        configParamsMap[context.getString(R.string.isExpressEnabled)] = "false"
        configParamsMap[context.getString(R.string.isPhoneNumberLoginEnabled)] = "true"
        configParamsMap[context.getString(R.string.isPermissionCenterEnabled)] = "false"
        configParamsMap[context.getString(R.string.isSlotsBlockedByAmends)] = "false"
        configParamsMap[context.getString(R.string.isDeliveryPassBlocked)] = "false"
        configParamsMap[context.getString(R.string.isSlotEligibilityMinPurchaseEnabled)] = "false"
        configParamsMap[context.getString(R.string.isRecurringSlotDisabledForNormalDP)] = "false"

        // Long customer-facing texts are kept as defaults, so getValue returns complete copy even
        // when no fetch has ever succeeded.
        configParamsMap[context.getString(R.string.deliveryPassUnavailableMessage)] =
            "New delivery passes are not available right now. This is to help us manage demand so we can make sure we serve everyone."
        configParamsMap[context.getString(R.string.slotUnavailableMessage)] =
            "We cannot guarantee you a delivery slot right now. If you do not save money on your delivery pass we will refund the difference*."
        configParamsMap[context.getString(R.string.slotUnavailableAsterisksText)] =
            "*If your pass doesn’t cost less than the full price of the slots you book during the time it’s active, we’ll automatically add an eVoucher for the difference to your account. Where you have a 6 or 12 month Anytime Delivery Pass and you choose to cancel your Delivery Pass before the end of the Delivery Pass Period, you will not qualify for the saving guarantee."
        // Unlike its neighbours, each horizon value is an Int, not a String. Because defaults are
        // stored through toString, getValue returns "14" and "7", and getLong returns 14 and 7.
        configParamsMap[context.getString(R.string.slotPriorityPassHorizonDays)] =
            14
        configParamsMap[context.getString(R.string.slotNonPriorityPassHorizonDays)] =
            7

        configParamsMap[context.getString(R.string.slotUnavailableMessageForNonDp)] =
        "We cannot guarantee you a delivery slot right now. If you do not save money on your delivery pass we will refund the difference."
        configParamsMap[context.getString(R.string.p13nOnTrolleyPlacementId)] = "cart_page.fulltrolley1"
        configParamsMap[context.getString(R.string.isP13NForTrolleyEnabled)] = "false"
        configParamsMap[context.getString(R.string.isPaymentAuthBannerVisible)] = "false"
        configParamsMap[context.getString(R.string.paymentAuthInformationText)] =
                "We now set up your payment the day before your order so we can warn you if there's a problem. Check you have enough in your account to cover your order at this time. You may see multiple authorisations if you amend your order."
        configParamsMap[context.getString(R.string.clothingReturnText)] = "You can return or exchange this at any Northmart store within 100 days of buying."
        configParamsMap[context.getString(R.string.asdaWebsiteUrl)] = "https://shop.example"
        configParamsMap[context.getString(R.string.asdaGroceryContactUsUrl)] = "https://support.example/app/#store_contact_us"
        configParamsMap[context.getString(R.string.paymentAuthReimbursementText)] =
                "We'll still only charge you on the day. If an item you ordered is not available, we will process any necessary adjustments on the day we take payment, this may take a few days to reach your account depending on your bank."

        // Four separate 3DS v2 switches, each with its own key; changing one remotely leaves the
        // other three at their own values.
        configParamsMap[context.getString(R.string.is3dsV2EnabledForAmex)] = "true"
        configParamsMap[context.getString(R.string.is3dsV2Enabled)] = "true"
        configParamsMap[context.getString(R.string.is3dsV2EnabledForDp)] = "true"
        configParamsMap[context.getString(R.string.is3dsV2EnabledForEditDp)] = "true"

        // These numeric settings are strings, so readers have to use getLong or parse them. For
        // example, "5" read through getLong gives 5.
        configParamsMap[context.getString(R.string.p13nOnTrolleyLimit)] = "5"
        configParamsMap[context.getString(R.string.p13nOnTrolleyCampaignId)] = "54369"
        configParamsMap[context.getString(R.string.p13nOnTrolleyVariationId)] = "1961999"
        configParamsMap[context.getString(R.string.offersTrolleyLimit)] = "5"
        configParamsMap[context.getString(R.string.offersTrolleyPlacementId)] = "cart_page.fulltrolley2"
        // Unlike the absolute URLs around it, this value is a path with a query string and no
        // scheme or host.
        configParamsMap[context.getString(R.string.bffTermUrl)] = "/api/bff/threeds_response?format=text"
        configParamsMap[context.getString(R.string.isNewOrderModuleEnabled)] = "false"

        configParamsMap[context.getString(R.string.eGiftCardPurchaseUrl)] = "https://cards.example/store-store-egift"
        configParamsMap[context.getString(R.string.giftCardBalanceUrl)] = "https://cards.example/login?ReturnUrl=%2forder%2fhistory"
        configParamsMap[context.getString(R.string.giftCardLandingImageUrl)] = "https://images.example/dm/storegroceries/image@3x"
        configParamsMap[context.getString(R.string.giftCardAsdaTileImageUrl)] = "https://images.example/dm/storegroceries/store-card3x"
        configParamsMap[context.getString(R.string.isTopOffersTempoEnabled)] = "false"
        configParamsMap[context.getString(R.string.isAllOffersTempoEnabled)] = "false"
        configParamsMap[context.getString(R.string.isEventPageTempoEnabled)] = "false"
        configParamsMap[context.getString(R.string.isSLMigrationEnabled)] = "false"
        configParamsMap[context.getString(R.string.isRecipesTempoEnabled)] = "false"
        configParamsMap[context.getString(R.string.isStoreIdForListDpEnabled)] = "false"
        configParamsMap[context.getString(R.string.isNewSLUIEnabled)] = "false"
        // Both retry counts default to "0". The retry time is 2147483647, which equals
        // Int.MAX_VALUE, so it still parses as a 32-bit Int.
        configParamsMap[context.getString(R.string.bootStrapRetryMaxCount)] = "0"
        configParamsMap[context.getString(R.string.bootStrapGuestRetryMaxCount)] = "0"
        configParamsMap[context.getString(R.string.bootStrapRetryTime)] = "2147483647"
        configParamsMap[context.getString(R.string.isCardinalSessionUITypeHTMLEnable)] = "false"
        configParamsMap[context.getString(R.string.eligibleStores)] = ""
        // A comma list with a space after each comma. A reader that splits on ',' must trim the
        // parts to get 1, 5, 7 and 9.
        configParamsMap[context.getString(R.string.sponsoredProductPositions)] = "1, 5, 7, 9"
        configParamsMap[context.getString(R.string.isDpBannerForSlotsEnabled)] = "false"
        configParamsMap[context.getString(R.string.isP13nInTakeMarginExpEnabled)] = "false"
        configParamsMap[context.getString(R.string.isEGiftCardSSOEnabled)] = "false"
        configParamsMap[context.getString(R.string.eGiftCardSSOUrl)] = ""
        configParamsMap[context.getString(R.string.itemLimitVariant2)] = "10"
        configParamsMap[context.getString(R.string.yrTooltipText)] = "New! A quick and clever way to shop your regulars"
        // Timing values are plain number strings with no unit in the value itself, for example
        // "1000" here and "600000" on the next line.
        configParamsMap[context.getString(R.string.floatingBannerRetryMilis)] = "1000"
        configParamsMap[context.getString(R.string.personalisedSampleCacheTTL)] = "600000"

        configParamsMap[context.getString(R.string.isRecurringSlotEnabledForPayg)] = "false"
        configParamsMap[context.getString(R.string.itemMaxLimitForHfss)] = "30"
        configParamsMap[context.getString(R.string.eGiftCardLoginURL)] = ""
        configParamsMap[context.getString(R.string.isRefundMethodPageEnabled)] = "false"
        configParamsMap[context.getString(R.string.isSearchRedirectionEnabled)] = "false"
        // Another Int default rather than a String. Through toString it reads back as "10", and
        // through getLong as 10.
        configParamsMap[context.getString(R.string.itemLimitForUnattendedDelivery)] = 10
        configParamsMap[context.getString(R.string.unattendedLearnMoreUrl)] = "https://shop.example/unattended-delivery/sign-up"
        configParamsMap[context.getString(R.string.colleagueDiscountVoucherCode)] = "northmart"
        configParamsMap[context.getString(R.string.isSpookyHalloweenSlotsEnabled)] = "false"
        configParamsMap[context.getString(R.string.isViewInShelfEnabled)] = "false"
        configParamsMap[context.getString(R.string.isSearchBarParityEnabled)] = "false"
        configParamsMap[context.getString(R.string.isLeakCanaryEnabled)] = "false"
        configParamsMap[context.getString(R.string.isAsdaRewardsEnabled)] = "false"
        configParamsMap[context.getString(R.string.favUnavailableItemsText)] = ""
        configParamsMap[context.getString(R.string.isNewOrderEnabled)] = "false"
        configParamsMap[context.getString(R.string.isNewPushNotificationEnabled)] = "false"
        configParamsMap[context.getString(R.string.asdaRewardsVoucherTNC)] = "https://shop.example/terms-and-conditions"
        configParamsMap[context.getString(R.string.isDidYouMeanTermEnabled)] = "false"
        configParamsMap[context.getString(R.string.isMultiBannersProductListingEnabled)] = "false"
        // The only Long default in the map. getLong returns 3, and getValue returns "3".
        configParamsMap[context.getString(R.string.ratingPromptMinOrderCondition)] = 3L
        configParamsMap[context.getString(R.string.charitableDonationHelperText)] = ""
        configParamsMap[context.getString(R.string.isPreviouslyPurchasedEnabled)] = "false"
        configParamsMap[context.getString(R.string.acceptAllSubstituteDisabledStores)] = ""
        configParamsMap[context.getString(R.string.isDroppedLockedPromoEnabled)] = "false"
        configParamsMap[context.getString(R.string.isVATReceiptEnabled)] = "false"
        configParamsMap[context.getString(R.string.isDynamicPDPImageContainerEnabled)] = "false"
        configParamsMap[context.getString(R.string.isPDPSplitEnabled)] = "false"
        configParamsMap[context.getString(R.string.maps_api_key)] = ""
        configParamsMap[context.getString(R.string.isHFSSEnabled)] = "false"
        configParamsMap[context.getString(R.string.isHFSSAdmonEnabled)] = "false"
        configParamsMap[context.getString(R.string.isHFSSBYGEnabled)] = "false"
        configParamsMap[context.getString(R.string.isPDPBannerUser)] = "false"
        configParamsMap[context.getString(R.string.asdaRewardsPhaseTwoEnabled)] = "false"
        configParamsMap[context.getString(R.string.isFloatingBannerUser)] = "false"
        configParamsMap[context.getString(R.string.isSearchEACBannerEnabled)] = "false"
        configParamsMap[context.getString(R.string.isChristmasLogoEnabled)] = "false"


        // isDev selects exactly one branch. That branch adds keys missing from the common list,
        // such as recoveryAppUrl, eventsBlackList and the fetch interval, and fills
        // cncGeofenceConfig. Without it, those keys and the geofence entry would be absent from
        // the map.
        if (isDev) {
            setDevConfigValues(context)
        } else {
            setProdConfigValues(context)
        }
    }

    /**
     * Development defaults. passwordMinLimit, reviewCountDisplayLimit, ernDmtEnabled, the two
     * store version keys and usgrCustomerId are set only here. A production run therefore lacks
     * them, unless a dev call filled the map earlier in the same process.
     */
    fun setDevConfigValues(context: Context) {
        configParamsMap[context.getString(R.string.passwordMinLimit)] = "8"
        configParamsMap[context.getString(R.string.reviewCountDisplayLimit)] = "50"
        // Dev takes the recovery URL from a string resource, while production writes a literal URL
        // under the same key.
        configParamsMap[context.getString(R.string.recoveryAppUrl)] = context.getString(R.string.RECOVERY_APP)
        configParamsMap[context.getString(R.string.ernDmtEnabled)] = "false"
        configParamsMap[context.getString(R.string.appMinimumVersionForStores)] = "18081"
        // A JSON array of store id strings kept as a single string value. A reader must parse it
        // to get the two ids 4565 and 5755.
        configParamsMap[context.getString(R.string.appMinimumVersionStoreIds)] = "[\"4565\",\"5755\"]"
        configParamsMap[context.getString(R.string.usgrCustomerId)] = "00000000-0000-0000-0000-000000000000"

        // The same key is empty in dev and holds one value in production, so whichever branch ran
        // last decides what it contains.
        configParamsMap[context.getString(R.string.eventsBlackList)] = ""
        // A literal key rather than a resource lookup. A value of 0 seconds lets every dev call to
        // getRemoteConfigValues go to the server.
        configParamsMap["rc_minimum_fetch_interval"] = 0

        // Fills the shared cncGeofenceConfig with the debug store list and stores it in the map
        // under cncGeofenceConfig.
        defaultDebugCNCGeofenceConfig()
    }

    /**
     * Production defaults. recaptchaUrl is set only here, and eventsBlackList and recoveryAppUrl
     * replace whatever the dev branch would have written.
     */
    fun setProdConfigValues(context: Context) {
        configParamsMap[context.getString(R.string.eventsBlackList)] = "1215510158248"
        configParamsMap[context.getString(R.string.recoveryAppUrl)] =
                "https://opinion.example/feedback/index.html?entity_type=store_uk_grocery_order_delivery&tenant=3"

        configParamsMap[context.getString(R.string.recaptchaUrl)] =
                "https://web.store.example/mobile/recaptcha.html"

        // 3600 seconds is one hour. When getRemoteConfigValues reads this back as the minimum
        // interval, a second call within that hour is served from the cached fetch instead of the
        // server.
        configParamsMap["rc_minimum_fetch_interval"] = 3600

        defaultProductionCNCGeofenceConfig()
    }

    /**
     * Sets every field of the shared object: the status, a default radius of 539.7, the message
     * template and a new whitelist of eight store ids, each with radius 500.0. It then stores the
     * object's reference in the map.
     */
    private fun defaultDebugCNCGeofenceConfig(){
        cncGeofenceConfig.run {
            // featureStatus is plain text, not an enum, so readers have to compare strings such as
            // "whitelist".
            featureStatus = "whitelist"
            defaultRadius = 539.7f
            // Each \$ is an escaped dollar sign, so the stored text keeps the literal placeholders
            // ${customerName} and ${orderId}. With a bare $, Kotlin would try to interpolate those
            // names here and fail to compile unless such variables were in scope.
            notificationMsg = "Customer \${customerName} with order number \${orderId} is near store."
            // hashMapOf builds a new map on each call, replacing the previous whitelist rather
            // than merging with it. Store ids from an earlier production call therefore do not
            // remain.
            storeWhitelist = hashMapOf(
                Pair("4950", 500.0f),
                Pair("5755", 500.0f),
                Pair("5731", 500.0f),
                Pair("9225", 500.0f),
                Pair("4760", 500.0f),
                Pair("4939", 500.0f),
                Pair("52316", 500.0f),
                Pair("5727", 500.0f)
            )
        }
        // Stores the object itself under a literal key, not a copy, so this map entry and
        // cncGeofenceConfig are the same instance.
        configParamsMap["cncGeofenceConfig"] =  cncGeofenceConfig
    }

    /**
     * Unlike the debug version, this method is public and does not assign defaultRadius. The field
     * keeps its current value: 0f on a fresh object, or 539.7f if the debug defaults ran earlier
     * in the process.
     */
    fun defaultProductionCNCGeofenceConfig(){
        cncGeofenceConfig.run {
            featureStatus = "whitelist"
            // Uses the same escaped-placeholder template as the debug branch, so both builds store
            // identical message text.
            notificationMsg = "Customer \${customerName} with order number \${orderId} is near store."
            // Replaces the whitelist with the production store ids, every entry using a 500.0
            // radius. If an id appeared twice, hashMapOf would keep only its last value.
            storeWhitelist = hashMapOf(
                "4950" to 500.0f,
                "4630" to 500.0f,
                "5819" to 500.0f,
                "4939" to 500.0f,
                "4158" to 500.0f,
                "4620" to 500.0f,
                "4675" to 500.0f,
                "4573" to 500.0f,
                "4576" to 500.0f,
                "5885" to 500.0f,
                "4628" to 500.0f,
                "4181" to 500.0f,
                "4126" to 500.0f,
                "5869" to 500.0f,
                "4135" to 500.0f,
                "5013" to 500.0f,
                "4386" to 500.0f,
                "4174" to 500.0f,
                "4993" to 500.0f,
                "4390" to 500.0f,
                "4712" to 500.0f,
                "5002" to 500.0f,
                "4587" to 500.0f,
                "4955" to 500.0f,
                "4639" to 500.0f,
                "4419" to 500.0f,
                "4689" to 500.0f,
                "4813" to 500.0f,
                "4149" to 500.0f,
                "4906" to 500.0f,
                "4610" to 500.0f,
                "4178" to 500.0f,
                "4789" to 500.0f,
                "4987" to 500.0f,
                "4988" to 500.0f,
                "4638" to 500.0f,
                "4424" to 500.0f,
                "4692" to 500.0f,
                "4145" to 500.0f,
                "4510" to 500.0f,
                "4841" to 500.0f,
                "4361" to 500.0f,
                "4633" to 500.0f,
                "4144" to 500.0f,
                "4940" to 500.0f,
                "4169" to 500.0f,
                "4194" to 500.0f,
                "4640" to 500.0f,
                "4364" to 500.0f,
                "4948" to 500.0f,
                "4136" to 500.0f,
                "4943" to 500.0f,
                "4936" to 500.0f,
                "4585" to 500.0f,
                "4995" to 500.0f,
                "4394" to 500.0f,
                "4249" to 500.0f,
                "4531" to 500.0f,
                "4664" to 500.0f,
                "4307" to 500.0f,
                "5784" to 500.0f,
                "4175" to 500.0f,
                "4172" to 500.0f,
                "4405" to 500.0f,
                "4260" to 500.0f,
                "4326" to 500.0f,
                "5870" to 500.0f,
                "4971" to 500.0f,
                "4960" to 500.0f,
                "4243" to 500.0f,
                "4965" to 500.0f,
                "4440" to 500.0f,
                "4368" to 500.0f,
                "4879" to 500.0f,
                "4370" to 500.0f,
                "5028" to 500.0f,
                "4137" to 500.0f,
                "4997" to 500.0f,
                "4127" to 500.0f,
                "4244" to 500.0f,
                "4919" to 500.0f,
                "4162" to 500.0f,
                "4196" to 500.0f,
                "4604" to 500.0f,
                "4422" to 500.0f,
                "4652" to 500.0f,
                "4658" to 500.0f,
                "4579" to 500.0f,
                "4956" to 500.0f,
                "4877" to 500.0f,
                "4157" to 500.0f,
                "4840" to 500.0f,
                "4601" to 500.0f,
                "4322" to 500.0f,
                "4565" to 500.0f,
                "4626" to 500.0f,
                "4210" to 500.0f,
                "4146" to 500.0f,
                "4190" to 500.0f,
                "4954" to 500.0f,
                "4966" to 500.0f,
                "4938" to 500.0f,
                "4975" to 500.0f,
                "4963" to 500.0f,
                "4684" to 500.0f,
                "4769" to 500.0f,
                "4990" to 500.0f,
                "4572" to 500.0f,
                "4530" to 500.0f,
                "4903" to 500.0f,
                "4930" to 500.0f,
                "4168" to 500.0f,
                "5849" to 500.0f,
                "4561" to 500.0f,
                "4259" to 500.0f,
                "4933" to 500.0f,
                "4850" to 500.0f,
                "5884" to 500.0f,
                "4973" to 500.0f,
                "5878" to 500.0f,
                "4252" to 500.0f,
                "4253" to 500.0f,
                "4580" to 500.0f,
                "4944" to 500.0f,
                "4922" to 500.0f,
                "5818" to 500.0f,
                "4143" to 500.0f,
                "4288" to 500.0f,
                "4289" to 500.0f,
                "4316" to 500.0f,
                "4290" to 500.0f,
                "5899" to 500.0f,
                "4363" to 500.0f,
                "4294" to 500.0f,
                "4433" to 500.0f,
                "4286" to 500.0f,
                "5900" to 500.0f,
                "4287" to 500.0f,
                "4839" to 500.0f,
                "4203" to 500.0f,
                "4308" to 500.0f,
                "4522" to 500.0f,
                "4826" to 500.0f,
                "5894" to 500.0f,
                "4911" to 500.0f,
                "4674" to 500.0f,
                "4171" to 500.0f,
                "4577" to 500.0f,
                "4264" to 500.0f,
                "5868" to 500.0f,
                "4923" to 500.0f,
                "4957" to 500.0f,
                "4686" to 500.0f,
                "4375" to 500.0f,
                "4946" to 500.0f,
                "4192" to 500.0f,
                "5895" to 500.0f,
                "4238" to 500.0f,
                "4151" to 500.0f,
                "4980" to 500.0f,
                "4318" to 500.0f,
                "4678" to 500.0f,
                "4376" to 500.0f,
                "4653" to 500.0f,
                "4200" to 500.0f,
                "5881" to 500.0f,
                "4694" to 500.0f,
                "4657" to 500.0f,
                "4977" to 500.0f,
                "4676" to 500.0f,
                "5880" to 500.0f,
                "4667" to 500.0f,
                "4229" to 500.0f,
                "4170" to 500.0f,
                "5011" to 500.0f,
                "5892" to 500.0f,
                "4230" to 500.0f,
                "4631" to 500.0f,
                "4607" to 500.0f,
                "4463" to 500.0f,
                "4165" to 500.0f,
                "4138" to 500.0f,
                "4232" to 500.0f,
                "4798" to 500.0f,
                "4566" to 500.0f,
                "4567" to 500.0f,
                "4201" to 500.0f,
                "4641" to 500.0f,
                "4981" to 500.0f,
                "5758" to 500.0f,
                "4778" to 500.0f,
                "4654" to 500.0f,
                "4161" to 500.0f,
                "4217" to 500.0f,
                "4218" to 500.0f,
                "4575" to 500.0f,
                "4189" to 500.0f,
                "4501" to 500.0f,
                "4681" to 500.0f,
                "4663" to 500.0f,
                "4216" to 500.0f,
                "4156" to 500.0f,
                "4500" to 500.0f,
                "4696" to 500.0f,
                "4635" to 500.0f,
                "4278" to 500.0f,
                "5729" to 500.0f,
                "4976" to 500.0f,
                "4617" to 500.0f,
                "4263" to 500.0f,
                "4606" to 500.0f,
                "4383" to 500.0f,
                "4582" to 500.0f,
                "4609" to 500.0f,
                "4360" to 500.0f,
                "4905" to 500.0f,
                "4646" to 500.0f,
                "4697" to 500.0f,
                "4182" to 500.0f,
                "4794" to 500.0f,
                "4685" to 500.0f,
                "4792" to 500.0f,
                "4220" to 500.0f,
                "4659" to 500.0f,
                "4570" to 500.0f,
                "4338" to 500.0f,
                "4776" to 500.0f,
                "4766" to 500.0f,
                "4618" to 500.0f,
                "4806" to 500.0f,
                "4634" to 500.0f,
                "4140" to 500.0f,
                "5867" to 500.0f,
                "4414" to 500.0f,
                "5810" to 500.0f,
                "4655" to 500.0f,
                "4596" to 500.0f,
                "5794" to 500.0f,
                "4851" to 500.0f,
                "4563" to 500.0f,
                "4688" to 500.0f,
                "4865" to 500.0f,
                "4892" to 500.0f,
                "4885" to 500.0f,
                "4901" to 500.0f,
                "4409" to 500.0f,
                "4876" to 500.0f,
                "4747" to 500.0f,
                "4873" to 500.0f,
                "4187" to 500.0f,
                "4918" to 500.0f,
                "4602" to 500.0f,
                "4699" to 500.0f,
                "4615" to 500.0f,
                "4598" to 500.0f,
                "4660" to 500.0f,
                "4597" to 500.0f,
                "4799" to 500.0f,
                "4845" to 500.0f,
                "4233" to 500.0f,
                "4953" to 500.0f,
                "4271" to 500.0f,
                "4958" to 500.0f,
                "4159" to 500.0f,
                "4920" to 500.0f,
                "4967" to 500.0f,
                "4669" to 500.0f,
                "4942" to 500.0f,
                "4177" to 500.0f,
                "4672" to 500.0f,
                "4619" to 500.0f,
                "4195" to 500.0f,
                "4786" to 500.0f,
                "5840" to 500.0f,
                "4583" to 500.0f,
                "4986" to 500.0f,
                "4581" to 500.0f,
                "4994" to 500.0f,
                "4616" to 500.0f,
                "4925" to 500.0f,
                "4603" to 500.0f,
                "4623" to 500.0f,
                "4941" to 500.0f,
                "4622" to 500.0f,
                "4649" to 500.0f,
                "4518" to 500.0f,
                "5871" to 500.0f,
                "4932" to 500.0f,
                "4894" to 500.0f,
                "5809" to 500.0f,
                "4163" to 500.0f,
                "4823" to 500.0f,
                "4600" to 500.0f,
                "4430" to 500.0f,
                "4647" to 500.0f,
                "4586" to 500.0f,
                "4281" to 500.0f,
                "4777" to 500.0f,
                "4211" to 500.0f,
                "4837" to 500.0f,
                "4148" to 500.0f,
                "4179" to 500.0f,
                "4276" to 500.0f,
                "4327" to 500.0f,
                "4670" to 500.0f,
                "4164" to 500.0f,
                "4275" to 500.0f,
                "4251" to 500.0f,
                "4662" to 500.0f,
                "4881" to 500.0f,
                "4564" to 500.0f,
                "4209" to 500.0f,
                "4399" to 500.0f,
                "4356" to 500.0f,
                "4771" to 500.0f,
                "4677" to 500.0f,
                "5830" to 500.0f,
                "4772" to 500.0f,
                "4844" to 500.0f,
                "4325" to 500.0f,
                "4614" to 500.0f,
                "4345" to 500.0f,
                "4514" to 500.0f,
                "5762" to 500.0f,
                "4804" to 500.0f,
                "4173" to 500.0f,
                "4152" to 500.0f,
                "4961" to 500.0f,
                "4774" to 500.0f,
                "4996" to 500.0f,
                "4408" to 500.0f,
                "4924" to 500.0f,
                "4679" to 500.0f,
                "5123" to 500.0f,
                "5130" to 500.0f,
                "4880" to 500.0f,
                "4520" to 500.0f,
                "4550" to 500.0f,
                "4734" to 500.0f,
                "4733" to 500.0f,
                "4537" to 500.0f,
                "4708" to 500.0f,
                "4549" to 500.0f,
                "4744" to 500.0f,
                "4710" to 500.0f,
                "4499" to 500.0f,
                "4396" to 500.0f,
                "4461" to 500.0f,
                "4462" to 500.0f,
                "4481" to 500.0f,
                "4857" to 500.0f,
                "4536" to 500.0f,
                "4749" to 500.0f,
                "4469" to 500.0f,
                "4459" to 500.0f,
                "4449" to 500.0f,
                "4538" to 500.0f,
                "4701" to 500.0f,
                "4548" to 500.0f,
                "4517" to 500.0f,
                "4474" to 500.0f,
                "4720" to 500.0f,
                "4457" to 500.0f,
                "4456" to 500.0f,
                "4458" to 500.0f,
                "4559" to 500.0f,
                "4505" to 500.0f,
                "4476" to 500.0f,
                "4878" to 500.0f,
                "4757" to 500.0f,
                "4483" to 500.0f,
                "4551" to 500.0f,
                "4740" to 500.0f,
                "4730" to 500.0f,
                "4489" to 500.0f,
                "4738" to 500.0f,
                "4450" to 500.0f,
                "4718" to 500.0f,
                "4492" to 500.0f,
                "4471" to 500.0f,
                "4472" to 500.0f,
                "4477" to 500.0f,
                "4454" to 500.0f,
                "4464" to 500.0f,
                "4452" to 500.0f,
                "4466" to 500.0f,
                "4473" to 500.0f,
                "4759" to 500.0f,
                "4750" to 500.0f,
                "4410" to 500.0f,
                "4765" to 500.0f,
                "4533" to 500.0f,
                "4751" to 500.0f,
                "4486" to 500.0f,
                "4555" to 500.0f,
                "4460" to 500.0f,
                "4547" to 500.0f,
                "4760" to 500.0f,
                "4543" to 500.0f,
                "4446" to 500.0f,
                "4504" to 500.0f,
                "4743" to 500.0f,
                "4553" to 500.0f,
                "4545" to 500.0f,
                "4519" to 500.0f,
                "4508" to 500.0f,
                "4444" to 500.0f,
                "4329" to 500.0f,
                "4509" to 500.0f,
                "4506" to 500.0f,
                "4709" to 500.0f,
                "4448" to 500.0f,
                "4680" to 500.0f,
                "4929" to 500.0f,
                "4311" to 500.0f,
                "4599" to 500.0f,
                "4656" to 500.0f,
                "4643" to 500.0f,
                "4668" to 500.0f,
                "4636" to 500.0f,
                "4926" to 500.0f,
                "4935" to 500.0f,
                "4605" to 500.0f,
                "4979" to 500.0f,
                "4693" to 500.0f,
                "4153" to 500.0f,
                "4627" to 500.0f,
                "4574" to 500.0f,
                "4632" to 500.0f,
                "4184" to 500.0f,
                "4231" to 500.0f,
                "4214" to 500.0f,
                "4141" to 500.0f,
                "4928" to 500.0f
        )
        }
        // Stores the reference under the same key again. After an earlier call the map already
        // holds this object, so the write only adds anything the first time the entry is created.
        configParamsMap["cncGeofenceConfig"] =  cncGeofenceConfig
    }

    /**
     * A plain mutable holder with no behaviour. Fields start as null or 0f until a default method
     * fills them, and storeWhitelist maps store id text to a Float radius.
     */
    class CNCGeofenceConfig {
        var featureStatus: String? = null
        var defaultRadius: Float = 0f
        var notificationMsg: String? = null
        /**
         * Nullable, and replaced as a whole by each default method rather than edited; it stays
         * null until one of those methods has run.
         */
        var storeWhitelist: MutableMap<String, Float>? = null
    }

    /**
     * Adapts the Task returned by fetchAndActivate to RemoteConfigCallback. A new instance is
     * created for each fetch and holds only the callback.
     */
    class FirebaseRemoteConfigOnCompleteListener(private val remoteConfigCallBack: RemoteConfigCallback) : OnCompleteListener<Boolean?> {
        override fun onComplete(task: Task<Boolean?>) {
            // isSuccessful is true only for a task that finished without an exception and was not
            // cancelled, so a cancelled fetch also takes the failure branch.
            if (task.isSuccessful) {
                // The result is true when fetched values were activated, and false when the
                // fetched config was already active. It is only logged, so callers cannot tell
                // these two outcomes apart.
                val updated = task.result
                // The callback runs before the log line, so if the callback throws, the log line
                // is never written.
                remoteConfigCallBack.onDownloadSuccess()
                Log.d("FirebaseRemoteConfig", "Config params updated: $updated")
            } else {
                // On a failed task a log line is written and onFailure is invoked.
                Log.d("FirebaseRemoteConfig", "Firebase Fetch Failed")
                remoteConfigCallBack.onFailure()
            }
        }

    }
}
