/*
 * Jackson response for a profile call, extending AsdaResponse with profile, contact, address, card
 * and tnc data. setProfile flattens a nested "profile" object onto the top-level basic,
 * additionalInfo and tnc fields, so readers use the same fields whichever JSON shape arrived.
 * isSuccess narrows the base result with a challenge check and a profileId check. copy builds a
 * new instance with new nested objects and arrays.
 */
package com.zalmelix.android.singleprofile.api.model

import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.singleprofile.Tnc
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class ProfileResponse : AsdaResponse() {

  /**
   * Shape of the nested "profile" JSON object; setProfile copies its fields onto the outer
   * response.
   */
  @JsonIgnoreProperties(ignoreUnknown = true) class Profile {
    var basic: BasicInformation? = null
    var additionalInfo: AdditionalInformation? = null
    var tnc: Array<Tnc>? = null
  }

  var profileId: String? = null
  var message: String? = null
  var basic: BasicInformation? = null
  var additionalInfo: AdditionalInformation? = null
  /**
   * Defaults to 0, the only value isSuccess accepts; an explicit JSON null or any other number
   * makes isSuccess false.
   */
  var challenge: Int? = 0
  @JsonProperty("addresses")
  var addresses: Array<AddressBookResponse.Address>? = null

  var contacts: Array<Contact>? = null

  var tnc: Array<Tnc>? = null

  var cards: Array<PaymentDetailsResponse.PaymentCards>? = null

  var cyberfendId: String? = null

  /**
   * A null profile changes nothing. Otherwise its three fields overwrite the top-level ones, even
   * with nulls, so whichever of "profile" or the top-level keys Jackson reads last wins.
   */
  @JsonProperty("profile")
  fun setProfile(profile: Profile?) {
    profile?.let {
      this.basic = it.basic
      this.additionalInfo = it.additionalInfo
      this.tnc = it.tnc
    }
  }

  /**
   * Example: challenge 0, base success true and profileId "p1" give true. Challenge 1 gives false
   * whatever the base result is.
   */
  override fun isSuccess(): Boolean {
    if (challenge == null || challenge != 0) {
      return false
    }

    return super.isSuccess() && profileId != null
  }

  /**
   * basic and additionalInfo in the copy are always new objects, even when the source ones are
   * null. In that case every field in them is null, including dfp, cyberfendId and
   * challengeResponse rather than their single-space defaults. The arrays are new, but copyOf
   * keeps the same element objects.
   */
  fun copy() : ProfileResponse {
    return ProfileResponse().apply {
      this.profileId = this@ProfileResponse.profileId
      this.message = this@ProfileResponse.message
      this.challenge = this@ProfileResponse.challenge
      this.cyberfendId = this@ProfileResponse.cyberfendId
      this.basic = BasicInformation().apply {
        this.email = this@ProfileResponse.basic?.email
        this.password = this@ProfileResponse.basic?.password
        this.newPassword = this@ProfileResponse.basic?.newPassword
        this.marketingPreference = this@ProfileResponse.basic?.marketingPreference
        this.dfp = this@ProfileResponse.basic?.dfp
        this.cyberfendId = this@ProfileResponse.basic?.cyberfendId
        this.challengeResponse = this@ProfileResponse.basic?.challengeResponse
        this.emailValStatus = this@ProfileResponse.basic?.emailValStatus
        this.error = this@ProfileResponse.basic?.error
        this.tnc = this@ProfileResponse.basic?.tnc
      }
      this.additionalInfo = AdditionalInformation().apply {
        this.firstName = this@ProfileResponse.additionalInfo?.firstName
        this.middleName = this@ProfileResponse.additionalInfo?.middleName
        this.lastName = this@ProfileResponse.additionalInfo?.lastName
        this.title = this@ProfileResponse.additionalInfo?.title
        this.dob = this@ProfileResponse.additionalInfo?.dob
        this.gender = this@ProfileResponse.additionalInfo?.gender
        this.languagePreference = this@ProfileResponse.additionalInfo?.languagePreference
        this.over18 = this@ProfileResponse.additionalInfo?.over18
      }
      this.addresses = this@ProfileResponse.addresses?.copyOf()
      this.contacts = this@ProfileResponse.contacts?.copyOf()
      // An empty cards array becomes null in the copy, while the other arrays stay empty when
      // empty.
      this.cards = if (this@ProfileResponse.cards != null && this@ProfileResponse.cards!!.isNotEmpty()) this@ProfileResponse.cards!!.copyOf() else null
      this.tnc = this@ProfileResponse.tnc?.copyOf()
    }
  }
}
