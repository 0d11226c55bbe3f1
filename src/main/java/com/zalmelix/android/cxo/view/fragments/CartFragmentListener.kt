/*
 * Callback notified with a CXOCartFragment when that fragment is created.
 */
package com.zalmelix.android.cxo.view.fragments

interface CartFragmentListener {
    fun onCartFragmentCreated(fragment: CXOCartFragment)
}
