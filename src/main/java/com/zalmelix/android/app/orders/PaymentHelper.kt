/*
 * Copies encrypted card fields from an EncryptedCc into payment request models, and offers small
 * checks used for card selection and 3-D Secure. No method keeps any state; the setters change the
 * objects passed in, and updatePaymentCXO also returns that same instance.
 */
package com.zalmelix.android.app.orders

import com.zalmelix.android.base.interfaces.IPaymentHelper
import com.zalmelix.android.restapi.service.data.CreateJwtPaymentDetails
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentInfo
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import pangea.EncryptCreditCardService

class PaymentHelper : IPaymentHelper {
    
    fun updatePaymentCXO(paymentInfo: PaymentInfo, encryptedCc: EncryptCreditCardService.EncryptedCc, paRes: String?): PaymentInfo {
        paymentInfo.integrityCheck = encryptedCc.integrityCheck
        paymentInfo.keyId = encryptedCc.keyId
        paymentInfo.phase = encryptedCc.phase
        paymentInfo.encryptedCvv = encryptedCc.encryptedCvv
        paymentInfo.pares = paRes
        paymentInfo.encryptedPan = encryptedCc.encryptedCc
        return paymentInfo
    }

    fun getCardIndex(paymentCard: PaymentDetailsResponse.PaymentCards, paymentDetailsResponse: PaymentDetailsResponse): Int {
        // The result is only ever 0 or 1: it is 0 when the card is the main one (exactly "y"), or
        // the card list is null or holds at most one card, and 1 otherwise; for example, two cards
        // where this one is not main give 1.
        return if (("y" == paymentCard.mainCard) || paymentDetailsResponse.cards == null || paymentDetailsResponse.cards.size <= 1) {
            0
        } else {
            1
        }
    }

    fun getCardIndex(paymentCard: PaymentDetailsResponse.PaymentCards, paymentCards: Array<PaymentDetailsResponse.PaymentCards>?): Int {
        // The same rule as the overload above, applied to a plain array that may be null.
        return if (("y" == paymentCard.mainCard) || paymentCards == null || paymentCards.size <= 1) {
            0
        } else {
            1
        }
    }

    fun hasProfileCard(profileResponse: ProfileResponse?): Boolean {
        // An empty but non-null card list still counts as having a profile card.
        return profileResponse != null && profileResponse.cards != null
    }

    fun isProfileCardsInValid(profileCards: Array<PaymentDetailsResponse.PaymentCards>?, cardIndex: Int): Boolean {
        // True when the index cannot be used; for example, a size of 2 with an index of 2 is
        // invalid.
        return profileCards == null || profileCards.size == 0 || cardIndex >= profileCards.size
    }

    override fun is3DSRequired(checkoutResponse: CheckoutResponse): Boolean {
        // Any missing piece (order or verification) gives false, and the flag must equal "true"
        // exactly, with payment details present and non-empty.
        val order = checkoutResponse?.data?.purchaseOrder ?: return false
        val threeDsObj = order.threeDsVerification ?: return false
        return "true" == threeDsObj.threeDsAuthRequired && !order.paymentDetails.isNullOrEmpty()
    }

    fun setCardEncyptedValues(paymentCard: PaymentDetailsResponse.PaymentCards, encryptedCc: EncryptCreditCardService.EncryptedCc) {
        // The encrypted PAN, integrity check and CVV are each written to both the plain and the
        // pp-prefixed fields, and the card is also marked as default.
        paymentCard.card = encryptedCc.encryptedCc
        paymentCard.integrityCheck = encryptedCc.integrityCheck
        paymentCard.ppEncryptedCC = encryptedCc.encryptedCc
        paymentCard.ppIntegrityCheck = encryptedCc.integrityCheck
        paymentCard.keyId = encryptedCc.keyId
        paymentCard.phase = encryptedCc.phase
        paymentCard.isDefault = true
        paymentCard.encryptedCvv = encryptedCc.encryptedCvv
        paymentCard.ppEncryptedCvv = encryptedCc.encryptedCvv
    }

    fun setCardJwtEncyptedValues(encryptedCc: EncryptCreditCardService.EncryptedCc, cardType: String): CreateJwtPaymentDetails {
        // Builds a new object on each call, and the card type is stored exactly as given.
        val jwtPaymentDetails = CreateJwtPaymentDetails()
        jwtPaymentDetails.integrityCheck = encryptedCc.integrityCheck
        jwtPaymentDetails.encryptedCvv = encryptedCc.encryptedCvv
        jwtPaymentDetails.encryptedPan = encryptedCc.encryptedCc
        jwtPaymentDetails.keyId = encryptedCc.keyId
        jwtPaymentDetails.phase = encryptedCc.phase
        jwtPaymentDetails.cardTypeName = cardType
        return jwtPaymentDetails
    }
}
