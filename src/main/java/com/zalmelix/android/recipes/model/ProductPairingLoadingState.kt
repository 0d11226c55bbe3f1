/*
 * One shared, data-free instance that marks product pairing as loading.
 */
package com.zalmelix.android.recipes.model

object ProductPairingLoadingState : ProductPairingState()
