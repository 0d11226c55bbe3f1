/*
 * Inflates the order card layout into the given container and binds a view model built from the
 * order and the container's context.
 */
package com.zalmelix.android.app.home

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.zalmelix.android.R
import com.zalmelix.android.app.model.WismoCardModel
import com.zalmelix.android.base.interfaces.IWismoManager
import com.zalmelix.android.databinding.HomeCardWismoNewBinding
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

class WismoManager : IWismoManager {

    override fun setUpWismo(order: ViewOrderResponse.Order, container: ViewGroup) {
        val layoutInflater = LayoutInflater.from(container.context)
        // attachToParent is true, so each call adds the card to the container; calling twice adds
        // two cards.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater, R.layout.home_card_wismo_new, container, true)
        // The generic inflate returns a ViewDataBinding, so the view model is set only when the
        // generated binding for this layout comes back; otherwise the card stays unbound.
        if (binding is HomeCardWismoNewBinding) {
            binding.viewModel = WismoCardModel(container.context, order)
        }
    }

}
