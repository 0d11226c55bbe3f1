/*
 * Dagger module providing one OrderManager. The provider builds it on the first call, keeps it in
 * a public companion field and returns that same instance afterwards.
 */
package com.zalmelix.android.service.constants.module

import com.zalmelix.android.service.base.OrderManager

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class OrderModule {

    @Provides
    @Singleton
    fun providesOrderManager(): OrderManager {
        if (!isInitialized())   {
            sOrderManager = OrderManager()
        }
        return sOrderManager
    }

    companion object {
        lateinit var sOrderManager: OrderManager

        private fun isInitialized() = ::sOrderManager.isInitialized
    }
}
