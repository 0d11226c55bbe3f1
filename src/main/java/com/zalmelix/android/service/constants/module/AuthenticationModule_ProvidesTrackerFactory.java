/*
 * Hands out ITracker values from AuthenticationModule.providesTracker(). get() calls the module on
 * every request and throws when the module returns null.
 */
package com.zalmelix.android.service.constants.module;

import com.zalmelix.android.analytics.interfaces.ITracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthenticationModule_ProvidesTrackerFactory
    implements Factory<ITracker> {
  private final AuthenticationModule module;

  public AuthenticationModule_ProvidesTrackerFactory(AuthenticationModule module) {
    this.module = module;
  }

  @Override
  public ITracker get() {
    // The provides method takes no arguments, so the factory needs only the module reference.
    return Preconditions.checkNotNull(
        module.providesTracker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ITracker> create(AuthenticationModule module) {
    return new AuthenticationModule_ProvidesTrackerFactory(module);
  }
}
