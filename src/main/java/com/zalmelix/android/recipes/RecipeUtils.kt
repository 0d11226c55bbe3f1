/*
 * Gathers stateless helpers for recipe screens, reached through a companion object with no shared
 * state between calls. They turn facet arrays into query strings and back, build image URLs, and
 * format ratings, prep times and cart quantities. Other helpers map nutrition levels, availability
 * codes and promo types to drawables, numbers and banner types, and turn an HTTP error body into
 * an alert dialog. Most accept nullable input and fall back to a default value instead of
 * throwing.
 */
package com.zalmelix.android.recipes

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.View
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.products.ui.utils.toCamelCase
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.recipes.Facet
import com.zalmelix.android.restapi.service.data.recipes.RecipeFacetsListResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import org.json.JSONObject
import java.util.Locale

/**
 * Holds only a companion object, so callers use RecipeUtils.method() without creating an instance.
 */
class RecipeUtils {
    companion object {
        const val IS_RD_RECIPE_MODULE_HORIZONTAL = "horizontal"
        /**
         * Joins the facets as dimensionName:value pairs separated by "::".
         * In favorites mode only the part of the value after the first ':' is used.
         */
        fun createFacetParam(
            facets: Array<Facet>?,
            isFavoritesMode: Boolean?
        ): String? {
            val rdFacetParams = StringBuilder()
            // Null or empty input returns null before any text is built.
            if (facets.isNullOrEmpty()) {
                return null
            }

            facets.forEach {
                // The separator goes before every facet but the first, so facets a=1 and b=2
                // become "a:1::b:2".
                if (rdFacetParams.isNotEmpty()) {
                    rdFacetParams.append("::")
                }
                // In favorites mode a value of "x:5" contributes only "5"; a value with no ':' is
                // kept whole by substringAfter.
                if (isFavoritesMode == true) {
                    rdFacetParams.append(it.dimensionName).append(":")
                        .append(it.value?.substringAfter(":"))
                } else if (isFavoritesMode == false) {
                    rdFacetParams.append(it.dimensionName).append(":").append(it.value)
                }
            }

            // The builder can only be empty here when isFavoritesMode is null, since neither
            // branch then appends anything.
            return if (rdFacetParams.isEmpty()) null else rdFacetParams.toString()
        }

        /**
         * Collects the facets whose mapping ids follow "N=" in the given value, separated by '+'.
         */
        fun getActiveFacets(facetsListResponse: RecipeFacetsListResponse?, dimensionId: String?): Array<Facet> {
            // A null value means no ids, so the result is an empty array.
            if (dimensionId == null) {
                return emptyArray()
            }

            // indexOf returns -1 when "N=" is absent, making startIndex 1, which the check below
            // treats as no ids. For "abc?N=12+34" the ids are "12" and "34".
            val startIndex = dimensionId.indexOf("N=") + 2
            val ids = if (startIndex > 1) dimensionId.substring(startIndex).split("+") else emptyList()
            val activeFacets = ArrayList<Facet>()
            // Ids are scanned in their order in the string, so the result follows that order, and
            // a repeated id adds its facet again; a null response or null mappings gives an empty
            // array.
            for (id in ids) {
                facetsListResponse?.mappings?.forEach { recipeFacetResponse ->
                    if (recipeFacetResponse.id == id) {
                        activeFacets.add(Facet(recipeFacetResponse))
                    }
                }
            }
            return activeFacets.toTypedArray()
        }

        /**
         * Makes the defaulted height and width parameters callable from Java through generated
         * overloads.
         */
        @JvmOverloads
        fun composeScene7ImageUrl(scene7Host: String?, scene7AssetId: String?, height: Int? = 1000, width: Int? = 1600): String {
            // Any host containing "qa", in any case, selects the QA asset name.
            val scene7Asset = if (scene7Host?.contains("qa", ignoreCase = true) == true)
                "asdagroceriesQA"
            else
                "asdagroceries"

            // The host is joined straight to the asset name, so any separator must already end the
            // host; host "h/" and id "abc" give "h/asdagroceries/abc?...&wid=1600&hei=1000".
            return "$scene7Host$scene7Asset/$scene7AssetId?resMode=sharp2&fmt=jpg&fit=constrain,1&wid=$width&hei=$height"
        }

        fun formatRating(rating: Double?): Float {
            // A missing rating shows as 0.
            return rating?.toFloat() ?: 0.0f
        }

        fun formatPrepTime(time: Int?): String {
            val hr: Int? = time?.div(60)
            val min: Int? = time?.rem(60)
            // Integer division splits the minutes: 135 gives hr 2 and min 15, so "2h 15m"; 45
            // gives "45m"; exactly 60 gives "1h 0m".
            return if (hr == 0) {
                "${min}m"
            } else {
                "${hr}h ${min}m"
            }
        }

        // Items with any other uom default to '1'
        fun getItemQty(cartItem: Cart.CartItem?): String? {
            // A missing cart item is treated like an unknown unit and gets quantity "1".
            if (cartItem == null) {
                return "1"
            }
            // Counted items ("qt") report their quantity string and weighed items ("wt") their
            // weight.
            return when (cartItem.uom) {
                "qt" -> cartItem.quantityString
                "wt" -> cartItem.itemWeight
                else -> "1"
            }
        }

        fun getWeightedQty(pricePerWt: String?, qty: Double?): String? {
            // Only the exact text "Weighted" keeps the fraction, so 1.5 gives "1.5:kg"; otherwise
            // toInt truncates, so 2.7 gives "2".
            return if (pricePerWt == "Weighted") qty?.let { "$it:kg" } else qty?.toInt()?.toString()
        }

        fun getUom(salesUom: String?): String {
            // Any other value, including null, is treated as a counted unit.
            return if (salesUom?.toCamelCase() == "Weighted") "kg" else "qt"
        }

        fun getQuantityPartOfRecipe(cartItem: Cart.CartItem?): String? {
            // A null cart item fails the "qt" check, then has a null avgWeight, so it takes the
            // second branch and yields null.
            return if (cartItem?.uom == "qt") {
                    // If the product has a value for avgWeight than its a weighted Product and quantity will be avgWeight*qtyPartOfRecipe
                    // Else its a normal quantity Product with value Kilograms and will have the value in the cart item weight returned from cart api
                cartItem.qtyPartOfRecipe
                } else if (cartItem?.avgWeight.isNullOrEmpty()) {
                cartItem?.itemWeight
                } else {
                cartItem?.avgWeight?.toDouble()?.let { weight -> cartItem?.qtyPartOfRecipe?.toInt()?.times(weight)?.toString() }
                }
        }
        fun getNutritionBackground(color: String?): Int? {
            // Null or any unlisted level falls back to the blue background.
            return when (color) {
                "Low" -> R.drawable.layer_green_nutrition_bg
                "Med" -> R.drawable.layer_yellow_nutrition_bg
                "High" -> R.drawable.layer_red_nutrition_bg
                else -> R.drawable.layer_blue_nutrition_bg
            }
        }
        fun getSubstring(str: String?, beginIndex: Int, endIndex: Int): String {
            // Null gives ""; indices outside the string throw StringIndexOutOfBoundsException.
            return str?.substring(beginIndex, endIndex) ?: ""
        }
        fun getTrolleyLabelVisibility(qty: Double): Int? {
            // Only an exact zero hides the label; any other value, even negative, shows it.
            return if (qty == 0.0) View.GONE else View.VISIBLE
        }
        fun getSwapHintVisibility (ingredientMatch: RecipeViewResponse.IngredientMatch?, ingredient:RecipeViewResponse.MatchedSku?): Boolean? {
            // Returns true at the first swap product whose price is strictly below the chosen
            // ingredient's; equal prices do not count, so 2.00 against 1.50 gives true.
            if (ingredientMatch?.productsToSwap?.isNotEmpty() == true){
                ingredientMatch.productsToSwap?.forEach {
                    if (RestUtils.poundStringToBigDecimal(ingredient?.price)
                            .compareTo(RestUtils.poundStringToBigDecimal(it?.price)) >0) {
                        return true
                    }
                }
            }
            return false
        }
        fun getAvailability(availability: String?):Int? {
            // Null and empty codes count as "A" (0), and unknown codes count as "I" (2).
            when (availability) {
                null, "" -> {
                    return 0
                }
                "A" -> {
                    return 0
                }
                "C" -> {
                    return  1
                }
                "I" -> {
                    return 2
                }
                "O" -> {
                    return 3
                }
                else -> return 2
            }
        }
        fun getBannerViewType(promoType : String?, promoOfferTypeCode:String?): AsdaPromoBannerView.PromoType {
            // A blank promo type or "No Promo" in any case falls back to the offer type code,
            // where only "11" and "12" are recognised.
            if (promoType.isNullOrBlank() || promoType.equals(
                    "No Promo",
                    true
                )
            ) {
                if (promoOfferTypeCode == "11") {
                    return AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_11
                } else if (promoOfferTypeCode == "12") {
                    return AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_12
                }
            } else {
                // promoType is known to be non-null here, since the isNullOrBlank branch took
                // null; matching is done in lowercase, so "Rollback" maps to PROMO_TYPE_ROLLBACK.
                when (promoType.lowercase(Locale.getDefault())) {
                    "13" -> {
                        return AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_13
                    }
                    "bundle" -> {
                        return AsdaPromoBannerView.PromoType.PROMO_TYPE_BUNDLE
                    }
                    "rollback" -> {
                        return AsdaPromoBannerView.PromoType.PROMO_TYPE_ROLLBACK
                    }
                    "out of stock" -> {
                        return AsdaPromoBannerView.PromoType.PROMO_TYPE_OUT_OF_STOCK
                    }
                    "price drop" -> {
                        return AsdaPromoBannerView.PromoType.PROMO_TYPE_PRICE_DROP
                    }
                    "new" -> {
                        return AsdaPromoBannerView.PromoType.PROMO_TYPE_NEW
                    }
                    "asda price" -> {
                        return AsdaPromoBannerView.PromoType.PROMO_TYPE_ASDA_PRICE
                    }
                }
            }
            // Reached for unmatched values; for example "No Promo" with code "13" lands here,
            // because "13" is only checked as a promo type.
            return AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED
        }
        /**
         * Reads the error body as JSON and picks the dialog text from the code of the first error;
         * any failure along the way falls through to the generic "oops" dialog.
         */
        fun handleHttpException(context: Context?, e: HttpException?, clickListener :DialogInterface.OnClickListener?):Dialog? {
            try {
                val errorbody = e?.response()?.errorBody()
                // bytes() consumes the response body, so it cannot be read again afterwards.
                val bytesData = errorbody?.bytes()
                if (bytesData?.isNotEmpty() == true) {
                    val string = String(bytesData)
                    val json = JSONObject(string)
                    //Checking for Qty Error and returns dialog based on it
                    val errors = json.getJSONArray("errors")
                    if (!json.isNull("errors") && errors.length() >= 0) {
                        // Only the first error's code is examined; an empty array makes
                        // getJSONObject(0) throw, which also leads to the generic dialog.
                        when (errors.getJSONObject(0).getString("code")) {
                            "AR_407" -> {
                                return DialogFactory.createAlertDialog(
                                    context?.getString(R.string.error),
                                    context?.getString(R.string.ingredient_max_qty_error),
                                    context,
                                    null
                                )
                            }
                            "401" -> {
                                return DialogFactory.createAlertDialog(
                                    context?.getString(R.string.error),
                                    context?.getString(R.string.session_expired_error),
                                    context,
                                    clickListener
                                )
                            }
                            else -> {
                                return DialogFactory.createAlertDialog(
                                    context?.getString(R.string.error),
                                    context?.getString(R.string.oops_error),
                                    context,
                                    null
                                )
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Parse and read failures are logged as warnings and not rethrown.
                Log.w("RecipesManager", ex)
            }
            // Also reached when the exception, its response or its body is null, or the body is
            // empty.
            return DialogFactory.createAlertDialog(
                context?.getString(R.string.error),
                context?.getString(R.string.oops_error),
                context,
                null
            )
        }
        fun fromHtml(source: String): Spanned {
            // API 24 and above need the flags overload; older versions use the single-argument
            // form, which renders in the same legacy mode.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(source)
            }
        }
    }
}
