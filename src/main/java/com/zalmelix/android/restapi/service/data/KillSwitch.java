/*
 * Holds a set of remotely switchable app settings with built-in defaults. Most are on/off flags or
 * text and link values, all kept as strings. The no-argument constructor fills the defaults in two
 * stages: first the values both environments share, then either a development set or a production
 * set, chosen by RestApiUtil's isDev check. Each environment set also builds a nested
 * CNCGeofenceConfig holding a status string, a message template and a map from store id strings to
 * a float per store. Every field is public and mutable, so callers and any JSON mapper read and
 * overwrite them directly.
 */
package com.zalmelix.android.restapi.service.data;

import androidx.annotation.Nullable;

import com.zalmelix.android.restapi.utils.RestApiUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * On/off settings are stored as the strings "true" or "false" rather than as booleans, so a reader
 * has to compare the text. A null, an empty string or any other spelling is neither of the two
 * values set here. Version values such as "181004" are also strings, so comparing them as text and
 * comparing them as numbers can give different orders.
 */
public final class KillSwitch {
    @Nullable
    public String clearCacheStores;
    @Nullable
    public String colleagueDiscountFindoutMoreUrl;
    /**
     * Both this field and appCurrentVersion are given the same string by the shared defaults, in
     * either environment.
     */
    @Nullable
    public String appMinimumVersion;
    @Nullable
    public String appForceUpgradeMessage;
    @Nullable
    public String appCurrentVersion;
    @Nullable
    public String asdaCreditCardApr;
    /**
     * A count held as text. Only the development set gives it a value ("8"), so in production it
     * stays null unless something assigns it later, and a reader must handle null before parsing.
     */
    @Nullable
    public String passwordMinLimit;
    /**
     * The one primitive int among the settings, so it can never be null. The development set makes
     * it 50, while the production set leaves Java's default of 0.
     */
    public int reviewCountDisplayLimit;
    @Nullable
    public String usgrCustomerId;
    /**
     * Set together with appMinimumVersionForStores. In development they hold a single store id,
     * "5727", and the version string "18081". Production leaves both null, so code that loops over
     * this array must check it for null first.
     */
    @Nullable
    public String[] appMinimumVersionStoreIds;
    @Nullable
    public String appMinimumVersionForStores;
    /**
     * Assigned per environment, as recaptchaUrl is. Development and production each give it a
     * different address, and the shared defaults never touch it.
     */
    @Nullable
    public String recoveryAppUrl;
    @Nullable
    public String recaptchaUrl;
    @Nullable
    public String iconographyEnabled;
    @Nullable
    public String twoFactorBookSlot;
    @Nullable
    public String twoFactorAmend;
    @Nullable
    public String privacyPolicyUrl;
    @Nullable
    public String tcUrl;
    @Nullable
    public String dpTCUrl;
    @Nullable
    public String dpFAQUrl;
    @Nullable
    public String messageCenterEnabled;
    @Nullable
    public String eventsEnabled;
    /**
     * An empty string in development and a single id string in production. The empty value is not
     * null, so a null check alone does not tell whether any id is listed.
     */
    @Nullable
    public String eventsBlackList;
    @Nullable
    public String recipesEnabled;
    @Nullable
    public String dpIntroMinSpendCopy;
    @Nullable
    public String recoveryAppEnabled;
    @Nullable
    public String casprCncEnabled;
    @Nullable
    public String casprHdRcncEnabled;
    @Nullable
    public String asdaSPRegistrationEnabled;
    @Nullable
    public String firebaseAnalyticsEnabled;
    @Nullable
    public String isODSEnabled;
    /**
     * Only the development set assigns it ("false"). Production leaves it null, which is neither
     * of the two flag strings.
     */
    @Nullable
    public String ernDmtEnabled;
    @Nullable
    public String searchAutoSuggestEnabled;
    @Nullable
    public String asdaFeedbackOptInEnabled;
    @Nullable
    public String asdaFeedbackOrderConfirmationEnabled;
    @Nullable
    public String asdaFeedbackUrl;
    public String FragmentCrashFix_ASDAA_12111;
    /**
     * This flag and the ones after it, through isExpressEnabled, are each given a string by
     * setCommonKillSwitchValues. cncGeofenceConfig is built in both environments too, so none of
     * these is null straight after construction, although a later overwrite can still change that.
     */
    public String threeDS2XEnabledFlag;
    /**
     * The annotation makes Jackson read and write this field under the JSON name
     * is3dsV2EnabledForAmex, so the Java name with its numeric suffix never appears in the JSON.
     * The field can be renamed without changing the JSON only while this annotation stays.
     */
    @JsonProperty("is3dsV2EnabledForAmex")
    public String is3dsV2EnabledForAmex_19_7_1;
    public String perimeterXEnabled;
    public String is3DS2XEnabledForDp;
    /**
     * Non-null after construction, because whichever environment branch runs builds it. Its
     * contents differ between the two sets.
     */
    @Nullable
    public CNCGeofenceConfig cncGeofenceConfig;
    public String firebasePerfTrackingEnabled;
    public String isExpressEnabled;

    /**
     * Order matters: the shared defaults go first and the environment set second, so if a field is
     * ever assigned in both, the environment value wins. At present the two environment sets touch
     * only fields the shared set leaves alone. When Jackson creates this object it calls this
     * constructor first and then assigns the fields present in the JSON, so any field missing from
     * the JSON keeps the default set here.
     */
    public KillSwitch() {
        setCommonKillSwitchValues();
        // isDev is read once, at construction. A later change in its answer affects only new
        // instances, not an object already built.
        boolean isDev = RestApiUtil.INSTANCE.isDev();
        // Exactly one of the two environment sets runs. There is no third branch, so anything that
        // is not dev gets the production values.
        if (isDev) {
            devKillSwitchConfig();
        } else {
            prodKillSwitchConfig();
        }

    }


