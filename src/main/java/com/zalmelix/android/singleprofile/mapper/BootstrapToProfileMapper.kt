/*
 * Copies a bootstrap Profile into a ProfileResponse field by field. get is the entry point and
 * hands each section to a create helper. Each list helper builds an array the size of its input
 * and fills every slot from a per-item helper, and get then turns those arrays into typed arrays.
 * Per-item helpers accept null and return an object whose fields stay null, so a null entry in an
 * input list still produces an element.
 */
package com.zalmelix.android.singleprofile.mapper

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.restapi.service.data.AddressBookResponse.Address
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.restapi.service.data.bootstrap.AdditionalInfo
import com.zalmelix.android.restapi.service.data.bootstrap.AddressesItem
import com.zalmelix.android.restapi.service.data.bootstrap.AttributesItem
import com.zalmelix.android.restapi.service.data.bootstrap.Basic
import com.zalmelix.android.restapi.service.data.bootstrap.CardsItem
import com.zalmelix.android.restapi.service.data.bootstrap.ContactsItem
import com.zalmelix.android.restapi.service.data.bootstrap.Profile
import com.zalmelix.android.restapi.service.data.bootstrap.TncItem
import com.zalmelix.android.singleprofile.api.model.AdditionalInformation
import com.zalmelix.android.restapi.singleprofile.BasicInformation
import com.zalmelix.android.restapi.singleprofile.Contact
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse.ProfileAttributes
import com.zalmelix.android.restapi.singleprofile.Tnc

class BootstrapToProfileMapper {

    /**
     * Converts the bootstrap profile to a profile response.
     */
    fun get(profile: Profile): ProfileResponse {
        // A section that is missing in the bootstrap profile comes through as a null array. Each
        // list helper returns null for a missing or empty list, and the ?. chain stops there.
        val profileFromBootstrap = ProfileResponse()
        profileFromBootstrap.profileId = profile.profileId
        profileFromBootstrap.basic = createBasicInfo(profile.basic)
        profileFromBootstrap.additionalInfo = createAdditionalInfo(profile.additionalInfo)
        profileFromBootstrap.addresses = createAddresses(profile.addresses)?.filterNotNull()?.toTypedArray()
        profileFromBootstrap.contacts = createContacts(profile.contacts)?.filterNotNull()?.toTypedArray()
        profileFromBootstrap.cards = createCards(profile.cards)?.filterNotNull()?.toTypedArray()
        profileFromBootstrap.tnc = createTncs(profile.tnc)?.filterNotNull()?.toTypedArray()
        // Null attributes are dropped before mapping, so here, unlike the other lists, the result
        // can be smaller than the input. For example, three attributes with one null give a
        // two-element array.
        profileFromBootstrap.profileAttributes = createProfileAttributes(profile.attributes?.filterNotNull())?.filterNotNull()?.toTypedArray()
        return profileFromBootstrap
    }

    @VisibleForTesting
    fun createAdditionalInfo(additonalInfo: AdditionalInfo?): AdditionalInformation? {
        val additionalInformation = AdditionalInformation()
        additionalInformation.firstName = additonalInfo?.firstName
        additionalInformation.lastName = additonalInfo?.lastName

        // The Boolean is stored as text. true becomes "true" and false becomes "false", while a
        // missing flag stays null rather than defaulting to "false".
        val isOver18 = additonalInfo?.isOver18
        additionalInformation.over18 = if (additonalInfo == null || isOver18 == null) null else isOver18.toString()
        additionalInformation.title = additonalInfo?.title
        return additionalInformation
    }

    @VisibleForTesting
    fun createBasicInfo(basic: Basic?): BasicInformation? {
        val basicInformation = BasicInformation()
        basicInformation.email = basic?.email

        // Kept as text in the same way as over18, so a missing preference stays null. tnc below
        // follows the same rule through its safe call.
        val marketingPreference = basic?.marketingPreference
        basicInformation.marketingPreference =
            if (basic == null || marketingPreference == null) null else marketingPreference.toString()
        basicInformation.tnc = basic?.tnc?.toString()
        return basicInformation
    }

    @VisibleForTesting
    fun createProfileAttributes(attributes: List<AttributesItem>?): Array<ProfileAttributes?>? {
        var profileAttributes: Array<ProfileAttributes?>? = null
        val size = attributes?.size.orZero()
        // An array is built only when the size is positive; otherwise null is returned, so an
        // empty list and a missing one look the same to get.
        if (size > 0) {
            profileAttributes = arrayOfNulls(size)
            // Each slot first gets an empty ProfileAttributes and is then overwritten, in input
            // order, by the mapped item, so no index is left null. For two items, indices 0 and 1
            // each end up holding the result of createAttributeItem.
            for (i in 0 until size) {
                profileAttributes[i] = ProfileAttributes()
            }
            attributes?.forEachIndexed { index, attributesItem ->
                profileAttributes[index] = createAttributeItem(attributesItem)
            }
        }
        return profileAttributes
    }

