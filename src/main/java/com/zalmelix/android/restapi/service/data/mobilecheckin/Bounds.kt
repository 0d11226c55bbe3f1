/*
 * Holds a JSON object whose keys are all unknown ahead of time. No fixed properties are declared,
 * so every incoming key lands in the map, and the any-getter writes them back as top-level keys.
 */
package com.zalmelix.android.restapi.service.data.mobilecheckin

import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder()
@JsonIgnoreProperties(ignoreUnknown=true, value=["stability"])
public data class Bounds(
    @JsonIgnore private val additionalProperties: HashMap<String, Any> = hashMapOf()
) {
    /**
     * Returns the live backing map rather than a copy. Because it is a HashMap, the output key
     * order can differ from the input.
     */
    @JsonAnyGetter
    fun getAdditionalProperties(): Map<String, Any> {
        return this.additionalProperties
    }

    /**
     * Called by Jackson for each incoming key. A repeated key replaces the earlier value.
     */
    @JsonAnySetter
    fun setAdditionalProperty(name: String, value: Any) {
        this.additionalProperties.put(name, value)
    }
}
