/*
 * Builds an Epoxy list for choosing substitutions: a header with a substitute-all checkbox and an
 * info button comes first, then one horizontal shelf row for each entry of cartItems, in list
 * order. The controller keeps no selection state of its own: every checked state is read from
 * cartItems on each build. A press on a checkbox is reported only through the nullable callbacks,
 * so a change shows only after the caller updates the items and the models are rebuilt.
 */
package com.zalmelix.android.cxo.view.adapters.controllers

import android.content.Context
import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.view.adapters.models.SubstitutionHeader_
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyHorizontalShelfItem_
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Cart

class SubstitutesController(val context : Context?, val cartItems: ArrayList<Cart.CartItems>) :EpoxyController() {


    var onSubstituteInfoClicked:(() -> Unit)? = null
    var onSubstituteAllItemChecked:((Boolean) -> Unit)? =null
    /**
     * Receives the cart item id, the new checked value and the row's position in cartItems; a row
     * whose cartItemId is null never calls it.
     */
    var onSubstituteItemChecked:((String, Boolean, Int) -> Unit)?  = null

    override fun buildModels() {
        // addTo returns Unit, so also runs only after the header is added, keeping it ahead of
        // every shelf row; buildModels returns that Unit.
        return SubstitutionHeader_()
            .id("Substitution Header")
            .substituteAllCheckedListener { button, _ ->
                if(button.isPressed) {
                    onSubstituteAllItemChecked?.invoke(button.isChecked)
                }
            }
            .showSubstituteInfoListener { _, _, _, _ ->
                onSubstituteInfoClicked?.invoke()
            }.enableCheckAll(isAllSubSubstitutionEnabled())
            .infoTextTop(context?.getString(R.string.substitutions_text))
            .allItemChecked(areAllItemsSubstitutable())
            .addTo(this)

            .also {
                cartItems.forEachIndexed { index, items ->
                    EpoxyHorizontalShelfItem_()
                            .id("shelf item $index")
                            .title(items.itemName)
                            .price(RestUtils.addPoundIfNecessary(items.cartItemCost.toString()))
                            .qty(items.quantity.toString())
                            .imageUrl(RestUtils.composeScene7ImageUrl(
                                    CartManager.getInstance().cartItemMap[items.skuId]?.catalogInfo?.catalogItem?.catalogImages?.scene7Host,
                                    CartManager.getInstance().cartItemMap[items.skuId]?.catalogInfo?.catalogItem?.catalogImages?.scene7Id,
                                    false))
                            .itemEnabled(items.catalogInfo?.catalogItem?.isSubstitutable == true)
                            .itemChecked(items.substitutionOption == true)
                        .substituteCheckedListener { button, _ ->
                            if(button.isPressed) {
                                onSubstituteItemChecked?.run {
                                    items.cartItemId?.let {
                                        // Passes the toggled value. A null substitutionOption
                                        // is shown unchecked, so it produces true.
                                        invoke (it, items.substitutionOption != true, index)
                                    }
                                }
                            }
                        }
                            .addTo(this)
                }
            }
    }

    /**
     * Returns a View visibility constant rather than a flag: GONE without a context or when the
     * substitute-all setting is off, otherwise VISIBLE.
     */
    private fun isAllSubSubstitutionEnabled(): Int {
        if (context == null) return View.GONE

       if(AsdaCMSConfig.featureSettingsManager.isCXOSubstituteAllEnabled(context)) {
           return View.VISIBLE
       }
       return View.GONE
    }

    /**
     * Items marked not substitutable are skipped, since return@forEach ends only that iteration.
     * Among the rest, any substitutionOption of false makes the result false, while null counts as
     * checked. For example, a substitutable item with option true plus a non-substitutable item
     * with option false gives true, and an empty list gives true.
     */
    private fun areAllItemsSubstitutable(): Boolean {
        var substitutable = true

        cartItems.forEach {
            if(it.catalogInfo?.catalogItem?.isSubstitutable != false) {
                if(it.substitutionOption == false) {
                    substitutable = false
                }
            } else {
                return@forEach
            }
        }

        return substitutable
    }
}
