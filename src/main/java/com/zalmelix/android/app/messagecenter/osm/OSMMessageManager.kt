/*
 * Wraps three use cases for OSM messages (fetch, mark read, delete), each built on Dispatchers.IO,
 * in cold flows that emit at most one value and turn failures into a fallback value instead of an
 * exception. Each function calls its use case with the same trailing arguments 0L and 0, checks
 * `succeeded`, then reads the nested response payload. Nothing runs until a flow is collected.
 */
package com.zalmelix.android.app.messagecenter.osm

import com.zalmelix.android.app.messagecenter.Message
import com.zalmelix.android.app.messagecenter.OSMReadMessageRequest
import com.zalmelix.android.app.messagecenter.osm.usecase.DeleteOsmMessageUseCase
import com.zalmelix.android.app.messagecenter.osm.usecase.GetOsmMessagesUseCase
import com.zalmelix.android.app.messagecenter.osm.usecase.MarkReadUseCase
import com.zalmelix.android.restapi.config.data
import com.zalmelix.android.restapi.config.succeeded

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

object OSMMessageManager {

    const val TAG = "OSMMessageManager"
    val fetchMessageUseCase = GetOsmMessagesUseCase(Dispatchers.IO)
    val markReadUseCase = MarkReadUseCase(Dispatchers.IO)
    val deleteOSMMessageUseCase = DeleteOsmMessageUseCase(Dispatchers.IO)
    fun fetchOSMMessages(): Flow<List<Message>> {
        return flow {
            // A failed call and a response without messages both yield an empty list, so
            // collectors cannot tell either apart from an inbox that is really empty.
            val result = fetchMessageUseCase.invoke(Any(), 0L, 0)

            if (!result.succeeded) {
                emit(ArrayList())
                return@flow
            }

            val data = result.data
            val messages = data?.data?.osm?.messages
            if (messages != null) {
                emit(messages.map { Message(it) }.toMutableList())
            } else {
                emit(ArrayList())
            }
        }.catch {
            emit(ArrayList())
        }
    }

    fun markOSMMessageRead(request: OSMReadMessageRequest): Flow<Boolean> {
        return flow {
            val result = markReadUseCase.invoke(request, 0L, 0)

            if (result.succeeded) {
                emit(true)
            } else {
                emit(false)
            }
        }.catch {
            emit(false)
        }
    }

    suspend fun deleteOSMMessage(id: String?): Flow<Pair<String, Boolean>> {
        return flow {
            // A null id completes the flow without emitting, so a collector receives no pair at
            // all.
            if (id == null) return@flow
            val result = deleteOSMMessageUseCase.invoke(id, 0L, 0)
            if (!result.succeeded) {
                emit(id to false)
                return@flow
            }

            val data = result.data
            val osm = data?.data?.osm ?: run {
                emit(id to false)
                return@flow
            }

            // Success needs a succeeded call, a non-null osm payload, and a matching id in DELETED
            // state; for example, a payload for "42" when "41" was requested emits ("41", false).
            if (osm.isValidDelete(id)) {
                emit(id to true)
            } else {
                emit(id to false)
            }
        }.catch {
            // On an exception collectors receive the id with false, so they can tell which
            // message failed.
            emit((id ?: "") to false)
        }
    }

    // A delete counts only if the server reports this message as deleted
    fun DeleteOsm.isValidDelete(deleteMessageId: String): Boolean {
        return this.messageId == deleteMessageId && this.state == "DELETED"
    }
}
