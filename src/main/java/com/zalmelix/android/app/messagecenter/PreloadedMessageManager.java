/*
 * Keeps an in-memory list of message-center messages. The list is seeded once from the bundled
 * asset preloaded_messages.json and afterwards reloaded from a SharedPreferences file as JSON. The
 * constructor picks the source: stored JSON when both the preloaded entry and the messages_updated
 * flag exist, otherwise the asset, which is then persisted. Every change (delete, mark read,
 * cleanup) calls persist, which serializes a snapshot and stores it under the preloaded key.
 * getMessages hands back only messages that are neither expired nor deleted.
 */
package com.zalmelix.android.app.messagecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.zalmelix.android.analytics.JsonMapper;
import com.zalmelix.android.base.core.view.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class PreloadedMessageManager {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String EMPTY_JSON_ARRAY = "[]";
    private static final String MESSAGES_UPDATED_KEY = "messages_updated";
    private static final String PRELOADED_KEY = "preloaded";
    private static final String PRELOADED_MESSAGE_STORAGE = "preloaded_messages";
    private static final String TAG = "PreloadedMessageManager";
    private final Context mContext;
    /**
     * Live message list, filled in the load tasks' onPostExecute and changed in place by the
     * delete, mark-read and cleanup methods.
     */
    private final ArrayList<Message> mPreloadedMessages;
    /**
     * Private-mode (0) preferences file holding the messages as a JSON array under PRELOADED_KEY,
     * plus the MESSAGES_UPDATED_KEY flag.
     */
    private final SharedPreferences mPersistentStorage;

    public PreloadedMessageManager(Context context) {
        this.mContext = context;
        this.mPreloadedMessages = new ArrayList<>();
        this.mPersistentStorage = this.mContext.getSharedPreferences(PRELOADED_MESSAGE_STORAGE, 0);
        // Storage is reused only when both conditions hold; if the flag reads false, the asset is
        // loaded even when JSON is already stored.
        boolean areMessagesUpdated = areMessagesUpdated();
        if (this.mPersistentStorage.contains(PRELOADED_KEY) && areMessagesUpdated) {
            loadFromStorage();
            return;
        }
        setupInitialMessages();
        // The flag is written right away in the constructor, not after the asset task has filled
        // or persisted the list.
        setMessagesUpdated();
    }

    private void loadFromStorage() {
        new AsyncTask<Message[]>() {
            @Override
            protected Message[] doInBackground() {
                try {
                    // A missing entry falls back to "[]", which parses to an empty array.
                    return JsonMapper.get().readValue(PreloadedMessageManager.this.mPersistentStorage.getString(PreloadedMessageManager.PRELOADED_KEY, PreloadedMessageManager.EMPTY_JSON_ARRAY), Message[].class);
                } catch (IOException e) {
                    Log.w(PreloadedMessageManager.TAG, "Could not load preloaded messages");
                    return new Message[0];
                }
            }

            @Override
            protected void onPostExecute(Message[] messages) {
                if (messages != null) {
                    for (Message message : messages) {
                        // Stored messages are kept only if they have not expired and their icon
                        // asset can be opened; messages from the asset file are added without this
                        // check.
                        if (!message.isExpired() && PreloadedMessageManager.this.hasIcon(message)) {
                            PreloadedMessageManager.this.mPreloadedMessages.add(message);
                        }
                    }
                }
            }
        }.execute();
    }

    @VisibleForTesting
    public boolean hasIcon(Message message) {
        InputStream iconStream;
        boolean iconFound = false;
        try {
            // Any exception on the way, such as a missing asset or a failure while reading the
            // extras, is caught below and yields false.
            String iconPath = message.getExtras().getString("ICON_EXTRA");
            if (!TextUtils.isEmpty(iconPath)) {
                if (iconPath.startsWith(ASSET_PREFIX)) {
                    iconPath = iconPath.replace(ASSET_PREFIX, "");
                }
                iconStream = this.mContext.getAssets().open(iconPath);
                if (iconStream != null) {
                    // The stream is opened only to prove that the asset exists, so it is closed at
                    // once.
                    iconStream.close();
                    iconFound = true;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return iconFound;
    }

    private void setupInitialMessages() {
        new AsyncTask<Message[]>() {
            @Override
            protected Message[] doInBackground() {
                try {
                    return JsonMapper.get().readValue(PreloadedMessageManager.this.mContext.getAssets().open("preloaded_messages.json"), Message[].class);
                } catch (Exception e) {
                    Log.w(PreloadedMessageManager.TAG, "Could not load template file", e);
                    return new Message[0];
                }
            }

            @Override
            protected void onPostExecute(Message[] messages) {
                if (messages != null) {
                    // The whole template is added and then written to storage, so the stored entry
                    // exists on the next start.
                    Collections.addAll(PreloadedMessageManager.this.mPreloadedMessages, messages);
                    PreloadedMessageManager.this.persist();
                }
            }
        }.execute();
    }

    private void persist() {
        // Copying first makes the JSON reflect the list as it was when persist was called, even if
        // the list changes before the task serializes it.
        final ArrayList<Message> snapshot = new ArrayList<>(this.mPreloadedMessages);
        new AsyncTask<String>() {
            @Override
            protected String doInBackground() {
                try {
                    return JsonMapper.get().writeValueAsString(snapshot);
                } catch (IOException e) {
                    Log.w(PreloadedMessageManager.TAG, "Could not persist changes to preloaded messages", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String json) {
                if (json != null) {
                    // Nothing is written when serialization failed, so the previously stored JSON
                    // stays.
                    PreloadedMessageManager.this.mPersistentStorage.edit().putString(PreloadedMessageManager.PRELOADED_KEY, json).apply();
                }
            }
        }.execute();
    }

    /**
     * Returns a new list, so callers can change it without touching mPreloadedMessages; the
     * Message objects themselves are shared.
     */
    public List<Message> getMessages() {
        ArrayList<Message> activeMessages = new ArrayList<>();
        Iterator<Message> it = this.mPreloadedMessages.iterator();
        while (it.hasNext()) {
            Message next = it.next();
            if (!next.isExpired() && !next.isDeleted()) {
                activeMessages.add(next);
            }
        }
        return activeMessages;
    }

    private void deleteMessage(Message message) {
        // The message is marked before removal, and the shortened list is then persisted.
        message.markDeleted();
        this.mPreloadedMessages.remove(message);
        persist();
    }

    /**
     * Linear scan that returns the first message whose id equals messageId, or null when none
     * matches.
     */
    private Message findMessageById(String messageId) {
        Iterator<Message> it = this.mPreloadedMessages.iterator();
        while (it.hasNext()) {
            Message next = it.next();
            if (next.getMessageId().equals(messageId)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Returns false and changes nothing when the id is unknown.
     */
    public boolean deleteMessageById(String messageId) {
        Message message = findMessageById(messageId);
        if (message != null) {
            deleteMessage(message);
            return true;
        }
        return false;
    }

    /**
     * Marks the matching message read and persists the list; returns false if no message has that
     * id.
     */
    public boolean markReadById(String messageId) {
        Message message = findMessageById(messageId);
        if (message != null) {
            message.markRead();
            persist();
            return true;
        }
        return false;
    }

    public void cleanupExpired() {
        // Removing through the iterator avoids ConcurrentModificationException during the scan;
        // null entries are skipped and stay in the list.
        Iterator<Message> it = this.mPreloadedMessages.iterator();
        while (it.hasNext()) {
            Message next = it.next();
            if (next != null && (next.isExpired() || next.isDeleted())) {
                next.markDeleted();
                it.remove();
            }
        }
        // Persists even when nothing was removed.
        persist();
    }

    private boolean areMessagesUpdated() {
        // Defaults to false, so a fresh install takes the asset path.
        return this.mPersistentStorage.getBoolean(MESSAGES_UPDATED_KEY, false);
    }

    private void setMessagesUpdated() {
        this.mPersistentStorage.edit().putBoolean(MESSAGES_UPDATED_KEY, true).apply();
    }
}
