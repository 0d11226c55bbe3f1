/*
 * Models page metadata read from JSON, an ancestor list plus hierarchy and taxonomy identifiers,
 * that Android components can pass to each other as a Parcelable.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unmatched JSON keys are dropped instead of failing, and "stability" is skipped both ways; the
 * empty-list and empty-string defaults apply when the class is built in Kotlin.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PageMetaInfo(
    @JsonProperty("ancestors") val ancestors: List<Ancestor?>? = emptyList(),
    @JsonProperty("hierarchy_id") val hierarchyId: String? = "",
    @JsonProperty("taxonomy_id") val taxonomyId: String? = "",
    @JsonProperty("taxonomy_name") val taxonomyName: String? = "",
    @JsonProperty("taxonomy_type") val taxonomyType: String? = ""
) : Parcelable
