/*
 * Provides the shared ShopContext. setShopContext stores one in a static field, and the provider
 * returns that object.
 */
package com.zalmelix.android.app.shop.constants;

import com.zalmelix.android.app.shop.view.DefaultShopContext;
import com.zalmelix.android.base.interfaces.ShopContext;

import dagger.Module;
import dagger.Provides;

@Module
public final class ShopContextModule {

    /**
     * Static, so the value is shared by every module instance and outlives them.
     */
    private static ShopContext sShopContext;

    public static void setShopContext(ShopContext shopContext){
        sShopContext = shopContext;
    }

    @Provides
    public ShopContext providesShopContext() {
        // fall back to the default context when none was set
        if(sShopContext == null){
            sShopContext = new DefaultShopContext();
        }
        return sShopContext;
    }
}
