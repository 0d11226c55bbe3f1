/*
 * Drives the order summary checkout steps: cart toggles, gift cards, card change, substitutions
 * and order confirmation are sent through CheckoutRepository. Most results pass through
 * processResponse into checkOutResponse as a loading state, then a response or an error. Colleague
 * discount, carrier bag and gift card calls read the cart id from CartManager.instance, while the
 * others take it as a parameter. encryptCvvAndConfirm encrypts the CVV, publishes the result on
 * encryptedCard, then calls confirmOrder. Subscriptions are held until onCleared, except that
 * applyGiftCard, generateJwt and modifyOrder hand their Single to the caller.
 */
package com.zalmelix.android.cxo.datasource

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.IOrderSummaryDataSource
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.formatter.CarrierBagRequestFormatter
import com.zalmelix.android.cxo.formatter.ColleagueDiscountRequestFormatter
import com.zalmelix.android.cxo.repository.CheckoutRepository
import com.zalmelix.android.restapi.exception.ErrorRequestBody
import com.zalmelix.android.restapi.service.data.CXOModifyOrderRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.checkout.BrowserInfo
import com.zalmelix.android.restapi.service.data.checkout.CardDetails
import com.zalmelix.android.restapi.service.data.checkout.ChangeCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderBody
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderRequest
import com.zalmelix.android.restapi.service.data.checkout.SaveAllSubstitutesRequest
import com.zalmelix.android.restapi.service.data.checkout.SaveSubstitutionRequest
import com.zalmelix.android.restapi.service.data.checkout.SaveSubstitutionRequestData
import com.zalmelix.android.restapi.service.data.checkout.SaveSubtituteItem
import com.zalmelix.android.restapi.service.data.giftcard.AddGiftCardRequest
import com.zalmelix.android.restapi.service.data.giftcard.AddGiftCardRequestData
import com.zalmelix.android.singleprofile.base.SingleProfile
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import pangea.EncryptCreditCardService
import pangea.getEncryptCreditCardService

