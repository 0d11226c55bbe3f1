/*
 * Dagger factory for PegasusApi. It works like the CineApi factory: each get takes a Gson, an
 * OkHttpClient and the base URL from their providers and calls RestModule.providePegasusApi. A
 * null result throws a NullPointerException, so it is never injected.
 */
package com.miroro.checkinsdk.rest.di;

import com.google.gson.Gson;
import com.miroro.checkinsdk.rest.pegasus.PegasusApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class RestModule_ProvidePegasusApiFactory implements Factory<PegasusApi> {
  private final RestModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  public RestModule_ProvidePegasusApiFactory(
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
  public PegasusApi get() {
    // All three providers are asked anew on every get; which client and URL arrive depends only on
    // the bindings wired to them.
    return Preconditions.checkNotNull(
        module.providePegasusApi(gsonProvider.get(), okHttpClientProvider.get(), baseUrlProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PegasusApi> create(
      RestModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider) {
    return new RestModule_ProvidePegasusApiFactory(
        module, gsonProvider, okHttpClientProvider, baseUrlProvider);
  }
}
