/*
 * Reports login results: success with the response, failure with an error code and optional
 * response.
 */
package com.zalmelix.android.restapi.service.base.interfaces

import com.zalmelix.android.restapi.service.data.LoginResponse

interface LoginCallback {
    fun onLoginSuccess(loginResponse: LoginResponse?)
    fun onLoginFailure(errorCode: Int, loginResponse: LoginResponse?)
}
