/*
 * Carries one ingredient change for a recipe in the cart: store, serving size, ingredient and SKU,
 * quantities and unit, per-recipe shared quantities and an override flag, as JSON through Jackson
 * and as a Parcelable. Nullable fields go into the parcel behind an int marker, 0 for null and 1
 * followed by the value. The private constructor reads them back in exactly the order
 * writeToParcel writes them, so adding or moving a field means changing both.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class CartRecipeModifyData(
    @get:JsonProperty("store_id") val storeId: String? = null,
    @get:JsonProperty("serving_size") val servingSize: Int? = null,
    @get:JsonProperty("ingredient_id") val ingredientId: String? = null,
    @JsonProperty("quantity") val quantity: Double? = null,
    @get:JsonProperty("sku_id") val skuId: String? = null,
    @JsonProperty("uom") val uom: String? = null,
    @get:JsonProperty("qty_per_serving") val qtyPerServing: Double? = null,
    @get:JsonProperty("qty_from_cart") val qtyFromCart: Double? = null,
    @get:JsonProperty("qty_from_recipe") val qtyFromRecipe:  List<RecipeViewResponse.SharedQtyParentRecipe>?=null,
    @get:JsonProperty("is_qty_overridden")  val isQtyOverridden: Boolean? = null,
    @get:JsonProperty("user_segments")  var userSegments: MutableList<String?>? = null
) :
    Parcelable {
    /**
     * Arguments follow the constructor's parameter order, which is also the write order; each
     * readInt()==0 check consumes the presence marker before the value.
     */
    private constructor(parcel: Parcel) : this(parcel.readString(),
        parcel.run { if (readInt() == 0) null else readInt() },
        parcel.readString(),
        parcel.run { if (readInt() == 0) null else readDouble() },
        parcel.readString(),
        parcel.readString(),
        parcel.run { if (readInt() == 0) null else readDouble() },
        parcel.run { if (readInt() == 0) null else readDouble() },
        parcel.run {
        // A list takes a marker, then its size, then each element written by its own
        // writeToParcel.
        if (readInt()==0) null else arrayListOf<RecipeViewResponse.SharedQtyParentRecipe>().apply {
            val size = readInt()
            (0 until size).forEach {
                add(RecipeViewResponse.SharedQtyParentRecipe.CREATOR.createFromParcel(this@run))
            }
        }
    },
        parcel.run { if (readInt()==0) null else readInt()!=0 },
        parcel.createStringArrayList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(storeId)
            // For example, servingSize 4 writes 1 then 4, while null writes a single 0 and nothing
            // else.
            servingSize.let {
                if (it == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    parcel.writeInt(it)
                }
            }
            writeString(ingredientId)
            quantity.let {
                if (it == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    parcel.writeDouble(it)
                }
            }
            writeString(skuId)
            writeString(uom)
            qtyPerServing.let {
                if (it == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    parcel.writeDouble(it)
                }
            }
            qtyFromCart.let {
                if (it == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    parcel.writeDouble(it)
                }
            }
            // Null writes only 0; an empty list writes 1 then 0 and reads back as an empty list,
            // so null and empty stay distinct.
            qtyFromRecipe.let {
                if (it == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    parcel.writeInt(it.size)
                    it.forEach { item ->
                        item.writeToParcel(this, flags)
                    }
                }
            }
            // True becomes 1,1, false becomes 1,0 and null a single 0; the reader turns the second
            // int back into a Boolean with !=0.
            isQtyOverridden.let {
                if (it == null) parcel.writeInt(0)
                else {
                    parcel.writeInt(1)
                    parcel.writeInt(if(it) 1 else 0)
                }
            }
            // Written through writeStringList and read with createStringArrayList, which keeps a
            // null list null.
            writeStringList(userSegments)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CartRecipeModifyData> {
        override fun createFromParcel(parcel: Parcel): CartRecipeModifyData {
            return CartRecipeModifyData(parcel)
        }

        override fun newArray(size: Int): Array<CartRecipeModifyData?> {
            return arrayOfNulls(size)
        }
    }
}
