/*
 * Holds a customer profile that Jackson builds from JSON, and moves it between Android components
 * as a Parcelable. The profile has nested lists of addresses, preferences, cards, terms,
 * attributes and contacts, plus single additional-info and basic objects. writeToParcel flattens
 * each field in declaration order, and CREATOR.createFromParcel reads the same sequence back into
 * the constructor's positional arguments. Nullable lists and objects are framed with integer
 * markers so that null, empty and filled values stay distinct. Any change to the field order or
 * the marker layout must be made on both sides at once.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and the "stability" key are dropped during deserialization instead of making
 * it fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = [ "stability" ])
data class Profile(

	@JsonProperty("id")
	var profileId: String? = null,

	@JsonProperty("addresses")
	val addresses: List<AddressesItem?>? = null,

	@JsonProperty("preferences")
	val preferences: List<PreferencesItem?>? = null,

	@JsonProperty("cards")
	val cards: List<CardsItem?>? = null,

	@JsonProperty("additional_info")
	val additionalInfo: AdditionalInfo? = null,

	@JsonProperty("tnc")
	val tnc: List<TncItem?>? = null,

	@JsonProperty("attributes")
	val attributes: List<AttributesItem?>? = null,

	@JsonProperty("basic")
	val basic: Basic? = null,

	@JsonProperty("is_loyalty_customer")
	var isLoyaltyCustomer: String? = null,

	@JsonProperty("contacts")
	val contacts: List<ContactsItem?>?= null
):Parcelable {

	/**
	 * The order here defines the Parcel layout: profileId, addresses, preferences, cards,
	 * additionalInfo, tnc, attributes, basic, isLoyaltyCustomer, contacts.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(profileId)
		// A list is written as 0 when null, or as 1, then its size, then one marker per element: 0
		// for a null element, or 1 followed by that element's own fields. For example, [a, null]
		// becomes 1, 2, 1, a's fields, 0, and an empty list becomes 1, 0.
		if (addresses == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(addresses.size); addresses.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
		if (preferences == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(preferences.size); preferences.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
		if (cards == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(cards.size); cards.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
		// A single nested object gets only the presence marker, with no size.
		if (additionalInfo == null) parcel.writeInt(0) else { parcel.writeInt(1) ; additionalInfo.writeToParcel(parcel, flags) }
		if (tnc == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(tnc.size); tnc.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
		if (attributes == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(attributes.size); attributes.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
		if (basic == null) parcel.writeInt(0) else { parcel.writeInt(1) ; basic.writeToParcel(parcel, flags) }
		parcel.writeString(isLoyaltyCustomer)
		if (contacts == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(contacts.size); contacts.forEach { if (it == null) parcel.writeInt(0) else { parcel.writeInt(1); it.writeToParcel(parcel, flags) } } }
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Profile> {
		/**
		 * Kotlin evaluates constructor arguments left to right, so each readInt consumes the
		 * markers in the exact order that writeToParcel produced them.
		 */
		override fun createFromParcel(parcel: Parcel): Profile {
			return Profile(
					parcel.readString(),
					if (parcel.readInt() == 0) null else arrayListOf<AddressesItem?>().apply { repeat(parcel.readInt()) { add(if (parcel.readInt() == 0) null else AddressesItem.CREATOR.createFromParcel(parcel)) } },
					if (parcel.readInt() == 0) null else arrayListOf<PreferencesItem?>().apply { repeat(parcel.readInt()) { add(if (parcel.readInt() == 0) null else PreferencesItem.CREATOR.createFromParcel(parcel)) } },
					if (parcel.readInt() == 0) null else arrayListOf<CardsItem?>().apply { repeat(parcel.readInt()) { add(if (parcel.readInt() == 0) null else CardsItem.CREATOR.createFromParcel(parcel)) } },
					if (parcel.readInt() == 0) null else AdditionalInfo.CREATOR.createFromParcel(parcel),
					if (parcel.readInt() == 0) null else arrayListOf<TncItem?>().apply { repeat(parcel.readInt()) { add(if (parcel.readInt() == 0) null else TncItem.CREATOR.createFromParcel(parcel)) } },
					if (parcel.readInt() == 0) null else arrayListOf<AttributesItem?>().apply { repeat(parcel.readInt()) { add(if (parcel.readInt() == 0) null else AttributesItem.CREATOR.createFromParcel(parcel)) } },
					if (parcel.readInt() == 0) null else Basic.CREATOR.createFromParcel(parcel),
					parcel.readString(),
					if (parcel.readInt() == 0) null else arrayListOf<ContactsItem?>().apply { repeat(parcel.readInt()) { add(if (parcel.readInt() == 0) null else ContactsItem.CREATOR.createFromParcel(parcel)) } }
			)
		}

		override fun newArray(size: Int): Array<Profile?> {
			return arrayOfNulls(size)
		}
	}
}
