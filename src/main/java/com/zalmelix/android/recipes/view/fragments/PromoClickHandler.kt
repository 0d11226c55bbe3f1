/*
 * Forwards a promo code, which may be null, to the fragment's handlePromoClick.
 */
package com.zalmelix.android.recipes.view.fragments

internal class PromoClickHandler(
    private val fragment: IngredientsTabFragment,
) : (String?) -> Unit {
    override fun invoke(promoCode: String?) {
        fragment.handlePromoClick(promoCode)
    }
}
