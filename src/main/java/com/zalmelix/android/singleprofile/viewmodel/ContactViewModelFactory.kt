package com.zalmelix.android.singleprofile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.singleprofile.api.service.SingleProfileService

/**
 * Builds the ContactViewModel of the phone book and contact details screens on the profile service.
 */
class ContactViewModelFactory(private val service: SingleProfileService) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ContactViewModel(service) as T
    }
}
