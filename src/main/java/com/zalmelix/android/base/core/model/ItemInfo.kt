package com.zalmelix.android.base.core.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Creating constructor with parameters
 * @param itemId provide the id of the item passed by user
 * @param isFavourite give favourite status id as passed by the User.
 * @param isHFSSproduct HFSS / Non HFSS status of the product item, "undefined" by default
 *
 */
data class ItemInfo(@field:JsonProperty var itemId: String, @field:JsonProperty var isFavourite: String, @field:JsonProperty var isHFSSproduct: String = "undefined")
