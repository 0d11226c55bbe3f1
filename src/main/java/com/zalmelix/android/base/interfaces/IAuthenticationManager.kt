/*
 * Starts login for a result, with the origin and request code given by the caller.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity

interface IAuthenticationManager {
    fun launchLoginActivityForResult(callingActivity: Activity, origin: String, requestCode: Int);
}
