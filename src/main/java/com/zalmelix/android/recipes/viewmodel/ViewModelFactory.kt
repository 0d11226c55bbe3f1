package com.zalmelix.android.recipes.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/*
* This class handles the creation of ViewModels when:
* your ViewModel has a custom constructor
* if the ViewModel was provided with dependencies
 */
class ViewModelFactory(private val mApplication: Application, private vararg val params: Any) :
    ViewModelProvider.NewInstanceFactory() {

    /**
     * Only RecipeViewModel gets the Application; every other class falls back to the no-argument
     * constructor, and params are never passed to any model.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val model =
            if (modelClass == RecipeViewModel::class.java)
                RecipeViewModel(mApplication)
            else
                super.create(modelClass)
        // Unchecked cast, valid because the branch builds an instance of modelClass.
        return model as T
    }
}
