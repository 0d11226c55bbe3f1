/*
 * Stateless helpers for the checkout flow. They build the list of changed items from a delivery
 * impact while leaving out recipe ingredients, format recipe-quantity and rewards text, build the
 * book-slot dialog, and read cart items from the CartManager singleton. They also parse HTTP error
 * bodies into Cart.Error and ErrorRequestBody values and post them to a LiveData, logging through
 * AsdaCXOConfig.asdaLogger, and build the checkout request body from a wallet response. Errors
 * flow from parseAndSendHttpErrorResponse through getExceptionErrorObj and logInAppErrorEvent to
 * logCxoInAppEvent, which adds the current cartId, so CartManager and AsdaCXOConfig must be set up
 * first.
 */
package com.zalmelix.android.cxo

import android.content.Context
import android.text.Spanned
import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.actitivies.AppCompatActivity
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.exception.CustomThrowable
import com.zalmelix.android.restapi.exception.ErrorRequestBody
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.PriceChange
import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.WalletBffResponse
import com.zalmelix.android.restapi.service.data.checkout.CXOData
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.LoyaltyInfo
import com.zalmelix.android.restapi.service.data.checkout.RequestBody
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import org.json.JSONObject

/**
 * These are keys of the error JSON: an errors array whose entries hold a details array, and each
 * detail carries an issue string.
 */
const val ERRORS_ARRAY = "errors"
const val DETAILS_ARRAY = "details"
const val ISSUE = "issue"

object CXOUtils {

    /**
     * These error codes may be ignored. isWhiteListedError compares each one with both the code
     * and the type of an error.
     */
    private val whiteListErrors = arrayOf(
        CXOErrors.CHECKOUT_PRICING_EE_FAILURE.code
    )

    /**
     * The result is ordered with delisted items first (minus any that belong to recipes), then
     * price-changed items, then promo-changed items. A null impact gives an empty list, and
     * duplicates across the three groups are kept.
     */
    fun getDeliveryImpactItems(deliveryImpact: DeliveryImpact?): ArrayList<PriceChange.PriceChangeItem> {
        val changedItems: ArrayList<PriceChange.PriceChangeItem> = arrayListOf()

        // Delisted Items
        deliveryImpact?.delistedItems?.let { delistedItems ->
            delistedItems.forEach { priceChangeItem ->
                //Dont include the items which are impacted by a recipe
                val ingredientsUnavailableRecipes =
                    deliveryImpact.ingredientsUnavailableRecipes

                // For example, a delisted item with skuid X is skipped when any impacted recipe
                // lists an ingredient with skuId X.
                if (ingredientsUnavailableRecipes == null || !isItemPresentInRecipe(
                        ingredientsUnavailableRecipes,
                        priceChangeItem
                    )
                ) {
                    changedItems.add(priceChangeItem)
                }
            }
        }

        // Price Changed Items
        deliveryImpact?.priceChangedItems?.let { priceChangeItems ->
            changedItems.addAll(priceChangeItems)
        }

        // Promo Changed Items
        deliveryImpact?.promoChangedItems?.let { promoChangedItems ->
            changedItems.addAll(promoChangedItems)
        }

        return changedItems
    }

    /**
     * Scans recipes in order and returns true at the first one with an ingredient whose skuId
     * equals the item's skuid. Recipes with null ingredients never match.
     */
    fun isItemPresentInRecipe(
        ingredientsUnavailableRecipes: ArrayList<ImpactedRecipes>,
        priceChangeItem: PriceChange.PriceChangeItem
    ): Boolean {

        ingredientsUnavailableRecipes.forEach { recipe ->
            val matchingIngredients = recipe.ingredients?.filter { item -> item.skuId == priceChangeItem.skuid }
            if (matchingIngredients?.isNotEmpty() == true)
                return true
        }

        return false
    }

