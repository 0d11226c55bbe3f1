/*
 * Serializes OkHttp calls whose encoded path starts with one of a fixed set of prefixes. Each
 * prefix owns its own lock object, and a matching call holds that lock for the rest of the chain,
 * so calls on the same prefix run one after another. All other calls pass straight through.
 */
package com.zalmelix.android.restapi.service.base;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class NonParallelAPIsInterceptor implements Interceptor {

    private static final String TAG = "NonParallelAPIs";
    /**
     * Filled once in the static block and only read afterwards; the values serve only as monitors.
     */
    private static final Map<String, Object> sNonParallelAPIsMap = new HashMap<>();

    static {
        sNonParallelAPIsMap.put("/api/v2/orders", new Object());
        sNonParallelAPIsMap.put("/api/order/view", new Object());
        sNonParallelAPIsMap.put("/api/refund/view", new Object());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origRequest = chain.request();
        String path;
        HttpUrl url = origRequest.url();
        // A non-null result means the path is restricted, and the returned object is the shared
        // lock for its prefix.
        Object locker = isNonParallelAPI(url);
        Response response;

        if (locker != null) {
            long waitingStart = System.currentTimeMillis();
            path = url.encodedPath();
            Log.w(TAG, "Waiting for other parallel requests to finish to execute " + path);
            synchronized (locker) {
                Log.w(TAG, "Finished waiting for other parallel calls of " + path + " in  " + (System.currentTimeMillis() - waitingStart));
                response = chain.proceed(chain.request());
                Log.w(TAG, "Finished call " + path);
            }
        } else {
            response = chain.proceed(chain.request());
        }

        return response;
    }

    Object isNonParallelAPI(HttpUrl url) {
        String path = url.encodedPath();
        for (Map.Entry<String, Object> itemKey : sNonParallelAPIsMap.entrySet()) {
            String itemStr = itemKey.getKey();
            // This is a prefix match, so "/api/v2/orders/42" uses the "/api/v2/orders" lock.
            if (path.startsWith(itemStr)) {
                return sNonParallelAPIsMap.get(itemStr);
            }
        }
        return null;
    }
}
