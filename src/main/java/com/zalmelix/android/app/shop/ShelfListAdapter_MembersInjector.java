/*
 * Dagger members injector for ShelfListAdapter: each injection sets the adapter's mShopContext
 * from the provider.
 */
package com.zalmelix.android.app.shop;

import com.zalmelix.android.base.interfaces.ShopContext;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShelfListAdapter_MembersInjector implements MembersInjector<ShelfListAdapter> {
    private final Provider<ShopContext> mShopContextProvider;

    public ShelfListAdapter_MembersInjector(Provider<ShopContext> shopContextProvider) {
        this.mShopContextProvider = shopContextProvider;
    }

    public static MembersInjector<ShelfListAdapter> create(Provider<ShopContext> shopContextProvider) {
        return new ShelfListAdapter_MembersInjector(shopContextProvider);
    }

    @Override // dagger.MembersInjector
    public void injectMembers(ShelfListAdapter instance) {
        // A null instance throws NullPointerException. The static injectMShopContext below
        // performs the same assignment without this check.
        if (instance != null) {
            instance.mShopContext = this.mShopContextProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }

    public static void injectMShopContext(ShelfListAdapter instance, Provider<ShopContext> shopContextProvider) {
        instance.mShopContext = shopContextProvider.get();
    }
}
