/*
 * Dagger module that provides a ShopContext from a static field shared by all instances. The first
 * request creates a DefaultShopContext. setShopContext can replace it, or, with null, make the
 * next request create a fresh default.
 */
package com.zalmelix.android.app.shop;

import androidx.annotation.Nullable;

import com.zalmelix.android.app.shop.view.DefaultShopContext;
import com.zalmelix.android.base.interfaces.ShopContext;

import dagger.Provides;

@dagger.Module
public final class ShopContextModule {
    private static ShopContext sShopContext;

    @Provides
    public ShopContext providesShopContext() {
        if (sShopContext == null) {
            sShopContext = new DefaultShopContext();
        }
        return sShopContext;
    }

    public static void setShopContext(@Nullable ShopContext shopContext) {
        sShopContext = shopContext;
    }
}
