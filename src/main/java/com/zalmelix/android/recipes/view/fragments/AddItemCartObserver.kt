/*
 * Handles the reply to an add-to-cart request for one ingredient row. Either outcome swaps the
 * row's progress indicator back for its quantity control. On success, and only while the fragment
 * still has an activity, it shows a loading dialog and hands that dialog and the cart response to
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

class AddItemCartObserver(
    private val parentView: IngredientViewHolder?,
    private val fragment: IngredientsTabFragment,
) : ResourceSingleObserver<CartResponse>() {
    override fun onSuccess(t: CartResponse) {
        parentView?.addQty?.visibility = View.VISIBLE
        parentView?.progressIndicator?.visibility = View.GONE
        if (fragment.activity != null) {
            val dialog = DialogFactory.createDialog(1, fragment.getString(R.string.loading), fragment.activity as Context)
            dialog?.show()
            fragment.onCxoCartUpdate(t, dialog)
        }
    }

    /**
     * Unlike the update and remove observers, a failure here only restores the row and does not
     * reach handleCartUpdateError.
     */
    override fun onError(e: Throwable) {
        dispose()
        parentView?.addQty?.visibility = View.VISIBLE
        parentView?.progressIndicator?.visibility = View.GONE
    }
}
