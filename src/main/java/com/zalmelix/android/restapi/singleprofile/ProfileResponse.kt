/*
 * Models a profile API response that Jackson fills from JSON, skipping a "stability" key and any
 * unknown keys. isSuccess counts a response as successful only when the inherited check passes,
 * challenge is zero and a profileId is present. setProfile lets a nested "profile" object fill the
 * same basic, additionalInfo and tnc fields as the top-level keys. copy builds a separate instance
 * with new info objects and copied arrays.
 */
package com.zalmelix.android.restapi.singleprofile

import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.singleprofile.api.model.AdditionalInformation
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * When serialized, null fields are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class ProfileResponse : AsdaResponse() {

    var profileId: String? = null
    var message: String? = null
    /**
     * Defaults to 0, so a response with no challenge key can still succeed, but an explicit JSON
     * null makes isSuccess return false.
     */
    var challenge: Int? = 0
    /**
     * Any non-zero challenge fails whatever the other fields hold; for example, challenge 1 with a
     * profileId still returns false.
     */
    override fun isSuccess(): Boolean =
        if (challenge == 0) {
            super.isSuccess() && profileId != null
        } else {
            false
        }

    var profileAttributes: Array<ProfileAttributes>? = null
    var basic: BasicInformation? = null
    var additionalInfo: AdditionalInformation? = null
    var contacts: Array<Contact>? = null

    var cards: Array<PaymentDetailsResponse.PaymentCards>? = null
    var cyberfendId : String? = null

    @JsonProperty("addresses")
    var addresses: Array<AddressBookResponse.Address>? = null
    var tnc: Array<Tnc>? = null

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    class ProfileAttributes {
        var attributeName: String? = null
        var attributeValue: String? = null
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    class Profile {
        var basic: BasicInformation? = null
        var additionalInfo: AdditionalInformation? = null
        var tnc: Array<Tnc>? = null
    }

    @Suppress("unused") // used by jackson
    @JsonProperty("profile")
    fun setProfile(profile: Profile?) {
        profile?.let { profile ->
            this.basic = profile.basic
            this.additionalInfo = profile.additionalInfo
            this.tnc = profile.tnc
        }
    }

    /**
     * Creates a shallow copy of this instance.
     */
    fun copy(): ProfileResponse {
        val profileResponse = ProfileResponse()
        profileResponse.apply {
            profileId = this@ProfileResponse.profileId
            message = this@ProfileResponse.message
            challenge = this@ProfileResponse.challenge
            cyberfendId = this@ProfileResponse.cyberfendId

            // basic is always a new non-null object, even when the source basic is null; in that
            // case every field in it is null.
            basic = BasicInformation().apply {
                email = this@ProfileResponse.basic?.email
                password = this@ProfileResponse.basic?.password
                newPassword = this@ProfileResponse.basic?.newPassword
                marketingPreference = this@ProfileResponse.basic?.marketingPreference
                dfp = this@ProfileResponse.basic?.dfp
                cyberfendId = this@ProfileResponse.basic?.cyberfendId
                challengeResponse = this@ProfileResponse.basic?.challengeResponse
                emailValStatus = this@ProfileResponse.basic?.emailValStatus
                error = this@ProfileResponse.basic?.error
                tnc = this@ProfileResponse.basic?.tnc
            }

            // Like basic, this is always a new object, and all its fields are null when the source
            // has no additionalInfo.
            additionalInfo = AdditionalInformation().apply {
                firstName = this@ProfileResponse.additionalInfo?.firstName
                middleName = this@ProfileResponse.additionalInfo?.middleName
                lastName = this@ProfileResponse.additionalInfo?.lastName
                title = this@ProfileResponse.additionalInfo?.title
                dob = this@ProfileResponse.additionalInfo?.dob
                gender = this@ProfileResponse.additionalInfo?.gender
                languagePreference = this@ProfileResponse.additionalInfo?.languagePreference
                over18 = this@ProfileResponse.additionalInfo?.over18
            }

            // copyOf duplicates the array but not its elements, so both responses share the same
            // Address, Contact, card, Tnc and attribute objects.
            addresses = this@ProfileResponse.addresses?.copyOf()
            contacts = this@ProfileResponse.contacts?.copyOf()
            // An empty cards array becomes null, so the copy never holds an empty cards array.
            cards = if (this@ProfileResponse.cards.isNullOrEmpty().not()) {
                this@ProfileResponse.cards?.copyOf()
            } else {
                null
            }
            tnc = this@ProfileResponse.tnc?.copyOf()
            profileAttributes = this@ProfileResponse.profileAttributes?.copyOf()
        }
        return profileResponse
    }
}
