/*
 * Holds a catalog request for one store, with an optional ship date, a consumer contract, an
 * origin and item ids split from one comma-separated string.
 */
package com.zalmelix.android.restapi.service.data.catalog

class IroContractRequest(
    store_id: String,
    ship_on_date:String?,
    itemId: String,
    consumer_contract: String,
    request_origin:String
) {
    var consumer_contract: String? = consumer_contract
    var item_ids :List<String>?=null
    /**
     * Runs after the null initializer above, so item_ids is never null after construction; for
     * example " a, b" becomes ["a", "b"], and an empty string gives [""].
     */
    init {
        // itemId holds comma-separated ids
        item_ids=itemId.split(",").map { it.trim() }
    }
    var store_id: String? = store_id
    var ship_on_date: String? = ship_on_date
    var request_origin: String? = request_origin
}
