/*
 * Supplies the string returned by RestModule.providePegasusUrl on each get(); a null value stops
 * injection through Preconditions.checkNotNull with a NullPointerException rather than yielding
 * null.
 */
package com.miroro.checkinsdk.rest.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RestModule_ProvidePegasusUrlFactory implements Factory<String> {
    private final RestModule module;

    public RestModule_ProvidePegasusUrlFactory(RestModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return Preconditions.checkNotNull(
                module.providePegasusUrl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<String> create(RestModule module) {
        return new RestModule_ProvidePegasusUrlFactory(module);
    }
}
