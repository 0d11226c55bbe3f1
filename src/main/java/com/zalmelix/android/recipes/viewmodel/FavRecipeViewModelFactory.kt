/*
 * Creates a FavRecipeViewModel when asked for that class or one of its supertypes, and throws
 * IllegalArgumentException, naming the class, for any other type.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the favourite-recipes list view model for FavRecipeListFragment.
 */
class FavRecipeViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FavRecipeViewModel::class.java)) {
            return FavRecipeViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
