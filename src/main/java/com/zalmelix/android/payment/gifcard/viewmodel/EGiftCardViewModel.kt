/*
 * Builds an e-gift-card authorization request from the stored username and password and hands it
 * to EGiftCardDataSource. The data source's results are re-posted on this view model's own
 * eGiftCardMediatorLiveData, so observers only need that one LiveData.
 */
package com.zalmelix.android.payment.gifcard.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.payment.gifcard.datasource.EGiftCardDataSource
import com.zalmelix.android.payment.gifcard.model.EGiftCardAuthResponse
import com.zalmelix.android.payment.gifcard.model.EGiftCardRequest
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import retrofit2.Response

class EGiftCardViewModel : ViewModel() {

    private val PROD_CLIENT_ID = "YOUR_CLIENT_ID"
    private val REDIRECT_URL = "https://vouchers.example/login"
    private val AUTHORIZATION = "authorization"

    private val provider: ISchedulerProvider = SchedulerProvider()
    val eGiftCardMediatorLiveData =
        MediatorLiveData<BaseStateResponse<Response<EGiftCardAuthResponse>>>()
    val eGiftCardDataSource = EGiftCardDataSource(provider)

    init {
        // Each value the data source emits is re-posted unchanged, and postValue may be called
        // from any thread.
        eGiftCardMediatorLiveData.addSource(eGiftCardDataSource.eGiftCardMediatorLiveData) {
            eGiftCardMediatorLiveData.postValue(it)
        }
    }

    fun getEGiftCardAuthenticationCode() {
        val password = AsdaPaymentServiceConfig.authentication.getUserPassword()
        password?.let {
            // Nothing is sent when the password is null or empty or the username is null, and no
            // value is posted in that case either.
            if (it.isNotEmpty() && AsdaPaymentServiceConfig.authentication.getUsername() != null) {
                val eGiftCardRequest = EGiftCardRequest()
                eGiftCardRequest.username =
                    AsdaPaymentServiceConfig.authentication.getUsername().toString()
                eGiftCardRequest.redirectUri = REDIRECT_URL
                eGiftCardRequest.rememberme = "y"
                eGiftCardRequest.method = AUTHORIZATION
                eGiftCardRequest.password = AsdaPaymentServiceConfig.authentication.getUserPassword()!!
                eGiftCardRequest.client_id = PROD_CLIENT_ID
                // The response arrives asynchronously through eGiftCardMediatorLiveData, not as a
                // return value.
                eGiftCardDataSource.getEGiftCardAuthenticationCode(eGiftCardRequest)
            }
        }
    }

}