    @VisibleForTesting
    fun createAttributeItem(attributesItem: AttributesItem?): ProfileAttributes {
        val profileAttribute = ProfileAttributes()
        profileAttribute.attributeName = attributesItem?.name
        profileAttribute.attributeValue = attributesItem?.value
        return profileAttribute
    }

    @VisibleForTesting
    fun createTncs(tnc: List<TncItem?>?): Array<Tnc?>? {
        var tncs: Array<Tnc?>? = null
        val tncSize = tnc?.size.orZero()
        if (tncSize > 0) {
            tncs = arrayOfNulls(tncSize)
            for (i in 0 until tncSize) {
                tncs[i] = Tnc()
            }
            tnc?.forEachIndexed { index, tncItem ->
                tncs[index] = createTnc(tncItem)
            }
        }
        return tncs

    }

    @VisibleForTesting
    fun createTnc(tncItem: TncItem?): Tnc {
        val tnc = Tnc()
        tnc.id = tncItem?.id
        tnc.service = tncItem?.service
        tnc.acceptance = tncItem?.acceptance
        return tnc
    }

    @VisibleForTesting
    fun createCards(cardsItems: List<CardsItem?>?): Array<PaymentCards?>? {
        var paymentCardsArray: Array<PaymentCards?>? = null
        val cardsItemsSize = cardsItems?.size.orZero()
        if (cardsItemsSize > 0) {
            paymentCardsArray = arrayOfNulls(cardsItemsSize)
            for (i in 0 until cardsItemsSize) {
                paymentCardsArray[i] = PaymentCards()
            }

            cardsItems?.forEachIndexed { index, cardsItem ->
                paymentCardsArray[index] = createCard(cardsItem)
            }
        }
        return paymentCardsArray
    }

    @VisibleForTesting
    fun createCard(cardsItem: CardsItem?): PaymentCards {
        val paymentCards = PaymentCards()
        paymentCards.cardId = cardsItem?.id
        paymentCards.card = cardsItem?.card
        paymentCards.nameOnCard = cardsItem?.nameOnCard
        paymentCards.expiryDate = cardsItem?.expiryDate
        paymentCards.cardBrand = cardsItem?.cardBrand
        paymentCards.paymentToken = cardsItem?.paymentToken
        paymentCards.isMainCard = cardsItem?.isMainCard.orFalse()

        // card fills both card and cardNumber, and nameOnCard fills both nameOnCard and
        // cardHolderName, so code reading either field name sees the same value.
        paymentCards.cardNumber = cardsItem?.card
        paymentCards.cardHolderName = cardsItem?.nameOnCard
        // The card's address goes through the same mapper as profile addresses. A card without an
        // address still gets an Address object, with null fields.
        paymentCards.address = createAddress(cardsItem?.address)
        return paymentCards
    }

    @VisibleForTesting
    fun createContacts(contactsItems: List<ContactsItem?>?): Array<Contact?>? {
        var contacts: Array<Contact?>? = null
        val contactItemsSize = contactsItems?.size.orZero()
        if (contactItemsSize > 0) {
            contacts = arrayOfNulls(contactItemsSize)
            for (i in 0 until contactItemsSize) {
                contacts[i] = Contact()
            }
            contactsItems?.forEachIndexed { index, contactsItem ->
                contacts[index] = createContact(contactsItem)
            }
        }
        return contacts
    }

    @VisibleForTesting
    fun createContact(contactItem: ContactsItem?): Contact {
        val contact = Contact()
        contact.contactId = contactItem?.id
        contact.contactType = contactItem?.type
        contact.contact = contactItem?.contact
        contact.contactSubType = contactItem?.subType
        contact.countryCode = contactItem?.countryCode
        contact.isDefault = contactItem?.jsonMemberDefault.orFalse()
        contact.contactMasked = contactItem?.masked
        return contact
    }

    @VisibleForTesting
    fun createAddresses(addressesList: List<AddressesItem?>?): Array<Address?>? {
        var addresses: Array<Address?>? = null
        val size = addressesList?.size.orZero()
        if (size > 0) {
            addresses = arrayOfNulls(size)
            for (i in 0 until size) {
                addresses[i] = Address()
            }
            addressesList?.forEachIndexed { index, addressesItem ->
                addresses[index] = createAddress(addressesItem)
            }
        }
        return addresses
    }

    @VisibleForTesting
    fun createAddress(addressItem: AddressesItem?): Address {
        val address = Address()
        address.addressId = addressItem?.id
        address.country = addressItem?.country
        address.addressType = addressItem?.addressType
        address.type = addressItem?.type
        address.line1 = addressItem?.line1
        address.line2 = addressItem?.line2
        address.city = addressItem?.city
        // postcode and deliveryInstruction are stored under postalCode and deliveryInstructions on
        // the Address. Card addresses get the same mapping.
        address.postalCode = addressItem?.postcode
        address.deliveryInstructions = addressItem?.deliveryInstruction
        address.isDefault = addressItem?.jsonMemberDefault.orFalse()
        address.latitude = addressItem?.latitude
        address.longitude = addressItem?.longitude
        return address
    }

}
