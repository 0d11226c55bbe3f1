/*
 * Declares the Retrofit endpoints to list messages, change their read status and delete one, all
 * under osm/messages relative to the base URL the service is built with. Each is a suspend
 * function, so Retrofit returns the parsed body directly.
 */
package com.zalmelix.android.app.messagecenter.osm.service

import com.zalmelix.android.app.messagecenter.OSMReadMessageRequest
import com.zalmelix.android.app.messagecenter.osm.DeleteOsmResponse
import com.zalmelix.android.app.messagecenter.osm.OSMGetMessagesResponse
import com.zalmelix.android.app.messagecenter.osm.ReadStatusOsmResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface OSMMessageService {
    @GET("osm/messages")
    suspend fun getOSMMessages(): OSMGetMessagesResponse

    /**
     * Shares its path with the list fetch above and differs only by the PUT method, sending the
     * whole request object as the body.
     */
    @PUT("osm/messages")
    suspend fun updateReadStatus(@Body body: OSMReadMessageRequest?): ReadStatusOsmResponse

    @DELETE("osm/messages/{id}")
    suspend fun deleteOSMMessage(@Path("id") messageId: String?): DeleteOsmResponse
}
