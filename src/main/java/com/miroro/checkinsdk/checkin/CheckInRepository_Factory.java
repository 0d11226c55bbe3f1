/*
 * Creates a CheckInRepository by asking its two providers for a Context and a Gson on each get()
 * and passing them to the constructor. create() only stores the providers without requesting
 * values.
 */
package com.miroro.checkinsdk.checkin;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckInRepository_Factory implements Factory<CheckInRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public CheckInRepository_Factory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CheckInRepository get() {
    // Nothing is cached, so every get() builds a new repository object.
    CheckInRepository instance = new CheckInRepository(contextProvider.get(), gsonProvider.get());
    return instance;
  }

  public static Factory<CheckInRepository> create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new CheckInRepository_Factory(contextProvider, gsonProvider);
  }
}
