/*
 * Builds a PegasusHeadersRepository from two providers, reading the Context and Gson from them
 * only when get() runs, so each get() call constructs a new repository instance.
 */
package com.miroro.checkinsdk.rest.cine;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PegasusHeadersRepository_Factory implements Factory<PegasusHeadersRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public PegasusHeadersRepository_Factory(
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PegasusHeadersRepository get() {
    return new PegasusHeadersRepository(contextProvider.get(), gsonProvider.get());
  }

  /**
   * Static shortcut that only wraps the two providers; neither provider is queried until get() is
   * called.
   */
  public static Factory<PegasusHeadersRepository> create(
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new PegasusHeadersRepository_Factory(contextProvider, gsonProvider);
  }
}
