/*
 * Before a form-encoded POST to the configured base host or to localhost is sent, rewrites the
 * value of its "token" parameter to the CSRF token supplied by IAuthentication. The rest of the
 * body stays in place. Requests go on unchanged if they don't qualify, if there is no current
 * token, if there is no token key at the expected place, or if they already carry the current
 * value.
 */
package com.zalmelix.android.restapi.service.base;

import android.util.Log;

import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Interceptor responsible for replacing the "token" form parameter with the current CSRF token
 * in url-encoded form POST requests sent to the base asda url or localhost
 */
public final class TokenUpdateInterceptor implements Interceptor {

    private static final String TAG = "TokenUpdateInterceptor";
    /**
     * interface provided by consumer to get the current CSRF token
     */
    private final IAuthentication mAuthentication;

    public TokenUpdateInterceptor(IAuthentication authentication) {
        mAuthentication = authentication;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origRequest = chain.request();

        origRequest = checkUpdateSessionTokenIfNeeded(origRequest);
        return chain.proceed(origRequest);
    }

    Request checkUpdateSessionTokenIfNeeded(Request origRequest) {
        // check if body contains token as def key present in old <form>

        RequestBody origBody = origRequest.body();
        String host = origRequest.url().host();
        // The content type must equal this exact string; a form body whose charset is spelled
        // another way is left alone.
        if (origBody != null && "POST".equals(origRequest.method()) && origBody.contentType() != null && "application/x-www-form-urlencoded; charset=UTF-8".equals(origBody.contentType().toString())
                && (AsdaServiceSettings.BASE_URL.contains(host) || host.contains("localhost"))) {
            String curToken = null;
            if (mAuthentication != null) {
                curToken = mAuthentication.getCsrfToken();
            }
            // With no CSRF token available, including when no IAuthentication was supplied, there
            // is nothing to substitute.
            if (curToken == null) {
                return origRequest;
            }
            String originalOutput = bodyToString(origBody);
            // Only the first occurrence of "token" is considered, and the next check accepts it
            // only as a whole key at the start or right after ? or &.
            int tokenStart = originalOutput.indexOf("token");

            if (tokenStart == 0 || (tokenStart >= 1 && (originalOutput.charAt(tokenStart - 1) == '?' || originalOutput.charAt(tokenStart - 1) == '&'))) {
                int substringStart = originalOutput.indexOf('=', tokenStart) + 1;
                // Example: "a=1&token=old&b=2" gives tokenStart 4 and value bounds 10 to 13
                // ("old"), so the rebuilt body is "a=1&token=NEW&b=2".
                int substringEnd = originalOutput.indexOf('&', tokenStart) == -1 ? originalOutput.length() : originalOutput.indexOf('&', tokenStart);
                if (curToken.equals(originalOutput.substring(substringStart, substringEnd))) {
                    return origRequest;
                }

                String outputStr = originalOutput.substring(0, tokenStart) + "token" + "=" + curToken + (substringEnd == originalOutput.length() ? "" : originalOutput.substring(substringEnd));

                if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
                    Log.w(TAG, "token replacement for request " + origRequest.url());
                }
                // The replacement body reuses the original content type.
                origRequest = origRequest.newBuilder().post(RequestBody.create(origBody.contentType(), outputStr)).build();
            }
        }
        return origRequest;
    }

    /**
     * Serializes the body into an okio Buffer and reads it as UTF-8; a null body or any exception
     * yields an empty string.
     */
    static String bodyToString(final RequestBody requestBody) {
        try {
            final Buffer buffer = new Buffer();
            if (requestBody != null) {
                try (buffer) {
                    requestBody.writeTo(buffer);
                    return buffer.readUtf8();
                }
            } else {
                buffer.close();
                return "";
            }
        } catch (final Exception e) {
            return "";
        }
    }

}
