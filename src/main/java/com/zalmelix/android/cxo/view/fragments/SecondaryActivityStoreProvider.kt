package com.zalmelix.android.cxo.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Resolves the viewModelStore of the requireActivity() at ViewModel creation time.
 */
class SecondaryActivityStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    /**
     * requireActivity throws if the fragment is not attached when this is called.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
