/*
 * Supplies the RequestInterceptor built by RestModule.providePegasusRequestInterceptor from the
 * Pegasus header repository and an IntentBroadcaster. Both are pulled from their providers inside
 * get() on each call, and a null result is rejected by Preconditions.checkNotNull.
 */
package com.miroro.checkinsdk.rest.di;

import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;
import com.miroro.checkinsdk.rest.cine.RequestInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RestModule_ProvidePegasusRequestInterceptorFactory
        implements Factory<RequestInterceptor> {
    private final RestModule module;

    private final Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider;

    private final Provider<IntentBroadcaster> intentBroadcasterProvider;

    public RestModule_ProvidePegasusRequestInterceptorFactory(
            RestModule module,
            Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider,
            Provider<IntentBroadcaster> intentBroadcasterProvider) {
        this.module = module;
        this.pegasusHeadersRepositoryProvider = pegasusHeadersRepositoryProvider;
        this.intentBroadcasterProvider = intentBroadcasterProvider;
    }

    @Override
    public RequestInterceptor get() {
        // The repository handed over reads from the Pegasus preferences file, which differs from
        // the Cine one. As a result, this interceptor's headers and token stay independent of
        // those sent by the Cine interceptor.
        return Preconditions.checkNotNull(
                module.providePegasusRequestInterceptor(
                        pegasusHeadersRepositoryProvider.get(), intentBroadcasterProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<RequestInterceptor> create(
            RestModule module,
            Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider,
            Provider<IntentBroadcaster> intentBroadcasterProvider) {
        return new RestModule_ProvidePegasusRequestInterceptorFactory(
                module, pegasusHeadersRepositoryProvider, intentBroadcasterProvider);
    }
}
