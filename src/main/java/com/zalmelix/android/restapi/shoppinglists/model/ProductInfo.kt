/*
 * Maps a JSON product list through Jackson, skipping the "stability" key and any unknown keys, and
 * carries it between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel share one layout: a presence flag, then the size and each item's own
 * parcel form. Because of that, the two methods must change together.
 */
package com.zalmelix.android.restapi.shoppinglists.model

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class ProductInfo(
    @JsonProperty("items")
    val items: MutableList<IroProductDetailsPlp.Items?>? = mutableListOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        items?.let { itemValue->

            parcel.writeInt(1)
            // A list of 2 writes 1, 2 and then two item payloads, while an empty list writes 1, 0
            // and reads back as empty rather than null.
            parcel.writeInt(itemValue.size)
            for (item in items){
                // Items are dereferenced with !!, so no entry may be null at write time.
                item!!.writeToParcel(parcel, flags)
            }
        }?: run {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductInfo> {
        override fun createFromParcel(parcel: Parcel): ProductInfo {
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
            return ProductInfo(itemArray)
        }

        override fun newArray(size: Int): Array<ProductInfo?> {
            return arrayOfNulls(size)
        }
    }
}
