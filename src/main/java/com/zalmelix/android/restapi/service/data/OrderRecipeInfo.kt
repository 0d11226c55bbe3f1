/*
 * Holds one recipe attached to an order, mapped from JSON by Jackson and carried between Android
 * components as a Parcelable. The recipe includes its ingredient list, costs, serving size and
 * ready-in time. writeToParcel and createFromParcel mirror each other field by field. Each
 * nullable number, the Boolean and the ingredient list get a leading 0/1 presence flag, while
 * Strings rely on writeString's own null handling. Ingredients are written and read through
 * OrderRecipeIngredient's parcel methods.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class OrderRecipeInfo(
    @JsonProperty("name")
    val name: String?,
    @JsonProperty("recipeId")
    val recipeId: String?,
    @JsonProperty("itemCount")
    val itemCount: Int?,
    @JsonProperty("recipeTitle")
    val recipeTitle: String?,
    @JsonProperty("servingSize")
    val servingSize: Int?,
    @JsonProperty("recipeSource")
    val recipeSource: String?,
    @JsonProperty("orderRecipeIngredients")
    val orderRecipeIngredients: List<OrderRecipeIngredient?>?,
    @JsonProperty("costOfRecipe")
    val costOfRecipe: Double?,
    @JsonProperty("costPerServing")
    val costPerServing: Double?,
    @JsonProperty("readyIn")
    val readyIn: Int?,
    @JsonProperty("s7AssetId")
    val s7AssetId: String?,
    @JsonProperty("isActive")
    val isActive: Boolean?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeString(name)
        dest.writeString(recipeId)
        if (itemCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(itemCount)
        }
        dest.writeString(recipeTitle)
        if (servingSize == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(servingSize)
        }
        dest.writeString(recipeSource)
        // The list is written as a presence flag, then its size, then for each element its own
        // null flag and content. For example, [a, null] becomes 1, 2, 1, a's fields, 0. An empty
        // list writes 1, 0 and comes back empty, not null.
        if (orderRecipeIngredients == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(orderRecipeIngredients.size)
            for (i in orderRecipeIngredients) {
                if (i == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    i.writeToParcel(dest, flags)
                }
            }
        }
        // The two cost fields are written with writeDouble and readyIn with writeInt. The reader
        // must use readDouble and readInt in the same places, or every later field shifts.
        if (costOfRecipe == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(costOfRecipe)
        }
        if (costPerServing == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(costPerServing)
        }
        if (readyIn == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(readyIn)
        }
        dest.writeString(s7AssetId)
        // A Boolean? becomes two ints: true is 1, 1, false is 1, 0, and null is a single 0.
        if (isActive == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isActive) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderRecipeInfo> = object : Parcelable.Creator<OrderRecipeInfo> {
            // Arguments are evaluated left to right, so this list must keep the exact field order
            // of writeToParcel. In each flag test the flag int is consumed before the value it
            // guards.
            override fun createFromParcel(source: Parcel): OrderRecipeInfo {
                return OrderRecipeInfo(
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    if (source.readInt() == 0) null else {
                        // The size read back sets the ArrayList's capacity, and repeat reads
                        // exactly that many element entries.
                        val size = source.readInt()
                        ArrayList<OrderRecipeIngredient?>(size).apply {
                            repeat(size) {
                                // Null elements are kept in place, so the list's length and
                                // positions match what was written.
                                add(
                                    if (source.readInt() == 0) null else OrderRecipeIngredient.CREATOR.createFromParcel(source)
                                )
                            }
                        }
                    },
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else source.readDouble(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<OrderRecipeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
