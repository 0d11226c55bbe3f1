package com.zalmelix.android.home.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.home.repository.PageContentRepository

/** Factory for HomeViewModel that takes [PageContentRepository] and app context as a constructor params and propagate into [ViewModel] */
class ViewModelFactory(
    private val pageContentRepository: PageContentRepository,
    private val application: Application?
) : ViewModelProvider.Factory {

    /**
     * Only HomeViewModelNew, or a class it can be assigned to, is supported. Any other class
     * throws IllegalArgumentException naming that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HomeViewModelNew::class.java)) {
            return HomeViewModelNew(pageContentRepository, requireNotNull(application) { "Application is required for " + modelClass.name }) as T
        }
        throw IllegalArgumentException(
            "Unknown ViewModel class: " + modelClass.name
        )
    }
}
