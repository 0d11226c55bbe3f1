/*
 * Gives code typed access to the views of the R.layout.settings layout through an abstract
 * ViewDataBinding. Callers get an instance from one of the static factories. The inflate overloads
 * build the view tree from the layout, while bind wraps a tree that already exists. Each overload
 * without a component argument forwards DataBindingUtil.getDefaultComponent() to its deprecated
 * sibling. The library then builds the concrete subclass, which resolves each view and hands them
 * all to the protected constructor in one fixed order. Every field is final, so the set of views
 * stays fixed for the life of the binding.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView;

/**
 * Holds no variables or bindable state of its own. Beyond the view references, the rebinding
 * methods (invalidateAll, executeBindings and the rest) are supplied by the concrete subclass.
 */
public abstract class SettingsBinding extends ViewDataBinding {
  /**
   * Filled from slot 9 of the array the concrete subclass builds, because R.id.ad_cookie_settings
   * maps to 9 there. The same id-to-slot table decides every field below. Fields are declared in
   * case-sensitive name order, not layout order, which is why threeDsForAmexSetting comes before
   * threedsDebugOptions.
   */
  @NonNull
  public final FrameLayout adCookieSettings;

  @NonNull
  public final TextView aniviaServer;

  @NonNull
  public final TextView apiProxyEnv;

  /**
   * LinearLayout paired by name with appVersionValue; the two fill slots 6 and 7 of the bindings
   * array.
   */
  @NonNull
  public final LinearLayout appVersion;

  @NonNull
  public final TextView appVersionValue;

  @NonNull
  public final FeatureFlagView bffForOdsSetting;

  @NonNull
  public final FeatureFlagView bottomNavOrderSetting;

  @NonNull
  public final FeatureFlagView bygDefaultTabEnabled;

  @NonNull
  public final TextView cache;

  @NonNull
  public final TextView clearCookies;

  @NonNull
  public final LinearLayout clearRecentSearches;

  @NonNull
  public final TextView clearRecentSearchesValue;

  @NonNull
  public final TextView cncGeofenceDebugMockedStoreLocation;

  @NonNull
  public final TextView cncGeofenceDebugPeriod;

  @NonNull
  public final TextView cncToYouCustom;

  @NonNull
  public final TextView cncToYouRequiredAssistance;

  @NonNull
  public final TextView cncToYouRetrieveParcel;

  @NonNull
  public final TextView cookie;

  @NonNull
  public final TextView copyrightLabel;

  @NonNull
  public final FeatureFlagView covid19BannerOnBookslotPage;

  @NonNull
  public final LinearLayout debugOptions;

  @NonNull
  public final FeatureFlagView deliveryPassBlockedSetting;

  @NonNull
  public final TextView densityView;

  @NonNull
  public final FeatureFlagView dynamicElementsStaticAd;

  /**
   * One of two EditText fields, the other being workspaceId. The binding writes nothing into it,
   * because executeBindings in the concrete subclass touches no view. Any text here comes from the
   * user or from code that uses this field directly.
   */
  @NonNull
  public final EditText endecaDate;

  /**
   * RadioGroup in slot 71. Its three options fill slots 72, 73 and 74: expressForceOn,
   * expressForceOff and expressHonorMobileConfig. The binding never sets which option is checked.
   */
  @NonNull
  public final RadioGroup expressDebugOptions;

  /**
   * Declared before expressForceOn because of name order, although its slot (73) comes after that
   * button's slot (72).
   */
  @NonNull
  public final RadioButton expressForceOff;

  @NonNull
  public final RadioButton expressForceOn;

  @NonNull
  public final FeatureFlagView expressHdSetting;

  @NonNull
  public final RadioButton expressHonorMobileConfig;

  @NonNull
  public final FeatureFlagView fmoSetting;

  @NonNull
  public final TextView groceriesReviewsStaging;

  @NonNull
  public final FeatureFlagView isCardinalSessionHtmlEnable;

  @NonNull
  public final FeatureFlagView isDaasEnabled;

  @NonNull
  public final FeatureFlagView isDpBannerSlotEnabled;

  @NonNull
  public final FeatureFlagView isDpOrderSummaryBannerEnabled;

  @NonNull
  public final FeatureFlagView isFlexSlotEnabled;

  @NonNull
  public final FeatureFlagView isNewSlUiEnabled;

