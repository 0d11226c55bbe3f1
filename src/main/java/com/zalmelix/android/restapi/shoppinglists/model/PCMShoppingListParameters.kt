/*
 * Builds the request for one shopping list operation: a contract path that names the operation,
 * plus a BffQueryParams object as its variables. Each factory function in the companion pairs one
 * fixed contract string with the variables the caller passes in. The result can be serialized to
 * JSON by Jackson and passed as a Parcelable. When parcelled, the contract comes first, then a 0/1
 * flag, and then the variables' own layout if the flag is 1.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class PCMShoppingListParameters constructor(
    @JsonProperty("contract")
    val contract: String? = null,
    @JsonProperty("variables")
    val variables: BffQueryParams? = null
) : Parcelable {
    /**
     * The contract is read first; then a flag of 0 means no variables, and a flag of 1 means a
     * BffQueryParams follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else BffQueryParams.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contract)
        if (variables == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            variables.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PCMShoppingListParameters> {
        override fun createFromParcel(parcel: Parcel): PCMShoppingListParameters {
            return PCMShoppingListParameters(parcel)
        }

        override fun newArray(size: Int): Array<PCMShoppingListParameters?> {
            return arrayOfNulls(size)
        }

        // One contract per shopping list query; the answer's data carries the matching key.
        fun viewAllShoppingList(params: BffQueryParams) = PCMShoppingListParameters("mobile/shopping-lists/all-shop-lists", params)

        /**
         * Each factory only sets the contract. For example, viewAnExistingShoppingList(p) equals
         * PCMShoppingListParameters("mobile/shopping-lists/shop-list", p).
         */
        fun viewAnExistingShoppingList(params: BffQueryParams) = PCMShoppingListParameters("mobile/shopping-lists/shop-list", params)

        fun createShoppingList(params: BffQueryParams) = PCMShoppingListParameters("mobile/shopping-lists/shop-list-create", params)

        fun updateShoppingList(params: BffQueryParams) = PCMShoppingListParameters("mobile/shopping-lists/shop-list-update", params)

        fun deleteShoppingList(params: BffQueryParams) = PCMShoppingListParameters("mobile/shopping-lists/shop-list-delete", params)

        /**
         * The remove and add factories take the same BffQueryParams type, so only the contract
         * string tells these operations apart.
         */
        fun removeItemFromShoppingList(params: BffQueryParams) = PCMShoppingListParameters("mobile/shopping-lists/shop-list-remove-items", params)

        fun addItemsToExistingShoppingList(params: BffQueryParams) = PCMShoppingListParameters("mobile/shopping-lists/shop-list-add-items", params)

        fun getAllshoppingListsForAnItem(params: BffQueryParams) = PCMShoppingListParameters("mobile/shopping-lists/shop-lists-by-item", params)
    }
}