    /**
     * Assigns the values both environments share. It runs before either environment set, so it
     * must not depend on anything those sets assign. Its on/off values are always the exact
     * strings "true" or "false".
     */
    private void setCommonKillSwitchValues() {
        this.clearCacheStores = "f36c5250-f2f4-11e1-a21f-0800200c9a66";
        this.appMinimumVersion = "181004";
        this.appForceUpgradeMessage = "We've added some great new features you're sure to love. Please update the app to continue using it.";
        this.appCurrentVersion = "181004";
        // Kept as display text that includes the percent sign, so it cannot be parsed as a number
        // until that sign is removed.
        this.asdaCreditCardApr = "19.9%";
        this.iconographyEnabled = "true";
        this.twoFactorBookSlot = "true";
        this.twoFactorAmend = "false";
        // The policy, terms and delivery-pass addresses are shared by both environments. Only
        // recoveryAppUrl and recaptchaUrl change with the environment.
        this.privacyPolicyUrl = "https://www.store.example/privacy";
        this.tcUrl = "http://web.store.example/terms-and-conditions";
        this.dpTCUrl = "https://web.store.example/terms-and-conditions";
        this.dpFAQUrl = "https://web.store.example/delivery-pass";
        this.messageCenterEnabled = "true";
        this.eventsEnabled = "true";
        this.recipesEnabled = "true";
        // An empty string, not null, so code that checks only for null treats this copy as
        // present.
        this.dpIntroMinSpendCopy = "";
        this.recoveryAppEnabled = "true";
        this.casprCncEnabled = "true";
        this.casprHdRcncEnabled = "true";
        this.asdaSPRegistrationEnabled = "true";
        this.firebaseAnalyticsEnabled = "false";
        this.isODSEnabled = "false";
        this.searchAutoSuggestEnabled = "true";
        this.asdaFeedbackOptInEnabled = "true";
        this.asdaFeedbackOrderConfirmationEnabled = "true";
        this.asdaFeedbackUrl = "https://survey.store.example/services/v1/customerFeedback/surveyInstance/3/";
        this.colleagueDiscountFindoutMoreUrl = "https://portal.parent.example/pages/me/people/benefits-and-rewards/colleague-discount/";
        this.threeDS2XEnabledFlag = "false";
        this.is3dsV2EnabledForAmex_19_7_1 = "false";
        this.perimeterXEnabled = "true";
        this.is3DS2XEnabledForDp = "false";
        this.firebasePerfTrackingEnabled = "true";
        this.isExpressEnabled = "false";
    }

    /**
     * Fills the fields that only development sets, several of which production leaves null or 0.
     * It finishes by building the development geofence config, which is the only one given a
     * nonzero default radius.
     */
    private void devKillSwitchConfig() {
        // Held as the text "8", so a reader has to parse it before using it as a number.
        this.passwordMinLimit = "8";
        this.reviewCountDisplayLimit = 50;
        this.recoveryAppUrl = "http://feedback-qa.parent.example/feedback/?entity_type=asda_uk_grocery_order_delivery&tenant=3&stg=qa";
        this.recaptchaUrl = "https://web-qa4.store.example/mobile/recaptcha-qa.html";
        this.ernDmtEnabled = "false";
        this.appMinimumVersionForStores = "18081";
        // A new one-element array on each construction. The same id, "5727", also appears in the
        // development geofence store map.
        this.appMinimumVersionStoreIds = new String[]{"5727"};
        this.usgrCustomerId = "YOUR_USGR_CUSTOMER_ID";
        // Set to empty explicitly, so in development this field is an empty string rather than
        // null.
        this.eventsBlackList = "";
        // Called last. It touches only cncGeofenceConfig, so moving it earlier would not change
        // any other field.
        defaultDebugCNCGeofenceConfig();
    }

    /**
     * Sets only what production overrides: the event block list, the two environment addresses and
     * the geofence config. Every other field the development set fills (passwordMinLimit,
     * reviewCountDisplayLimit, ernDmtEnabled, usgrCustomerId and the two store-version fields)
     * keeps Java's default of null or 0.
     */
    private void prodKillSwitchConfig() {
        // A single id held as one plain string, unlike appMinimumVersionStoreIds, which is an
        // array.
        this.eventsBlackList = "1215510158248";
        this.recoveryAppUrl = "https://survey.store.example/feedback/index.html?entity_type=asda_uk_grocery_order_delivery&tenant=3";
        this.recaptchaUrl = "https://web.store.example/mobile/recaptcha.html";

        // Builds the production geofence config after the addresses are set. It does not depend on
        // them, so the order between these steps has no effect.
        defaultProductionCNCGeofenceConfig();
    }

    /**
     * Creates the config only when none exists, then overwrites its status, radius, message and
     * store map. Calling it twice therefore leaves one object with the same contents. The status
     * is "whitelist" in both environments; only the radius and the set of store ids differ.
     */
    private void defaultDebugCNCGeofenceConfig() {
        // On the constructor path the field is still null at this point, so a first construction
        // always creates a new config.
        if (cncGeofenceConfig == null) {
            cncGeofenceConfig = new CNCGeofenceConfig();
        }
        cncGeofenceConfig.featureStatus = "whitelist";
        // The only place a default radius is given. Production never assigns it, so a freshly
        // created production config keeps 0.0. Here it is 539.7, while each listed store gets 500.
        cncGeofenceConfig.defaultRadius = 539.7F;
        // The ${customerName} and ${orderId} markers are stored as literal text. Nothing in this
        // class replaces them, so they reach whoever reads notificationMsg unchanged.
        cncGeofenceConfig.notificationMsg = "Customer ${customerName} with order number ${orderId} is near store.";

        // A fresh HashMap replaces any earlier one, so entries from a previous call are dropped
        // rather than merged.
        cncGeofenceConfig.storeWhitelist = new HashMap<>();

        // Keys are store ids as strings, so a lookup must pass the same text ("4950", not the int
        // 4950). Each float literal is boxed to a Float. This set lists eight stores, each with
        // 500.
        cncGeofenceConfig.storeWhitelist.put("4950", 500f);
        cncGeofenceConfig.storeWhitelist.put("5755", 500f);
        cncGeofenceConfig.storeWhitelist.put("5731", 500f);
        cncGeofenceConfig.storeWhitelist.put("9225", 500f);
        cncGeofenceConfig.storeWhitelist.put("4760", 500f);
        cncGeofenceConfig.storeWhitelist.put("4939", 500f);
        cncGeofenceConfig.storeWhitelist.put("52316", 500f);
        cncGeofenceConfig.storeWhitelist.put("5727", 500f);
    }

