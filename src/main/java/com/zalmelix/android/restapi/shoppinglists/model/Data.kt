/*
 * Maps a JSON object onto one nullable property per shopping-list result key. Jackson fills only
 * the keys that are present, and the rest keep their defaults.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code. Unknown keys and a stability key are skipped on read. A
 * missing all_shop_lists key leaves an empty list, not null.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Data(
    @JsonProperty("all_shop_lists") var all_shop_lists: List<PCMShoppingList>? = emptyList(),
    @JsonProperty("shop_list") var shop_list: PCMShoppingList? = null,
    @JsonProperty("shop_list_create") var shop_list_create: ShopListCreate? = null,
    @JsonProperty("shop_list_update") var shop_list_update: ShopListUpdate? = null,
    @JsonProperty("shop_list_remove_items") var shop_list_remove_items: ShopListRemoveItems? = null,
    @JsonProperty("shop_list_delete") var shop_list_delete: ShopListDelete? = null,
    @JsonProperty("shop_list_add_items") var shop_list_add_items: ShopListAddItems? = null
) : Parcelable