class OrderSummaryDataSource(
    private val schedulerProvider: ISchedulerProvider
) : IOrderSummaryDataSource {
    /**
     * Shared by every processResponse call and the CVV flow, so observers see the latest state of
     * whichever request started or finished last.
     */
    val checkOutResponse = MediatorLiveData<BaseStateResponse<CheckoutResponse>>()
    /**
     * Receives the encrypted card data before the confirm request is sent.
     */
    val encryptedCard = MediatorLiveData<EncryptCreditCardService.EncryptedCc>()

    private val disposable = CompositeDisposable()

    /**
     * Only this call passes shouldUpdate true, so a success also posts the returned cost summary
     * to CartManager.instance.updateColleagueDiscount.
     */
    fun updateColleagueDiscount(cdOption: Boolean) {
        processResponse(
            repository.updateColleagueDiscount(
                CartManager.instance.cartId.toString(),
                ColleagueDiscountRequestFormatter().format(cdOption)
            ),
            true,
            ErrorRequestBody("Apply Collleague Discount")
        )
    }

    fun updateCarrierBag(carrierBagOption: Boolean) {
        processResponse(
            repository.updateCarrierBag(
                CartManager.instance.cartId.toString(),
                CarrierBagRequestFormatter().format(carrierBagOption)
            ),
            requestBody = ErrorRequestBody("Update Carrier Bag")
        )
    }

    /**
     * Bypasses processResponse: no scheduler, loading state or error handling is applied, and the
     * caller must subscribe. The !! throws NullPointerException if the repository returns null.
     */
    fun applyGiftCard(
        giftCardNumber: String,
        giftCardCode: String
    ): Single<CheckoutResponse> {
        val requestBody = AddGiftCardRequest(
            AddGiftCardRequestData(
                giftCardNumber,
                giftCardCode
            )
        )
        return repository.applyGiftCard(
            CartManager.instance.cartId.toString(),
            requestBody
        )!!
    }

    fun removeGiftCard(
        orderPaymentRefId: String
    ) {
        processResponse(
            repository.removeGiftCard(CartManager.instance.cartId.toString(), orderPaymentRefId),
            requestBody = ErrorRequestBody("Remove Gift Card")
        )
    }

    /**
     * Called directly and from encryptCvvAndConfirm; in the latter case processResponse posts a
     * second loading state before the confirm response.
     */
    fun confirmOrder(
        cartId: String,
        confirm3ds: Boolean,
        confirmOrder: Boolean,
        requestBody: ConfirmOrderRequest
    ) {
        processResponse(
            repository.confirmOrder(cartId, confirm3ds, confirmOrder, requestBody),
            requestBody = ErrorRequestBody("Confirm Purchase")
        )
    }

    /**
     * Builds the encryption service Single, posts a loading state on subscribe, then flatMaps to
     * rxEncryptCvv; a null service skips everything. An encryption failure posts the throwable
     * directly, without the logging that processResponse does.
     */
    fun encryptCvvAndConfirm(
        context: Context,
        cvv: String,
        cartId: String,
        dateOfBirth: String?,
        phoneNumber: String?,
        mobilePhoneNumber: String?,
        deliveryInstructions: String
    ) {
        getEncryptCreditCardService(context)
            ?.doOnSubscribe { checkOutResponse.postValue(BaseStateResponse(1)) }
            ?.subscribeOn(schedulerProvider.io())
            ?.observeOn(schedulerProvider.mainThread())
            ?.flatMap { it.rxEncryptCvv(cvv) }
            ?.subscribe({ encryptedCvvData ->
                encryptedCard.postValue(encryptedCvvData)
                // The name fields are read from the stored SingleProfile response and stay null if
                // no profile or additional info is loaded.
                val data = ConfirmOrderBody(
                    encryptedCvvData.encryptedCc,
                    encryptedCvvData.encryptedCvv,
                    encryptedCvvData.integrityCheck,
                    encryptedCvvData.keyId,
                    encryptedCvvData.phase,
                    "",
                    dateOfBirth,
                    SingleProfile.getProfileResponse()?.additionalInfo?.firstName,
                    SingleProfile.getProfileResponse()?.additionalInfo?.lastName,
                    browserInfo = BrowserInfo("SDK"),
                    billingMode = null,
                    authenticationPhone = phoneNumber,
                    mobilePhoneNumber = mobilePhoneNumber,
                    securityCode = deliveryInstructions
                )
                // Passes confirm3ds false and confirmOrder true, which opens a new subscription
                // added to the same disposable.
                confirmOrder(cartId, false, true, ConfirmOrderRequest(data))
            }, {
                checkOutResponse.postValue(BaseStateResponse(it))
            })?.also {
                disposable.add(it)
            }
    }

    fun changeCreditCard(cartId: String, cardNickName: String) {
        processResponse(
            repository.changeCreditCard(cartId, ChangeCreditCardRequest(CardDetails(cardNickName))),
            requestBody = ErrorRequestBody("Change Credit Card")
        )
    }

    fun saveItemSubstitutes(cartId: String, cartItemId: String, isChecked: Boolean) {
        processResponse(
            repository.saveItemSubstitution(
                cartId, cartItemId, SaveSubstitutionRequest(
                    SaveSubstitutionRequestData(
                        SaveSubtituteItem(isChecked)
                    )
                )
            ),
            requestBody = ErrorRequestBody("Save Substitute Item")
        )
    }

    fun saveAllItemSubstitutions(cartId: String, isChecked: Boolean) {
        processResponse(
            repository.saveAllItemsSubstitution(
                cartId,
                SaveAllSubstitutesRequest(
                    SaveSubtituteItem(isChecked)
                )
            ),
            requestBody = ErrorRequestBody("Save Multiple Substitue items")
        )
    }

    /**
     * shouldUpdate defaults to false and requestBody to null. A null responseSingle posts nothing,
     * not even the loading state.
     */
    private fun processResponse(
        responseSingle: Single<CheckoutResponse>?,
        shouldUpdate: Boolean = false,
        requestBody: ErrorRequestBody? = null
    ) {
        responseSingle?.doOnSubscribe { checkOutResponse.postValue(BaseStateResponse(1)) }
            ?.subscribeOn(schedulerProvider.io())
            ?.observeOn(schedulerProvider.mainThread())
            ?.subscribe({
                if (shouldUpdate) {
                    CartManager.instance.updateColleagueDiscount.postValue(it.data?.purchaseOrder?.purchaseOrderCostSummary)
                }
                // Runs on every success: the error body is attached, apiName is copied, and an
                // in-app error event is logged whenever a requestBody was given, all before the
                // response is posted.
                CXOUtils.addErrorBody(it, requestBody)
                it.apiName = requestBody?.apiName
                if (requestBody != null) {
                    CXOUtils.logInAppErrorEvent(requestBody)
                }
                checkOutResponse.postValue(BaseStateResponse(it))
            }, {
                // Failures go to CXOUtils.parseAndSendHttpErrorResponse along with
                // checkOutResponse and the request label; nothing is posted here directly.
                CXOUtils.parseAndSendHttpErrorResponse(it, checkOutResponse, requestBody)
            })?.also {
                disposable.add(it)
            }
    }

    /**
     * Only applies the io and main-thread schedulers, as modifyOrder does too. The caller
     * subscribes and owns disposal, and nothing is posted to checkOutResponse.
     */
    override fun generateJwt(requestBody: GenerateJwtRequest): Single<GenerateJwtResponse>? {
        return repository.generateJwt(requestBody)
            ?.subscribeOn(schedulerProvider.io())
            ?.observeOn(schedulerProvider.mainThread())
    }

    override fun modifyOrder(
        orderId: String,
        confirm3ds: Boolean,
        requestBody: CXOModifyOrderRequest
    ): Single<CheckoutResponse>? {
        return repository.modifyOrder(orderId, confirm3ds, requestBody)
            ?.subscribeOn(schedulerProvider.io())
            ?.observeOn(schedulerProvider.mainThread())
    }
    /**
     * Each read builds a new CheckoutRepository.
     */
    val repository get() = CheckoutRepository()

    /**
     * clear disposes every held subscription, including pending requests, yet keeps the container
     * open for later calls.
     */
    fun onCleared() {
        disposable.clear()
    }
}
