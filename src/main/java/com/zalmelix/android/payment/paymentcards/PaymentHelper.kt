/*
 * Works out a card brand from a brand name or a card number, formats card fragments such as
 * trailing digits and expiry, and copies encrypted card fields from an EncryptedCc into payment
 * objects. The modify-order path runs makeCXOModifyOrderCall, then getModifyOrderRequest, which
 * builds the request and a PaymentInfo holding only plain fields, then encryptCC, which encrypts
 * and fills the encrypted fields through updatePaymentCXO, then modifyOrderCXO, which sends the
 * request. The class has no fields of its own. Authentication, cart, tracker, data source and 3DS
 * decisions all come from AsdaPaymentServiceConfig, and several methods change the objects passed
 * in rather than copying them.
 */
package com.zalmelix.android.payment.paymentcards

import android.text.TextUtils
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.restapi.exception.AsdaException
import com.zalmelix.android.restapi.service.constants.CreditCardTypeConstants
import com.zalmelix.android.restapi.service.data.BillingAddressInfo
import com.zalmelix.android.restapi.service.data.CXOModifyOrderRequest
import com.zalmelix.android.restapi.service.data.CXOModifyOrderRequestData
import com.zalmelix.android.restapi.service.data.CreateJwtPaymentDetails
import com.zalmelix.android.restapi.service.data.CreditCardsListResponse.CreditCardType
import com.zalmelix.android.restapi.service.data.ModifyOrderCXOData
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.restapi.service.data.PaymentInfo
import com.zalmelix.android.restapi.service.data.checkout.BrowserInfo
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import io.reactivex.Observable
import io.reactivex.Single
import pangea.EncryptCreditCardService
import pangea.EncryptCreditCardService.EncryptedCc
import pangea.getEncryptCreditCardService
import java.text.DecimalFormat
import java.util.regex.Pattern

class PaymentHelper {

    /**
     * Both sides are lowercased, so "VISA ELECTRON" maps to visaElectron; null or an unlisted name
     * falls to unknown.
     */
    fun getCardTypeFromString(cardType: String?): CreditCardType {
        return when (cardType?.lowercase()) {
            "AMEX".lowercase() -> CreditCardTypeConstants.amex
            "Visa".lowercase() -> CreditCardTypeConstants.visa
            "MasterCard".lowercase() -> CreditCardTypeConstants.mastercard
            "ASDA Money Credit".lowercase() -> CreditCardTypeConstants.asda
            "Visa Electron".lowercase() -> CreditCardTypeConstants.visaElectron
            "Delta".lowercase() -> CreditCardTypeConstants.delta
            "Maestro".lowercase() -> CreditCardTypeConstants.maestro
            else -> CreditCardTypeConstants.unknown
        }
    }

    // Card brands are checked in order; the first matching prefix or pattern wins.
    fun getCardType(cardNumber: String?): CreditCardType {
        // Null input gets unknown before any prefix or pattern is tried.
        if (cardNumber == null) return CreditCardTypeConstants.unknown

        val asdaPrefixes = listOf("529932", "541647", "557712", "529507")
        val asdaPattern = Pattern.compile("(^52993258)")

        val visaElectronPrefixes = listOf("417500", "4026", "4405", "4508", "4844", "4913", "4917")

        val maestroPrefixes = listOf("503396", "633300", "5018", "5020", "5038", "5893", "6304", "67")
        // Anchored at both ends: 50, 56, 57 or 58 followed by two digits, or 6304, 6390 or 67
        // followed by two digits, then 8 to 15 more digits, so 12 to 19 digits in all.
        val maestroPattern1 = Pattern.compile("^(?:5[0678]\\d\\d|6304|6390|67\\d\\d)\\d{8,15}$")
        // Anchored: 50, 56, 57, 58 or 6 and any digit, then 14 digits and optionally 2 or 3 more,
        // so the whole number is 16, 18 or 19 digits long.
        val maestroPattern2 = Pattern.compile("^(5[06-8]|6\\d)\\d{14}(\\d{2,3})?$")

        val deltaPrefixes = listOf("453978", "446200")

        val mastercardPrefixes = listOf("51", "52", "53", "54", "55")
        // Only the start is tested: 50 to 55, 22 to 26, 270, 271 or 2720.
        val mastercardPattern = Pattern.compile("(^(5[0-5]|2[2-6]|27[0-1]|2720))")

        // Order decides overlaps. For example, "5299321234567890" is caught as asda before the
        // mastercard prefix "52", and "4508..." becomes visaElectron before the visa fallback.
        // Tracing "4539781234567890": there is no asda, visa electron or maestro prefix, and the
        // maestro patterns need a leading 5 or 6, so the delta prefix "453978" gives delta.
        return when {
            matchesAnyPrefix(cardNumber, *asdaPrefixes.toTypedArray()) || asdaPattern.matcher(cardNumber).find() -> CreditCardTypeConstants.asda
            matchesAnyPrefix(cardNumber, *visaElectronPrefixes.toTypedArray()) -> CreditCardTypeConstants.visaElectron
            matchesAnyPrefix(cardNumber, *maestroPrefixes.toTypedArray()) ||
                    maestroPattern1.matcher(cardNumber).find() || maestroPattern2.matcher(cardNumber).find() -> CreditCardTypeConstants.maestro
            matchesAnyPrefix(cardNumber, *deltaPrefixes.toTypedArray()) -> CreditCardTypeConstants.delta
            matchesAnyPrefix(cardNumber, *mastercardPrefixes.toTypedArray()) || mastercardPattern.matcher(cardNumber).find() -> CreditCardTypeConstants.mastercard
            matchesAnyPrefix(cardNumber, "34", "37") -> CreditCardTypeConstants.amex
            else -> checkAndReturnVisaCardType(cardNumber, "4")
        }
    }