    /**
     * Returns text only for items marked associatedWithRecipe; otherwise it returns null. The
     * first recipeDetails quantity, truncated by toInt (2.7 becomes 2), picks the plural form and
     * is the first format argument; qtyPartOfRecipe is the second.
     */
    fun getQtyNeededForRecipe(context: Context?, cartItem: Cart.CartItems) : Spanned? {
        val associatedWithRecipe = cartItem.associatedWithRecipe == true

        var qtyNeededForRecipe: String? = null
        if (associatedWithRecipe) {
            val quantityValue = cartItem.itemRecipeInfo?.recipeDetails?.getOrNull(0)?.quantity
            qtyNeededForRecipe = if (quantityValue != null && context != null) {
                context.resources.getQuantityString(
                    R.plurals.associated_with_recipe,
                    quantityValue.toInt(),
                    cartItem.itemRecipeInfo?.recipeDetails?.getOrNull(0)?.quantity?.toInt(),
                    cartItem.itemRecipeInfo?.qtyPartOfRecipe?.toInt()
                )
            } else null
        }

        // When the item is associated but the quantity or context is missing, fromHtml receives
        // null.
        return if (associatedWithRecipe) RestUtils.fromHtml(qtyNeededForRecipe) else null
    }

    /**
     * With a null context this returns a bare dialog with no button handlers. Otherwise both
     * buttons dismiss it and finish the host activity, and only the right button also signals
     * bookSlotButtonClicked.
     */
    fun getBookSlotDialog(context: Context?, message: String): AsdaAlertDialog {
        var bookASlotDialog = AsdaAlertDialog()
        context?.let {
            bookASlotDialog = AsdaAlertDialog.newInstance(
                context.getString(R.string.cancel),
                context.getString(R.string.cart_popup_book_a_slot_positive_button),
                message
            )
            bookASlotDialog.onLeftButtonClick {
                bookASlotDialog.dismissIfSafe(context)
                if (context is AppCompatActivity) {
                    context.finish()
                }
            }
            bookASlotDialog.onRightButtonClick {
                bookASlotDialog.dismissIfSafe(context)
                CartManager.getInstance().bookSlotButtonClicked.postValue(true)
                if (context is AppCompatActivity) {
                    context.finish()
                }
            }
        }

        return bookASlotDialog
    }

    /**
     * An unknown cart item id gives 0.0.
     */
    fun getItemPrice(cartItemId: String): Double {
        val cartItem = CartManager.getInstance().cartItemMap.get(cartItemId)
        return cartItem?.unitPrice ?: 0.0
    }

    /**
     * Joins the non-null coupon codes with commas; for example, codes "A", null and "B" give
     * "A,B". It returns an empty string when the response, the list or every code is missing.
     */
    fun getParentOrderCouponsIfAny(checkoutResponse: CheckoutResponse?): String {
        var parentOrderCoupons = ""
        checkoutResponse?.data?.purchaseOrder?.parentOrderCoupons?.let { couponMetaData ->
            if (couponMetaData.isNotEmpty()) {
                val couponList = couponMetaData.mapNotNull {
                    it.couponCode
                }
                parentOrderCoupons = couponList.joinToString(",")
            }
        }
        return parentOrderCoupons
    }

    /**
     * Returns an empty string when the cart manager, the item or its catalog name is missing.
     */
    fun getItemName(cartItemId: String): String {
        var itemName = ""
        val cartManager = CXOUtils.getCartManager()
        val cartItem = cartManager?.cartItemMap?.get(cartItemId)
        cartItem?.catalogInfo?.catalogItem?.name?.let { name ->
            itemName = name
        }
        return itemName
    }

    fun getCartManager(): CartManager? {
        return CartManager.getInstance()
    }

    /**
     * True only for a non-null code that CXOErrors maps to a local string resource.
     */
    fun canErrorMapLocally(code: String?): Boolean {
        return code != null && CXOErrors.getResId(status = code) != null
    }

    /**
     * A positive value is turned into text with toString before the pound sign is added, so 12.5
     * goes in as "12.5", not "12.50". Null, zero and negative values give the fixed "£0.00".
     */
    fun generateRewardsValue(value: Double?): String {
        return if (value != null && value > 0) {
            val rewardsValue: String = value.toString()
            RestUtils.addPoundIfNecessary(rewardsValue)
        } else {
            "£0.00"
        }
    }

    fun getAdditionalInfo(screenName: String): MutableMap<String, Any?> {
        val additionalInfo = mutableMapOf<String, Any?>()
        additionalInfo["pageName"] = screenName
        additionalInfo["categoryMerchandising"] = screenName
        return additionalInfo
    }


