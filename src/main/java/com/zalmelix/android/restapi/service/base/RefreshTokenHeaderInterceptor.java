package com.zalmelix.android.restapi.service.base;

import android.text.TextUtils;
import android.util.Log;

import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor responsible for adding refresh auth token to requests to favorites API and for
 * storing new value of refresh auth token if server provides one
 * <p>
 * - add refresh auth token to requests to favorites API (except recipe ones)
 * - for all responses - check for new refresh auth token value and store it
 */
public final class RefreshTokenHeaderInterceptor implements Interceptor {

    private static final String TAG = "RefreshTokenInterceptor";

    /**
     * interface provided by consumer to get and store refresh auth token
     */
    private final IAuthentication mAuthentication;

    public RefreshTokenHeaderInterceptor(IAuthentication authentication) {
        mAuthentication = authentication;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origRequest = chain.request();

        String path = origRequest.url().encodedPath();
        Response response;
        // add refresh token to favourites requests
        if (path != null && path.startsWith("/api/v2/favourites")
                && !path.contains("recipe")) {
            response = chain.proceed(addRefreshTokenIfNeeded(origRequest));
        } else {
            response = chain.proceed(origRequest);
        }
        // Every response is checked for a new refresh token, not only favourites responses, so a
        // token from any endpoint is stored.
        if (response != null) {
            // check if response contains new refresh auth token value and replace it
            String newToken = response.header("WM_SEC.REFRESH_AUTH_TOKEN", null);

            // Empty or absent header values are ignored, so a blank header never overwrites the
            // stored token.
            if (!TextUtils.isEmpty(newToken)) {
                if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
                    Log.w(TAG, "new token received from API " + path);
                }
                if (mAuthentication != null) {
                    mAuthentication.saveRefreshTokenHeader(newToken);
                }
            }
        }

        return response;
    }

    /**
     * Needs a non-null mAuthentication; unlike intercept, there is no null check here. The header
     * is replaced only when a stored refresh token exists and differs from the current auth token,
     * so a request that already carries it is passed through unchanged.
     */
    Request addRefreshTokenIfNeeded(Request origRequest) {

        String authToken = origRequest.header("WM_SEC.AUTH_TOKEN");
        String refreshToken = mAuthentication.fetchRefreshTokenHeader();
        // if a stored refresh token differs from the request's auth token, use it instead
        if (refreshToken != null
                && (authToken == null || !authToken.equals(refreshToken))) {
            if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
                Log.w(TAG, "adding refresh token to request " + origRequest.url());
            }
            origRequest =
                    origRequest.newBuilder().header("WM_SEC.AUTH_TOKEN", refreshToken).build();
        }

        return origRequest;
    }


}
