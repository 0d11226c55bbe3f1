/*
 * Adapts an OkHttpClient to the anivia HttpSender interface, so analytics payloads are posted over
 * OkHttp and the status code and body text are returned.
 */
package com.miroro.checkinsdk.analytics;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.miroro.checkinsdk.commom.Logger;
import com.walmartlabs.anivia.HttpSender;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class OkHttpSender implements HttpSender {

    private final OkHttpClient mOkHttpClient;

    public OkHttpSender(OkHttpClient mOkHttpClient) {
        this.mOkHttpClient = mOkHttpClient;
    }

    @Override
    public Response post(String url, String mediaType, String body) {
        // The media type string is parsed so that OkHttp sets the Content-Type of the POST body.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .post(okhttp3.RequestBody.create(MediaType.parse(mediaType), body))
                .build();

        Response senderResponse = null;

        try {
            // Runs the call synchronously through the Firebase Performance wrapper, which times
            // the request; the body is then read fully into a string.
            okhttp3.Response okHttpResponse = FirebasePerfOkHttpClient.execute(mOkHttpClient.newCall(request));
            senderResponse = new Response(
                    okHttpResponse.code(),
                    okHttpResponse.body().string());
        } catch (IOException exception) {
            // On IOException the failure is only logged and null is returned, so callers must
            // handle a null response.
            Logger.i(getClass().getSimpleName(), "post: failed", exception);
        }

        return senderResponse;
    }
}
