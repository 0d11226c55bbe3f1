/*
 * Shows the settings screen: it builds a view binding once, fills its labels from the view model
 * and shared preferences, and wires handlers for trolley sorting, clearing recent searches,
 * licences, the privacy and terms pages, ad cookie settings, and the 3DS and express debug radio
 * groups. The view model is attached in onAttach, which runs before onCreateView reads from it,
 * and is detached in onDetach. Every Rx subscription goes into one CompositeDisposable, which is
 * created in onCreate and cleared on detach. onStart re-reads the general and debug values each
 * time the screen becomes visible, and the debug actions write preferences or service settings
 * before refreshing the debug labels.
 */
package com.zalmelix.android.app.settings.detail.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.AdConfig;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.cncgeofence.CNCGeofenceConfigManager;
import com.zalmelix.android.app.cncgeofence.CNCGeofenceTriggeredService;
import com.zalmelix.android.app.main.view.LicensesActivity;
import com.zalmelix.android.app.settings.detail.SettingsViewModel;
import com.zalmelix.android.base.core.applauncher.view.RebirthFacilitator;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.OnSingleClickListener;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.databinding.SettingsBinding;
import com.zalmelix.android.featureGen._Feature_Flag_Builder;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.base.Iconography;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.AsdaServiceModule;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SettingsFragment extends FeaturedFragment {
    public static final String TAG = "SettingsFragment";
    /**
     * Host activity, set in onAttach and never cleared afterwards. The cast throws
     * ClassCastException if the attaching context is not an Activity.
     */
    private Activity mContext;
    /**
     * Created on the first onCreateView and kept afterwards, so later onCreateView calls reuse the
     * same view tree and do not wire the listeners again.
     */
    private SettingsBinding mBinding;
    private SettingsViewModel mSettingsViewModel;
    /**
     * Holds every subscription this fragment starts, so that clearing it on detach cancels any
     * result still pending.
     */
    private CompositeDisposable mDisposables;
    /**
     * Latest recent-searches count subscription, kept so that the next refresh can cancel it
     * before starting another.
     */
    private Disposable mRecentSearchesDisposable;
    /**
     * Dialog id that onCreateDialog maps to the geofence install-period dialog.
     */
    private static  final int DIALOG_ENTER_CNC_BEFORE_PERIOD = 1;

    private static final String SCREEN_NAME = "Account FeatureSettings";

    public SettingsFragment() {
        // The view model is created here so it already exists when onAttach attaches it to the
        // activity.
        mSettingsViewModel = new SettingsViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposables = new CompositeDisposable();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
        mSettingsViewModel.attach(mContext);
    }

    @Override
    public void onDetach() {
        // Subscriptions are cancelled before the view model is detached, so pending results stop
        // arriving first.
        dispose();
        mSettingsViewModel.detach();
        super.onDetach();
    }

    private void dispose() {
        // clear() cancels the held subscriptions but leaves the container usable, so the fragment
        // can add new subscriptions if it is attached again; dispose() would make the container
        // reject any later additions.
        mDisposables.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the values on every start, so a value changed while the screen was hidden shows
        // up when it returns.
        refreshSettings();
    }

    private void refreshSettings() {
        refreshGeneralSettings();
        refreshDebugSettings();
    }

    @Override
    protected String getActionBarTitle() {

        // mContext stays null until the first onAttach; before that, the base class title is used.
        if (mContext != null) {
            return mContext.getString(R.string.settings_title);
        }

        return super.getActionBarTitle();
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public String getInternalTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mBinding == null) {
            mBinding = SettingsBinding.inflate(inflater, container, false);
            initPushToggle();

            // The stored 3DS value is read using the dev-build flag and then mapped onto the radio
            // buttons: 0 is honour mobile config, 1 is force on, 2 is force off.
            int threeDsSetting = SharedPreferencesUtil.INSTANCE.getThreeDsSetting(mContext, Utils.INSTANCE.isDevBuild());
            initThreeDsDebugOptions(threeDsSetting);

            int expressSetting = SharedPreferencesUtil.INSTANCE.getExpressSetting(mContext, Utils.INSTANCE.isDevBuild());
            initExpressDebugOptions(expressSetting);

            // The clear result n selects the feedback: a positive value shows the cleared toast, a
            // negative value shows the error toast, and zero or null shows nothing. In every case
            // the label is read again.
            mBinding.clearRecentSearches.setOnClickListener(v -> {
                mDisposables.add(mSettingsViewModel
                        .clearRecentSearches()
                        .subscribe(n -> {
                            if (isAdded()) { // Verify this fragment is still alive and added to activity
                                if (n != null && n > 0) {
                                    Toast.makeText(mContext, R.string.recent_searches_cleared, Toast.LENGTH_LONG).show();
                                } else if (n != null && n < 0) {
                                    Toast.makeText(mContext, R.string.oops_error, Toast.LENGTH_LONG).show();
                                }
                                // Re-reads the count so the label matches what is stored now.
                                refreshGeneralSettings();
                            }
                        }));
            });

            mBinding.appVersionValue.setText(mSettingsViewModel.getAppVersionWithBuildNumber());

            mBinding.licenses.setOnClickListener(view -> ViewUtils.startActivity(mContext, new Intent(mContext, LicensesActivity.class), view));

            // Visibility is decided once, when the binding is built; a later change to the feature
            // check shows up only in a new binding.
            mBinding.adCookieSettings.setVisibility(AsdaBaseCoreConfig.featureSettingManager.isOneTrustEnabled(mContext) ? View.VISIBLE: View.GONE);
            mBinding.adCookieSettings.setOnClickListener(v -> {
                if (getActivity() instanceof AppCompatActivity) {
                    // The returned LiveData is observed with the view lifecycle owner. While it
                    // emits true, the settings list is hidden and the progress bar is shown; when
                    // it emits false, the list returns.
                    AdConfig.adBannerManager.showOneTrustUI((AppCompatActivity) getActivity(), true, 1).observe(getViewLifecycleOwner(),
                            isShowing -> {
                        if (mBinding != null) {
                            mBinding.settingsContainer.setVisibility(isShowing ? View.GONE : View.VISIBLE);
                            mBinding.settingsProgressBar.setVisibility(isShowing ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            });

            // The URL is read at click time, so a changed preference value is used without
            // rebuilding the view.
            mBinding.settingsPrivacy.setOnClickListener(view -> ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getPrivacyPolicyUrl(mContext), mContext, SCREEN_NAME));

            mBinding.settingsTAndC.setOnClickListener(view -> ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getTermsAndConditionsUrl(mContext), mContext, SCREEN_NAME));

            mBinding.copyrightLabel.setText(mSettingsViewModel.getCopyright());

            // Fills the trolley sort and recent-searches labels for the new binding; onStart
            // refreshes them again later.
            refreshGeneralSettings();
            initDebugMenu();
        }

        // Runs on every onCreateView, including calls that reuse an existing binding, so the flag
        // builder is handed the debug options container each time.
        handleGenFeatureFlags();
        return mBinding.getRoot();
    }

    private void handleGenFeatureFlags() {
        if ( mBinding == null)
            return;
        View view = mBinding.getRoot();

        final LinearLayout debugFeatureFlagsContainer = view.findViewById(R.id.debug_options);
        new _Feature_Flag_Builder().build(debugFeatureFlagsContainer);

    }

    private void initThreeDsDebugOptions(int threeDsSetting) {
        if(mBinding == null){
            return;
        }

        // Any value other than 0, 1 or 2 leaves no button checked.
        switch (threeDsSetting){
            case 2:
                mBinding.threedsForceOff.setChecked(true);
                break;
            case 1:
                mBinding.threedsForceOn.setChecked(true);
                break;
            case 0:
                mBinding.threedsHonorMobileConfig.setChecked(true);
            break;
        }

        // The listener is set after the initial check, so checking the stored option does not
        // write that same value back.
        mBinding.threedsDebugOptions.setOnCheckedChangeListener((radioGroup, optionId) -> {
            switch (optionId) {
                case R.id.threeds_force_off:
                    SharedPreferencesUtil.INSTANCE.setThreeDsSetting(mContext, 2);
                    break;
                case R.id.threeds_force_on:
                    SharedPreferencesUtil.INSTANCE.setThreeDsSetting(mContext, 1);
                    break;
                case R.id.threeds_honor_mobile_config:
                    SharedPreferencesUtil.INSTANCE.setThreeDsSetting(mContext, 0);
                    break;
            }
        });
    }

    private void initExpressDebugOptions(int expressSetting) {
        if(mBinding == null){
            return;
        }
        // Uses the same mapping as the 3DS group: 2 is force off, 1 is force on, 0 is honour
        // mobile config.
        switch (expressSetting){
            case 2:
                mBinding.expressForceOff.setChecked(true);
                break;
            case 1:
                mBinding.expressForceOn.setChecked(true);
                break;
            case 0:
                mBinding.expressHonorMobileConfig.setChecked(true);
                break;
        }

        // Each selection is written to preferences straight away; nothing here re-reads or applies
        // the value.
        mBinding.expressDebugOptions.setOnCheckedChangeListener((radioGroup, optionId) -> {
            switch (optionId) {
                case R.id.express_force_off:
                    SharedPreferencesUtil.INSTANCE.setExpressSetting(mContext, 2);
                    break;
                case R.id.express_force_on:
                    SharedPreferencesUtil.INSTANCE.setExpressSetting(mContext, 1);
                    break;
                case R.id.express_honor_mobile_config:
                    SharedPreferencesUtil.INSTANCE.setExpressSetting(mContext, 0);
                    break;
            }
        });
    }

    private void initPushToggle() {
        if(mBinding == null){
            return;
        }

        // Opens a single-choice dialog from the trolley sort row. Item 0 means sort by department
        // and item 1 means recently added; the stored flag picks which item is preselected.
        mBinding.sortTrolley.setOnClickListener(new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.sort_trolley_by);
                builder.setSingleChoiceItems(R.array.sort_trolley_options, SharedPreferencesUtil.INSTANCE.isTrolleySortingByDepartmentEnabled(mContext) ? 0 : 1, (dialog, which) -> {
                    // For example, tapping item 0 gives byDepartment true, so the event records
                    // "department" and the flag is stored as true.
                    boolean byDepartment = (which == 0);
                    String cat = "trolleySortTap";
                    // track event
                    Tracker.get().trackEvent(new AsdaAnalyticsEvent(cat).putString("sortSelected", "basket sort tap : " + (byDepartment ? "department" : "recently added")));
                    SharedPreferencesUtil.INSTANCE.setTrolleySortingByDepartmentEnabled(mContext, byDepartment);
                    // Refreshes the screen so the sort label shows the new choice before the
                    // dialog closes.
                    refreshSettings();
                    dialog.dismiss();
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Sets the trolley sort label synchronously and the recent-searches label asynchronously,
     * replacing any count request that is still running.
     */
    private void refreshGeneralSettings() {
        if(mBinding == null) return;
        // Only the previous recent-searches count subscription is cancelled here; other
        // subscriptions in the shared CompositeDisposable keep running.
        if (mRecentSearchesDisposable != null) {
            // CompositeDisposable.remove also disposes the removed subscription, so an older count
            // cannot arrive after the new one and overwrite it.
            mDisposables.remove(mRecentSearchesDisposable);
        }
        mBinding.sortTrolleyValue.setText(mSettingsViewModel.getTrolleySort());
        // Recent searches are loaded asynchronously; the label is
        // updated once the count arrives.
        mDisposables.add(mRecentSearchesDisposable = mSettingsViewModel.getRecentSearches()
                .subscribe(count -> {
                    if (isAdded()) { // Verify this fragment is still alive and added to activity
                        if (count != null && count > 0) {
                            // getQuantityString picks the plural form for count and formats count
                            // into it; for example, 3 gives the plural form with 3 inserted. A
                            // count of zero or null shows the no-recent-searches text instead.
                            mBinding.clearRecentSearchesValue.setText(mContext.getResources().getQuantityString(R.plurals.recent_searches_count,count,count));
                        } else {
                            mBinding.clearRecentSearchesValue.setText(R.string.no_recent_searches);
                        }
                    }
                }));
    }

    /**
     * Copies every debug value from the view model into its label; this is called again after each
     * debug change.
     */
    private void refreshDebugSettings() {
        if(mBinding == null) return;
        mBinding.server.setText(mSettingsViewModel.getServerText());
        mBinding.profileMode.setText(mSettingsViewModel.getProfileModeText());
        mBinding.cookie.setText(mSettingsViewModel.getCookieText());
        mBinding.twoFactorBookSlot.setText(mSettingsViewModel.getTwoFactorBookSlot());
        mBinding.aniviaServer.setText(mSettingsViewModel.getAniviaServer());
        mBinding.groceriesReviewsStaging.setText(mSettingsViewModel.getStaginReviewsText());
        mBinding.densityView.setText(mSettingsViewModel.getDensity());
        // The density and channel rows only display values, so they are disabled.
        mBinding.densityView.setEnabled(false);
        mBinding.uaChannelView.setText(mSettingsViewModel.getChannel());
        // The channel ID is stored as the view's tag, and the copy action reads it from there
        // rather than from the displayed text.
        mBinding.uaChannelView.setTag(mSettingsViewModel.getUAChannelId());
        mBinding.uaChannelView.setEnabled(false);

        mBinding.apiProxyEnv.setText(mSettingsViewModel.getAPIProxyEnv());

    }

    private void initDebugMenu() {
        if(mBinding == null) return;
            // Hides the debug options section each time a new binding is built.
            mBinding.debugOptions.setVisibility(View.GONE);
    }

    /**
     * Handles a tapped debug row by its view id. Each case stores its change and then refreshes
     * the labels or reports completion.
     */
    private void onDebugItemSelected(int id) {
        AlertDialog.Builder builder;
        switch (id) {
            case R.id.server:
                builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select server");
                builder.setSingleChoiceItems(AsdaServiceSettingsConstants.INSTANCE.getServerOptionsArray(),
                        mSettingsViewModel.getSelectedServerIndex(),
                        (dialog, which) -> {
                            // The service module is reset before the new server index and mode are
                            // stored, and icon metadata is reset after. The labels are refreshed,
                            // then the dialog is closed, and a restart dialog is offered when a
                            // context is present.
                            AsdaServiceModule.reset();
                            AsdaServiceSettings.setValue(mContext, "server_setting", which);
                            AsdaServiceSettings.setServiceMode(which);
                            Iconography.resetMetadata();
                            refreshDebugSettings();
                            dialog.dismiss();
                            if(mContext != null) {
                                RebirthFacilitator.Companion.createRestartDialog(mContext);
                            }
                        });
                builder.create().show();
                break;
            case R.id.profile_mode:
                builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Profile Mode \nThis will log you out!");
                builder.setSingleChoiceItems(AsdaServiceSettingsConstants.INSTANCE.getProfileOptionsArray(),
                        mSettingsViewModel.getProfileModeIndex(),
                        (dialog, which) -> {
                            AsdaServiceModule.reset();
                            AsdaServiceSettings.setValue(mContext, "profile_setting", which);
                            Iconography.resetMetadata();
                            refreshDebugSettings();

                            // The chooser stays open until the logout callback runs, and that
                            // callback dismisses it.
                            Authentication.getInstance().logout(() -> dialog.dismiss());
                        });
                builder.create().show();
                break;
            case R.id.anivia_server:
                builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Anivia server");
                builder.setSingleChoiceItems(Tracker.getServers(), Tracker.getSelectedServerIndex(mContext), (dialog, which) -> {
                    Tracker.setQAUrl(mContext, which);
                    refreshDebugSettings();
                    // Any exception from dismissing is swallowed; by this point the chosen server
                    // has already been stored and the labels refreshed.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                });
                builder.create().show();
                break;
            case R.id.two_factor_book_slot:
                // This toggle passes true for requiresDevelopmentSwitch, while the reviews staging
                // toggle below passes false.
                switchDebugOption("PREF_TWO_FACTOR_BOOK_SLOT",true);
                break;
            case R.id.groceries_reviews_staging:
                switchDebugOption("PREF_GROCERIES_REVIEWS_STAGING", false);
                // The staging flag is read back after the toggle, so the service setting matches
                // the value just stored.
                AsdaServiceSettings.setBazaarVoiceStagingMode(SharedPreferencesUtil.INSTANCE.isGroceriesReviewsStagingSet(mContext));
                break;
            case R.id.cookie:
                mSettingsViewModel.toggleDebugSharedPreferenceValue("PREF_DEBUG_QA_COOKIE",false);
                // The service module is reset after the cookie flag flips and before the labels
                // are refreshed.
                AsdaServiceModule.reset();
                refreshDebugSettings();
                break;
            case R.id.cache:
                Log.i(TAG, "Clearing cache!");
                // The confirmation alert is shown from the completion callback, so it appears only
                // after clearing has finished.
                AsdaServiceFactory.get().clearCache(() -> {
                    DialogFactory.createAlertDialog("Cache cleared", mContext, SCREEN_NAME).show();
                });
                break;
            case R.id.ua_channel_copy_view: //UA channel ID Copy
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies nothing when the binding or the channel tag is null.
                if(mBinding != null && mBinding.uaChannelView.getTag() != null){
                    ClipData clip = ClipData.newPlainText(getString(R.string.txt_channel_id_label),mBinding.uaChannelView.getTag().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, mContext.getString(R.string.txt_ua_copy_msg), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.api_proxy_env:
                // Each tap flips the stored proxy choice: when the prod proxy is set, the next tap
                // clears it, and the tap after that sets it again.
                boolean isProdAPIProxy = SharedPreferencesUtil.INSTANCE.isProdAPIProxy(mContext);
                SharedPreferencesUtil.INSTANCE.setAPIProxyProdURL(mContext, !isProdAPIProxy);
                refreshDebugSettings();
                break;
            case R.id.clear_cookies:
                Log.i(TAG, "Clearing cookies!");
                AsdaServiceFactory.get().clearCookies(() -> {
                    DialogFactory.createAlertDialog("Cookies cleared", mContext, SCREEN_NAME).show();
                });
                break;
            case R.id.send_cnc_geofence_notif:
                // This default store id is kept unless the mocked location splits into exactly
                // three parts, id;lat;lon. For example, "A;1.0;2.0" gives "A", while "A;1.0" keeps
                // the default.
                String debugStoreId = "05731";
                try {
                    String[] mockedStore = CNCGeofenceConfigManager.getDebugMockedStoreLocation(mContext).split(";");
                    if (mockedStore.length == 3) {
                        debugStoreId = mockedStore[0];
                    }
                } catch (NumberFormatException e) {
                }

                // Sends a test notification with fixed order, name and number values. The
                // subscription is held in mDisposables, so detaching the fragment cancels it if it
                // is still pending.
                mDisposables.add(CNCGeofenceTriggeredService.notifyColleagueForOrder(mContext, "12345", "Sam Tester", "8888", debugStoreId).subscribe(
                        colleagueNotified -> {
                            Log.e(TAG, "delivered=" + colleagueNotified);
                        },
                        error -> {
                            Log.e(TAG, "error ", error);
                        }
                ));

                break;
            case R.id.cnc_geofence_debug_mocked_store_location:
                final ViewGroup mockedStoreDialog = (ViewGroup) com.zalmelix.android.utils.view.ViewUtil.inflate(mContext, R.layout.mocked_store_location_dialog);
                final EditText editTextStoreId = (EditText) com.zalmelix.android.utils.view.ViewUtil.findViewById(mockedStoreDialog, R.id.store_id);
                final EditText editTextLatitude = (EditText) com.zalmelix.android.utils.view.ViewUtil.findViewById(mockedStoreDialog, R.id.latitude);
                final EditText editTextLongitude = (EditText) com.zalmelix.android.utils.view.ViewUtil.findViewById(mockedStoreDialog, R.id.longitude);

                // Prefills only as many fields as there are parts. For example, "X;51.5" fills the
                // store id and latitude and leaves longitude empty.
                String[] mockedLocationInfo = CNCGeofenceConfigManager.getDebugMockedStoreLocation(mContext).split(";");
                int mockedLocationInfoSize = mockedLocationInfo.length;
                if (mockedLocationInfoSize > 0) {
                    editTextStoreId.setText(mockedLocationInfo[0]);
                }

                if (mockedLocationInfoSize > 1) {
                    editTextLatitude.setText(mockedLocationInfo[1]);
                }

                if (mockedLocationInfoSize > 2) {
                    editTextLongitude.setText(mockedLocationInfo[2]);
                }

                AlertDialog.Builder builderMockLocation = new AlertDialog.Builder(mContext);
                builderMockLocation.setTitle("Enter Store Info")
                        .setView(mockedStoreDialog)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok_uppercase, (dialogInterface, i) -> {
                            // Each field is trimmed and passed on as a separate value; Cancel
                            // stores nothing.
                            String mockedStoreId = editTextStoreId.getText().toString().trim();
                            String mockedLatitude = editTextLatitude.getText().toString().trim();
                            String mockedLongitude = editTextLongitude.getText().toString().trim();
                            CNCGeofenceConfigManager.setDebugMockedStoreLocation(mContext, mockedStoreId, mockedLatitude, mockedLongitude);

                        });
                builderMockLocation.show();

                break;
        }
    }

    /**
     * Flips the named debug preference, then refreshes the debug labels once the cache clear has
     * completed.
     */
    void switchDebugOption(String option, boolean requiresDevelopmentSwitch) {
        mSettingsViewModel.toggleDebugSharedPreferenceValue(option,requiresDevelopmentSwitch);
        AsdaServiceFactory.get().clearCache(() -> refreshDebugSettings());
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ENTER_CNC_BEFORE_PERIOD:
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final View view = com.zalmelix.android.utils.view.ViewUtil.inflate(mContext, R.layout.dialog_enter_event);
                final EditText eventEditText = (EditText) com.zalmelix.android.utils.view.ViewUtil.findViewById(view, R.id.event_number);
                // The stored number of minutes prefills the field, so pressing OK without editing
                // it stores the same value again.
                final int currentCCGeofenceBeforePeriod = SharedPreferencesUtil.INSTANCE.getCCGeofenceBeforePeriodMinutes(mContext);

                eventEditText.setText(String.valueOf(currentCCGeofenceBeforePeriod));

                builder.setTitle("Enter CNC Geofence install period in minutes (Default is 30)");
                builder.setView(view);
                builder.setPositiveButton(android.R.string.ok, (d, i) -> {
                    String numberStr = eventEditText.getEditableText().toString().trim();
                    try {
                        // For example, "45" stores 45. Empty or non-numeric input throws
                        // NumberFormatException, which is swallowed, so the stored value stays
                        // unchanged.
                        final int beforePeriod = Integer.parseInt(numberStr);
                        SharedPreferencesUtil.INSTANCE.setCCGeofenceBeforePeriodMinutes(mContext, beforePeriod);
                    } catch (NumberFormatException nfe) {
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                Dialog s = builder.create();
                // The window exists once create() has run; this setting makes the keyboard show as
                // soon as the dialog opens.
                s.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return s;

            default:
                return super.onCreateDialog(id);
        }
    }

}
