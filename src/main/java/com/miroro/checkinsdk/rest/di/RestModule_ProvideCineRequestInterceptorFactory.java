/*
 * Supplies the RequestInterceptor built by RestModule.provideCineRequestInterceptor, feeding it
 * the Cine header repository and an IntentBroadcaster. The resulting interceptor sends the Cine
 * header set and reports 401 answers through that broadcaster. Both dependencies are pulled from
 * their providers only inside get(), once per call. A null result from the module is rejected by
 * Preconditions.checkNotNull.
 */
package com.miroro.checkinsdk.rest.di;

import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.rest.cine.CineHeadersRepository;
import com.miroro.checkinsdk.rest.cine.RequestInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RestModule_ProvideCineRequestInterceptorFactory
        implements Factory<RequestInterceptor> {
    private final RestModule module;

    private final Provider<CineHeadersRepository> cineHeadersRepositoryProvider;

    private final Provider<IntentBroadcaster> intentBroadcasterProvider;

    public RestModule_ProvideCineRequestInterceptorFactory(
            RestModule module,
            Provider<CineHeadersRepository> cineHeadersRepositoryProvider,
            Provider<IntentBroadcaster> intentBroadcasterProvider) {
        this.module = module;
        this.cineHeadersRepositoryProvider = cineHeadersRepositoryProvider;
        this.intentBroadcasterProvider = intentBroadcasterProvider;
    }

    @Override
    public RequestInterceptor get() {
        return Preconditions.checkNotNull(
                module.provideCineRequestInterceptor(
                        cineHeadersRepositoryProvider.get(), intentBroadcasterProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only stores the module and the two providers; nothing is resolved until get() runs.
     */
    public static Factory<RequestInterceptor> create(
            RestModule module,
            Provider<CineHeadersRepository> cineHeadersRepositoryProvider,
            Provider<IntentBroadcaster> intentBroadcasterProvider) {
        return new RestModule_ProvideCineRequestInterceptorFactory(
                module, cineHeadersRepositoryProvider, intentBroadcasterProvider);
    }
}
