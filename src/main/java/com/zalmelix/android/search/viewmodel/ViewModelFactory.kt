/*
 * Builds view models for a ViewModelProvider, giving the two known types the application and their
 * constructor arguments and leaving any other class to the default no-argument factory.
 */
package com.zalmelix.android.search.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.products.ui.promos.AsdaPromoViewModel

class ViewModelFactory(private val mApplication: Application, private vararg val params: Any?): ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel: ViewModel =  if (modelClass == SearchViewModel::class.java) {
            // params must hold a Boolean at index 0 and a String at index 1, or these casts throw.
            SearchViewModel(mApplication, params[0] as Boolean, params[1] as String)
        } else if (modelClass == AsdaPromoViewModel::class.java) {
            AsdaPromoViewModel(mApplication)
        } else {
            super.create(modelClass)
        }
        return viewModel as T
    }
}
