/*
 * Exposes AuthenticationModule's tracker provider as a Dagger Factory. get calls the module and
 * throws a NullPointerException on a null result, while the static proxy calls the provider with
 * no such check.
 */
package com.zalmelix.android.service.base;

import com.zalmelix.android.analytics.interfaces.ITracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthenticationModule_ProvidesTrackerFactory implements Factory<ITracker> {
  private final AuthenticationModule module;

  public AuthenticationModule_ProvidesTrackerFactory(AuthenticationModule module) {
    this.module = module;
  }

  @Override
  public ITracker get() {
    return Preconditions.checkNotNull(module.providesTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ITracker> create(AuthenticationModule module) {
    return new AuthenticationModule_ProvidesTrackerFactory(module);
  }

  public static ITracker proxyProvidesTracker(AuthenticationModule instance) {
    return instance.providesTracker();
  }
}