  @NonNull
  public final FeatureFlagView isSingleProfileIdCheckinSetting;

  @NonNull
  public final FeatureFlagView isSlotSecondaryStoreEnabled;

  @NonNull
  public final FeatureFlagView isStoreIdForListDpEnabled;

  @NonNull
  public final TextView launchRecurringSlotManagement;

  @NonNull
  public final FrameLayout licenses;

  @NonNull
  public final FeatureFlagView lightWeightSeEnabled;

  @NonNull
  public final FeatureFlagView mobileAppPreview;

  @NonNull
  public final FeatureFlagView newAuthModuleSetting;

  @NonNull
  public final FeatureFlagView newPageTypeAllOffers;

  @NonNull
  public final FeatureFlagView p13nSponsoredProductExperiment;

  @NonNull
  public final FeatureFlagView p13nUserSegmentExperiment;

  @NonNull
  public final FeatureFlagView paymentAuthBannerSetting;

  @NonNull
  public final TextView profileMode;

  @NonNull
  public final FeatureFlagView searchExperiment;

  @NonNull
  public final FeatureFlagView selfIsolationSetting;

  @NonNull
  public final TextView sendCncGeofenceNotif;

  @NonNull
  public final TextView server;

  /**
   * Slot 1, the first id-mapped view; slot 0 is the root, which has no field here.
   */
  @NonNull
  public final LinearLayout settingsContainer;

  @NonNull
  public final FeatureFlagView settingsEGiftCards;

  @NonNull
  public final FrameLayout settingsPrivacy;

  /**
   * Fills slot 78, the highest slot in use. That is why the concrete subclass asks mapBindings for
   * 79 entries.
   */
  @NonNull
  public final ProgressBar settingsProgressBar;

  @NonNull
  public final FeatureFlagView settingsSbaAdsLabel;

  @NonNull
  public final FeatureFlagView settingsSearchIngridV1;

  @NonNull
  public final FrameLayout settingsTAndC;

  @NonNull
  public final FeatureFlagView slotBlockedByAmendsSetting;

  @NonNull
  public final LinearLayout sortTrolley;

  @NonNull
  public final TextView sortTrolleyValue;

  @NonNull
  public final FeatureFlagView substitutionPolicyUpdateSetting;

  @NonNull
  public final FeatureFlagView threeDsForAmexSetting;

  @NonNull
  public final FeatureFlagView threeDsForDpSetting;

  @NonNull
  public final FeatureFlagView threeDsForEditDpSetting;

  /**
   * RadioGroup in slot 67. Its options fill slots 68, 69 and 70: threedsForceOn, threedsForceOff
   * and threedsHonorMobileConfig.
   */
  @NonNull
  public final RadioGroup threedsDebugOptions;

  @NonNull
  public final RadioButton threedsForceOff;

  @NonNull
  public final RadioButton threedsForceOn;

  @NonNull
  public final RadioButton threedsHonorMobileConfig;

  @NonNull
  public final TextView twoFactorBookSlot;

  @NonNull
  public final TextView uaChannelCopyView;

  @NonNull
  public final TextView uaChannelView;

  @NonNull
  public final FeatureFlagView useAddrDateTimeForReservedSlotIndicator;

  /**
   * EditText in slot 65. Like endecaDate, its content is never set or read by the binding itself.
   */
  @NonNull
  public final EditText workspaceId;

