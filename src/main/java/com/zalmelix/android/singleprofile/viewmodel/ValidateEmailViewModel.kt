/*
 * Base view model that sends email validation requests to the single-profile service.
 * RegistrationViewModel extends it and uses the same service property for its own calls.
 */
package com.zalmelix.android.singleprofile.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.zalmelix.android.singleprofile.api.model.ValidateEmailRequestModel
import com.zalmelix.android.singleprofile.api.model.ValidateEmailResponse
import com.zalmelix.android.singleprofile.api.service.SingleProfileService
import com.zalmelix.android.singleprofile.base.SingleProfileImpl

import io.reactivex.Observable

open class ValidateEmailViewModel(application: Application) : AndroidViewModel(application) {
    fun validateEmail(email: ValidateEmailRequestModel): Observable<ValidateEmailResponse> = service.validateEmail(email)

    /**
     * The getter calls SingleProfileImpl.get() on every access, so no service instance is stored
     * in the view model.
     */
    val service: SingleProfileService
        get() = SingleProfileImpl.get()
}
