/*
 * Declares one callback that hands an implementer a CartFragment, reported as just created.
 */
package com.zalmelix.android.app.cart

interface CartFragmentListener {

    fun onCartFragmentCreated(fragment: CartFragment)
}
