/*
 * Adapts ShopContextModule to the Factory interface. create wraps a module instance, and each get
 * delegates to providesShopContext.
 */
package com.zalmelix.android.app.shop.constants;

import com.zalmelix.android.base.interfaces.ShopContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShopContextModule_ProvidesShopContextFactory implements Factory<ShopContext> {
    private final ShopContextModule module;

    public ShopContextModule_ProvidesShopContextFactory(ShopContextModule shopContextModule) {
        this.module = shopContextModule;
    }

    public ShopContext get() {
        // The provider sets a default before returning, so this null check would only fire if that
        // changes.
        return (ShopContext) Preconditions.checkNotNull(this.module.providesShopContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ShopContext> create(ShopContextModule shopContextModule) {
        return new ShopContextModule_ProvidesShopContextFactory(shopContextModule);
    }
}
