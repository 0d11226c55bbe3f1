/*
 * Holds the changes a delivery brings to a basket (delisted, promo-changed, price-changed and
 * gift-card-restricted items, two kinds of affected recipes, and two optional flags), filled from
 * JSON by Jackson and passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel must handle the fields in the same order and encoding. Each nullable list is a
 * presence int (0 or 1), then its size, then its elements. Each nullable Boolean is a presence
 * int, then 1 or 0.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.PriceChange
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes
import com.zalmelix.android.restapi.service.data.recipes.UnavailableRecipes
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The "stability" key and any JSON key not mapped here are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class DeliveryImpact(
    @JsonProperty("delisted_items")
    var delistedItems: ArrayList<PriceChange.PriceChangeItem>?,

    @JsonProperty("promo_changed_items")
    var promoChangedItems: ArrayList<PriceChange.PriceChangeItem>?,

    @JsonProperty("price_changed_items")
    var priceChangedItems: ArrayList<PriceChange.PriceChangeItem>?,

    @JsonProperty("unavailable_recipes")
    var unavailableRecipes: ArrayList<UnavailableRecipes>?,

    @JsonProperty("ingredients_unavailable_recipes")
    var ingredientsUnavailableRecipes: ArrayList<ImpactedRecipes>?,

    @JsonProperty("gc_restricted_items")
    var giftCardRestrictedItems: ArrayList<PriceChange.PriceChangeItem>?,

    @JsonProperty("allow_removing_all_gift_cards")
    var allowRemovingGiftCards: Boolean?,

    @JsonProperty("hasStarProduct") @field:JsonIgnore
    var hasStarProduct: Boolean? = false
) : Parcelable {

    /**
     * The companion is named CREATOR so that Android's Parcelable lookup can find it.
     */
    companion object CREATOR : Parcelable.Creator<DeliveryImpact> {
        // Each list is preceded by a presence flag and its size; elements are added as read
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): DeliveryImpact {
            // Arguments are read in constructor parameter order, which matches the write order in
            // writeToParcel. A presence int of 0 yields null and reads no size. Elements are read
            // with this class's class loader.
            return DeliveryImpact(parcel.readInt().let { if(it == 0) null else parcel.let {  val listSize = it.readInt()
                (ArrayList<PriceChange.PriceChangeItem?>(listSize).apply {repeat(listSize){add(parcel.readParcelable<PriceChange.PriceChangeItem>(DeliveryImpact::class.java.classLoader))}} as ArrayList<PriceChange.PriceChangeItem>)}},
            parcel.readInt().let { if(it == 0) null else parcel.let {
                val listSize = it.readInt()
                (ArrayList<PriceChange.PriceChangeItem?>(listSize).apply {repeat(listSize){add(parcel.readParcelable<PriceChange.PriceChangeItem>(DeliveryImpact::class.java.classLoader))}} as ArrayList<PriceChange.PriceChangeItem>)}},
            parcel.readInt().let { if(it == 0) null else parcel.let { val listSize =it.readInt();
            (ArrayList<PriceChange.PriceChangeItem?>(listSize).apply{repeat(listSize){add(parcel.readParcelable<PriceChange.PriceChangeItem>(DeliveryImpact::class.java.classLoader))}} as ArrayList<PriceChange.PriceChangeItem>)}},

            parcel.readInt().let { if(it == 0) null else parcel.let { val listSize = it.readInt();
            // Recipe elements are rebuilt through their own CREATOR because writeToParcel writes
            // them with their own writeToParcel, which carries no class name. Using readParcelable
            // here would misread the parcel and shift every later field.
            ArrayList<UnavailableRecipes>(listSize).apply { repeat(listSize) { add(UnavailableRecipes.CREATOR.createFromParcel(parcel))}
            } }},
            parcel.readInt().let { if(it == 0) null else parcel.let { val listSize = it.readInt();
            ArrayList<ImpactedRecipes>(listSize).apply { repeat(listSize){add(ImpactedRecipes.CREATOR.createFromParcel(parcel)) } }}},
                parcel.readInt().let { if(it == 0) null else parcel.let { val listSize = it.readInt();
            (ArrayList<PriceChange.PriceChangeItem?>(listSize).apply{ repeat(listSize){add(parcel.readParcelable<PriceChange.PriceChangeItem>(DeliveryImpact::class.java.classLoader))}} as ArrayList<PriceChange.PriceChangeItem>)}
            },
            parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0},
            parcel.readInt().let { if(it== 0) null else parcel.readInt() !=0 })
        }

        /**
         * Required by Parcelable.Creator; the returned array holds only nulls, of the requested
         * size.
         */
        override fun newArray(size: Int): Array<DeliveryImpact?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, a delistedItems list with two items writes 1, 2 and then both items, while null
     * writes only 0. Price-item lists use writeParcelable, which includes the class name, and the
     * reader pairs that with readParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
       delistedItems.let {
           if(it == null) parcel.writeInt(0) else{parcel.writeInt(1); parcel.writeInt(it.size);for(n in it) parcel.writeParcelable(n,flags)}}

        promoChangedItems.let {
            if(it == null) parcel.writeInt(0) else{parcel.writeInt(1); parcel.writeInt(it.size);for(n in it) parcel.writeParcelable(n,flags)}}

        priceChangedItems.let {
            if(it == null) parcel.writeInt(0) else{parcel.writeInt(1); parcel.writeInt(it.size);for(n in it) parcel.writeParcelable(n,flags)}}

       unavailableRecipes.let {
           if(it == null) parcel.writeInt(0) else{parcel.writeInt(1); parcel.writeInt(it.size);for(n in it) n.writeToParcel(parcel,flags)}}
       ingredientsUnavailableRecipes.let {
           if(it == null) parcel.writeInt(0) else{parcel.writeInt(1); parcel.writeInt(it.size);for(n in it) n.writeToParcel(parcel,flags)}}
       giftCardRestrictedItems.let {
           if(it == null) parcel.writeInt(0) else{parcel.writeInt(1); parcel.writeInt(it.size);for(n in it) parcel.writeParcelable(n,flags)}}
       // false is written as 1 then 0, and null as 0 alone. The reader turns a second int of 0
       // back into false.
       allowRemovingGiftCards.let { if(it == null) parcel.writeInt(0)else{ parcel.writeInt(1); parcel.writeInt( if(it) 1 else 0)}}
       hasStarProduct.let { if(it== null) parcel.writeInt(0) else {parcel.writeInt(1);parcel.writeInt(if(it) 1 else 0)}}
    }
}
