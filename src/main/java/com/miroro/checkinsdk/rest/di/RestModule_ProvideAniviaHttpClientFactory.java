/*
 * Supplies the OkHttpClient returned by RestModule.provideAniviaHttpClient, calling the module
 * anew on every get(); a null result makes Preconditions.checkNotNull throw a NullPointerException
 * with the given message instead of injecting null.
 */
package com.miroro.checkinsdk.rest.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class RestModule_ProvideAniviaHttpClientFactory implements Factory<OkHttpClient> {
    private final RestModule module;

    public RestModule_ProvideAniviaHttpClientFactory(RestModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        return Preconditions.checkNotNull(
                module.provideAniviaHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(RestModule module) {
        return new RestModule_ProvideAniviaHttpClientFactory(module);
    }
}