    /**
     * Same shape as the development version, but with a much longer store list and no
     * defaultRadius assignment. Because the map is a HashMap, its iteration order has no relation
     * to the order of these put calls.
     */
    private void defaultProductionCNCGeofenceConfig() {
        if (cncGeofenceConfig == null) {
            cncGeofenceConfig = new CNCGeofenceConfig();
        }
        cncGeofenceConfig.featureStatus = "whitelist";
        // The same template text as in development, with the same two unreplaced markers.
        cncGeofenceConfig.notificationMsg = "Customer ${customerName} with order number ${orderId} is near store.";

        // Replaces rather than merges, as in the development version, so only the ids put below
        // end up in the production map.
        cncGeofenceConfig.storeWhitelist = new HashMap<>();

        // Every entry below has the value 500. A store that is not listed has no entry, so get
        // returns null, and unboxing that null to a float throws a NullPointerException.
        cncGeofenceConfig.storeWhitelist.put("4950", 500f);
        // Putting an id a second time would leave a single entry holding the later value, so the
        // map's size counts distinct ids, not put calls.
        cncGeofenceConfig.storeWhitelist.put("4630", 500f);
        cncGeofenceConfig.storeWhitelist.put("5819", 500f);
        cncGeofenceConfig.storeWhitelist.put("4939", 500f);
        cncGeofenceConfig.storeWhitelist.put("4158", 500f);
        cncGeofenceConfig.storeWhitelist.put("4620", 500f);
        cncGeofenceConfig.storeWhitelist.put("4675", 500f);
        cncGeofenceConfig.storeWhitelist.put("4573", 500f);
        cncGeofenceConfig.storeWhitelist.put("4576", 500f);
        cncGeofenceConfig.storeWhitelist.put("5885", 500f);
        cncGeofenceConfig.storeWhitelist.put("4628", 500f);
        cncGeofenceConfig.storeWhitelist.put("4181", 500f);
        cncGeofenceConfig.storeWhitelist.put("4126", 500f);
        cncGeofenceConfig.storeWhitelist.put("5869", 500f);
        cncGeofenceConfig.storeWhitelist.put("4135", 500f);
        cncGeofenceConfig.storeWhitelist.put("5013", 500f);
        cncGeofenceConfig.storeWhitelist.put("4386", 500f);
        cncGeofenceConfig.storeWhitelist.put("4174", 500f);
        cncGeofenceConfig.storeWhitelist.put("4993", 500f);
        cncGeofenceConfig.storeWhitelist.put("4390", 500f);
        cncGeofenceConfig.storeWhitelist.put("4712", 500f);
        cncGeofenceConfig.storeWhitelist.put("5002", 500f);
        cncGeofenceConfig.storeWhitelist.put("4587", 500f);
        cncGeofenceConfig.storeWhitelist.put("4955", 500f);
        cncGeofenceConfig.storeWhitelist.put("4639", 500f);
        cncGeofenceConfig.storeWhitelist.put("4419", 500f);
        cncGeofenceConfig.storeWhitelist.put("4689", 500f);
        cncGeofenceConfig.storeWhitelist.put("4813", 500f);
        cncGeofenceConfig.storeWhitelist.put("4149", 500f);
        cncGeofenceConfig.storeWhitelist.put("4906", 500f);
        cncGeofenceConfig.storeWhitelist.put("4610", 500f);
        cncGeofenceConfig.storeWhitelist.put("4178", 500f);
        cncGeofenceConfig.storeWhitelist.put("4789", 500f);
        cncGeofenceConfig.storeWhitelist.put("4987", 500f);
        cncGeofenceConfig.storeWhitelist.put("4988", 500f);
        cncGeofenceConfig.storeWhitelist.put("4638", 500f);
        cncGeofenceConfig.storeWhitelist.put("4424", 500f);
        cncGeofenceConfig.storeWhitelist.put("4692", 500f);
        cncGeofenceConfig.storeWhitelist.put("4145", 500f);
        cncGeofenceConfig.storeWhitelist.put("4510", 500f);
        cncGeofenceConfig.storeWhitelist.put("4841", 500f);
        cncGeofenceConfig.storeWhitelist.put("4361", 500f);
        cncGeofenceConfig.storeWhitelist.put("4633", 500f);
        cncGeofenceConfig.storeWhitelist.put("4144", 500f);
        cncGeofenceConfig.storeWhitelist.put("4940", 500f);
        cncGeofenceConfig.storeWhitelist.put("4169", 500f);
        cncGeofenceConfig.storeWhitelist.put("4194", 500f);
        cncGeofenceConfig.storeWhitelist.put("4640", 500f);
        cncGeofenceConfig.storeWhitelist.put("4364", 500f);
        cncGeofenceConfig.storeWhitelist.put("4948", 500f);
        cncGeofenceConfig.storeWhitelist.put("4136", 500f);
        cncGeofenceConfig.storeWhitelist.put("4943", 500f);
        cncGeofenceConfig.storeWhitelist.put("4936", 500f);
        cncGeofenceConfig.storeWhitelist.put("4585", 500f);
        cncGeofenceConfig.storeWhitelist.put("4995", 500f);
        cncGeofenceConfig.storeWhitelist.put("4394", 500f);
        cncGeofenceConfig.storeWhitelist.put("4249", 500f);
        cncGeofenceConfig.storeWhitelist.put("4531", 500f);
        cncGeofenceConfig.storeWhitelist.put("4664", 500f);
        cncGeofenceConfig.storeWhitelist.put("4307", 500f);
        cncGeofenceConfig.storeWhitelist.put("5784", 500f);
        cncGeofenceConfig.storeWhitelist.put("4175", 500f);
        cncGeofenceConfig.storeWhitelist.put("4172", 500f);
        cncGeofenceConfig.storeWhitelist.put("4405", 500f);
        cncGeofenceConfig.storeWhitelist.put("4260", 500f);
        cncGeofenceConfig.storeWhitelist.put("4326", 500f);
        cncGeofenceConfig.storeWhitelist.put("5870", 500f);
        cncGeofenceConfig.storeWhitelist.put("4971", 500f);
        cncGeofenceConfig.storeWhitelist.put("4960", 500f);
        cncGeofenceConfig.storeWhitelist.put("4243", 500f);
        cncGeofenceConfig.storeWhitelist.put("4965", 500f);
        cncGeofenceConfig.storeWhitelist.put("4440", 500f);
        cncGeofenceConfig.storeWhitelist.put("4368", 500f);
        cncGeofenceConfig.storeWhitelist.put("4879", 500f);
        cncGeofenceConfig.storeWhitelist.put("4370", 500f);
        cncGeofenceConfig.storeWhitelist.put("5028", 500f);
        cncGeofenceConfig.storeWhitelist.put("4137", 500f);
        cncGeofenceConfig.storeWhitelist.put("4997", 500f);
        cncGeofenceConfig.storeWhitelist.put("4127", 500f);
        cncGeofenceConfig.storeWhitelist.put("4244", 500f);
        cncGeofenceConfig.storeWhitelist.put("4919", 500f);
        cncGeofenceConfig.storeWhitelist.put("4162", 500f);
        cncGeofenceConfig.storeWhitelist.put("4196", 500f);
        cncGeofenceConfig.storeWhitelist.put("4604", 500f);
        cncGeofenceConfig.storeWhitelist.put("4422", 500f);
        cncGeofenceConfig.storeWhitelist.put("4652", 500f);
        cncGeofenceConfig.storeWhitelist.put("4658", 500f);
        cncGeofenceConfig.storeWhitelist.put("4579", 500f);
        cncGeofenceConfig.storeWhitelist.put("4956", 500f);
        cncGeofenceConfig.storeWhitelist.put("4877", 500f);
        cncGeofenceConfig.storeWhitelist.put("4157", 500f);
        cncGeofenceConfig.storeWhitelist.put("4840", 500f);
        cncGeofenceConfig.storeWhitelist.put("4601", 500f);
        cncGeofenceConfig.storeWhitelist.put("4322", 500f);
        cncGeofenceConfig.storeWhitelist.put("4565", 500f);
        cncGeofenceConfig.storeWhitelist.put("4626", 500f);
        cncGeofenceConfig.storeWhitelist.put("4210", 500f);
        cncGeofenceConfig.storeWhitelist.put("4146", 500f);
        cncGeofenceConfig.storeWhitelist.put("4190", 500f);
        cncGeofenceConfig.storeWhitelist.put("4954", 500f);
        cncGeofenceConfig.storeWhitelist.put("4966", 500f);
        cncGeofenceConfig.storeWhitelist.put("4938", 500f);
        cncGeofenceConfig.storeWhitelist.put("4975", 500f);
        cncGeofenceConfig.storeWhitelist.put("4963", 500f);
        cncGeofenceConfig.storeWhitelist.put("4684", 500f);
        cncGeofenceConfig.storeWhitelist.put("4769", 500f);
        cncGeofenceConfig.storeWhitelist.put("4990", 500f);
        cncGeofenceConfig.storeWhitelist.put("4572", 500f);
        cncGeofenceConfig.storeWhitelist.put("4530", 500f);
        cncGeofenceConfig.storeWhitelist.put("4903", 500f);
        cncGeofenceConfig.storeWhitelist.put("4930", 500f);
        cncGeofenceConfig.storeWhitelist.put("4168", 500f);
        cncGeofenceConfig.storeWhitelist.put("5849", 500f);
        cncGeofenceConfig.storeWhitelist.put("4561", 500f);
        cncGeofenceConfig.storeWhitelist.put("4259", 500f);
        cncGeofenceConfig.storeWhitelist.put("4933", 500f);
        cncGeofenceConfig.storeWhitelist.put("4850", 500f);
        cncGeofenceConfig.storeWhitelist.put("5884", 500f);
        cncGeofenceConfig.storeWhitelist.put("4973", 500f);
        cncGeofenceConfig.storeWhitelist.put("5878", 500f);
        cncGeofenceConfig.storeWhitelist.put("4252", 500f);
        cncGeofenceConfig.storeWhitelist.put("4253", 500f);
        cncGeofenceConfig.storeWhitelist.put("4580", 500f);
        cncGeofenceConfig.storeWhitelist.put("4944", 500f);
        cncGeofenceConfig.storeWhitelist.put("4922", 500f);
        cncGeofenceConfig.storeWhitelist.put("5818", 500f);
        cncGeofenceConfig.storeWhitelist.put("4143", 500f);
        cncGeofenceConfig.storeWhitelist.put("4288", 500f);
        cncGeofenceConfig.storeWhitelist.put("4289", 500f);
        cncGeofenceConfig.storeWhitelist.put("4316", 500f);
        cncGeofenceConfig.storeWhitelist.put("4290", 500f);
        cncGeofenceConfig.storeWhitelist.put("5899", 500f);
        cncGeofenceConfig.storeWhitelist.put("4363", 500f);
        cncGeofenceConfig.storeWhitelist.put("4294", 500f);
        cncGeofenceConfig.storeWhitelist.put("4433", 500f);
        cncGeofenceConfig.storeWhitelist.put("4286", 500f);
        cncGeofenceConfig.storeWhitelist.put("5900", 500f);
        cncGeofenceConfig.storeWhitelist.put("4287", 500f);
        cncGeofenceConfig.storeWhitelist.put("4839", 500f);
        cncGeofenceConfig.storeWhitelist.put("4203", 500f);
        cncGeofenceConfig.storeWhitelist.put("4308", 500f);
        cncGeofenceConfig.storeWhitelist.put("4522", 500f);
        cncGeofenceConfig.storeWhitelist.put("4826", 500f);
        cncGeofenceConfig.storeWhitelist.put("5894", 500f);
        cncGeofenceConfig.storeWhitelist.put("4911", 500f);
        cncGeofenceConfig.storeWhitelist.put("4674", 500f);
        cncGeofenceConfig.storeWhitelist.put("4171", 500f);
        cncGeofenceConfig.storeWhitelist.put("4577", 500f);
        cncGeofenceConfig.storeWhitelist.put("4264", 500f);
        cncGeofenceConfig.storeWhitelist.put("5868", 500f);
        cncGeofenceConfig.storeWhitelist.put("4923", 500f);
        cncGeofenceConfig.storeWhitelist.put("4957", 500f);
        cncGeofenceConfig.storeWhitelist.put("4686", 500f);
        cncGeofenceConfig.storeWhitelist.put("4375", 500f);
        cncGeofenceConfig.storeWhitelist.put("4946", 500f);
        cncGeofenceConfig.storeWhitelist.put("4192", 500f);
        cncGeofenceConfig.storeWhitelist.put("5895", 500f);
        cncGeofenceConfig.storeWhitelist.put("4238", 500f);
        cncGeofenceConfig.storeWhitelist.put("4151", 500f);
        cncGeofenceConfig.storeWhitelist.put("4980", 500f);
        cncGeofenceConfig.storeWhitelist.put("4318", 500f);
        cncGeofenceConfig.storeWhitelist.put("4678", 500f);
        cncGeofenceConfig.storeWhitelist.put("4376", 500f);
        cncGeofenceConfig.storeWhitelist.put("4653", 500f);
        cncGeofenceConfig.storeWhitelist.put("4200", 500f);
        cncGeofenceConfig.storeWhitelist.put("5881", 500f);
        cncGeofenceConfig.storeWhitelist.put("4694", 500f);
        cncGeofenceConfig.storeWhitelist.put("4657", 500f);
        cncGeofenceConfig.storeWhitelist.put("4977", 500f);
        cncGeofenceConfig.storeWhitelist.put("4676", 500f);
        cncGeofenceConfig.storeWhitelist.put("5880", 500f);
        cncGeofenceConfig.storeWhitelist.put("4667", 500f);
        cncGeofenceConfig.storeWhitelist.put("4229", 500f);
        cncGeofenceConfig.storeWhitelist.put("4170", 500f);
        cncGeofenceConfig.storeWhitelist.put("5011", 500f);
        cncGeofenceConfig.storeWhitelist.put("5892", 500f);
        cncGeofenceConfig.storeWhitelist.put("4230", 500f);
        cncGeofenceConfig.storeWhitelist.put("4631", 500f);
        cncGeofenceConfig.storeWhitelist.put("4607", 500f);
        cncGeofenceConfig.storeWhitelist.put("4463", 500f);
        cncGeofenceConfig.storeWhitelist.put("4165", 500f);
        cncGeofenceConfig.storeWhitelist.put("4138", 500f);
        cncGeofenceConfig.storeWhitelist.put("4232", 500f);
        cncGeofenceConfig.storeWhitelist.put("4798", 500f);
        cncGeofenceConfig.storeWhitelist.put("4566", 500f);
        cncGeofenceConfig.storeWhitelist.put("4567", 500f);
        cncGeofenceConfig.storeWhitelist.put("4201", 500f);
        cncGeofenceConfig.storeWhitelist.put("4641", 500f);
        cncGeofenceConfig.storeWhitelist.put("4981", 500f);
        cncGeofenceConfig.storeWhitelist.put("5758", 500f);
        cncGeofenceConfig.storeWhitelist.put("4778", 500f);
        cncGeofenceConfig.storeWhitelist.put("4654", 500f);
        cncGeofenceConfig.storeWhitelist.put("4161", 500f);
        cncGeofenceConfig.storeWhitelist.put("4217", 500f);
        cncGeofenceConfig.storeWhitelist.put("4218", 500f);
        cncGeofenceConfig.storeWhitelist.put("4575", 500f);
        cncGeofenceConfig.storeWhitelist.put("4189", 500f);
        cncGeofenceConfig.storeWhitelist.put("4501", 500f);
        cncGeofenceConfig.storeWhitelist.put("4681", 500f);
        cncGeofenceConfig.storeWhitelist.put("4663", 500f);
        cncGeofenceConfig.storeWhitelist.put("4216", 500f);
        cncGeofenceConfig.storeWhitelist.put("4156", 500f);
        cncGeofenceConfig.storeWhitelist.put("4500", 500f);
        cncGeofenceConfig.storeWhitelist.put("4696", 500f);
        cncGeofenceConfig.storeWhitelist.put("4635", 500f);
        cncGeofenceConfig.storeWhitelist.put("4278", 500f);
        cncGeofenceConfig.storeWhitelist.put("5729", 500f);
        cncGeofenceConfig.storeWhitelist.put("4976", 500f);
        cncGeofenceConfig.storeWhitelist.put("4617", 500f);
        cncGeofenceConfig.storeWhitelist.put("4263", 500f);
        cncGeofenceConfig.storeWhitelist.put("4606", 500f);
        cncGeofenceConfig.storeWhitelist.put("4383", 500f);
        cncGeofenceConfig.storeWhitelist.put("4582", 500f);
        cncGeofenceConfig.storeWhitelist.put("4609", 500f);
        cncGeofenceConfig.storeWhitelist.put("4360", 500f);
        cncGeofenceConfig.storeWhitelist.put("4905", 500f);
        cncGeofenceConfig.storeWhitelist.put("4646", 500f);
        cncGeofenceConfig.storeWhitelist.put("4697", 500f);
        cncGeofenceConfig.storeWhitelist.put("4182", 500f);
        cncGeofenceConfig.storeWhitelist.put("4794", 500f);
        cncGeofenceConfig.storeWhitelist.put("4685", 500f);
        cncGeofenceConfig.storeWhitelist.put("4792", 500f);
        cncGeofenceConfig.storeWhitelist.put("4220", 500f);
        cncGeofenceConfig.storeWhitelist.put("4659", 500f);
        cncGeofenceConfig.storeWhitelist.put("4570", 500f);
        cncGeofenceConfig.storeWhitelist.put("4338", 500f);
        cncGeofenceConfig.storeWhitelist.put("4776", 500f);
        cncGeofenceConfig.storeWhitelist.put("4766", 500f);
        cncGeofenceConfig.storeWhitelist.put("4618", 500f);
        cncGeofenceConfig.storeWhitelist.put("4806", 500f);
        cncGeofenceConfig.storeWhitelist.put("4634", 500f);
        cncGeofenceConfig.storeWhitelist.put("4140", 500f);
        cncGeofenceConfig.storeWhitelist.put("5867", 500f);
        cncGeofenceConfig.storeWhitelist.put("4414", 500f);
        cncGeofenceConfig.storeWhitelist.put("5810", 500f);
        cncGeofenceConfig.storeWhitelist.put("4655", 500f);
        cncGeofenceConfig.storeWhitelist.put("4596", 500f);
        cncGeofenceConfig.storeWhitelist.put("5794", 500f);
        cncGeofenceConfig.storeWhitelist.put("4851", 500f);
        cncGeofenceConfig.storeWhitelist.put("4563", 500f);
        cncGeofenceConfig.storeWhitelist.put("4688", 500f);
        cncGeofenceConfig.storeWhitelist.put("4865", 500f);
        cncGeofenceConfig.storeWhitelist.put("4892", 500f);
        cncGeofenceConfig.storeWhitelist.put("4885", 500f);
        cncGeofenceConfig.storeWhitelist.put("4901", 500f);
        cncGeofenceConfig.storeWhitelist.put("4409", 500f);
        cncGeofenceConfig.storeWhitelist.put("4876", 500f);
        cncGeofenceConfig.storeWhitelist.put("4747", 500f);
        cncGeofenceConfig.storeWhitelist.put("4873", 500f);
        cncGeofenceConfig.storeWhitelist.put("4187", 500f);
        cncGeofenceConfig.storeWhitelist.put("4918", 500f);
        cncGeofenceConfig.storeWhitelist.put("4602", 500f);
        cncGeofenceConfig.storeWhitelist.put("4699", 500f);
        cncGeofenceConfig.storeWhitelist.put("4615", 500f);
        cncGeofenceConfig.storeWhitelist.put("4598", 500f);
        cncGeofenceConfig.storeWhitelist.put("4660", 500f);
        cncGeofenceConfig.storeWhitelist.put("4597", 500f);
        cncGeofenceConfig.storeWhitelist.put("4799", 500f);
        cncGeofenceConfig.storeWhitelist.put("4845", 500f);
        cncGeofenceConfig.storeWhitelist.put("4233", 500f);
        cncGeofenceConfig.storeWhitelist.put("4953", 500f);
        cncGeofenceConfig.storeWhitelist.put("4271", 500f);
        cncGeofenceConfig.storeWhitelist.put("4958", 500f);
        cncGeofenceConfig.storeWhitelist.put("4159", 500f);
        cncGeofenceConfig.storeWhitelist.put("4920", 500f);
        cncGeofenceConfig.storeWhitelist.put("4967", 500f);
        cncGeofenceConfig.storeWhitelist.put("4669", 500f);
        cncGeofenceConfig.storeWhitelist.put("4942", 500f);
        cncGeofenceConfig.storeWhitelist.put("4177", 500f);
        cncGeofenceConfig.storeWhitelist.put("4672", 500f);
        cncGeofenceConfig.storeWhitelist.put("4619", 500f);
        cncGeofenceConfig.storeWhitelist.put("4195", 500f);
        cncGeofenceConfig.storeWhitelist.put("4786", 500f);
        cncGeofenceConfig.storeWhitelist.put("5840", 500f);
        cncGeofenceConfig.storeWhitelist.put("4583", 500f);
        cncGeofenceConfig.storeWhitelist.put("4986", 500f);
        cncGeofenceConfig.storeWhitelist.put("4581", 500f);
        cncGeofenceConfig.storeWhitelist.put("4994", 500f);
        cncGeofenceConfig.storeWhitelist.put("4616", 500f);
        cncGeofenceConfig.storeWhitelist.put("4925", 500f);
        cncGeofenceConfig.storeWhitelist.put("4603", 500f);
        cncGeofenceConfig.storeWhitelist.put("4623", 500f);
        cncGeofenceConfig.storeWhitelist.put("4941", 500f);
        cncGeofenceConfig.storeWhitelist.put("4622", 500f);
        cncGeofenceConfig.storeWhitelist.put("4649", 500f);
        cncGeofenceConfig.storeWhitelist.put("4518", 500f);
        cncGeofenceConfig.storeWhitelist.put("5871", 500f);
        cncGeofenceConfig.storeWhitelist.put("4932", 500f);
        cncGeofenceConfig.storeWhitelist.put("4894", 500f);
        cncGeofenceConfig.storeWhitelist.put("5809", 500f);
        cncGeofenceConfig.storeWhitelist.put("4163", 500f);
        cncGeofenceConfig.storeWhitelist.put("4823", 500f);
        cncGeofenceConfig.storeWhitelist.put("4600", 500f);
        cncGeofenceConfig.storeWhitelist.put("4430", 500f);
        cncGeofenceConfig.storeWhitelist.put("4647", 500f);
        cncGeofenceConfig.storeWhitelist.put("4586", 500f);
        cncGeofenceConfig.storeWhitelist.put("4281", 500f);
        cncGeofenceConfig.storeWhitelist.put("4777", 500f);
        cncGeofenceConfig.storeWhitelist.put("4211", 500f);
        cncGeofenceConfig.storeWhitelist.put("4837", 500f);
        cncGeofenceConfig.storeWhitelist.put("4148", 500f);
        cncGeofenceConfig.storeWhitelist.put("4179", 500f);
        cncGeofenceConfig.storeWhitelist.put("4276", 500f);
        cncGeofenceConfig.storeWhitelist.put("4327", 500f);
        cncGeofenceConfig.storeWhitelist.put("4670", 500f);
        cncGeofenceConfig.storeWhitelist.put("4164", 500f);
        cncGeofenceConfig.storeWhitelist.put("4275", 500f);
        cncGeofenceConfig.storeWhitelist.put("4251", 500f);
        cncGeofenceConfig.storeWhitelist.put("4662", 500f);
        cncGeofenceConfig.storeWhitelist.put("4881", 500f);
        cncGeofenceConfig.storeWhitelist.put("4564", 500f);
        cncGeofenceConfig.storeWhitelist.put("4209", 500f);
        cncGeofenceConfig.storeWhitelist.put("4399", 500f);
        cncGeofenceConfig.storeWhitelist.put("4356", 500f);
        cncGeofenceConfig.storeWhitelist.put("4771", 500f);
        cncGeofenceConfig.storeWhitelist.put("4677", 500f);
        cncGeofenceConfig.storeWhitelist.put("5830", 500f);
        cncGeofenceConfig.storeWhitelist.put("4772", 500f);
        cncGeofenceConfig.storeWhitelist.put("4844", 500f);
        cncGeofenceConfig.storeWhitelist.put("4325", 500f);
        cncGeofenceConfig.storeWhitelist.put("4614", 500f);
        cncGeofenceConfig.storeWhitelist.put("4345", 500f);
        cncGeofenceConfig.storeWhitelist.put("4514", 500f);
        cncGeofenceConfig.storeWhitelist.put("5762", 500f);
        cncGeofenceConfig.storeWhitelist.put("4804", 500f);
        cncGeofenceConfig.storeWhitelist.put("4173", 500f);
        cncGeofenceConfig.storeWhitelist.put("4152", 500f);
        cncGeofenceConfig.storeWhitelist.put("4961", 500f);
        cncGeofenceConfig.storeWhitelist.put("4774", 500f);
        cncGeofenceConfig.storeWhitelist.put("4996", 500f);
        cncGeofenceConfig.storeWhitelist.put("4408", 500f);
        cncGeofenceConfig.storeWhitelist.put("4924", 500f);
        cncGeofenceConfig.storeWhitelist.put("4679", 500f);

        // From here on the entries are separated by blank lines. The spacing has no effect: these
        // ids go into the same map with the same value 500.
        cncGeofenceConfig.storeWhitelist.put("5123", 500f);

        cncGeofenceConfig.storeWhitelist.put("5130", 500f);

        cncGeofenceConfig.storeWhitelist.put("4880", 500f);

        cncGeofenceConfig.storeWhitelist.put("4520", 500f);

        cncGeofenceConfig.storeWhitelist.put("4550", 500f);

        cncGeofenceConfig.storeWhitelist.put("4734", 500f);

        cncGeofenceConfig.storeWhitelist.put("4733", 500f);

        cncGeofenceConfig.storeWhitelist.put("4537", 500f);

        cncGeofenceConfig.storeWhitelist.put("4708", 500f);

        cncGeofenceConfig.storeWhitelist.put("4549", 500f);

        cncGeofenceConfig.storeWhitelist.put("4744", 500f);

        cncGeofenceConfig.storeWhitelist.put("4710", 500f);

        cncGeofenceConfig.storeWhitelist.put("4499", 500f);

        cncGeofenceConfig.storeWhitelist.put("4396", 500f);

        cncGeofenceConfig.storeWhitelist.put("4461", 500f);

        cncGeofenceConfig.storeWhitelist.put("4462", 500f);

        cncGeofenceConfig.storeWhitelist.put("4481", 500f);

        cncGeofenceConfig.storeWhitelist.put("4857", 500f);

        cncGeofenceConfig.storeWhitelist.put("4536", 500f);

        cncGeofenceConfig.storeWhitelist.put("4749", 500f);

        cncGeofenceConfig.storeWhitelist.put("4469", 500f);

        cncGeofenceConfig.storeWhitelist.put("4459", 500f);

        cncGeofenceConfig.storeWhitelist.put("4449", 500f);

        cncGeofenceConfig.storeWhitelist.put("4538", 500f);

        cncGeofenceConfig.storeWhitelist.put("4701", 500f);

        cncGeofenceConfig.storeWhitelist.put("4548", 500f);

        cncGeofenceConfig.storeWhitelist.put("4517", 500f);

        cncGeofenceConfig.storeWhitelist.put("4474", 500f);

        cncGeofenceConfig.storeWhitelist.put("4720", 500f);

        cncGeofenceConfig.storeWhitelist.put("4457", 500f);

        cncGeofenceConfig.storeWhitelist.put("4456", 500f);

        cncGeofenceConfig.storeWhitelist.put("4458", 500f);

        cncGeofenceConfig.storeWhitelist.put("4559", 500f);

        cncGeofenceConfig.storeWhitelist.put("4505", 500f);

        cncGeofenceConfig.storeWhitelist.put("4476", 500f);

        cncGeofenceConfig.storeWhitelist.put("4878", 500f);

        cncGeofenceConfig.storeWhitelist.put("4757", 500f);

        cncGeofenceConfig.storeWhitelist.put("4483", 500f);

        cncGeofenceConfig.storeWhitelist.put("4551", 500f);

        cncGeofenceConfig.storeWhitelist.put("4740", 500f);

        cncGeofenceConfig.storeWhitelist.put("4730", 500f);

        cncGeofenceConfig.storeWhitelist.put("4489", 500f);

        cncGeofenceConfig.storeWhitelist.put("4738", 500f);

        cncGeofenceConfig.storeWhitelist.put("4450", 500f);

        cncGeofenceConfig.storeWhitelist.put("4718", 500f);

        cncGeofenceConfig.storeWhitelist.put("4492", 500f);

        cncGeofenceConfig.storeWhitelist.put("4471", 500f);

        cncGeofenceConfig.storeWhitelist.put("4472", 500f);

        cncGeofenceConfig.storeWhitelist.put("4477", 500f);

        cncGeofenceConfig.storeWhitelist.put("4454", 500f);

        cncGeofenceConfig.storeWhitelist.put("4464", 500f);

        cncGeofenceConfig.storeWhitelist.put("4452", 500f);

        cncGeofenceConfig.storeWhitelist.put("4466", 500f);

        cncGeofenceConfig.storeWhitelist.put("4473", 500f);

        cncGeofenceConfig.storeWhitelist.put("4759", 500f);

        cncGeofenceConfig.storeWhitelist.put("4750", 500f);

        cncGeofenceConfig.storeWhitelist.put("4410", 500f);

        cncGeofenceConfig.storeWhitelist.put("4765", 500f);

        cncGeofenceConfig.storeWhitelist.put("4533", 500f);

        cncGeofenceConfig.storeWhitelist.put("4751", 500f);

        cncGeofenceConfig.storeWhitelist.put("4486", 500f);

        cncGeofenceConfig.storeWhitelist.put("4555", 500f);

        cncGeofenceConfig.storeWhitelist.put("4460", 500f);

        cncGeofenceConfig.storeWhitelist.put("4547", 500f);

        // 4760 is also in the development store map. The two environments build separate maps, so
        // editing one list does not change the other.
        cncGeofenceConfig.storeWhitelist.put("4760", 500f);

        cncGeofenceConfig.storeWhitelist.put("4543", 500f);

        cncGeofenceConfig.storeWhitelist.put("4446", 500f);

        cncGeofenceConfig.storeWhitelist.put("4504", 500f);

        cncGeofenceConfig.storeWhitelist.put("4743", 500f);

        cncGeofenceConfig.storeWhitelist.put("4553", 500f);

        cncGeofenceConfig.storeWhitelist.put("4545", 500f);

        cncGeofenceConfig.storeWhitelist.put("4519", 500f);

        cncGeofenceConfig.storeWhitelist.put("4508", 500f);

        cncGeofenceConfig.storeWhitelist.put("4444", 500f);

        cncGeofenceConfig.storeWhitelist.put("4329", 500f);

        cncGeofenceConfig.storeWhitelist.put("4509", 500f);

        cncGeofenceConfig.storeWhitelist.put("4506", 500f);

        cncGeofenceConfig.storeWhitelist.put("4709", 500f);

        cncGeofenceConfig.storeWhitelist.put("4448", 500f);

        cncGeofenceConfig.storeWhitelist.put("4680", 500f);

        cncGeofenceConfig.storeWhitelist.put("4929", 500f);

        cncGeofenceConfig.storeWhitelist.put("4311", 500f);

        cncGeofenceConfig.storeWhitelist.put("4599", 500f);

        cncGeofenceConfig.storeWhitelist.put("4656", 500f);

        cncGeofenceConfig.storeWhitelist.put("4643", 500f);

        cncGeofenceConfig.storeWhitelist.put("4668", 500f);

        cncGeofenceConfig.storeWhitelist.put("4636", 500f);

        cncGeofenceConfig.storeWhitelist.put("4926", 500f);

        cncGeofenceConfig.storeWhitelist.put("4935", 500f);

        cncGeofenceConfig.storeWhitelist.put("4605", 500f);

        cncGeofenceConfig.storeWhitelist.put("4979", 500f);

        cncGeofenceConfig.storeWhitelist.put("4693", 500f);

        cncGeofenceConfig.storeWhitelist.put("4153", 500f);

        cncGeofenceConfig.storeWhitelist.put("4627", 500f);

        cncGeofenceConfig.storeWhitelist.put("4574", 500f);

        cncGeofenceConfig.storeWhitelist.put("4632", 500f);

        cncGeofenceConfig.storeWhitelist.put("4184", 500f);

        cncGeofenceConfig.storeWhitelist.put("4231", 500f);

        cncGeofenceConfig.storeWhitelist.put("4214", 500f);

        cncGeofenceConfig.storeWhitelist.put("4141", 500f);

        // Last entry. The method returns with featureStatus, notificationMsg and storeWhitelist
        // set, and defaultRadius left as it was.
        cncGeofenceConfig.storeWhitelist.put("4928", 500f);
    }

    /**
     * A plain holder with public fields and no constructor logic, so a new instance starts with
     * both strings and the map null and the radius 0.0 until a config method or other code fills
     * them. As a static nested class, it can be created without a KillSwitch instance.
     */
    public static final class CNCGeofenceConfig {

        @Nullable
        public String featureStatus;

        /**
         * A primitive float, so it cannot be null. 0.0 is how an unset value appears, and nothing
         * here distinguishes it from a radius deliberately set to zero.
         */
        public float defaultRadius;

        @Nullable
        public String notificationMsg;

        /**
         * Maps store id strings to boxed Float values. The map type would allow null values, but
         * the two config methods here always store 500.
         */
        @Nullable
        public Map<String, Float> storeWhitelist;

    }

}
