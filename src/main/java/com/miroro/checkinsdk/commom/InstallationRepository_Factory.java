/*
 * Provides InstallationRepository instances to the dependency injector, resolving a Context and a
 * Gson from the given providers on each get() call and passing them to the constructor.
 */
package com.miroro.checkinsdk.commom;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstallationRepository_Factory implements Factory<InstallationRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public InstallationRepository_Factory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public InstallationRepository get() {
    // Builds a fresh repository on each call, but every repository opens the same named
    // preferences file and so sees the same stored identifier.
    return new InstallationRepository(contextProvider.get(), gsonProvider.get());
  }

  public static Factory<InstallationRepository> create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new InstallationRepository_Factory(contextProvider, gsonProvider);
  }
}
