/*
 * Supplies the two string resource ids the base validator reads: one for the remote config flag
 * and one for the debug preference.
 */
package com.zalmelix.android.singleprofile.features.permissioncenter.validator

import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.validator.BaseFeatureFlagValidator

class PermissionCenterFeatureFlagValidator : BaseFeatureFlagValidator() {

  override fun getRemoteConfigId(): Int {
    return R.string.isPermissionCenterEnabled
  }

  override fun getSharedPreferenceId(): Int {
    return R.string.debug_settings_permission_center
  }

}
