/*
 * Forwards message-center calls to the cached OSMMessageService. If that service is null, it
 * returns null without making a call. Each method reads the service property anew, so every
 * repository instance reaches the single service held by OSMServiceCreator.
 */
package com.zalmelix.android.app.messagecenter.osm.repo

import com.zalmelix.android.app.messagecenter.OSMReadMessageRequest
import com.zalmelix.android.app.messagecenter.osm.DeleteOsmResponse
import com.zalmelix.android.app.messagecenter.osm.OSMGetMessagesResponse
import com.zalmelix.android.app.messagecenter.osm.ReadStatusOsmResponse
import com.zalmelix.android.app.messagecenter.osm.service.OSMMessageService
import com.zalmelix.android.app.messagecenter.osm.service.OSMServiceCreator

class OSMRepository {
    suspend fun fetchOSMMessages(): OSMGetMessagesResponse? =
        service?.getOSMMessages()

    suspend fun makeRead(request: OSMReadMessageRequest?): ReadStatusOsmResponse? =
        service?.updateReadStatus(request)

    suspend fun deleteMessage(messageId: String?): DeleteOsmResponse? =
        service?.deleteOSMMessage(messageId)

    /**
     * Reads OSMServiceCreator.createdService on each access instead of storing it, so the
     * repository keeps no state of its own.
     */
    val service: OSMMessageService? get() = OSMServiceCreator.createdService
}
