/*
 * Sealed root of product pairing states; subclasses must share its package and module.
 */
package com.zalmelix.android.recipes.model

sealed class ProductPairingState