    /**
     * For an HttpException with a body, the first error in the body overwrites the code, type and
     * message of the attached ErrorRequestBody, which is then logged and posted inside a
     * CustomThrowable. With no body, the raw exception is posted. A null non-HTTP error posts
     * nothing.
     */
    fun parseAndSendHttpErrorResponse(error : Throwable?, checkoutResponse : MediatorLiveData<BaseStateResponse<CheckoutResponse>>, requestBody: ErrorRequestBody?) {
        if (error is HttpException) {
            val response = error.response()
            val errorResponse = response?.errorBody()?.string()
            var isErrorSent =false
            val customThrowable = CustomThrowable(error)
            customThrowable.errorObject = requestBody
            if (errorResponse != null) {
                isErrorSent= true
                try {
                    val errorObj = getExceptionErrorObj(errorResponse)
                    // When requestBody is null, nothing is logged but the CustomThrowable is still
                    // posted. When the body cannot be parsed, the three fields are set to null.
                    customThrowable.errorObject?.let {
                        it.code = errorObj?.code
                        it.type = errorObj?.type
                        it.message = errorObj?.message
                        logInAppErrorEvent(it, error)
                    }
                    checkoutResponse.postValue(BaseStateResponse(customThrowable))
                } catch (e: Exception) {
                    checkoutResponse.postValue(BaseStateResponse(customThrowable))
                }
            }
            // isErrorSent stays false only when the error body was null.
            if(!isErrorSent) checkoutResponse.postValue(BaseStateResponse(error))

        } else {
            if (error != null) {
                checkoutResponse.postValue(BaseStateResponse(error))
            }
        }
    }

    /**
     * Null code, message, type or apiName become the literal text "null" through Kotlin's nullable
     * toString.
     */
    fun logInAppErrorEvent(requestBody: ErrorRequestBody, error: HttpException? = null) {
        val errorEvent = IAsdaLogger.AsdaError(requestBody.code.toString(), requestBody.message.toString(), null, error)
        logCxoInAppEvent(
            eventName = "CheckoutErrorEvent",
            additionalInfo = mutableMapOf("type" to requestBody.type.toString(), "apiName" to requestBody.apiName.toString()),
            error = errorEvent
        )
    }

    fun logCxoInAppEvent(
        eventName: String,
        message: String? = null,
        additionalInfo: MutableMap<String, Any?> = mutableMapOf(),
        error: IAsdaLogger.AsdaError? = null
    ) {
        // This writes into the caller's map. The default argument is a fresh map on every call, so
        // the defaults are never shared.
        additionalInfo["cartId"] = CartManager.getInstance().cartId

        AsdaCXOConfig.asdaLogger.log(
            eventName = eventName,
            error = error,
            additionalInfo = additionalInfo,
            message = message
        )
    }

