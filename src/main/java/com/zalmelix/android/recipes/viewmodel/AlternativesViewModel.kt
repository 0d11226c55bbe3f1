/*
 * Declares a ViewModel subclass that has no fields or methods.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.ViewModel

class AlternativesViewModel : ViewModel() {

}
