/*
 * Supplies one shared ShoppingListManager to the dependency graph. It is created on the first
 * request and cached in a static field, so every module instance returns the same object.
 */
package com.zalmelix.android.app.shoppinglists;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ShoppingListsModule {

    private static ShoppingListManager sShoppingListsManager;

    @Provides
    @Singleton
    public ShoppingListManager providesShoppingListManager() {
        if (sShoppingListsManager == null) {
            sShoppingListsManager = new ShoppingListManager();
        }
        return sShoppingListsManager;
    }

}