    /**
     * Deserialises only the first entry of the errors array. It returns null for an empty array,
     * invalid JSON, a missing key or a mapping failure, because every exception is swallowed.
     */
    fun getExceptionErrorObj(errorResponse: String): Cart.Error? {
        try {
            val objectMapper = ObjectMapper()
            val errorJson = JSONObject(errorResponse)
            val array = errorJson.getJSONArray("errors")
            if (array.length() > 0) {
                return objectMapper.readValue(
                    array.get(0).toString(),
                    Cart.Error::class.java
                )
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun canIgnoreErrorHandling(errors: List<Cart.Error>?): Boolean {
        return isWhiteListedError(filterError(errors))
    }

    /**
     * With two or more errors whose first is whitelisted, the second error's errorBody is
     * returned, which may be null; for example, [whitelisted, X] gives X.errorBody. Otherwise it
     * returns the first errorBody, or a new body holding only the first error's code, or null when
     * that code is null or empty.
     */
    fun filterError(errors: List<Cart.Error>?): ErrorRequestBody? {
        if (errors != null && errors.size > 1) {
            val firstError = errors.getOrNull(0)
            val subError = errors.getOrNull(1)

            if(CXOUtils.isWhiteListedError(firstError?.errorBody)) return subError?.errorBody
        }

        val error = errors?.getOrNull(0)?.errorBody
        when {
            error != null -> return error
            errors?.getOrNull(0)?.code.isNullOrEmpty() -> return null
            else -> {
                return ErrorRequestBody(code = errors?.getOrNull(0)?.code)
            }
        }
    }

    fun isWhiteListedError(error: ErrorRequestBody?): Boolean{
        return whiteListErrors.any {
            it == error?.code || it == error?.type
        }
    }

    /**
     * Only the first error is checked. Its code is preferred over its type, and either is returned
     * only if it maps locally; otherwise the result is null.
     */
    fun getErrorCodeFromResponse(checkoutResponse: CheckoutResponse?) : String? {
        checkoutResponse?.errors?.let {
            if (it.isNotEmpty()) {
                val error = it.firstOrNull()
                if (canErrorMapLocally(error?.code)) {
                    return error?.code
                } else if (canErrorMapLocally(error?.type)) {
                    return error?.type
                }
            }
        }
        return null
    }

    /**
     * Each error gets its own copy of requestBody. Inside the inner run, the bare code, message
     * and type refer to the copy, while it is the outer error, so the copy takes that error's
     * values. A null requestBody leaves errorBody null.
     */
    fun addErrorBody(response: CheckoutResponse, requestBody: ErrorRequestBody?) {
        response.errors?.run {
            forEach {
                it.errorBody = requestBody?.copy()
                it.errorBody?.run {
                    code = it.code
                    message = it.message
                    type = it.type
                }
            }
        }
    }

    /**
     * The wallet id is resolved as follows: with no data it is the stored bootstrap wallet id;
     * with data but an empty wallet id it is null and the stored values are unchanged; otherwise
     * the id is stored and the customer is marked as loyalty. loyaltyCustomer is then read back
     * from bootstrapManager, so in the empty case it keeps its earlier value.
     */
    fun createRequestBodyFromBffResponse(bootstrapResponse: WalletBffResponse?): RequestBody {
        val requestBody =
            RequestBody(data = CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()))
        val walletId = with(bootstrapResponse?.data){
            if (this == null) {
                AsdaCXOConfig.bootstrapManager.getWalletID()
            } else {
                if (this.rewards?.walletId.isNullOrEmpty()) null
                else {
                    val walletId = this.rewards?.walletId
                    // The id is non-empty in this branch, so this always sets true.
                    AsdaCXOConfig.bootstrapManager.setLoyaltyCustomer(walletId.isNullOrEmpty().not())
                    AsdaCXOConfig.bootstrapManager.setWalletId(walletId)
                    this.rewards?.walletId
                }
            }
        }
        requestBody.data?.loyaltyInfo = LoyaltyInfo(
            loyaltyCustomer = AsdaCXOConfig.bootstrapManager.isLoyaltyCustomer(),
            walletId = walletId
        )
        return requestBody
    }

    /**
     * Uses the first error's code if it maps locally, else its type. It returns null for an empty
     * list, an unmapped value or a null context.
     */
    fun getLocalErrorMessage(errors: List<Cart.Error>?, context: Context?): String? {
        val firstError  = errors?.getOrNull(0)
        val code = when {
            canErrorMapLocally(code = firstError?.code) -> firstError?.code
            else -> firstError?.type
        }
        code?.let {
            val errorObj = CXOErrors.getResId(status = it)
            return if (errorObj != null) {
                context?.getString(errorObj.resId)
            } else null
        }
        return null
    }

    /**
     * Method to check if the number is a landline number
     */
    fun isLandLineNumber(number: String): Boolean {
        // This is a plain prefix test with no trimming, so input with leading spaces or a leading
        // '+' returns false.
        return (number.startsWith("01")
                || number.startsWith("02")
                || number.startsWith("1")
                || number.startsWith("2"))
    }

    /**
     * Follows errors[0].details[0].issue. A null input, a non-object element at either step, or
     * any parse or lookup exception gives the generic something_went_wrong string, so this never
     * throws for bad JSON.
     */
    fun getVoucherHttpErrorString(errorResponse: String?, context: Context) : String {
        return try {
            if (errorResponse != null) {
                val errorJson = JSONObject(errorResponse)
                val errorString = errorJson.getJSONArray("errors").get(0)

                if (errorString is JSONObject) {
                    val detailsString = errorString.getJSONArray("details").get(0)

                    if (detailsString is JSONObject) {
                        detailsString.getString("issue")
                    } else {
                        context.getString(R.string.something_went_wrong)
                    }
                } else {
                    context.getString(R.string.something_went_wrong)
                }
            } else {
                context.getString(R.string.something_went_wrong)
            }
        } catch(e: Exception) {
            context.getString(R.string.something_went_wrong)
        }
    }
}
