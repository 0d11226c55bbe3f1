/*
 * Serves OrderManager values by calling OrderModule.providesOrderManager() on each get(). A null
 * result is rejected with the dagger precondition check.
 */
package com.zalmelix.android.service.constants.module;

import com.zalmelix.android.service.base.OrderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrderModule_ProvidesOrderManagerFactory implements Factory<OrderManager> {
  private final OrderModule module;

  public OrderModule_ProvidesOrderManagerFactory(OrderModule module) {
    this.module = module;
  }

  @Override
  public OrderManager get() {
    // Nothing is cached here, so whether callers share one OrderManager depends on the module.
    return Preconditions
        .checkNotNull(module.providesOrderManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrderManager> create(OrderModule module) {
    return new OrderModule_ProvidesOrderManagerFactory(module);
  }
}
