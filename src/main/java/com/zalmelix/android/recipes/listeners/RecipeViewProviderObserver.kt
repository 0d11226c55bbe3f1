/*
 * Observes a view provider for recipe view content and feeds the results into a shared
 * MediatorLiveData of state responses.
 */
package com.zalmelix.android.recipes.listeners

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.cmsprovider.listeners.ViewProviderObserver
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse

/**
 * Always passes EventType.REPLACE, and keeps viewId and response as public properties, while
 * viewProvider only goes to the parent.
 */
class RecipeViewProviderObserver(
    val viewId: String,
    val response: MediatorLiveData<BaseStateResponse<RecipeViewBasicResponse>>,
    viewProvider: IViewProvider
) :
    ViewProviderObserver<RecipeViewBasicResponse>(viewId, response, viewProvider, EventType.REPLACE)
