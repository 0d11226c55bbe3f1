/*
 * Creates ShoppingListViewModel with the Application it needs. Any other ViewModel class goes to
 * NewInstanceFactory's default creation, which needs a no-argument constructor.
 */
package com.zalmelix.android.favourites.features.shoppinglists.utils

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.favourites.features.shoppinglists.viewmodel.ShoppingListViewModel

class ViewModelFactory : ViewModelProvider.NewInstanceFactory {

    private val mApplication: Application

    constructor(mApplication: Application, vararg params: Any) {
        this.mApplication = mApplication
    }



    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching uses exact Class equality, so a subclass of ShoppingListViewModel falls to the
        // default branch.
        val viewModel = when (modelClass) {
            ShoppingListViewModel::class.java -> {
                ShoppingListViewModel(mApplication)
            }
            else -> {
               super.create(modelClass)
            }
        }

        // This unchecked cast holds because each branch returns an instance of modelClass.
        return viewModel as T
    }
}
