/*
 * An empty ViewModel with no state or behaviour of its own.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.ViewModel

class UnavailableRecipesViewModel : ViewModel() {

}
