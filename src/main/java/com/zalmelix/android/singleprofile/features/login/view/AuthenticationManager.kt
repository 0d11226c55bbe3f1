/*
 * Forwards login requests made through the shared authentication interface to launchForResult,
 * which starts LoginSpActivity for a result with the origin extra.
 */
package com.zalmelix.android.singleprofile.features.login.view

import android.app.Activity
import com.zalmelix.android.base.interfaces.IAuthenticationManager

object AuthenticationManager : IAuthenticationManager {
    override fun launchLoginActivityForResult(callingActivity: Activity, origin: String, requestCode: Int) {
        launchForResult(callingActivity, origin, requestCode)
    }
}
