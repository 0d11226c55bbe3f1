/*
 * Supplies the remote config key and the debug preference key, as string resource ids, that
 * BaseFeatureFlagValidator uses for the global permission flag.
 */
package com.zalmelix.android.singleprofile.features.permissioncenter.validator

import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.validator.BaseFeatureFlagValidator

class GlobalPermissionFeatureFlagValidator : BaseFeatureFlagValidator() {

    override fun getRemoteConfigId(): Int = R.string.isGlobalPermissionEnabled

    override fun getSharedPreferenceId(): Int = R.string.debug_settings_global_permission
}
