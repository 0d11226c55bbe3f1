/*
 * Supplies the AniviaConfig returned by RestModule.provideAniviaConfig, asking the module again on
 * every get(); a null result makes Preconditions.checkNotNull throw a NullPointerException with
 * the given message instead of injecting null.
 */
package com.miroro.checkinsdk.rest.di;

import com.walmartlabs.anivia.AniviaConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RestModule_ProvideAniviaConfigFactory implements Factory<AniviaConfig> {
    private final RestModule module;

    public RestModule_ProvideAniviaConfigFactory(RestModule module) {
        this.module = module;
    }

    @Override
    public AniviaConfig get() {
        return Preconditions.checkNotNull(
                module.provideAniviaConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AniviaConfig> create(RestModule module) {
        return new RestModule_ProvideAniviaConfigFactory(module);
    }
}
