/*
 * Adds the stored service headers to each outgoing OkHttp request and turns a 401 answer into an
 * unauthorized broadcast plus a CheckInException. intercept copies the request, fills in headers
 * from a fresh HeadersRepository read, proceeds down the chain, then checks the status. Which
 * repository the interceptor was built with decides which header set is sent.
 */
package com.miroro.checkinsdk.rest.cine;

import android.text.TextUtils;

import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.model.ServiceProfile;
import com.miroro.checkinsdk.model.checkin.CheckInException;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    private HeadersRepository headersRepository;
    private IntentBroadcaster intentBroadcaster;

    public RequestInterceptor(HeadersRepository headersRepository, IntentBroadcaster intentBroadcaster) {
        this.headersRepository = headersRepository;
        this.intentBroadcaster = intentBroadcaster;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder builder = chain.request().newBuilder();
        // Headers are read from storage on every request, so a token saved by putAuthToken applies
        // to the next call without rebuilding the client.
        addHeaders(builder);

        Response response = chain.proceed(builder.build());
        handleResponse(response);

        return response;
    }

    /**
     * Synchronized on the interceptor, so concurrent requests read the repository one at a time.
     * addHeader appends, so a header already on the original request stays alongside the new one.
     */
    private synchronized void addHeaders(Request.Builder builder) {
        ServiceProfile headers = headersRepository.getHeaders();
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Accept", "application/json");
        // Several of these values may be null when never stored; such headers are left out.
        addHeaderIfPresent(builder, "WM_CONSUMER.TENANT_ID", headers.getTenantId());
        addHeaderIfPresent(builder, "WM_CONSUMER.VERTICAL_ID", headers.getVerticalId());
        builder.addHeader("WM_QOS.CORRELATION_ID", UUID.randomUUID().toString());
        addHeaderIfPresent(builder, "WM_SVC.NAME", headers.getServiceName());
        addHeaderIfPresent(builder, "WM_SVC.VERSION", headers.getServiceVersion());
        addHeaderIfPresent(builder, "WM_SVC.ENV", headers.getEnvironment());
        addHeaderIfPresent(builder, "WM_CONSUMER.ID", headers.getConsumerId());
        builder.addHeader("APP_VERSION_CODE", "5.3.2");
        String authToken = headers.getAuthToken();
        // An empty token is skipped as well as a null one, whereas the other fields are skipped
        // only when null.
        if (!TextUtils.isEmpty(authToken)) {
            builder.addHeader("WM_SEC.AUTH_TOKEN", authToken);
        }
    }

    private static void addHeaderIfPresent(Request.Builder builder, String name, String value) {
        if (value != null) {
            builder.addHeader(name, value);
        }
    }

    private void handleResponse(Response response) {
        if (isUnauthorized(response)) {
            // The response is closed here because the exception means the caller never receives it
            // to close.
            response.close();
            intentBroadcaster.broadcastUnauthorized();
            throw new CheckInException("Please provide a valid auth token.");
        }
    }

    private boolean isUnauthorized(Response response) {
        return response.code() == 401;
    }
}
