/*
 * Uses the same JSON mapping and parcel layout as ProductInfo, but items is a var, so the list can
 * be replaced after construction. The writer emits a flag (0 for null, 1 otherwise), then the size
 * and each item's own parcel form. createFromParcel reads the same fields in the same order.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class Products(
        @JsonProperty("items")
        var items: MutableList<IroProductDetailsPlp.Items?>? = mutableListOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        items?.let { itemValue->

            parcel.writeInt(1)
            parcel.writeInt(itemValue.size)
            for (item in itemValue){
                item!!.writeToParcel(parcel, flags)
            }
        }?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Products> {
        override fun createFromParcel(parcel: Parcel): Products {
            // Reading 0 gives a null list; otherwise the next int says how many Items payloads
            // follow. For example, 3 reads three items, and a list written empty comes back empty.
            val itemArray = if(parcel.readInt() == 0){
                null
            }else{
                val size = parcel.readInt()
                ArrayList<IroProductDetailsPlp.Items?>(size).apply {
                    repeat(size){
                        add(IroProductDetailsPlp.Items.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return Products(itemArray)
        }

        override fun newArray(size: Int): Array<Products?> {
            return arrayOfNulls(size)
        }
    }
}
