/*
 * Maps a purchase pre-processing response onto the checkout DP response model. A non-empty error
 * list short-circuits into an errors-only response. Otherwise a response is always returned, even
 * for null input or missing data: text fields default to empty strings and the CVV flag defaults
 * to false. A PaymentCards object is built whose fields are null when payment details are absent.
 * Both address objects on the card are filled from the same billing address.
 */
package com.zalmelix.android.slots.subscriptionparser

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.restapi.service.data.AddressBookResponse
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.slots.subscription.model.purchasepreprocessing.PurchasePreProcessingResponse

class PurchasePreProcessingParser : IParser<PurchasePreProcessingResponse?, CheckoutDeliveryPassResponse?> {


    override fun parse(input: PurchasePreProcessingResponse?): CheckoutDeliveryPassResponse? {

        // A null input passes this check because a null error list counts as empty, so it still
        // gets a default-filled response below.
        if (!input?.errors.isNullOrEmpty()) {
            return CheckoutDeliveryPassResponse().apply {
                errors = getErrorParser().parse(input?.errors)
            }
        }

            val data = input?.purchasePreProcessingResponseData

            return CheckoutDeliveryPassResponse().apply {
                dpPrice = data?.price?:""
                // The renew flag is stored as the string form of the boolean rather than as a
                // boolean.
                dpAutoRenew = data?.isRenewEnabled.orFalse().toString()
                subscriptionId = data?.subscriptionId?:""
                passPlainCvv = data?.passPlainCvv?:false

                freeTrialDuration = CheckoutDeliveryPassResponse.FreeTrialDuration().apply {
                    startDate = data?.freeTrialDuration?.startDate ?: ""
                    endDate = data?.freeTrialDuration?.endDate ?: ""
                }

                // Plain let is used instead of ?.let, so the block runs with a null paymentDetails
                // too and still produces a card object.
                paymentDetails = data?.paymentDetails.let { paymentDetails ->
                    PaymentDetailsResponse.PaymentCards().apply {

                        // Both this address and the BillingAddress below are filled from the same
                        // billingAddress. In BillingAddress, the address field carries the address
                        // id.
                        address = AddressBookResponse.Address().apply {
                            addressId = paymentDetails?.billingAddress?.addressId
                            country = paymentDetails?.billingAddress?.country
                            city = paymentDetails?.billingAddress?.city
                            postalCode = paymentDetails?.billingAddress?.postalCode
                            phoneNumber = paymentDetails?.billingAddress?.phoneNumber
                            mobilePhoneNumber = paymentDetails?.billingAddress?.mobilePhoneNumber
                        }
                        billingAddressId = paymentDetails?.billingAddress?.addressId
                        billingAddress = PaymentDetailsResponse.BillingAddress().apply {
                            address = paymentDetails?.billingAddress?.addressId
                            country = paymentDetails?.billingAddress?.country
                            city = paymentDetails?.billingAddress?.city
                            postalCode = paymentDetails?.billingAddress?.postalCode
                            phoneNumber = paymentDetails?.billingAddress?.phoneNumber
                            mobilePhoneNumber = paymentDetails?.billingAddress?.mobilePhoneNumber
                        }

                        // The card id is copied into all three nickname fields.
                        cardNick = paymentDetails?.cardId
                        orderCardNickName = paymentDetails?.cardId
                        nickName = paymentDetails?.cardId

                        expired = paymentDetails?.isExpired.orFalse()
                        jwt = paymentDetails?.jwt
                        dfReferenceId = paymentDetails?.dfReferenceId
                        aboutToExpire = paymentDetails?.aboutToExpire.orFalse()
                        cardHolderName = paymentDetails?.cardHolderName
                        setCreditCardNumber(paymentDetails?.creditCardNumber)
                        expiryDate = paymentDetails?.expirationDate
                        setCreditCardType(paymentDetails?.creditCardType)

                    }
                }
            }

    }

    fun getErrorParser() = SubscriptionParser.subscriptionErrorParser
}