    /**
     * Numbers that reach this point become visa only if they start with "4". For example,
     * "3012..." ends as unknown.
     */
    private fun checkAndReturnVisaCardType(cardNumber: String, vararg visaPrefixes: String): CreditCardType {
        return if (matchesAnyPrefix(cardNumber, *visaPrefixes)) CreditCardTypeConstants.visa else CreditCardTypeConstants.unknown
    }

    /**
     * Returns false when no prefixes are given, and false for an empty text unless a prefix is
     * empty.
     */
    private fun matchesAnyPrefix(text: String, vararg prefixes: String): Boolean {
        return prefixes.any { text.startsWith(it) }
    }

    /**
     * Returns the last number characters, or an empty string when the input is null or shorter.
     * For example, ("1234567890", 4) gives "7890" and ("12", 4) gives "".
     */
    fun getLastDigit(cardNumber: String?, number: Int): String {
        return if (cardNumber != null && cardNumber.length >= number) {
            cardNumber.takeLast(number)
        } else {
            ""
        }.orEmpty()
    }

    // Turns a dash-separated expiry into "last/first"; long forms keep only the last two digits of the first part.
    fun getExpiryDate(expiryDate: String?): String {
        // Short form: "12-25" splits into ["12", "25"] and gives "25/12".
        if (expiryDate != null && expiryDate.length <= 5 && expiryDate.contains("-")) {
            val expiryData = expiryDate.split("-")
            val year = expiryData.lastOrNull().orEmpty()
            val month = expiryData.firstOrNull().orEmpty()
            return "$year/$month"
        } else if (expiryDate != null && expiryDate.length >= 7 && expiryDate.contains("-")) {
            val expiryData = expiryDate.split("-")
            val year = expiryData.lastOrNull().orEmpty()
            val month = getLastDigit(expiryData.firstOrNull().orEmpty(), 2)
            return "$year/$month"
        } else {
            return ""
        }
    }

    /**
     * Mutates and returns the same instance. pares is overwritten even when paRes is null.
     */
    fun updatePaymentCXO(paymentInfo: PaymentInfo, encryptedCc: EncryptedCc, paRes: String?): PaymentInfo {
        paymentInfo.integrityCheck = encryptedCc.integrityCheck
        paymentInfo.keyId = encryptedCc.keyId
        paymentInfo.phase = encryptedCc.phase
        paymentInfo.encryptedCvv = encryptedCc.encryptedCvv
        paymentInfo.pares = paRes
        paymentInfo.encryptedPan = encryptedCc.encryptedCc
        return paymentInfo
    }

    /**
     * Does not search the array. It returns 1 when the card is not marked main and more than one
     * card exists, otherwise 0. mainCard is compared to "y" ignoring case, so null or "N" counts
     * as not main. For example, mainCard "N" with 3 cards gives 1, "Y" gives 0, and a single card
     * gives 0.
     */
    fun getCardIndex(paymentCard: PaymentCards, paymentCards: Array<PaymentCards>?): Int {
        if (!"y".equals(paymentCard.mainCard, false) && (paymentCards != null && paymentCards.size > 1)) {
            return 1
        }
        return 0
    }

    /**
     * Same rule as the array overload, applied to the response's cards.
     */
    fun getCardIndex(paymentCard: PaymentCards, paymentDetailsResponse: PaymentDetailsResponse): Int {
        if (!"y".equals(paymentCard.mainCard, false) && (paymentDetailsResponse.cards != null && paymentDetailsResponse.cards!!.size > 1)) {
            return 1
        }
        return 0
    }

