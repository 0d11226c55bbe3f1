/*
 * Hands out the manager by calling the module's provider method on each get(), throwing a
 * NullPointerException with the given message if it returns null; create wraps a given module
 * instance.
 */
package com.zalmelix.android.app.shoppinglists;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShoppingListsModule_ProvidesShoppingListManagerFactory implements Factory<ShoppingListManager> {
  private final ShoppingListsModule module;

  public ShoppingListsModule_ProvidesShoppingListManagerFactory(ShoppingListsModule module) {
    this.module = module;
  }

  @Override
  public ShoppingListManager get() {
    return Preconditions.checkNotNull(module.providesShoppingListManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShoppingListManager> create(ShoppingListsModule module) {
    return new ShoppingListsModule_ProvidesShoppingListManagerFactory(module);
  }
}
