// Stand-in for the Anivia analytics tracker SDK (com.walmartlabs.anivia, not served here). Working replacement:
// events are built with the application id and a session id, queued in memory, and posted as a JSON batch on a
// background thread through the app's HttpSender to the configured collector. A batch that could not be
// delivered (no response, or a server error) stays queued for the next send; at most MAX_QUEUED events are kept.
package com.walmartlabs.anivia;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AniviaTracker {

    static final int MAX_QUEUED = 500;
    private static final String MEDIA_TYPE = "application/json; charset=utf-8";
    private static final String TAG = "AniviaTracker";

    private final HttpSender sender;
    private final AniviaConfig config;
    private final String sessionId = UUID.randomUUID().toString();
    private final LinkedList<Map<String, Object>> queue = new LinkedList<>();
    private final Gson gson = new Gson();
    private ExecutorService executor;
    private String applicationId;

    public AniviaTracker(Context context, HttpSender sender, AniviaConfig config) {
        this.sender = sender;
        this.config = config;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            scheduleSend();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void trackEventAsJson(AniviaEventAsJson.Builder builder) {
        Map<String, Object> event = builder.build().getFields();
        event.put("appId", applicationId);
        event.put("sessionId", sessionId);
        synchronized (this) {
            queue.add(event);
            while (queue.size() > MAX_QUEUED) {
                queue.removeFirst();
            }
            scheduleSend();
        }
    }

    private synchronized void scheduleSend() {
        if (executor != null && !queue.isEmpty()) {
            executor.execute(this::send);
        }
    }

    private void send() {
        List<Map<String, Object>> batch;
        synchronized (this) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        HttpSender.Response response = null;
        try {
            response = sender.post(config.getEventsUrl(), MEDIA_TYPE, gson.toJson(batch));
        } catch (RuntimeException e) {
            Log.w(TAG, "sending events failed", e);
        }
        if (response == null || response.getCode() >= 500) {
            synchronized (this) {
                queue.addAll(0, batch);
                while (queue.size() > MAX_QUEUED) {
                    queue.removeFirst();
                }
            }
        }
    }
}
