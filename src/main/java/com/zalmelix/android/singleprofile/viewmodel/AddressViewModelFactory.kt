/*
 * Supplies an AddressViewModel built on the given SingleProfileService to the lifecycle ViewModel
 * provider.
 */
package com.zalmelix.android.singleprofile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.singleprofile.api.service.SingleProfileService

class AddressViewModelFactory(private val service: SingleProfileService, private val legacySvc: IAsdaService) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not inspected; every request returns an AddressViewModel cast to T.
        @Suppress("UNCHECKED_CAST")
        return AddressViewModel(service) as T
    }
}
