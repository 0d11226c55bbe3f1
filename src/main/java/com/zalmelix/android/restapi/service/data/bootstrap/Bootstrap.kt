/*
 * Gathers a token, segments, store group ids, subscription, profile, cart, postcode eligibility
 * and rewards parsed by Jackson, and lets the whole graph pass through a Parcel. writeToParcel
 * emits the fields in declaration order and hands each nested object to its own writeToParcel.
 * CREATOR.createFromParcel reads them back in exactly that order through each nested type's
 * CREATOR. Because the layout is positional, a mismatch inside any nested type corrupts every
 * field read after it.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityWrapper
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are dropped and stability is ignored by name, so parsing keeps only the mapped
 * properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Bootstrap(

    @JsonProperty("atg_token")
    var atgToken: String?=null,

    @JsonProperty("segments")
    var segments: Segments? = null,

    @JsonProperty("store_groups")
    var storeGroupIds: List<String?>?,

    @JsonProperty("subscription")
    var subscription: Subscription? = null,

    @JsonProperty("profile")
    var profile: Profile? = null,

    @JsonProperty("cart")
    var cart: Cart? = null,

    @JsonProperty("postcode_eligibility")
    var postCodEligibility: ServiceEligibilityWrapper? = null,

    @JsonProperty("rewards")
    var rewards: Rewards? = null): Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nested parcelables are written as a presence flag followed by their content
        out.writeString(atgToken)
        val segments = this.segments
        if (segments == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested object is written inline rather than through writeParcelable, so no class
            // name goes into the parcel and the reader must call the concrete Segments.CREATOR.
            segments.writeToParcel(out, flags)
        }
        // writeStringList writes a length followed by each entry. A null list is written as length
        // -1, which createStringArrayList turns back into null, so this field needs no separate
        // presence flag.
        out.writeStringList(storeGroupIds)
        val subscription = this.subscription
        if (subscription == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            subscription.writeToParcel(out, flags)
        }
        val profile = this.profile
        if (profile == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            profile.writeToParcel(out, flags)
        }
        val cart = this.cart
        if (cart == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            cart.writeToParcel(out, flags)
        }
        val postCodEligibility = this.postCodEligibility
        if (postCodEligibility == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            postCodEligibility.writeToParcel(out, flags)
        }
        val rewards = this.rewards
        if (rewards == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            rewards.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bootstrap> = object : Parcelable.Creator<Bootstrap> {
            // Arguments are evaluated left to right, matching the write order. A flag int of 0
            // yields null without reading further, while 1 hands the parcel position to the nested
            // CREATOR, which must consume exactly what its writeToParcel wrote.
            override fun createFromParcel(parcel: Parcel): Bootstrap {
                return Bootstrap(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Segments.CREATOR.createFromParcel(parcel),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() == 0) null else Subscription.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Profile.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Cart.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ServiceEligibilityWrapper.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() != 0) Rewards.CREATOR.createFromParcel(parcel) else null)
            }

            override fun newArray(size: Int): Array<Bootstrap?> {
                return arrayOfNulls(size)
            }
        }
    }
}
