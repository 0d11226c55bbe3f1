/*
 * Turns a tracking response of any type into a TrackDataModel by writing it to JSON and reading it
 * back. It then logs whether the status is OK and returns that status. A null response, or any
 * exception while converting, returns null.
 */
package com.zalmelix.android.admonetization.network

import android.util.Log
import com.zalmelix.android.admonetization.model.TrackDataModel
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

class AdTrackResponseParser {
    private val mapper: ObjectMapper = ObjectMapper()
    private val TAG = "Criteo Tracking"


    fun parse(response: Any?): String? {
        if (response !=null) {
            try {
                // These mapper settings are applied again on every call; an empty array is read as
                // a null object and a single value as a one-element array.
                mapper.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT)
                mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)

                val jsonString = mapper.writeValueAsString(response)

                val adTrackData = mapper.readValue(jsonString, TrackDataModel::class.java)

                when(adTrackData.status){
                    "OK" -> {
                        Log.i(TAG, "tracking sent successful")
                    }
                    else -> {
                        Log.i(TAG, "tracking sent failed")
                    }
                }
                // Any status, not only OK, is returned unchanged after it is logged.
                return adTrackData.status

            } catch (e: Exception) {
                Log.w(TAG, "exception while tracking ${e.message}")
                return null
            }
        }else{
            return null
        }
    }
}
