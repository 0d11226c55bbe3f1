/*
 * Checks the header and query rules of single interceptors by running each in a real OkHttpClient,
 * ahead of a final interceptor that records the request it receives and answers with an empty 200
 * instead of calling the network. send builds the client, executes the call synchronously and
 * returns the recorded request, so every assertion reads the request as the interceptor under test
 * left it. The cases cover the stored User-Agent, GET requests, repeated header values, consumer
 * ids by host and the requestorigin query parameter.
 */
package com.zalmelix.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zalmelix.android.restapi.service.base.ConsumerIdInterceptor;
import com.zalmelix.android.restapi.service.base.RequestOriginInterceptor;
import com.zalmelix.android.restapi.service.formatter.UserAgentFormatter;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The header and query rules that the shared client's interceptors apply to every request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestHeaderRulesTest {

    /**
     * Written by the recording interceptor during each call; JUnit creates a fresh instance for
     * every test.
     */
    private Request sent;

    /** Runs the request through the interceptor and returns what would go on the wire. */
    private Request send(Interceptor interceptor, Request request) throws IOException {
        // The order matters: the interceptor under test runs first, so the recorder sees its
        // changes. The recorder never calls proceed, so nothing goes to the network.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(chain -> {
                    sent = chain.request();
                    // OkHttp needs a request, protocol, code and message to build a response; the
                    // body is empty.
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                })
                .build();
        // execute runs the chain on this thread, so sent is set by the time it returns; close
        // releases the body.
        client.newCall(request).execute().close();
        return sent;
    }

    @Test
    public void storedUserAgentGoesOnEveryRequest() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String userAgent = new UserAgentFormatter().format(app);
        // The interceptor must replace the request's own "okhttp" value with this stored one.
        SharedPreferencesUtil.INSTANCE.setUserAgent(app, userAgent);

        Request out = send(new AsdaDefaultInterceptor(false, app),
                new Request.Builder().url("https://groceries.example/api/items").header("User-Agent", "okhttp").build());

        assertEquals(userAgent, out.header("User-Agent"));
    }

    @Test
    public void getDropsContentTypeAndRepeatedValuesMerge() throws IOException {
        // The builder's default method is GET, which is the case where Content-Type must be
        // dropped.
        Request out = send(new AsdaDefaultInterceptor(false, RuntimeEnvironment.getApplication()),
                new Request.Builder().url("https://groceries.example/api/items")
                        .addHeader("Content-Type", "application/json")
                        .addHeader("x-seg", "a").addHeader("x-seg", "a").build());

        assertNull(out.header("Content-Type"));
        // Two identical values of one header must arrive as a single value.
        assertEquals(1, out.headers("x-seg").size());
        assertEquals("a", out.header("x-seg"));
    }

    @Test
    public void consumerIdOnlyForOwnHostsAndOdsIdForOrders() throws IOException {
        ConsumerIdInterceptor interceptor = new ConsumerIdInterceptor("grocery-id", "ods-id");

        // Three hosts, three results: the orders path gets the second id, localhost gets the
        // first, and the maps host gets no header.
        assertEquals("ods-id", send(interceptor, new Request.Builder()
                .url("https://orders.example/v4/resources/orders/1").build()).header("WM_CONSUMER.ID"));
        assertEquals("grocery-id", send(interceptor, new Request.Builder()
                .url("http://localhost:8080/api/carts/").build()).header("WM_CONSUMER.ID"));
        assertNull(send(interceptor, new Request.Builder()
                .url("https://maps.example/api/geocode/json").build()).header("WM_CONSUMER.ID"));
    }

    @Test
    public void requestOriginAddedOnceAndNotToIgnoredCalls() throws IOException {
        RequestOriginInterceptor interceptor = new RequestOriginInterceptor();

        // A request without the parameter gets "android"; one that already has it still ends with
        // a single value; the subscription-history call gets none.
        assertEquals("android", send(interceptor, new Request.Builder()
                .url("https://groceries.example/api/siteconfig/view").build()).url().queryParameter("requestorigin"));
        assertEquals(1, send(interceptor, new Request.Builder()
                .url("https://groceries.example/api/x?requestorigin=web").build()).url().queryParameterValues("requestorigin").size());
        assertNull(send(interceptor, new Request.Builder()
                .url("https://groceries.example/api/subscription-history").build()).url().queryParameter("requestorigin"));
    }
}