    fun getModifyOrderRequest(data: ModifyOrderCXOData): Observable<CXOModifyOrderRequest> {
        val modifyOrderData = CXOModifyOrderRequestData()
        val paymentInfo = PaymentInfo()
        modifyOrderData.browserInfo = BrowserInfo("SDK")
        modifyOrderData.purchaseOrderId = data.purchaseOrderId
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the signed-in user's
        // name.
        if (!TextUtils.isEmpty(data.paymentCard.cardHolderName)) {
            paymentInfo.cardHolderName = data.paymentCard.cardHolderName
        } else {
            paymentInfo.cardHolderName = AsdaPaymentServiceConfig.authentication.userViewResponse?.name
        }
        // Pads to two digits, so 3 becomes "03" and 12 stays "12".
        val expiryMonth = DecimalFormat("00").format(data.paymentCard.expiryMonth)
        paymentInfo.cardType = data.paymentCard.cardBrand
        paymentInfo.expiryMonth = expiryMonth
        paymentInfo.expiryYear = data.paymentCard.expiryYear.toString()
        paymentInfo.startMonth = data.paymentCard.startMonth.toString()
        paymentInfo.startYear = data.paymentCard.startYear.toString()
        paymentInfo.last4Digits = data.paymentCard.last4Digits.toString()
        // Adding a card keeps the nickname only when it is saved to the profile and sends the
        // entered billing address. Otherwise the nickname passes through and the address is blank
        // except for country "UK".
        if("MODIFY_ORDER_ADD_CARD" == data.cardOperation) {
            if(data.saveToProfile) {
                paymentInfo.creditCardNickName = data.creditCardNickName
            } else {
                paymentInfo.creditCardNickName = ""
            }
            modifyOrderData.address =
                BillingAddressInfo(data.address, data.address2, data.townOrCity, "UK", "", data.postCode)
        } else {
            paymentInfo.creditCardNickName = data.creditCardNickName
            modifyOrderData.address =
                BillingAddressInfo("", "", "", "UK", "", "")
        }
        // The returned PaymentInfo still lacks its encrypted fields until encryptCC maps the
        // encryption result into it.
        return encryptCC(data, modifyOrderData, paymentInfo)
    }

    fun encryptCC(
        data: ModifyOrderCXOData,
        cxoModifyOrderRequestData: CXOModifyOrderRequestData,
        paymentInfo: PaymentInfo
    ): Observable<CXOModifyOrderRequest> {
        // A null encryption service becomes an error Observable with AsdaException. The full card
        // is encrypted only for an add-card operation with a non-null card; every other case
        // encrypts just the CVV.
        return getEncryptCreditCardService(data.context)
            ?.flatMap { encryptCreditCardService: EncryptCreditCardService ->
                if ("MODIFY_ORDER_ADD_CARD" == data.cardOperation && data.paymentCard.card != null) {
                    encryptCreditCardService.rxEncrypt(data.paymentCard.card!!, data.cvv)
                } else {
                    encryptCreditCardService.rxEncryptCvv(data.cvv)
                }
            }
            ?.map { encryptedCc: EncryptedCc ->
                cxoModifyOrderRequestData.payment = updatePaymentCXO(paymentInfo, encryptedCc, data.paRes)
                CXOModifyOrderRequest(cxoModifyOrderRequestData)
            } ?: Observable.error(AsdaException("Unable to modify order"))
    }

    /**
     * True only when data, purchaseOrder and threeDsVerification are all present and the
     * configured paymentHelper also reports that 3DS is required; a missing data or purchaseOrder
     * gives false.
     */
    fun is3dsRequired(checkoutResponse: CheckoutResponse): Boolean {
        return if (checkoutResponse.data != null && checkoutResponse.data!!.purchaseOrder != null) {
            val threeDSVerification =
                checkoutResponse.data!!.purchaseOrder!!.threeDsVerification
            if (threeDSVerification != null && AsdaPaymentServiceConfig.paymentHelper.is3DSRequired(checkoutResponse)) {
                return true
            }
            false
        } else false
    }

