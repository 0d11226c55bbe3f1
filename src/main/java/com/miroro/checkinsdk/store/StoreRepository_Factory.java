/*
 * Creates a StoreRepository from a context and a Gson taken from two providers.
 */
package com.miroro.checkinsdk.store;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreRepository_Factory implements Factory<StoreRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public StoreRepository_Factory(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public StoreRepository get() {
    // Each call builds a new repository and fetches fresh values from both providers.
    return new StoreRepository(contextProvider.get(), gsonProvider.get());
  }

  public static Factory<StoreRepository> create(
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new StoreRepository_Factory(contextProvider, gsonProvider);
  }
}
