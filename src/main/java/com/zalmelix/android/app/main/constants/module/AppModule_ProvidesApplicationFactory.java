/*
 * Dagger factory that supplies the Application by calling AppModule.providesApplication on every
 * get. A null result fails the non-null check instead of being injected. create builds a factory
 * for the given module.
 */
package com.zalmelix.android.app.main.constants.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvidesApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return Preconditions.checkNotNull(
        module.providesApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(AppModule module) {
    return new AppModule_ProvidesApplicationFactory(module);
  }
}
