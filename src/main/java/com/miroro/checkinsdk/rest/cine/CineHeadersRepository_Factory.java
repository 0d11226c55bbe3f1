/*
 * Builds a CineHeadersRepository from two providers, reading the Context and Gson from them only
 * when get() runs, so each get() call constructs a new repository instance.
 */
package com.miroro.checkinsdk.rest.cine;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CineHeadersRepository_Factory implements Factory<CineHeadersRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public CineHeadersRepository_Factory(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CineHeadersRepository get() {
    return new CineHeadersRepository(contextProvider.get(), gsonProvider.get());
  }

  /**
   * Static shortcut that only wraps the two providers; neither provider is queried until get() is
   * called.
   */
  public static Factory<CineHeadersRepository> create(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new CineHeadersRepository_Factory(contextProvider, gsonProvider);
  }
}
