/*
 * Supplies the GMaps instance from RestModule.provideGMaps, handing it the ConfigRepository taken
 * from its provider at the moment get() runs. The module is called anew on each get(), and a null
 * return fails Preconditions.checkNotNull with a NullPointerException.
 */
package com.miroro.checkinsdk.rest.di;

import com.miroro.checkinsdk.commom.ConfigRepository;
import com.miroro.gmaps.GMaps;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RestModule_ProvideGMapsFactory implements Factory<GMaps> {
  private final RestModule module;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public RestModule_ProvideGMapsFactory(
      RestModule module, Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public GMaps get() {
    return Preconditions.checkNotNull(
        module.provideGMaps(configRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut that keeps the module and provider without resolving either.
   */
  public static Factory<GMaps> create(
      RestModule module, Provider<ConfigRepository> configRepositoryProvider) {
    return new RestModule_ProvideGMapsFactory(module, configRepositoryProvider);
  }
}