    fun sendThreeDsEvent(
        checkoutResponse: CheckoutResponse,
        orderId: String?,
        isThreeDsSDKVersion: Boolean,
        screenName: String
    ) {
        // The event is sent only with an order id, a single profile id and the SDK-version flag.
        // The 3DS fields may be null, and a missing cart card id is sent as "".
        if (orderId != null && AsdaPaymentServiceConfig.authentication.getSingleProfileId() != null && isThreeDsSDKVersion) {
            val threeDsVersion: String? =
                checkoutResponse.data?.purchaseOrder?.threeDsVerification?.version
            val singleProfileId: String = AsdaPaymentServiceConfig.authentication.getSingleProfileId()!!
            val cardId = AsdaPaymentServiceConfig.cartManager.cardId ?: ""
            val enrolledResponse =
                checkoutResponse.data?.purchaseOrder?.threeDsVerification?.enrolled
            val paResStatus =
                checkoutResponse.data?.purchaseOrder?.threeDsVerification?.paResStatus
            ThreeDsUtils.trackThreeDSEventCXO(
                threeDsVersion,
                screenName,
                orderId,
                singleProfileId,
                cardId,
                enrolledResponse,
                paResStatus
            )
        }
    }

    fun hasProfileCard(profileResponse: ProfileResponse?): Boolean {
        // True whenever cards is non-null, even if it is empty.
        return profileResponse?.cards != null
    }

    fun isProfileCardsInValid(profileCards: Array<PaymentCards>?, cardIndex: Int): Boolean {
        // True for null, an empty array, or an index at or past the end. For example, index 2 with
        // 2 cards is invalid.
        return profileCards == null || profileCards.isEmpty() || cardIndex >= profileCards.size
    }

    fun setCardEncryptedValues(paymentCard: PaymentCards, encryptedCc: EncryptedCc, singleUse: Boolean) {
        // The same encrypted PAN, integrity check and CVV are written to both the plain and the
        // pp-prefixed fields, and singleUse goes into isDefault.
        paymentCard.card = encryptedCc.encryptedCc
        paymentCard.integrityCheck = encryptedCc.integrityCheck
        paymentCard.ppEncryptedCC = encryptedCc.encryptedCc
        paymentCard.ppIntegrityCheck = encryptedCc.integrityCheck
        paymentCard.keyId = encryptedCc.keyId
        paymentCard.phase = encryptedCc.phase
        paymentCard.isDefault = singleUse
        paymentCard.encryptedCvv = encryptedCc.encryptedCvv
        paymentCard.ppEncryptedCvv = encryptedCc.encryptedCvv
    }

    fun setCardJwtEncryptedValues(encryptedCc: EncryptedCc, cardType: String): CreateJwtPaymentDetails {
        // Builds a new object on each call, so the argument is left unchanged.
        val paymentDetails = CreateJwtPaymentDetails()
        paymentDetails.integrityCheck = encryptedCc.integrityCheck
        paymentDetails.encryptedCvv = encryptedCc.encryptedCvv
        paymentDetails.encryptedPan = encryptedCc.encryptedCc
        paymentDetails.keyId = encryptedCc.keyId
        paymentDetails.phase = encryptedCc.phase
        paymentDetails.cardTypeName = cardType
        return paymentDetails
    }

    fun modifyOrderCXO(
        orderId: String?,
        confirm3ds: Boolean?,
        cxoModifyOrderRequest: CXOModifyOrderRequest?
    ): Single<CheckoutResponse>? {
        // Returns null when any argument is null, and no request is made.
        return if (orderId != null && confirm3ds != null && cxoModifyOrderRequest != null)
            AsdaPaymentServiceConfig.orderSummaryDataSource.modifyOrder(orderId, confirm3ds, cxoModifyOrderRequest)
        else null
    }

    fun makeCXOModifyOrderCall(data: ModifyOrderCXOData, confirm3ds: Boolean?): Single<CheckoutResponse> {
        // singleOrError fails unless exactly one request is emitted. The request is built and
        // encrypted before it is sent with data.orderId.
        return getModifyOrderRequest(data)
            .singleOrError()
            .flatMap { request: CXOModifyOrderRequest ->
                modifyOrderCXO(
                    data.orderId,
                    confirm3ds,
                    request
                )
            }
    }

    fun isNumeric(toCheck: String?) :Boolean {
        // Null gives false. An empty string gives true, because all() holds on no characters, and
        // any Unicode digit counts.
        return toCheck?.all { char -> char.isDigit() } ?: false
    }

    fun scanCardCancelEvent() {
        // Tracked through the configured tracker with pageName "Card Scanner", as is the success
        // event below.
        val event = AsdaAnalyticsEvent("cardScanCancel").putString("pageName", "Card Scanner")
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }

    fun scanCardSuccessEvent() {
        val event = AsdaAnalyticsEvent("cardScanSuccess").putString("pageName", "Card Scanner")
        AsdaPaymentServiceConfig.tracker.trackEvent(event)
    }


}
