package com.zalmelix.android.base.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.config.Result
import java.lang.ref.WeakReference

/**
 * Retry for a CMS page that failed because the session was not bootstrapped: runs the bootstrap
 * again and reports its progress in [response] as 1 (loading), 3 (error) or 4 (completed, the page
 * can be fetched again).
 */
class CMSRetryHandler {

    val response = MutableLiveData<BaseStateResponse<Unit>>()

    fun handleRetry(ownerReference: WeakReference<LifecycleOwner>) {
        val owner = ownerReference.get() ?: return
        response.value = BaseStateResponse(LOADING)
        AsdaBaseCoreConfig.bootstrapManager
            .performBootstrap(AsdaBaseCoreConfig.authentication.isLoggedIn(), AsdaBaseCoreConfig.application)
            .observe(owner) { result ->
                when (result) {
                    is Result.Success<*> -> response.value = BaseStateResponse(COMPLETED)
                    is Result.Error -> response.value = BaseStateResponse(ERROR)
                    else -> Unit
                }
            }
    }

    private companion object {
        const val LOADING = 1
        const val ERROR = 3
        const val COMPLETED = 4
    }
}
