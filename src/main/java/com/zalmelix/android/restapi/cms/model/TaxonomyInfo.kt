/*
 * Describes one taxonomy node from JSON, including its nested child nodes, and offers a copy that
 * duplicates the whole subtree so that changing the copy's children does not touch the source.
 */
package com.zalmelix.android.restapi.cms.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class TaxonomyInfo {
    @JsonProperty("canonical_url")
    var canonicalUrl: String? = null

    /**
     * Each child is a full node with its own children, so this forms a tree of any depth;
     * individual entries can be null.
     */
    @JsonProperty("child_taxonomies")
    var childTaxonomies: List<TaxonomyInfo?>? = null

    @JsonProperty("custom_url")
    var customUrl: String? = null

    @JsonProperty("event_page")
    var eventPage: String? = null

    @JsonProperty("hierarchy_id")
    var hierarchyId: String? = null

    @JsonProperty("legislative_category")
    var legislativeCategory: String? = null

    @JsonProperty("legislative_id")
    var legislativeId: String? = null

    @JsonProperty("link_type")
    var linkType: String? = null

    @JsonProperty("mobile_icon_url")
    var mobileIconUrl: String? = null

    /**
     * Kept as text; no numeric parsing happens in this class.
     */
    @JsonProperty("product_count")
    var productCount: String? = null

    @JsonProperty("taxonomy_id")
    var taxonomyId: String? = null

    @JsonProperty("taxonomy_name")
    var taxonomyName: String? = null

    @JsonProperty("taxonomy_type")
    var taxonomyType: String? = null

    fun copy(): TaxonomyInfo {
        return TaxonomyInfo().also {
            it.taxonomyId = taxonomyId
            it.hierarchyId = hierarchyId
            it.taxonomyName = taxonomyName
            it.taxonomyType = taxonomyType
            it.eventPage = eventPage
            it.mobileIconUrl = mobileIconUrl
            it.canonicalUrl = canonicalUrl
            it.legislativeId = legislativeId
            it.legislativeCategory = legislativeCategory
            it.customUrl = customUrl
            it.linkType = linkType
            it.productCount = productCount
            // Recursing through copy() clones every descendant; null entries stay null, and a null
            // list stays null rather than becoming empty, while the string fields above are shared
            // between source and copy.
            it.childTaxonomies = childTaxonomies?.map { it?.copy() }?.toMutableList()
        }
    }
}
