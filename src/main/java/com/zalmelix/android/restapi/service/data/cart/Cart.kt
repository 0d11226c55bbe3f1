package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The "stability" field and any unknown JSON fields are skipped during Jackson deserialization
 * rather than failing it.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Cart(

	@JsonProperty("cart_metadata")
	val cartMetadata: CartMetaData?,

	@JsonProperty("fulfillment_details")
	val fulfillmentDetails: FulfillmentDetails?,

	@JsonProperty("cart_price_summary")
	val cartPriceSummary: CartPriceSummary?,

	@JsonProperty("cart_item_summary")
	val cartItemSummary: CartItemSummary?,

	@JsonProperty("cart_items")
	var cartItems: List<CartItems>?,

	@JsonProperty("cart_recipes")
	val cartRecipes: List<CartRecipes>?,

	@JsonProperty("changes_to_preview")
	val changesToPreview: DeliveryImpact?,

	@JsonProperty("store_groups")
	var cartStoreGroups: List<String>?
) : Parcelable {

	/**
	 * No file descriptors are written, so the bitmask is 0.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Field order and the 0/1 presence flags must match createFromParcel exactly; reordering or
	 * dropping a flag shifts every later read.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		if (cartMetadata == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			cartMetadata.writeToParcel(out, flags)
		}
		if (fulfillmentDetails == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			fulfillmentDetails.writeToParcel(out, flags)
		}
		if (cartPriceSummary == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			cartPriceSummary.writeToParcel(out, flags)
		}
		if (cartItemSummary == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			cartItemSummary.writeToParcel(out, flags)
		}
		// Lists are written as flag, then count, then each element, so an empty list (flag 1,
		// count 0) stays distinct from null.
		if (cartItems == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(cartItems!!.size)
			(cartItems ?: emptyList()).forEach { obj ->
				obj.writeToParcel(out, flags)
			}
		}

		if (cartRecipes == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			out.writeInt(cartRecipes.size)
			cartRecipes.forEach { obj ->
				obj.writeToParcel(out, flags)
			}
		}

		if (changesToPreview == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			changesToPreview.writeToParcel(out, flags)
		}

		// writeStringList handles null itself, so no presence flag is written here;
		// createStringArrayList must stay the last read to match.
		out.writeStringList(cartStoreGroups)
	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Cart> = object : Parcelable.Creator<Cart> {
			override fun createFromParcel(parcel: Parcel): Cart {
				var cartMetadata: CartMetaData? = null
				var fulfillmentDetails: FulfillmentDetails? = null
				var cartPriceSummary: CartPriceSummary? = null
				var cartItemSummary: CartItemSummary? = null
				var cartItems: MutableList<CartItems>? = null
				var cartRecipes: MutableList<CartRecipes>? = null
				var changesToPreview: DeliveryImpact? = null
				var cartStoreGroups: List<String>? = emptyList()

				// Any nonzero flag counts as present, matching the 1 written by writeToParcel.
				if (parcel.readInt() != 0) cartMetadata = CartMetaData.CREATOR.createFromParcel(parcel)
				if (parcel.readInt() != 0) fulfillmentDetails = FulfillmentDetails.CREATOR.createFromParcel(parcel)
				if (parcel.readInt() != 0) cartPriceSummary = CartPriceSummary.CREATOR.createFromParcel(parcel)
				if (parcel.readInt() != 0) cartItemSummary = CartItemSummary.CREATOR.createFromParcel(parcel)
				// Reads the count only after a nonzero flag; a zero count yields an empty,
				// non-null list.
				if (parcel.readInt() != 0) {
					cartItems = mutableListOf()
					val size = parcel.readInt()
					(0 until size).forEach { i ->
						val value = CartItems.CREATOR.createFromParcel(parcel)
						cartItems.add(value)
					}
				}

				if (parcel.readInt() != 0) {
					cartRecipes = mutableListOf()
					val size = parcel.readInt()
					(0 until size).forEach { i ->
						val value = CartRecipes.CREATOR.createFromParcel(parcel)
						cartRecipes.add(value)
					}
				}

				if (parcel.readInt() != 0) changesToPreview = DeliveryImpact.CREATOR.createFromParcel(parcel)
				// This overwrites the emptyList() default, so a null list written on the other
				// side comes back as null.
				cartStoreGroups = parcel.createStringArrayList()

				return Cart(
					cartMetadata = cartMetadata,
					fulfillmentDetails = fulfillmentDetails,
					cartPriceSummary = cartPriceSummary,
					cartItemSummary = cartItemSummary,
					cartItems = cartItems,
					cartRecipes = cartRecipes,
					changesToPreview = changesToPreview,
					cartStoreGroups = cartStoreGroups
				)
			}

			// Slots start null; the framework fills them.
			override fun newArray(size: Int): Array<Cart?> {
				return arrayOfNulls(size)
			}
		}
	}
}
