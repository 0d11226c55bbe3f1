/*
 * Models a JSON response made of error entries, shopping lists and three status strings, and lets
 * it travel through Android Parcels. Jackson binds each field by its JSON key and skips unknown
 * keys and "stability", so keys that are missing keep the constructor defaults. A Parcel holds no
 * field names, so each createFromParcel must read values in exactly the order its writeToParcel
 * wrote them. Error and ShoppingList objects are written inline behind the outer presence flags.
 * The product items inside a ShoppingList go through writeParcelable instead.
 */
package com.zalmelix.android.favourites.features.regulars.model

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class YRResponse(
    @JsonProperty("errors")
    val errors: List<Error?>? = emptyList(),

    @JsonProperty("shopping_list")
    val results: List<ShoppingList?>? = emptyList(),

    @JsonProperty("status_code")
    val statusCode: String? = "",

    @JsonProperty("status_message")
    val statusMessage: String? = "",

    @JsonProperty("total_result")
    val totalResult: String? = "",

    ) : Parcelable {

    // Lists are written as a presence flag and size, then each element behind its own presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copied to a local so the null check below narrows the type for the loop.
        val errors = errors
        if (errors == null) {
            // A flag of 0 stands for a null list, and createFromParcel reads this flag first; for
            // example, errors = [null, e] writes 1, 2, 0, 1 and then e's two strings.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errors.size)
            for (error in errors) {
                if (error == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    error.writeToParcel(parcel, flags)
                }
            }
        }
        val results = results
        if (results == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(results.size)
            for (shoppingList in results) {
                if (shoppingList == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    shoppingList.writeToParcel(parcel, flags)
                }
            }
        }
        // writeString accepts null, so null status strings come back as null; the reader takes
        // these three last, in the same order.
        parcel.writeString(statusCode)
        parcel.writeString(statusMessage)
        parcel.writeString(totalResult)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * One shopping list with its product items and string totals; when the JSON omits the two
     * booleans they default to false.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ShoppingList(

        @JsonProperty("name")
        val name: String? = "",

        @JsonProperty("items")
        val items: List<IroProductDetailsPlp.Items?>? = mutableListOf(),

        @JsonProperty("total_items")
        val totalItems: String? = "",

        @JsonProperty("total_special_offer_count")
        val totalSpecialOfferCount: String? = "",

        @JsonProperty("total_item_price")
        val totalItemPrice: String? = "",

        @JsonProperty("show_guidelines")
        val showGuidelines: Boolean = false,

        @JsonProperty("is_list_default")
        val isListDefault: Boolean = false,

        @JsonProperty("On_load_beacon")
        val onLoadBeacon: String? = ""

    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            val items = items
            if (items == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(items.size)
                for (item in items) {
                    // writeParcelable records the item's class and handles null items itself, so
                    // unlike the outer lists no extra per-item flag is written here.
                    parcel.writeParcelable(item, flags)
                }
            }
            parcel.writeString(totalItems)
            parcel.writeString(totalSpecialOfferCount)
            parcel.writeString(totalItemPrice)
            // Booleans are stored as 1 or 0 and read back with != 0.
            parcel.writeInt(if (showGuidelines) 1 else 0)
            parcel.writeInt(if (isListDefault) 1 else 0)
            parcel.writeString(onLoadBeacon)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ShoppingList> {
            override fun createFromParcel(parcel: Parcel): ShoppingList {
                val name = parcel.readString()
                // This mirrors the flag written in writeToParcel, so a null items list comes back
                // as null rather than as an empty list.
                val items = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<IroProductDetailsPlp.Items?>(size)
                    for (i in 0 until size) {
                        // This class loader is used to resolve the item class that writeParcelable
                        // recorded.
                        list.add(parcel.readParcelable(ShoppingList::class.java.classLoader))
                    }
                    list
                }
                // Kotlin evaluates arguments from left to right, so these reads fill totalItems,
                // totalSpecialOfferCount, totalItemPrice, showGuidelines, isListDefault and
                // onLoadBeacon in the order they were written.
                return ShoppingList(
                    name,
                    items,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            /**
             * Returns an array of the requested size with every slot null, as Parcelable.Creator
             * requires.
             */
            override fun newArray(size: Int): Array<ShoppingList?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A code and message pair, each possibly null, parcelled as two strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Error(

        @JsonProperty("error_code")
        val errorCode: String? = "",

        @JsonProperty("error_message")
        val errorMessage: String? = ""

    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorCode)
            parcel.writeString(errorMessage)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Error> {
            /**
             * Reads errorCode and then errorMessage, the same order that writeToParcel uses.
             */
            override fun createFromParcel(parcel: Parcel): Error {
                return Error(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Error?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The companion is named CREATOR so Android's parcel reader can find it as a static field of
     * YRResponse.
     */
    companion object CREATOR : Parcelable.Creator<YRResponse> {
        override fun createFromParcel(parcel: Parcel): YRResponse {
            val errors = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Error?>(size)
                for (i in 0 until size) {
                    // The per-element presence flag is read first, and Error.CREATOR is called
                    // directly because the writer stored the Error inline, without a class name.
                    list.add(if (parcel.readInt() == 0) null else Error.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val results = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<ShoppingList?>(size)
                for (i in 0 until size) {
                    list.add(if (parcel.readInt() == 0) null else ShoppingList.CREATOR.createFromParcel(parcel))
                }
                list
            }
            // The status strings can only be read after both lists have been fully consumed; a
            // miscount in either loop would shift these reads onto the wrong data.
            return YRResponse(
                errors,
                results,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Array factory that Android uses when it unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<YRResponse?> {
            return arrayOfNulls(size)
        }
    }
}
