/*
 * Gathers inbox messages from two sources, Airship's message center and, for logged-in users, OSM
 * messages fetched through OSMMessageManager, and wraps both as Message for counting, sorting,
 * lookup, marking read and deletion. A single instance is shared through getInstance, and it holds
 * a set of update listeners. The Airship inbox listener is attached when the first listener
 * registers and detached when the last one leaves. notifyListeners fans out to that set after a
 * successful fetch or a batch delete. Airship messages that are deleted or expired are filtered
 * out everywhere through isValid.
 */
package com.zalmelix.android.app.messagecenter

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.zalmelix.android.app.base.airship.view.AirshipPushListener
import com.zalmelix.android.app.messagecenter.osm.OSMMessageManager
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.Authentication
import com.urbanairship.messagecenter.Inbox
import com.urbanairship.messagecenter.InboxListener
import com.urbanairship.messagecenter.MessageCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageCenterController private constructor(context: Context) {

    /**
     * Only the application context is kept, so this long-lived shared instance does not hold on to
     * an Activity.
     */
    private val mContext: Context = context.applicationContext
    /**
     * HashSet, so a listener added twice is held once and notification order is not defined.
     */
    val mListeners: MutableSet<OnInboxUpdateListener> = HashSet()
    private val mInboxListener: InboxListener
    /**
     * Counts across Airship and OSM messages, so each call collects the OSM fetch again when the
     * user is logged in.
     */
    suspend fun getUnreadMessageCount(): Int {
        var count = 0
        for (message in getAllMessages()) {
            if (!message.readStatus) {
                count++
            }
        }
        return count
    }

    /**
     * Callback form of [getUnreadMessageCount] for Java callers: the count is handed to [callback]
     * on the main thread, null when it could not be read.
     */
    fun getUnreadMessageCount(callback: UnreadMessageCountCallback) {
        // Each call launches on the main dispatcher, so the callback runs there; any exception
        // from the fetch is turned into a null count.
        CoroutineScope(Dispatchers.Main).launch {
            val count = try {
                getUnreadMessageCount()
            } catch (e: Exception) {
                null
            }
            callback.onUnreadMessageCount(count)
        }
    }

    fun interface UnreadMessageCountCallback {
        fun onUnreadMessageCount(count: Int?)
    }

    /**
     * Get the number of unread Airship messages
     */
    fun getUAUnreadMessageCount(): Int {
        var count = 0
        // Only valid Airship messages are counted; OSM messages are ignored, and nothing suspends
        // here.
        for (message in getAirShipMessages()) {
            if (!message.readStatus) {
                count++
            }
        }
        return count
    }

    /**
     * Add an InboxUpdateObserver. When the first object is registered, the Airship inbox listener
     * is attached and a message list refresh is requested.
     *
     * @param listener InboxUpdateObserver to register.
     */
    fun addOnInboxUpdateListener(listener: OnInboxUpdateListener) {
        // When the message center is unavailable the listener is not even stored, so a later
        // remove does nothing.
        if (!SharedPreferencesUtil.isMessageCenterAvailable(mContext)) return
        mListeners.add(listener)
        // The size is checked whether or not add inserted anything, so re-adding the only
        // registered listener runs this block again.
        if (mListeners.size == 1) {
            MessageCenter.shared().inbox.addListener(mInboxListener)
            // Listeners are told about the fetch only when it succeeds; on failure nothing is
            // notified.
            MessageCenter.shared().inbox.fetchMessages { success ->
                if (success) {
                    notifyListeners()
                }
            }
        }
    }

    /**
     * Remove an InboxUpdateObserver.
     *
     * @param listener InboxUpdateObserver to remove.
     */
    fun removeOnInboxUpdateListener(listener: OnInboxUpdateListener) {
        // The inbox listener is detached only when this call actually removed something and the
        // set is now empty.
        if (mListeners.remove(listener) && mListeners.isEmpty()) {
            MessageCenter.shared().inbox.removeListener(mInboxListener)
        }
    }

    fun notifyListeners() {
        for (listener in mListeners) {
            listener.onInboxUpdate()
        }
    }

    suspend fun markRead(messageId: String?) {
        // A null id is ignored entirely, so no notification dismissal happens either.
        if (messageId != null) {
            val messageIds: MutableSet<String> = HashSet()
            messageIds.add(messageId)
            MessageCenter.shared().inbox.markMessagesRead(messageIds)

            // Once no valid Airship message is unread, the inbox push notification is dismissed.
            if (getUAUnreadMessageCount()==0) {
                AirshipPushListener.dismissInboxNotification()
            }
        }
    }

    suspend fun markOSMMessagesRead(messageList: List<Pair<String,String>>): LiveData<Boolean> {
        return liveData {
            val idList = messageList.map {
                // Each pair's first value picks the field, e.g. ("MessageId","a1") becomes
                // OSMRequestMessage("a1", null) and ("X","b2") becomes OSMRequestMessage(null,
                // "b2").
                if (it.first == "MessageId") OSMReadMessageRequest.OSMRequestMessage(it.second, null)
                else OSMReadMessageRequest.OSMRequestMessage(null, it.second)
            }

            // With an empty list no request is made and the LiveData emits nothing.
            if(idList.isNotEmpty()){
                //mark  message as read
                val markReadRequestBody = OSMReadMessageRequest(
                    OSMReadMessageRequest.ReadStateData(
                        osm = OSMReadMessageRequest.ReadStateOsm(
                            profileId = AsdaCMSConfig.interfaceProfileIdEmitter.singleProfileId,
                            messages = idList
                        )
                    )
                )
                // Every value the OSM read request flow produces is forwarded to LiveData
                // observers.
                OSMMessageManager.markOSMMessageRead(markReadRequestBody).collect {
                    emit(it)
                }
            }
        }
    }

    /**
     * Interface that is notified whenever the inbox is updated
     */
    interface OnInboxUpdateListener {
        fun onInboxUpdate()
    }

    /**
     * sort messages - unread Airship messages first by last received, then the remaining unread
     * and then the read messages, each by priority then by last received
     */
    fun sortMessages(messageList: List<Message>): List<Message> {

        // Insertion-ordered set, so the three groups keep the order they are added in.
        val sortedMessageList = linkedSetOf<Message>()
        val airshipMessages = messageList.filter {
            it.messageType == "UA_MESSAGE" && !it.readStatus
        }.sortedByDescending {
            it.sentDateMS
        }
        if (airshipMessages.isNotEmpty()) {
            sortedMessageList.addAll(airshipMessages)
        }
        // Removes the unread Airship messages already placed; the result is a Set, so equal
        // entries in the input collapse into one.
        val messages = messageList.subtract(sortedMessageList.toList())
        // Unread messages by ascending priority, then newest first via the negated time. A null
        // sentDateMS counts as 0 and sorts last within its priority, e.g. priority 1 before 2, and
        // sent 200 before 100.
        sortedMessageList.addAll(messages.filter {
            !it.readStatus
        }.sortedWith(
                compareBy(
                    Message::priority,
                    { -it.sentDateMS.orZero() }
                )
            ))

        // Read messages, including read Airship ones, use the same priority-then-newest order.
        sortedMessageList.addAll(messages.filter {
            it.readStatus
        }.sortedWith(
                compareBy(
                    Message::priority,
                    { -it.sentDateMS.orZero() }
                )
            ))


        return sortedMessageList.toList()
    }

    suspend fun getAllMessages(): Collection<Message> {
        val msgList = ArrayList<Message>()
        // Airship messages come first and OSM batches are appended in the order the flow emits
        // them; logged-out users get Airship messages only.
        msgList.addAll(getAirShipMessages())
        if (Authentication.getInstance().isLoggedIn()) {
            OSMMessageManager.fetchOSMMessages().collect {
                msgList.addAll(it)
            }
        }
        return msgList
    }

    /**
     * Returns the valid Airship messages currently loaded in the inbox.
     */
    fun getAirShipMessages(): MutableList<Message> {
        val messages = ArrayList<Message>()
        // Deleted or expired inbox messages are skipped; valid ones are wrapped in Message.
        for (message in MessageCenter.shared().inbox.messages) {
            if (isValid(message)) {
                messages.add(Message(message))
            }
        }
        return messages
    }

    /**
     * Refresh the messages.
     */
    fun refreshMessages() {
        MessageCenter.shared().inbox.fetchMessages()
    }

    /**
     * Clean up the inbox, if needed.
     */
    fun cleanupMessagesIfNeeded() {
        val inbox: Inbox = MessageCenter.shared().inbox

        // Remove all invalid messages
        val messages: MutableList<com.urbanairship.messagecenter.Message> =
            inbox.messages
        // Collects ids of deleted or expired messages so they can be removed in a single
        // deleteMessages call, made only when at least one was found.
        val invalidMessages: MutableSet<String> = HashSet()
        for (message in messages) {
            if (!isValid(message)) {
                invalidMessages.add(message.messageId)
            }
        }
        if (!invalidMessages.isEmpty()) {
            inbox.deleteMessages(invalidMessages)
        }
    }

    suspend fun deleteMessagesById(messages: List<Message>, doAfterDelete: () -> Unit) {
        // Iterating a copy keeps the loop unaffected by changes to the caller's list while collect
        // suspends.
        val batch = ArrayList(messages)
        for (message in batch) {
            // Messages of any other type are skipped; OSM deletes run one at a time, each awaiting
            // its flow.
            when (message.messageType) {
                "OSM_MESSAGE" -> {
                    OSMMessageManager.deleteOSMMessage(message.messageId).collect {
                        //No Action For This
                    }
                }
                "UA_MESSAGE" -> {
                    MessageCenter.shared().inbox.deleteMessages(mutableSetOf(message.messageId))
                }
            }
        }

        // Listeners and the callback run after the whole batch, even if nothing was deleted.
        notifyListeners()
        doAfterDelete()
    }

    /**
     * Re-fetches the full combined list on every lookup.
     */
    suspend fun findMessageById(messageId: String?): Message? =
        getAllMessages().find { it.messageId == messageId }

    companion object {
        private var sInstance: MessageCenterController? = null
        @JvmStatic
        fun getInstance(context: Context?): MessageCenterController? {
            // A null context before the first creation yields null; once created, the same
            // instance is returned regardless of the context passed.
            if (sInstance == null && context != null) {
                sInstance = MessageCenterController(context.applicationContext)
            }
            return sInstance
        }

        /**
         * Determines if the message is valid, i.e. not deleted and not expired.
         *
         * @param message Message to check.
         * @return `true` if the message is valid, `false` otherwise.
         */
        private fun isValid(message: com.urbanairship.messagecenter.Message?): Boolean {
            return message != null && !message.isDeleted && !hasExpired(message)
        }

        // Messages without an expiration date expire 30 days after being sent
        private fun hasExpired(message: com.urbanairship.messagecenter.Message): Boolean {
            return if (message.isExpired) {
                true
            } else message.expirationDateMS == null && System.currentTimeMillis() - message.sentDateMS >= 2592000000L
        }

    }

    init {
        mInboxListener = InboxListener {
        }
    }
}
