/*
 * Creates GenericTempoViewModel with a given PageContentRepository, which the default factory
 * can't supply as a constructor argument. A requested class that isn't GenericTempoViewModel or
 * one of its supertypes is rejected with IllegalArgumentException.
 */
package com.zalmelix.android.products.ui.detail.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.products.ui.detail.repository.PageContentRepository

class TempoInfoViewModelFactory(
    private val pageContentRepository: PageContentRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GenericTempoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GenericTempoViewModel(pageContentRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
