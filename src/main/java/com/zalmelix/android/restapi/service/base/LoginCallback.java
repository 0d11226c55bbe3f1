/*
 * Callback contract for login results: success passes the parsed response, and failure also passes
 * the response code.
 */
package com.zalmelix.android.restapi.service.base;

import com.zalmelix.android.restapi.service.data.LoginResponse;

public interface LoginCallback extends com.zalmelix.android.restapi.service.base.interfaces.LoginCallback {
    public abstract void onLoginSuccess(LoginResponse responseLogin);
    public abstract void onLoginFailure(int responcecode, LoginResponse responseLogin);
}
