/*
 * Runs the voucher screen's network actions (listing, adding, applying and removing vouchers)
 * through CheckoutRepository, and posts each result into a LiveData field that the UI observes.
 * Each call subscribes on the io scheduler and delivers on the main thread. Apply and remove also
 * store the returned checkout response on the shared CartManager singleton, which other code
 * reads. The remaining helpers merge server results into collections the caller owns, decide
 * whether a code opens colleague discount registration, and send analytics events. The getVouchers
 * subscription is held in a CompositeDisposable that onCleared clears.
 */
package com.zalmelix.android.cxo.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.repository.CheckoutRepository
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.service.data.ApplyVoucherRequest
import com.zalmelix.android.restapi.service.data.ApplyVoucherRequestData
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.restapi.service.data.coupons.Coupon
import com.zalmelix.android.restapi.service.data.coupons.CouponResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern

class ApplyVoucherViewModel(application: Application) : AndroidViewModel(application) {

    private val checkoutRepository: CheckoutRepository = CheckoutRepository()

    val tracker: ITracker
        get() = AsdaCXOConfig.getTracker()

    var cartManager = CartManager.getInstance()
    var context: Application = application
    fun getCheckoutRepo(): CheckoutRepository {
        return checkoutRepository
    }

    /**
     * Sends an "addVoucher" analytics event that carries the success flag and the entered code as
     * given by the caller.
     */
    fun addVoucherEvent(voucherSuceess: String, voucherCode: String) {
        val event = AsdaAnalyticsEvent("addVoucher")
            .putString("engagementReport", "voucher add")
            .putString("eVoucherSuccess", voucherSuceess)
            .putString("eVoucherCode",voucherCode)
        tracker.trackEvent(event)
    }

