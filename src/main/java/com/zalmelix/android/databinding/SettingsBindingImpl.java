/*
 * Supplies the concrete binding for the settings layout. A static table assigns each of 78 view
 * ids a slot from 1 to 78. The public constructor passes this table to mapBindings, which walks
 * the root's tree into a 79-element array with the root at slot 0. The private constructor then
 * casts each slot to its view type and forwards the views to the superclass in field order. The
 * layout has no variables or observable fields, so the rebinding cycle only moves a dirty flag:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is set.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class SettingsBindingImpl extends SettingsBinding {

    /**
     * Null because the layout includes no other layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each R.id value to the slot in the bindings array where mapBindings should place that
     * view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Every slot number must be unique and below the 79 entries passed to mapBindings. Slot 0
        // is kept for the root, which is not listed here.
        sViewsWithIds.put(R.id.settings_container, 1);
        sViewsWithIds.put(R.id.sort_trolley, 2);
        sViewsWithIds.put(R.id.sort_trolley_value, 3);
        sViewsWithIds.put(R.id.clear_recent_searches, 4);
        sViewsWithIds.put(R.id.clear_recent_searches_value, 5);
        sViewsWithIds.put(R.id.app_version, 6);
        sViewsWithIds.put(R.id.app_version_value, 7);
        sViewsWithIds.put(R.id.licenses, 8);
        sViewsWithIds.put(R.id.ad_cookie_settings, 9);
        sViewsWithIds.put(R.id.settings_privacy, 10);
        sViewsWithIds.put(R.id.settings_t_and_c, 11);
        sViewsWithIds.put(R.id.copyright_label, 12);
        sViewsWithIds.put(R.id.debug_options, 13);
        sViewsWithIds.put(R.id.server, 14);
        sViewsWithIds.put(R.id.cache, 15);
        sViewsWithIds.put(R.id.clear_cookies, 16);
        sViewsWithIds.put(R.id.profile_mode, 17);
        sViewsWithIds.put(R.id.cookie, 18);
        sViewsWithIds.put(R.id.two_factor_book_slot, 19);
        sViewsWithIds.put(R.id.launch_recurring_slot_management, 20);
        sViewsWithIds.put(R.id.anivia_server, 21);
        sViewsWithIds.put(R.id.density_view, 22);
        sViewsWithIds.put(R.id.groceries_reviews_staging, 23);
        sViewsWithIds.put(R.id.ua_channel_view, 24);
        sViewsWithIds.put(R.id.ua_channel_copy_view, 25);
        sViewsWithIds.put(R.id.api_proxy_env, 26);
        sViewsWithIds.put(R.id.p13nUserSegmentExperiment, 27);
        sViewsWithIds.put(R.id.p13nSponsoredProductExperiment, 28);
        sViewsWithIds.put(R.id.searchExperiment, 29);
        sViewsWithIds.put(R.id.mobile_app_preview, 30);
        sViewsWithIds.put(R.id.is_cardinal_session_html_enable, 31);
        sViewsWithIds.put(R.id.new_page_type_all_offers, 32);
        sViewsWithIds.put(R.id.new_auth_module_setting, 33);
        sViewsWithIds.put(R.id.bff_for_ods_setting, 34);
        sViewsWithIds.put(R.id.is_single_profile_id_checkin_setting, 35);
        sViewsWithIds.put(R.id.bottom_nav_order_setting, 36);
        sViewsWithIds.put(R.id.dynamic_elements_static_ad, 37);
        sViewsWithIds.put(R.id.fmo_setting, 38);
        sViewsWithIds.put(R.id.self_isolation_setting, 39);
        sViewsWithIds.put(R.id.substitution_policy_update_setting, 40);
        sViewsWithIds.put(R.id.slot_blocked_by_amends_setting, 41);
        sViewsWithIds.put(R.id.covid19_banner_on_bookslot_page, 42);
        sViewsWithIds.put(R.id.delivery_pass_blocked_setting, 43);
        sViewsWithIds.put(R.id.payment_auth_banner_setting, 44);
        sViewsWithIds.put(R.id.three_ds_for_dp_setting, 45);
        sViewsWithIds.put(R.id.three_ds_for_edit_dp_setting, 46);
        sViewsWithIds.put(R.id.three_ds_for_amex_setting, 47);
        sViewsWithIds.put(R.id.light_weight_se_enabled, 48);
        sViewsWithIds.put(R.id.express_hd_setting, 49);
        sViewsWithIds.put(R.id.settings_sba_ads_label, 50);
        sViewsWithIds.put(R.id.settings_search_ingrid_v1, 51);
        sViewsWithIds.put(R.id.use_addr_date_time_for_reserved_slot_indicator, 52);
        sViewsWithIds.put(R.id.settings_e_gift_cards, 53);
        sViewsWithIds.put(R.id.is_slot_secondary_store_enabled, 54);
        sViewsWithIds.put(R.id.is_store_id_for_list_dp_enabled, 55);
        sViewsWithIds.put(R.id.is_dp_order_summary_banner_enabled, 56);
        sViewsWithIds.put(R.id.is_daas_enabled, 57);
        sViewsWithIds.put(R.id.is_flex_slot_enabled, 58);
        sViewsWithIds.put(R.id.is_dp_banner_slot_enabled, 59);
        sViewsWithIds.put(R.id.is_new_sl_ui_enabled, 60);
        sViewsWithIds.put(R.id.bygDefaultTabEnabled, 61);
        sViewsWithIds.put(R.id.cnc_geofence_debug_mocked_store_location, 62);
        sViewsWithIds.put(R.id.cnc_geofence_debug_period, 63);
        sViewsWithIds.put(R.id.send_cnc_geofence_notif, 64);
        sViewsWithIds.put(R.id.workspace_id, 65);
        sViewsWithIds.put(R.id.endeca_date, 66);
        sViewsWithIds.put(R.id.threeds_debug_options, 67);
        sViewsWithIds.put(R.id.threeds_force_on, 68);
        sViewsWithIds.put(R.id.threeds_force_off, 69);
        sViewsWithIds.put(R.id.threeds_honor_mobile_config, 70);
        sViewsWithIds.put(R.id.express_debug_options, 71);
        sViewsWithIds.put(R.id.express_force_on, 72);
        sViewsWithIds.put(R.id.express_force_off, 73);
        sViewsWithIds.put(R.id.express_honor_mobile_config, 74);
        sViewsWithIds.put(R.id.cnc_to_you_required_assistance, 75);
        sViewsWithIds.put(R.id.cnc_to_you_retrieve_parcel, 76);
        sViewsWithIds.put(R.id.cnc_to_you_custom, 77);
        sViewsWithIds.put(R.id.settings_progress_bar, 78);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Entry point the library calls with a root view of this layout. mapBindings must finish
     * before the private constructor runs, because the superclass constructor takes the views as
     * arguments. The count 79 is one slot for the root plus the 78 ids in sViewsWithIds.
     */
    public SettingsBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 79, sIncludes, sViewsWithIds));
    }

    /**
     * Each cast reads the slot that sViewsWithIds gave the matching field. For example,
     * bindings[9] becomes adCookieSettings because R.id.ad_cookie_settings maps to 9. If a view's
     * class in the layout differs from its cast, construction fails here with ClassCastException.
     * So any layout edit that changes a view's class or id needs this list and the table to change
     * with it.
     */
    private SettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[9]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[26]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[34]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[36]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[61]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[16]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[62]
                , (android.widget.TextView) bindings[63]
                , (android.widget.TextView) bindings[77]
                , (android.widget.TextView) bindings[75]
                , (android.widget.TextView) bindings[76]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[12]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[42]
                , (android.widget.LinearLayout) bindings[13]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[43]
                , (android.widget.TextView) bindings[22]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[37]
                , (android.widget.EditText) bindings[66]
                , (android.widget.RadioGroup) bindings[71]
                , (android.widget.RadioButton) bindings[73]
                , (android.widget.RadioButton) bindings[72]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[49]
                , (android.widget.RadioButton) bindings[74]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[38]
                , (android.widget.TextView) bindings[23]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[31]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[57]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[59]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[56]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[58]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[60]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[35]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[54]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[55]
                , (android.widget.TextView) bindings[20]
                , (android.widget.FrameLayout) bindings[8]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[48]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[30]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[33]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[32]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[28]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[27]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[44]
                , (android.widget.TextView) bindings[17]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[29]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[39]
                , (android.widget.TextView) bindings[64]
                , (android.widget.TextView) bindings[14]
                , (android.widget.LinearLayout) bindings[1]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[53]
                , (android.widget.FrameLayout) bindings[10]
                , (android.widget.ProgressBar) bindings[78]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[50]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[51]
                , (android.widget.FrameLayout) bindings[11]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[41]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[40]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[47]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[45]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[46]
                , (android.widget.RadioGroup) bindings[67]
                , (android.widget.RadioButton) bindings[69]
                , (android.widget.RadioButton) bindings[68]
                , (android.widget.RadioButton) bindings[70]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[24]
                , (com.zalmelix.android.app.settings.featureflag.view.FeatureFlagView) bindings[52]
                , (android.widget.EditText) bindings[65]
        );
        // The root FrameLayout from slot 0 is held here, not in the superclass, which exposes only
        // the id-mapped views.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag. The root is already held from slot 0, so the tag is no longer
        // needed to find it.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so library lookups on that view return this
        // instance.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first rebind request sees a fully built
        // object. It replaces the all-ones starting value of mDirtyFlags with the single bit 0x1.
        invalidateAll();
    }

    /**
     * Marks the whole binding dirty. The flag is written under the lock on this, so it cannot
     * interleave with executeBindings clearing it on another thread. requestRebind runs after the
     * lock is released.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the next executeBindings. For example, right after
     * invalidateAll the flag is 0x1 and this returns true; once executeBindings sets it to 0, this
     * returns false.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores nothing and returns true for every variableId and variable, null included, so callers
     * never see a variable rejected by this binding.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Resets the flag without touching any view, since the layout has no binding expressions. All
     * view state comes from code that uses the fields directly.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Returns false for every field id, so no field change ever marks the binding dirty. With a
     * local field count of 0 given to the superclass, there are no observed fields for it to
     * handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
