/*
 * Dagger factory for ShopContextModule.providesShopContext. create wraps a module instance, and
 * every get call asks the module again. get fails with the given message if the module returns
 * null.
 */
package com.zalmelix.android.app.shop;

import com.zalmelix.android.base.interfaces.ShopContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopContextModule_ProvidesShopContextFactory implements Factory<ShopContext> {
    private final ShopContextModule module;

    public ShopContextModule_ProvidesShopContextFactory(ShopContextModule shopContextModule) {
        this.module = shopContextModule;
    }

    @Override
    public ShopContext get() {
        return Preconditions.checkNotNull(this.module.providesShopContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ShopContext> create(ShopContextModule shopContextModule) {
        return new ShopContextModule_ProvidesShopContextFactory(shopContextModule);
    }
}
