/*
 * Lets one login call at a time drain other traffic before it runs. The first call whose path
 * starts with the login prefix claims a flag and limits the dispatcher to one request per host. It
 * then polls until no other call is running, proceeds, and finally restores the per-host limit and
 * clears the flag. Calls that are not logins, and logins that arrive while another holds the flag,
 * proceed at once.
 */
package com.zalmelix.android.restapi.service.base;

import android.util.Log;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

public final class SessionCallsInterceptor implements Interceptor {

    private static final String TAG = "SessionCallsInterceptor";
    private static final String API_USER_LOGIN = "/api/user/login";
    private final Dispatcher mDispatcher;
    /**
     * Set only through claimSessionCall and cleared in the finally block; volatile so other
     * threads see the clear.
     */
    volatile boolean mHasSessionCallInFLight;

    public SessionCallsInterceptor(Dispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    boolean isSessionCreationCall(String encodedPath) {
        return encodedPath != null && encodedPath.startsWith(API_USER_LOGIN);
    }

    private synchronized boolean claimSessionCall() {
        if (mHasSessionCallInFLight) {
            return false;
        }
        mHasSessionCallInFLight = true;
        return true;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        HttpUrl url = chain.request().url();
        String path = url.encodedPath();
        Response response;
        Log.w(TAG, "Calling " + url.toString() + " count=" + mDispatcher.runningCallsCount());
        // The flag is checked and set under a lock, so only one login at a time enters this
        // branch.
        if (isSessionCreationCall(path) && claimSessionCall()) {

            setMaxRequestsPerHost(1);

            // allow for the current thread for now
            if (mDispatcher.runningCallsCount() > 1) {
                long waitingStart = System.currentTimeMillis();
                Log.w(TAG, "Waiting for other requests to finish to execute login or initsession or user/view");
                // At most 900 sleeps of 100 ms, so the wait ends after roughly 90 seconds even if
                // other calls keep running.
                long timeout = 900; // 900 checks, 100 millis apart
                while (mDispatcher.runningCallsCount() > 1 && timeout > 0) {
                    timeout--;
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        Log.w(TAG, e);
                        Thread.currentThread().interrupt();
                    }
                }
                Log.w(TAG, "Finished waiting for other calls in  " + (System.currentTimeMillis() - waitingStart));
            }

            try {
                response = chain.proceed(chain.request());
            } finally {
                setMaxRequestsPerHost(5);
                mHasSessionCallInFLight = false;
            }

        } else {
            response = chain.proceed(chain.request());
        }

        Log.w(TAG, "Finished calling " + url.toString());
        return response;
    }

    void setMaxRequestsPerHost(int maxRequestsPerHost) {
        mDispatcher.setMaxRequestsPerHost(maxRequestsPerHost);
    }
}
