/*
 * Handles the reply to a request that changes an ingredient's cart quantity, with the same steps
 * as the remove observer. On success it restores the row and its accessibility text. While an
 * activity is attached, it also passes the cart response and a newly shown loading dialog to
 * onCxoCartUpdate.
 */
package com.zalmelix.android.recipes.view.fragments

import android.content.Context
import android.view.View

import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.restapi.service.data.cart.CartResponse

import io.reactivex.observers.ResourceSingleObserver

class UpdateIngredientCartObserver(
    private val parentView: IngredientViewHolder?,
    private val fragment: IngredientsTabFragment,
) : ResourceSingleObserver<CartResponse>() {
    override fun onSuccess(t: CartResponse) {
        parentView?.addQty?.visibility = View.VISIBLE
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

    /**
     * The row is not restored here; the holder, which may be null, and the error both go to
     * handleCartUpdateError.
     */
    override fun onError(e: Throwable) {
        dispose()
        fragment.handleCartUpdateError(parentView, e)
    }
}
