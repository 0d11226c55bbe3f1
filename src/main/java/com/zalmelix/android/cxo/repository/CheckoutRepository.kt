/*
 * Wraps checkout network calls from the services inherited from ServiceCreator in RxJava Singles
 * that run on the IO scheduler and deliver on the Android main thread. Most cart-changing calls
 * pass their CheckoutResponse through PersonalisedSampleCheckoutMapperFunc before delivery.
 * getVouchers, addVouchers and generateJwt skip that mapper, and getVouchers and generateJwt set
 * no schedulers either. purchaseOrder is the one call chained on another request: it first gets a
 * wallet response from checkAndGetWalletId and builds its request body from it. A method returns
 * null instead of a Single when the service property it calls through is null, so callers must
 * handle that.
 */
package com.zalmelix.android.cxo.repository

import com.zalmelix.android.base.interfaces.ICheckOutRepository
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CXOUtils
import com.zalmelix.android.cxo.datasource.ICheckoutDataSource
import com.zalmelix.android.cxo.formatter.PersonalisedSampleCheckoutMapperFunc
import com.zalmelix.android.cxo.service.ServiceCreator
import com.zalmelix.android.restapi.service.data.ApplyVoucherRequest
import com.zalmelix.android.restapi.service.data.CXOModifyOrderRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.cart.BffCXOVariables
import com.zalmelix.android.restapi.service.data.cart.BffWalletIdRequest
import com.zalmelix.android.restapi.service.data.cart.WalletBffResponse
import com.zalmelix.android.restapi.service.data.checkout.AddCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.CXOData
import com.zalmelix.android.restapi.service.data.checkout.CarrierBagRequestBody
import com.zalmelix.android.restapi.service.data.checkout.ChangeCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.ColleagueDiscountRequestBody
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderRequest
import com.zalmelix.android.restapi.service.data.checkout.RequestBody
import com.zalmelix.android.restapi.service.data.checkout.SaveAllSubstitutesRequest
import com.zalmelix.android.restapi.service.data.checkout.SaveSubstitutionRequest
import com.zalmelix.android.restapi.service.data.coupons.ClipCouponRequest
import com.zalmelix.android.restapi.service.data.coupons.CouponResponse
import com.zalmelix.android.restapi.service.data.giftcard.AddGiftCardRequest
import com.zalmelix.android.restapi.utils.toUserSegmentList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CheckoutRepository : ServiceCreator(), ICheckoutDataSource, ICheckOutRepository {

    fun purchaseOrder(
            cartId: String,
            deliveryImpact: Boolean
    ): Single<CheckoutResponse>? {
        // Any error from the wallet lookup, such as a failed request, is swapped for an empty
        // WalletBffResponse, so the purchase still goes ahead. When checkAndGetWalletId itself
        // returns null, the whole chain is null.
        return checkAndGetWalletId()
                ?.onErrorResumeNext { Single.just(WalletBffResponse()) }
                ?.flatMap {
                    // CXOUtils turns the wallet response, fetched or empty, into the purchase
                    // request body. Errors from the purchase call itself are not recovered and
                    // reach the subscriber.
                    checkoutService?.purchaseOrder(
                            cartId, deliveryImpact, CXOUtils.createRequestBodyFromBffResponse(bootstrapResponse = it)
                    )
                }
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only when the bootstrap manager has no wallet id (null or empty) does this return the BFF
     * lookup request. Otherwise it returns a ready empty WalletBffResponse and makes no request.
     * If a lookup is needed but cxoBffService is null, it returns null.
     */
    fun checkAndGetWalletId(): Single<WalletBffResponse>? {
        if (AsdaCXOConfig.bootstrapManager.getWalletID().isNullOrEmpty()) {
            val bffWalletIdRequest = BffWalletIdRequest()
            bffWalletIdRequest.contract = "mobile/rewards/rewards"
            // The profile id from the bootstrap manager is sent as the userId variable of the
            // query named by the contract string.
            bffWalletIdRequest.variables = BffCXOVariables(userId = AsdaCXOConfig.bootstrapManager.getProfileId())
            return cxoBffService?.getWalletIdResponse(bffWalletIdRequest)
        }
        return Single.just(WalletBffResponse())
    }

    /**
     * The 3DS and confirm flags are passed to the service unchanged, along with the caller's
     * request body.
     */
    fun confirmOrder(cartId: String, confirm3ds: Boolean, confirmOrder: Boolean, requestBody: ConfirmOrderRequest)
            : Single<CheckoutResponse>? {
        // The order of the pipeline matters here and in the methods like it. The request is
        // subscribed on IO, and the mapper runs before observeOn, so it stays off the main thread.
        // Only the mapped CheckoutResponse, or an error, is delivered on the main thread.
        return checkoutService?.confirmOrder(cartId, confirm3ds, confirmOrder, requestBody)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun updateColleagueDiscount(cartId: String, requestBody: ColleagueDiscountRequestBody)
            : Single<CheckoutResponse>? {
        return checkoutService?.updateColleagueDiscount(cartId, requestBody)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun updateCarrierBag(cartId: String, requestBody: CarrierBagRequestBody): Single<CheckoutResponse>? {
        return checkoutService?.updateCarrierBag(cartId, requestBody)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun applyGiftCard(cartId: String, requestBody: AddGiftCardRequest): Single<CheckoutResponse>? {
        return checkoutService?.applyGiftCard(cartId, requestBody)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun removeGiftCard(cartId: String, orderPaymentRefId: String): Single<CheckoutResponse>? {
        return checkoutService?.removeGiftCard(cartId, orderPaymentRefId)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * gcPaymentIds is a single String handed to the service as it is. This method does no
     * splitting or joining of ids.
     */
    fun removeMultipleGiftCards(cartId: String, gcPaymentIds: String): Single<CheckoutResponse>? {
        return checkoutService?.removeMultipleGiftCards(cartId, gcPaymentIds)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }


    override fun changeCreditCard(cartId: String, requestBody: ChangeCreditCardRequest): Single<CheckoutResponse>? {
        return checkoutService?.changeCreditCard(cartId, requestBody)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun addOneTimeUseCard(cartId: String, requestBody: AddCreditCardRequest): Single<CheckoutResponse>? {
        return checkoutService?.addOneTimeUseCard(cartId, requestBody)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }


    override fun applyVoucher(cartId: String, requestBody: ApplyVoucherRequest): Single<CheckoutResponse>? {
        // Before sending, the current user segments from asdaService are written into the caller's
        // request object. If its data is null, no segments are set and the request is sent without
        // them.
        requestBody.data?.user_segments = AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()
        return checkoutService?.applyVoucher(cartId, requestBody)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun removeVoucher(cartId: String, cartVoucherId: String): Single<CheckoutResponse>? {
        // The caller passes only ids here, so the body is built in place and holds just the
        // current user segments.
        val body = RequestBody(data = CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()))
        return checkoutService?.removeVoucher(cartId, cartVoucherId, body)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap (PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns the raw service Single with no schedulers and no mapper, so the caller must choose
     * threads.
     */
    fun getVouchers(profileId: String, usedCoupons: String): Single<CouponResponse>? {
        return checkoutService?.getVoucher(profileId, usedCoupons)
    }

    /**
     * The clip request carries the customer id, the voucher code and the current user segments.
     */
    fun addVouchers(customerId: String, voucherCode: String): Single<CouponResponse>? {
        val customerRequest = ClipCouponRequest(
                customerId,
                voucherCode,
                AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()
        )
        // Scheduled like the cart calls, but the CouponResponse is not passed through the checkout
        // mapper.
        return checkoutService?.addVouchers(customerRequest)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun saveItemSubstitution(cartId: String, cartItemId: String,
                                      requestBody: SaveSubstitutionRequest): Single<CheckoutResponse>? {
        return checkoutService?.saveItemSubstitution(cartId, cartItemId, requestBody)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun saveAllItemsSubstitution(cartId: String,
                                          requestBody: SaveAllSubstitutesRequest): Single<CheckoutResponse>? {
        return checkoutService?.saveAllItemsSubstitution(cartId, requestBody)
                ?.subscribeOn(Schedulers.io())
                ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Like getVouchers, this returns the service Single with no schedulers, so it runs wherever
     * the caller subscribes.
     */
    fun generateJwt(requestBody: GenerateJwtRequest): Single<GenerateJwtResponse>? {
        return checkoutService?.generateJWT(requestBody)
    }

    /**
     * Keyed by order id rather than cart id, but uses the same IO, mapper and main-thread pipeline
     * as the cart calls.
     */
    fun modifyOrder(orderId: String, confirm3ds: Boolean, requestBody: CXOModifyOrderRequest): Single<CheckoutResponse>
            ? = checkoutService?.modifyOrder(orderId, confirm3ds, requestBody)
            ?.subscribeOn(Schedulers.io())
            ?.flatMap(PersonalisedSampleCheckoutMapperFunc())
            ?.observeOn(AndroidSchedulers.mainThread())
}
