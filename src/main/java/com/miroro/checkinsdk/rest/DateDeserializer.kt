/*
 * Turns JSON date strings into Date using a pattern fixed at construction, and returns null rather
 * than throwing when a value cannot be read.
 */
package com.miroro.checkinsdk.rest

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateDeserializer(
    dateStringFormat: String,
    private val dateFormat: DateFormat = SimpleDateFormat(dateStringFormat, Locale.getDefault())
) : JsonDeserializer<Date> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        return try {
            // Each doubled quote is collapsed to one before parsing, so "" in the text becomes ".
            dateFormat.parse(json.asString.replace("\"\"", "\""))
        } catch (e: Exception) {
            // Malformed text, or an element that is not a string, leaves the field null rather
            // than failing the whole response.
            null
        }
    }
}
