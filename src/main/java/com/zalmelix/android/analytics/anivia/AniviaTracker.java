package com.zalmelix.android.analytics.anivia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.JsonMapper;
import com.zalmelix.android.analytics.interfaces.IAnalyticsTracker;
import com.walmartlabs.anivia.AniviaConfig;
import com.walmartlabs.anivia.AniviaEventAsJson;
import com.walmartlabs.anivia.HttpSender;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's side of the Anivia tracker: hands every event to the Anivia SDK, which batches and
 * posts them through the app's HTTP client. Also keeps the visitor id that identifies this install.
 */
public class AniviaTracker implements IAnalyticsTracker {

    private static final String TAG = "AniviaTracker";
    private static final String PREFS = "anivia_tracker";
    private static final String KEY_VISITOR_ID = "visitor_id";
    private static final int QA_MODE_NONE = -1;

    private static volatile int sQAMode = QA_MODE_NONE;

    private final Context mContext;
    private final String mMode;
    private final String mPlatform;
    private final OkHttpClient mClient;
    private final int mSrc;
    private final boolean mEnableDeviceId;
    private final boolean mDebug;
    private com.walmartlabs.anivia.AniviaTracker mTracker;

    public AniviaTracker(Context context, String mode, String platform, OkHttpClient client, int src,
                         boolean enableDeviceId, boolean debug) {
        mContext = context.getApplicationContext();
        mMode = mode;
        mPlatform = platform;
        mClient = client;
        mSrc = src;
        mEnableDeviceId = enableDeviceId;
        mDebug = debug;
    }

    public void start(String version) {
        // Debug builds, and builds pointed at a QA server, post to staging.
        AniviaConfig.Environment environment = mDebug || sQAMode != QA_MODE_NONE
                ? AniviaConfig.Environment.STG0 : AniviaConfig.Environment.PROD;
        AniviaConfig config = new AniviaConfig.Builder()
                .environment(environment)
                .index(mMode)
                .databaseName("anivia_" + mMode)
                .build();
        mTracker = new com.walmartlabs.anivia.AniviaTracker(mContext, new ClientSender(mClient), config);
        mTracker.setApplicationId(mMode + ":" + mPlatform + ":" + mSrc + ":" + version);
        mTracker.start();
    }

    public String getSessionId() {
        return mTracker.getSessionId();
    }

    /**
     * The event is written by the app's JSON mapper, so its fields keep their JSON names.
     */
    @Override
    public void trackEvent(AsdaAnalyticsEvent event) {
        if (event == null) {
            return;
        }
        trackEventAsJson(event.getAniviaAsJson().build().getEventAsJson());
    }

    /**
     * Sends an event already written as JSON; its "event" field names it.
     */
    @SuppressWarnings("unchecked")
    public void trackEventAsJson(String json) {
        if (json == null) {
            return;
        }
        try {
            Map<String, Object> fields = JsonMapper.get().readValue(json, Map.class);
            Object name = fields.get("event");
            send(name != null ? name.toString() : null, fields);
        } catch (IOException e) {
            Log.w(TAG, "not a JSON event", e);
        }
    }

    private void send(String eventName, Map<String, ?> fields) {
        if (mTracker == null) {
            return;
        }
        AniviaEventAsJson.Builder builder = new AniviaEventAsJson.Builder(eventName).putAll(fields);
        builder.putString("platform", mPlatform).putInt("src", mSrc);
        if (mEnableDeviceId) {
            builder.putString("visitorId", getVisitorIdFromDisk(mContext));
        }
        mTracker.trackEventAsJson(builder);
    }

    /**
     * The SDK posts each event as it is queued; nothing is held back here.
     */
    public void flushEvents() {
    }

    /**
     * Index of the QA server chosen in the debug settings; applies from the next start.
     */
    public static void setQAUrl(int mode) {
        sQAMode = mode;
    }

    /**
     * The id of this install, made on first use and kept in the app's preferences.
     */
    public static synchronized String getVisitorIdFromDisk(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String visitorId = prefs.getString(KEY_VISITOR_ID, null);
        if (visitorId == null) {
            visitorId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_VISITOR_ID, visitorId).apply();
        }
        return visitorId;
    }

    static final class ClientSender implements HttpSender {
        private final OkHttpClient mClient;

        ClientSender(OkHttpClient client) {
            mClient = client;
        }

        @Override
        public HttpSender.Response post(String url, String mediaType, String body) {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse(mediaType), body)).build();
            try (okhttp3.Response response = mClient.newCall(request).execute()) {
                return new HttpSender.Response(response.code(), response.body() != null ? response.body().string() : null);
            } catch (IOException e) {
                Log.w(TAG, "posting events failed", e);
                return null;
            }
        }
    }
}
