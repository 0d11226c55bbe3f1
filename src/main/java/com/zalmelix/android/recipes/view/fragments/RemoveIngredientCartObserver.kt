/*
 * Handles the reply to a request that removes an ingredient from the cart. On success it restores
 * the row's quantity control with a refreshed accessibility label. While the fragment has an
 * activity, it then shows a loading dialog and hands it, with the cart response, to
 * onCxoCartUpdate. A failure goes to handleCartUpdateError.
 */
package com.zalmelix.android.recipes.view.fragments

import android.content.Context
import android.view.View

import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.cart.CartResponse

import io.reactivex.observers.ResourceSingleObserver

class RemoveIngredientCartObserver(
    private val parentView: IngredientViewHolder?,
    private val fragment: IngredientsTabFragment,
) : ResourceSingleObserver<CartResponse>() {
    override fun onSuccess(t: CartResponse) {
        parentView?.addQty?.visibility = View.VISIBLE
        // The label is the quantity-button string followed by the control's current text.
        parentView?.addQty?.contentDescription =
            parentView?.addQty?.context?.getString(R.string.ally_quantity_btn) +
            parentView?.addQty?.text
        parentView?.progressIndicator?.visibility = View.GONE
        if (fragment.activity != null) {
            val dialog = DialogFactory.createDialog(1, fragment.getString(R.string.loading), fragment.activity as Context)
            dialog?.show()
            fragment.onCxoCartUpdate(t, dialog)
        }
    }

    override fun onError(e: Throwable) {
        dispose()
        fragment.handleCartUpdateError(parentView, e)
    }
}
