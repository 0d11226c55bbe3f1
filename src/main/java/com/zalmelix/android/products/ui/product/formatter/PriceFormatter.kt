/*
 * Turns a product list item's price data into display strings: the regular and sale prices, each
 * blanked when missing or zero, and a spoken-style description built from string resource
 * templates. An availability validator is kept so the coming-soon check can decide whether the
 * price should be hidden. The description method does no price parsing itself; the caller passes
 * in already formatted title, weight and price strings, and the method only picks a template and
 * adds rating data from the item.
 */
package com.zalmelix.android.products.ui.product.formatter

import android.content.Context

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.product.validator.AvailabilityInfoValidator
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class PriceFormatter(val context: Context) : IFormatter<IroProductDetailsPlp.Items, String> {

    private val availabilityInfoValidator = AvailabilityInfoValidator()

    /**
     * Returns the raw price text unless it parses to zero, so a zero amount shows as blank while
     * "1.50" comes back unchanged; a null price always ends as "" through the trailing elvis,
     * whichever branch the zero check takes.
     */
    override fun format(input: IroProductDetailsPlp.Items): String {
        val priceInfo = input.price?.priceInfo
        val price = priceInfo?.price
        return (if (RestUtils.isZero(RestUtils.poundStringToBigDecimal(price))) "" else price) ?: ""
    }

    /**
     * Same zero-or-missing rule as format, applied to salePrice instead of price.
     */
    fun salePriceformat(input: IroProductDetailsPlp.Items): String {
        val priceInfo = input.price?.priceInfo
        val price = priceInfo?.salePrice
        return (if (RestUtils.isZero(RestUtils.poundStringToBigDecimal(price))) "" else price) ?: ""
    }

    /**
     * True only when availability is coming soon and showFutureProductPrice is explicitly false; a
     * missing comingSoonInfo or a null flag gives false, so the price stays visible.
     */
    fun shouldHidePriceIfComingSoon(item: IroProductDetailsPlp.Items): Boolean {
        return availabilityInfoValidator.isComingSoon(item.inventory?.availabilityInfo) &&
                item.inventory?.comingSoonInfo?.showFutureProductPrice == false
    }

    fun formatDescription(
        item: IroProductDetailsPlp.Items,
        title: String,
        weight: String,
        price: String,
        pricePerUom: String,
        itemOnSale: Boolean,
        previousPrice: String
    ):String {
        // The no-review templates differ in their third argument: on-sale items show the previous
        // price, others show the price per unit of measure.
        var description = if (itemOnSale) {
            context.getString(
                R.string.ally_product_shelf_item_description_no_review_item_on_sale,
                title,
                weight,
                previousPrice,
                price
            )
        } else {
            context.getString(
                R.string.ally_product_plp_item_description_no_review,
                title,
                weight,
                pricePerUom,
                price
            )
        }
        // The base text is replaced only when ratingReview exists and counts at least one review;
        // a zero count keeps the no-review text. The average rating is rounded to one decimal with
        // the default locale, so 4.16 becomes "4.2", and some locales use a comma as the decimal
        // separator.
        item.item?.ratingReview?.let {
            if (it.totalReviewCount > 0) {
                description = if (itemOnSale) {
                    context.getString(
                        R.string.ally_product_shelf_item_on_sale_description, title, weight,
                        java.lang.String.format("%.01f", it.avgStarRating),
                        it.totalReviewCount.toString(),
                        previousPrice, price
                    )
                } else {
                    context.getString(
                        R.string.ally_product_plp_item_description, title, weight,
                        java.lang.String.format("%.01f", it.avgStarRating),
                        it.totalReviewCount.toString(),
                        pricePerUom, price
                    )
                }
            }
        }
        return description
    }
}
