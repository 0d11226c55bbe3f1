/*
 * Builds a SelectCardViewModel from the stored Application and SingleProfileService whenever a
 * ViewModelProvider asks for one.
 */
package com.zalmelix.android.payment.paymentcards.selectcard.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.singleprofile.api.service.SingleProfileService

class SelectCardViewModelFactory(
    private var application: Application,
    private val service: SingleProfileService
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested modelClass is not inspected, so every call returns a new
        // SelectCardViewModel cast to T.
        return SelectCardViewModel(application, service) as T
    }
}
