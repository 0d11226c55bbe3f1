/*
 * Dagger module that gives out one OrderManager, created on the first request and kept in a static
 * field so all module instances share it.
 */
package com.zalmelix.android.service.base;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class OrderModule {

    private static OrderManager sOrderManager;

    @Provides
    @Singleton
    OrderManager providesOrderManager() {
        if (sOrderManager == null) {
            sOrderManager = new OrderManager();
        }
        return sOrderManager;
    }

}
