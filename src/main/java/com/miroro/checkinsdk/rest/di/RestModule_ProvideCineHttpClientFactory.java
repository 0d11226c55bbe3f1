/*
 * Dagger factory for an OkHttpClient. On each get it takes a RequestInterceptor from its provider
 * and passes it to RestModule.provideCineHttpClient. It throws a NullPointerException when that
 * method returns null.
 */
package com.miroro.checkinsdk.rest.di;

import com.miroro.checkinsdk.rest.cine.RequestInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class RestModule_ProvideCineHttpClientFactory implements Factory<OkHttpClient> {
  private final RestModule module;

  private final Provider<RequestInterceptor> requestInterceptorProvider;

  public RestModule_ProvideCineHttpClientFactory(
      RestModule module, Provider<RequestInterceptor> requestInterceptorProvider) {
    this.module = module;
    this.requestInterceptorProvider = requestInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is fetched before the module method runs, once per get.
    return Preconditions.checkNotNull(
        module.provideCineHttpClient(requestInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      RestModule module, Provider<RequestInterceptor> requestInterceptorProvider) {
    return new RestModule_ProvideCineHttpClientFactory(module, requestInterceptorProvider);
  }
}
