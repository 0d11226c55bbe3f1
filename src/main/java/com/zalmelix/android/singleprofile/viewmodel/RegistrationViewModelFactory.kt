/*
 * Supplies RegistrationViewModel instances to ViewModelProvider, passing along the application and
 * authentication the factory was built with.
 */
package com.zalmelix.android.singleprofile.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.singleprofile.auth.Authentication

/**
 * A simple Factory for Viewmodel creation
 */
class RegistrationViewModelFactory(private val application: Application, private val authentication: Authentication) : ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is never checked; each call returns a new RegistrationViewModel cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RegistrationViewModel(application, authentication) as T
    }
}
