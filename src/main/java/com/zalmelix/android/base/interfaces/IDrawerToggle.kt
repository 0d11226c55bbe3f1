/*
 * Contract for toggling and closing the cart; closing animates by default.
 */
package com.zalmelix.android.base.interfaces

interface IDrawerToggle {

    fun toggleCart()
    fun closeCart(withAnimation: Boolean = true): Boolean
    fun setBaseDrawerIndicatorEnabled(value: Boolean)
}
