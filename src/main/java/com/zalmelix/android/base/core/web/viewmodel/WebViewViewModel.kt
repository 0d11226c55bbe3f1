/*
 * Feeds one shared LiveData of WebViewEventModel states. JSON from a web page is parsed with
 * Jackson into a page-owned event, and any failure while parsing becomes an app-owned error event.
 * Ready-made states are forwarded unchanged. Every post goes through getEventCallback, so
 * observers of WebEventCallback.event see all of these in one stream. URL overrides are decided
 * separately by the BlockUrlValidator.
 */
package com.zalmelix.android.base.core.web.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.web.datasource.WebEventCallback
import com.zalmelix.android.base.core.web.model.BlockUrlValidatorModel
import com.zalmelix.android.base.core.web.model.WebViewEventModel
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.base.core.web.validator.BlockUrlValidator
import com.fasterxml.jackson.databind.ObjectMapper

class WebViewViewModel : ViewModel() {
    /**
     * One Jackson mapper per ViewModel, reused for every parsed event.
     */
    private val mapper = ObjectMapper()
    val blockUrlValidator = BlockUrlValidator()

    /**
     * Null input posts nothing. Malformed JSON, or any other exception from parsing, is turned
     * into an error event by postException and never reaches the caller.
     */
    fun postJavaScriptEvent(input: String?) {
        input?.let {
            try {
                val model: WebViewEventModel = mapper.readValue(
                    it,
                    WebViewEventModel::class.java
                )
                // event raised by the web page
                model.eventOwner = 2
                // postValue hands the value to the main thread; if several values arrive before it
                // runs, observers see only the last one.
                getEventCallback().postValue(BaseStateResponse(model))
            } catch (e: Exception) {
                postException(e)
            }
        }
    }

    fun postException(exception: Exception?) {
        exception?.let {
            val model: WebViewEventModel = WebViewEventModel()
            // event raised by the app itself
            model.eventOwner = 1
            model.action = exception.message
            val response: BaseStateResponse<WebViewEventModel> =
                BaseStateResponse<WebViewEventModel>(model)
            // error state
            response.state = 3
            getEventCallback().postValue(response)
        }
    }

    fun onEvent(stateResponse: BaseStateResponse<WebViewEventModel>) {
        getEventCallback().postValue(stateResponse)
    }

    fun getEventCallback(): MediatorLiveData<BaseStateResponse<WebViewEventModel>> {
        return WebEventCallback.event
    }

    /**
     * Wraps both arguments, nulls included, in a BlockUrlValidatorModel and returns the
     * validator's result unchanged.
     */
    fun shouldOverrideUrlLoading(currentPageUrl: String?, webViewModel: WebViewModel?): Boolean {
        return blockUrlValidator.validate(
            BlockUrlValidatorModel(
                currentPageUrl,
                webViewModel
            )
        )
    }
}
