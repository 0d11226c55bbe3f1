/*
 * For token-service paths, replaces the response body with a small JSON status object when the
 * response is a redirect, has an empty body, or holds an HTML page. Any other body is read and
 * re-attached as the same text with its original content type.
 */
package com.zalmelix.android.restapi.service.base;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Provide missing body when we call token service endpoints
 */
public final class TokenSpInterceptor implements Interceptor {

    private static final String TAG = "TokenSpInterceptor";
    /**
     * Example: an unsuccessful empty response with code 401 becomes {"statusCodeNumber" : 401},
     * and a successful empty one becomes {"statusCodeNumber" : 0}.
     */
    private static final String STATUS_CODE = "{\"statusCodeNumber\" : %d}";

    String mConsumerId;

    public TokenSpInterceptor(String consumerId) {
        mConsumerId = consumerId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origRequest = chain.request();
        String path = origRequest.url().encodedPath();
        Response response = chain.proceed(origRequest);

        if (response != null && path != null
                && path.startsWith("/api/v1/token")) {
            response = addBodyIfNeeded(response);
        }

        return response;
    }

    /**
     * Synchronized on the interceptor instance, so concurrent token responses are rewritten one at
     * a time.
     */
    synchronized Response addBodyIfNeeded(Response response) {

        MediaType mediaType = response.body().contentType();
        String bodyStr = null;
        try {
            // string() consumes the original body, so a new body has to be attached below even
            // when the text is unchanged.
            bodyStr = response.body().string();
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            response.body().close();
        }

        // if we have redirect set 302
        if (response.header("Location") != null) {
            // The redirect check comes first, so a Location header wins over any body content.
            bodyStr = String.format(Locale.US, STATUS_CODE, 302);
        } else if (TextUtils.isEmpty(bodyStr)) {
            // empty body: 0 on success, otherwise the response status code
            bodyStr = String.format(Locale.US, STATUS_CODE, response.isSuccessful() ? 0 : response.code());
        } else if (bodyStr != null && bodyStr.toLowerCase().contains("<html")) {
            // an HTML page is treated as a redirect
            bodyStr = String.format(Locale.US, STATUS_CODE, 302);
        }

        if (bodyStr != null) {
            try (ResponseBody body = ResponseBody.create(mediaType, bodyStr)) {
                response = response.newBuilder()
                        .body(body)
                        .build();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }

        return response;
    }
}
