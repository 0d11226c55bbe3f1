/*
 * Builds ConfigRepository instances for the dependency injector, pulling a Context and a Gson from
 * their providers on each get() call.
 */
package com.miroro.checkinsdk.commom;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigRepository_Factory implements Factory<ConfigRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public ConfigRepository_Factory(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ConfigRepository get() {
    // Each call resolves both providers and constructs a new repository; this factory holds no
    // cached instance.
    return new ConfigRepository(contextProvider.get(), gsonProvider.get());
  }

  public static Factory<ConfigRepository> create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new ConfigRepository_Factory(contextProvider, gsonProvider);
  }
}
