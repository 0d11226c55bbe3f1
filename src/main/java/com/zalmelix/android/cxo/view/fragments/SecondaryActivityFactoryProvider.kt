package com.zalmelix.android.cxo.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Resolves the defaultViewModelProviderFactory of the requireActivity() at ViewModel
 * creation time.
 */
class SecondaryActivityFactoryProvider(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    /**
     * requireActivity throws if the fragment is not attached, so call this only at ViewModel
     * creation time.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