    /**
     * Posts a Pair in which exactly one side is set: the list on success, the throwable on
     * failure. If the repository returns null, nothing is posted and no subscription is kept.
     */
    fun getVouchers(profileId: String, usedCoupons: String) {
        val vouchers = getCheckoutRepo().getVouchers(profileId, usedCoupons)
        vouchers?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            { voucherList -> voucherListLiveData.postValue(Pair(voucherList, null)) },
            { throwable -> voucherListLiveData.postValue(Pair(null, throwable)) }
        )?.let { disposable.add(it) }
    }

    /**
     * Returns the result of subscribe with an observer, which is Unit, or null when the repository
     * gives no Single. The cart id comes from the CartManager singleton at call time.
     */
    fun applyVoucher(couponId: String, promoId: String): Unit? {
        val applyVoucherRequest = ApplyVoucherRequest(ApplyVoucherRequestData(couponId = couponId, promoId = promoId))
        val single = getCheckoutRepo().applyVoucher(CartManager.getInstance().cartId.toString(), applyVoucherRequest)
        return single?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ResourceSingleObserver<CheckoutResponse?>() {
                override fun onSuccess(checkoutResponse: CheckoutResponse) {
                    // Stores the response on the singleton before posting, so the cart state is
                    // updated even if no observer is active.
                    CartManager.getInstance().checkoutResponse = checkoutResponse
                    applyVoucherLiveData.postValue(checkoutResponse)
                }

                override fun onError(e: Throwable) {
                    // On failure, observers receive a response with null data and a one-element
                    // error list instead of the throwable, then the observer disposes itself.
                    applyVoucherLiveData.postValue(CheckoutResponse(null, arrayListOf(Cart.Error("","","","","",null))))
                    Log.e("CXOCartManager",context.getString(R.string.apply_voucher_failed_text))
                    dispose()
                }
            })
    }

    /**
     * The voucher id is paired with both success and failure responses so the observer can tell
     * which voucher the result belongs to.
     */
    fun removeVoucher(cartVoucherId: String) {
        val single = getCheckoutRepo().removeVoucher(CartManager.getInstance().cartId.toString(), cartVoucherId)
        single?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
            object : ResourceSingleObserver<CheckoutResponse?>() {
                override fun onSuccess(checkoutResponse: CheckoutResponse) {
                    CartManager.getInstance().checkoutResponse = checkoutResponse
                    removeVoucherLiveData.postValue(Pair(checkoutResponse,cartVoucherId))
                }

                override fun onError(e: Throwable) {
                    // Failure uses the same placeholder response shape as applyVoucher, keyed by
                    // the same cartVoucherId.
                    removeVoucherLiveData.postValue(Pair(CheckoutResponse(null, arrayListOf(Cart.Error("","","","","",null))),cartVoucherId))
                }
            })
    }

    /**
     * Nothing is requested or posted when the authentication has no single profile id.
     */
    fun addVouchers(voucherCode: String) {
        val profileId = CartManager.getInstance().authentication.getSingleProfileId()
        if (profileId != null) {
            val single = getCheckoutRepo().addVouchers(profileId, voucherCode)
            single?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                object : ResourceSingleObserver<CouponResponse>() {
                    override fun onSuccess(couponResponse: CouponResponse) {
                        addVoucherLiveData.postValue(Pair(couponResponse, null))
                    }

                    override fun onError(throwable: Throwable) {
                        // On error, an empty CouponResponse is posted with the throwable, so the
                        // first element of the Pair is never null.
                        addVoucherLiveData.postValue(Pair(CouponResponse(null), throwable))
                    }
                })
        }
    }

    private val sInvalidPattern = Pattern.compile("[^a-zA-Z0-9]")

    /**
     * Removes only spaces and hyphens, for example "AB-12 34" becomes "AB1234". Any other
     * character is kept.
     */
    fun stripDashesSpaces(code: String): String {
        return code.replace(" ".toRegex(), "").replace("-".toRegex(), "")
    }

    /**
     * True only when the code matches the stored colleague code ignoring case and the site config
     * enables colleague discount. A null code always gives false.
     */
    fun shouldOpenColleagueDiscountRegistrationPage(code: String?): Boolean {
        val colleagueDiscountVoucherCode =
            SharedPreferencesUtil.getColleagueDiscountVoucherCode(context.applicationContext)
        return code != null && code.equals(
            colleagueDiscountVoucherCode,
            ignoreCase = true
        ) && isColleagueDiscountEligible()
    }

    /**
     * A missing site flag counts as false.
     */
    fun isColleagueDiscountEligible(): Boolean =
        AsdaCXOConfig.bootstrapManager.getSiteConfig().colleagueDiscountEnabled.orFalse()

    /**
     * Linear scan that matches on couponCode, comparing against the string form of the coupon's
     * code.
     */
    fun isVoucherApplied(
        appliedVouchers: ArrayList<PurchaseOrder.EVouchers>,
        voucherToCheck: Coupon
    ): Boolean {
        for (item in appliedVouchers) {
            if (item.couponCode == voucherToCheck.couponCode.toString()) {
                return true
            }
        }
        return false
    }

    /**
     * Results are set with postValue from the subscribers, so observers receive only the latest
     * value if several arrive before delivery.
     */
    val applyVoucherLiveData = MediatorLiveData<CheckoutResponse>()
    val removeVoucherLiveData = MediatorLiveData<Pair<CheckoutResponse,String>>()
    val addVoucherLiveData = MediatorLiveData<Pair<CouponResponse, Throwable?>>()
    val voucherListLiveData = MediatorLiveData<Pair<CouponResponse?, Throwable?>>()
    private val disposable = CompositeDisposable()

    override fun onCleared() {
        disposable.clear()
        super.onCleared()
    }

    /**
     * Empties availableEVouchers, then appends each evoucher from the response that is not already
     * in appliedVouchers. Both lists are changed in place. A null appliedVouchers makes the
     * appends no-ops.
     */
    fun updateAppliedVouchersList(
        availableEVouchers: ArrayList<Coupon>?,
        appliedVouchers: ArrayList<PurchaseOrder.EVouchers>?,
        checkoutResponse: CheckoutResponse
    ) {
        availableEVouchers?.clear()
        if (checkoutResponse.data?.purchaseOrder?.evouchers != null) {
            for (vouchers in checkoutResponse.data?.purchaseOrder?.evouchers!!) {
                if (!isVoucherPresent(appliedVouchers, vouchers)) {
                    appliedVouchers?.add(vouchers)
                }
            }
        }
    }

    /**
     * Two vouchers count as the same when either their promotionName or their promotionId is
     * equal.
     */
    fun isVoucherPresent(
        appliedVouchers: ArrayList<PurchaseOrder.EVouchers>?,
        newAppliedVoucher: PurchaseOrder.EVouchers
    ): Boolean {
        appliedVouchers?.forEach {
            if (newAppliedVoucher.promotionName.equals(it.promotionName) || newAppliedVoucher.promotionId.equals(it.promotionId)) {
                return true
            }
        }
        return false
    }

    /**
     * Adds only the first payload coupon not already in the set, using Coupon equality. For
     * example, existing {A} with payload [A, B] gives ({A, B}, B). With a null set, a new set of
     * the whole payload is returned and newCoupon stays null. An empty or null payload leaves the
     * set unchanged and returns a null coupon.
     */
    fun addCouponToExistingVouchers(
        couponResponse: CouponResponse?,
        existingVouchers: HashSet<Coupon>?
    ): Pair<HashSet<Coupon>?, Coupon?> {

        var newCoupon: Coupon? = null
        if (couponResponse?.payload?.isNotEmpty() == true && existingVouchers != null) {

            newCoupon = couponResponse.payload!!.firstOrNull { !existingVouchers.contains(it) }

            newCoupon?.let {
                existingVouchers.add(it)
            }
        }

        val updatedExistingVouchers = existingVouchers
            ?: couponResponse?.payload?.let {
                HashSet(it)
            }

        return Pair(updatedExistingVouchers, newCoupon)
    }


    /**
     * Sends nothing when errorObject is null. The event carries the error code, the message (an
     * empty string when null), the current epoch milliseconds as text, and a "type | message"
     * detail string.
     */
    fun sendApiErrorEvent(errorObject: Cart.Error?, apiName: String, screenName: String) {
        errorObject?.let {
            val apiEvent = ApiErrorEvent.HELPER.createResponseEvent(apiName,
                it.code,
                it.message ?: "",
                System.currentTimeMillis().toString(),
                screenName,
                "${it.type} | ${it.message}")
            AsdaPaymentServiceConfig.tracker.trackEvent(apiEvent)
        }
    }
}
