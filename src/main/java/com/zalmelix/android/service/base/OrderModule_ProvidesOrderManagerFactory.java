/*
 * Exposes OrderModule's provider as a Dagger Factory. get calls providesOrderManager and throws a
 * NullPointerException if it returns null. create wraps a module, and the static proxy calls the
 * provider directly without that check.
 */
package com.zalmelix.android.service.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrderModule_ProvidesOrderManagerFactory implements Factory<OrderManager> {
  private final OrderModule module;

  public OrderModule_ProvidesOrderManagerFactory(OrderModule module) {
    this.module = module;
  }

  @Override
  public OrderManager get() {
    return Preconditions.checkNotNull(module.providesOrderManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrderManager> create(OrderModule module) {
    return new OrderModule_ProvidesOrderManagerFactory(module);
  }

  public static OrderManager proxyProvidesOrderManager(OrderModule instance) {
    return instance.providesOrderManager();
  }
}
