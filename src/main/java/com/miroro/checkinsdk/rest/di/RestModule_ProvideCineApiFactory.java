/*
 * Dagger factory for CineApi. On each get it takes a Gson, an OkHttpClient and the base URL from
 * their providers and passes them to RestModule.provideCineApi. It throws a NullPointerException
 * if that method returns null, so no null CineApi is injected.
 */
package com.miroro.checkinsdk.rest.di;

import com.google.gson.Gson;
import com.miroro.checkinsdk.rest.cine.CineApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class RestModule_ProvideCineApiFactory implements Factory<CineApi> {
  private final RestModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  public RestModule_ProvideCineApiFactory(
      RestModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public CineApi get() {
    // The providers are asked in argument order on every get, so a provider that does not cache
    // hands each new CineApi fresh arguments.
    return Preconditions.checkNotNull(
        module.provideCineApi(gsonProvider.get(), okHttpClientProvider.get(), baseUrlProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CineApi> create(
      RestModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider) {
    return new RestModule_ProvideCineApiFactory(
        module, gsonProvider, okHttpClientProvider, baseUrlProvider);
  }
}
