/*
 * Dagger factory that returns the base URL from RestModule.provideBaseUrl on each get; a null URL
 * throws a NullPointerException instead of being injected.
 */
package com.miroro.checkinsdk.rest.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RestModule_ProvideBaseUrlFactory implements Factory<String> {
  private final RestModule module;

  public RestModule_ProvideBaseUrlFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(RestModule module) {
    return new RestModule_ProvideBaseUrlFactory(module);
  }
}
