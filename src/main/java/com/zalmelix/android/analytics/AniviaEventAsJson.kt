/*
 * Builder collects event attributes in a flat map, seeded with the event name and creation time,
 * and build serializes that map through JsonMapper into an AniviaEventAsJson. The getters read
 * stored values back by key, with strict or lenient typing depending on the getter. The built
 * object holds only the resulting string.
 */
package com.zalmelix.android.analytics

import android.util.Log
import com.zalmelix.android.analytics.info.BYGPageViewInfo
import com.zalmelix.android.analytics.info.ProductTrackingInfo
import java.io.IOException

/**
 * Only Builder.build creates this; eventAsJson is null when serialization threw an IOException.
 */
class AniviaEventAsJson private constructor(val eventAsJson: String?) {

    /**
     * Collects the event attributes and serializes them to JSON.
     *
     * @param eventName Name of the event
     */
    class Builder(eventName: String?)
    {
        /**
         * Each key holds one value, so a later put under the same key overwrites the earlier one.
         * HashMap order is unspecified, so key order in the JSON and in toString can vary.
         */
        private val mMap: HashMap<String, Any> = HashMap()


        /**
         * Returns the live map itself, not a copy, so readers see later puts.
         */
        val map: Map<String, Any>
            get() = mMap

        /**
         * A null event name is stored as "", so the "event" key is always present. "ets" is epoch
         * milliseconds at builder creation.
         */
        init {
            // event name
            mMap["event"] = eventName ?: ""
            // time stamp.. millis.
            mMap["ets"] = System.currentTimeMillis()
        }

        /**
         * Put string key value to the dictionary.
         *
         * @param name    name
         * @param value   value
         */
        fun putString(name: String,
                      value: String) {
            mMap.put(name, value)
        }

        /**
         * Converts any stored type with toString, so an Int 5 yields "5"; a missing key yields
         * null.
         */
        fun getString(name:String?):String?
        {
            var value: String? = null
            val obj = mMap[name]
            if (obj != null) {
                value = obj.toString()
            }
            return value
        }

        /**
         * parseBoolean is true only for "true", ignoring case, so "TRUE" gives true, "yes" gives
         * false, and a missing key gives false rather than null.
         */
        fun getBoolean(name:String?):Boolean?
        {
            val value:String? = getString(name)
            return java.lang.Boolean.parseBoolean(value)
        }

        /**
         * Put int to the dictionary.
         *
         * @param name  name
         * @param value value
         */
        fun putInt(name: String,
                   value: Int) {
            mMap.put(name, value)
        }

        /**
         * Unchecked cast: a value stored as a Long or String throws ClassCastException, while a
         * missing key returns null.
         */
        fun getInt(name:String?):Int?
        {
            return mMap[name] as Int?
        }

        /**
         * Put long to the dictionary.
         *
         * @param name  name
         * @param value value
         */
        fun putLong(name: String,
                    value: Long) {
            mMap.put(name, value)
        }

        fun putFloat(name: String,
                     value: Float) {
            mMap.put(name, value)
        }

        /**
         * Values added with putInt are Int, so reading them here throws ClassCastException.
         */
        fun getLong(name:String?):Long?
        {
            return mMap[name] as Long?
        }

        /**
         * Put array to the dictionary.
         *
         * @param name  name
         * @param array array
         */
        fun putArray(name: String,
                     array: Array<out Any?>) {
            mMap.put(name, array)
        }

        /**
         * Copies every entry, overwriting existing keys, including "event" and "ets".
         */
        fun putMap(additionalInfo: Map<String, Any>) {
            mMap.putAll(additionalInfo)
        }

        fun getArray(name:String?):Array<Any>?
        {
            return mMap[name] as Array<Any>?
        }

        /**
         * An IOException is logged and swallowed, but other exceptions propagate. The map is kept,
         * so each call serializes its current contents.
         */
        fun build(): AniviaEventAsJson {
            var json: String? = null
            try {
                json = JsonMapper.get().writeValueAsString(mMap)
            } catch (e: IOException) {
                Log.e("Builder", "Failed to create json", e)
            }
            return AniviaEventAsJson(json)
        }

        override fun toString(): String {
            val builder = StringBuilder()
            for ((key, value) in mMap) {
                // The separator goes only between entries, so a=1 and b=2 give "a: 1, b: 2", in
                // map order.
                if (builder.length > 0) {
                    builder.append(", ")
                }
                builder.append(key)
                builder.append(": ")
                builder.append(value.toString())
            }
            return builder.toString()
        }

        /**
         * Fixed key: calling this again replaces the earlier array.
         */
        fun putExtraForBYG(info: Array<BYGPageViewInfo>) {
            mMap["p13nProductsArray"] = info
        }

        fun putExtraForP13NSearch(info: Array<ProductTrackingInfo>) {
            mMap["products"] = info
        }

        fun put(key: String, value: Any) {
            mMap[key] = value
        }
    }

}