  /**
   * Stores each resolved view in its field. _bindingComponent, _root and _localFieldCount go to
   * ViewDataBinding; the concrete subclass passes 0 as the count because it tracks no observable
   * fields. Arguments are positional and many share a type, so the subclass must pass them in
   * exactly this order. For example, swapping the two TextView arguments
   * cncGeofenceDebugMockedStoreLocation and cncGeofenceDebugPeriod would still compile but point
   * each field at the other view.
   */
  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adCookieSettings, TextView aniviaServer, TextView apiProxyEnv,
      LinearLayout appVersion, TextView appVersionValue, FeatureFlagView bffForOdsSetting,
      FeatureFlagView bottomNavOrderSetting, FeatureFlagView bygDefaultTabEnabled, TextView cache,
      TextView clearCookies, LinearLayout clearRecentSearches, TextView clearRecentSearchesValue,
      TextView cncGeofenceDebugMockedStoreLocation, TextView cncGeofenceDebugPeriod,
      TextView cncToYouCustom, TextView cncToYouRequiredAssistance, TextView cncToYouRetrieveParcel,
      TextView cookie, TextView copyrightLabel, FeatureFlagView covid19BannerOnBookslotPage,
      LinearLayout debugOptions, FeatureFlagView deliveryPassBlockedSetting,
      TextView densityView, FeatureFlagView dynamicElementsStaticAd, EditText endecaDate,
      RadioGroup expressDebugOptions, RadioButton expressForceOff, RadioButton expressForceOn,
      FeatureFlagView expressHdSetting, RadioButton expressHonorMobileConfig,
      FeatureFlagView fmoSetting, TextView groceriesReviewsStaging,
      FeatureFlagView isCardinalSessionHtmlEnable, FeatureFlagView isDaasEnabled,
      FeatureFlagView isDpBannerSlotEnabled, FeatureFlagView isDpOrderSummaryBannerEnabled,
      FeatureFlagView isFlexSlotEnabled, FeatureFlagView isNewSlUiEnabled,
      FeatureFlagView isSingleProfileIdCheckinSetting,
      FeatureFlagView isSlotSecondaryStoreEnabled, FeatureFlagView isStoreIdForListDpEnabled,
      TextView launchRecurringSlotManagement, FrameLayout licenses,
      FeatureFlagView lightWeightSeEnabled, FeatureFlagView mobileAppPreview,
      FeatureFlagView newAuthModuleSetting, FeatureFlagView newPageTypeAllOffers,
      FeatureFlagView p13nSponsoredProductExperiment, FeatureFlagView p13nUserSegmentExperiment,
      FeatureFlagView paymentAuthBannerSetting, TextView profileMode,
      FeatureFlagView searchExperiment, FeatureFlagView selfIsolationSetting,
      TextView sendCncGeofenceNotif, TextView server, LinearLayout settingsContainer,
      FeatureFlagView settingsEGiftCards, FrameLayout settingsPrivacy,
      ProgressBar settingsProgressBar, FeatureFlagView settingsSbaAdsLabel,
      FeatureFlagView settingsSearchIngridV1, FrameLayout settingsTAndC,
      FeatureFlagView slotBlockedByAmendsSetting, LinearLayout sortTrolley,
      TextView sortTrolleyValue, FeatureFlagView substitutionPolicyUpdateSetting,
      FeatureFlagView threeDsForAmexSetting, FeatureFlagView threeDsForDpSetting,
      FeatureFlagView threeDsForEditDpSetting, RadioGroup threedsDebugOptions,
      RadioButton threedsForceOff, RadioButton threedsForceOn, RadioButton threedsHonorMobileConfig,
      TextView twoFactorBookSlot, TextView uaChannelCopyView, TextView uaChannelView,
      FeatureFlagView useAddrDateTimeForReservedSlotIndicator, EditText workspaceId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adCookieSettings = adCookieSettings;
    this.aniviaServer = aniviaServer;
    this.apiProxyEnv = apiProxyEnv;
    this.appVersion = appVersion;
    this.appVersionValue = appVersionValue;
    this.bffForOdsSetting = bffForOdsSetting;
    this.bottomNavOrderSetting = bottomNavOrderSetting;
    this.bygDefaultTabEnabled = bygDefaultTabEnabled;
    this.cache = cache;
    this.clearCookies = clearCookies;
    this.clearRecentSearches = clearRecentSearches;
    this.clearRecentSearchesValue = clearRecentSearchesValue;
    this.cncGeofenceDebugMockedStoreLocation = cncGeofenceDebugMockedStoreLocation;
    this.cncGeofenceDebugPeriod = cncGeofenceDebugPeriod;
    this.cncToYouCustom = cncToYouCustom;
    this.cncToYouRequiredAssistance = cncToYouRequiredAssistance;
    this.cncToYouRetrieveParcel = cncToYouRetrieveParcel;
    this.cookie = cookie;
    this.copyrightLabel = copyrightLabel;
    this.covid19BannerOnBookslotPage = covid19BannerOnBookslotPage;
    this.debugOptions = debugOptions;
    this.deliveryPassBlockedSetting = deliveryPassBlockedSetting;
    this.densityView = densityView;
    this.dynamicElementsStaticAd = dynamicElementsStaticAd;
    this.endecaDate = endecaDate;
    this.expressDebugOptions = expressDebugOptions;
    this.expressForceOff = expressForceOff;
    this.expressForceOn = expressForceOn;
    this.expressHdSetting = expressHdSetting;
    this.expressHonorMobileConfig = expressHonorMobileConfig;
    this.fmoSetting = fmoSetting;
    this.groceriesReviewsStaging = groceriesReviewsStaging;
    this.isCardinalSessionHtmlEnable = isCardinalSessionHtmlEnable;
    this.isDaasEnabled = isDaasEnabled;
    this.isDpBannerSlotEnabled = isDpBannerSlotEnabled;
    this.isDpOrderSummaryBannerEnabled = isDpOrderSummaryBannerEnabled;
    this.isFlexSlotEnabled = isFlexSlotEnabled;
    this.isNewSlUiEnabled = isNewSlUiEnabled;
    this.isSingleProfileIdCheckinSetting = isSingleProfileIdCheckinSetting;
    this.isSlotSecondaryStoreEnabled = isSlotSecondaryStoreEnabled;
    this.isStoreIdForListDpEnabled = isStoreIdForListDpEnabled;
    this.launchRecurringSlotManagement = launchRecurringSlotManagement;
    this.licenses = licenses;
    this.lightWeightSeEnabled = lightWeightSeEnabled;
    this.mobileAppPreview = mobileAppPreview;
    this.newAuthModuleSetting = newAuthModuleSetting;
    this.newPageTypeAllOffers = newPageTypeAllOffers;
    this.p13nSponsoredProductExperiment = p13nSponsoredProductExperiment;
    this.p13nUserSegmentExperiment = p13nUserSegmentExperiment;
    this.paymentAuthBannerSetting = paymentAuthBannerSetting;
    this.profileMode = profileMode;
    this.searchExperiment = searchExperiment;
    this.selfIsolationSetting = selfIsolationSetting;
    this.sendCncGeofenceNotif = sendCncGeofenceNotif;
    this.server = server;
    this.settingsContainer = settingsContainer;
    this.settingsEGiftCards = settingsEGiftCards;
    this.settingsPrivacy = settingsPrivacy;
    this.settingsProgressBar = settingsProgressBar;
    this.settingsSbaAdsLabel = settingsSbaAdsLabel;
    this.settingsSearchIngridV1 = settingsSearchIngridV1;
    this.settingsTAndC = settingsTAndC;
    this.slotBlockedByAmendsSetting = slotBlockedByAmendsSetting;
    this.sortTrolley = sortTrolley;
    this.sortTrolleyValue = sortTrolleyValue;
    this.substitutionPolicyUpdateSetting = substitutionPolicyUpdateSetting;
    this.threeDsForAmexSetting = threeDsForAmexSetting;
    this.threeDsForDpSetting = threeDsForDpSetting;
    this.threeDsForEditDpSetting = threeDsForEditDpSetting;
    this.threedsDebugOptions = threedsDebugOptions;
    this.threedsForceOff = threedsForceOff;
    this.threedsForceOn = threedsForceOn;
    this.threedsHonorMobileConfig = threedsHonorMobileConfig;
    this.twoFactorBookSlot = twoFactorBookSlot;
    this.uaChannelCopyView = uaChannelCopyView;
    this.uaChannelView = uaChannelView;
    this.useAddrDateTimeForReservedSlotIndicator = useAddrDateTimeForReservedSlotIndicator;
    this.workspaceId = workspaceId;
  }

  /**
   * Follows LayoutInflater rules for root and attachToRoot. With attachToRoot true, the new tree
   * is added to root. With root null, no parent layout parameters are produced for it. Apart from
   * using the default component, it behaves the same as the four-argument overload.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the library pick the concrete binding registered for R.layout.settings and build its
   * views. component is passed through untyped and may be null.
   */
  @Deprecated
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsBinding>inflateInternal(inflater, R.layout.settings, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, the same as passing null and false to the three-argument form. The
   * caller must attach the returned root to a parent itself.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the parentless inflate, but with an explicit component, which may be null.
   */
  @Deprecated
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SettingsBinding>inflateInternal(inflater, R.layout.settings, null, false, component);
  }

  /**
   * Wraps an existing view tree instead of creating one. view must be the root of an inflated
   * settings layout, since the views are found by the ids that layout defines.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding the library returns for R.layout.settings. The cast holds because
    // the layout's concrete binding, SettingsBindingImpl, extends this type.
    return (SettingsBinding)bind(component, view, R.layout.settings);
  }
}
