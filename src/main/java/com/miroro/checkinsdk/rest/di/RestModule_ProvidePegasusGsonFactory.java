/*
 * Supplies the Gson from RestModule.providePegasusGson, calling the module on every get(); a null
 * return is rejected by Preconditions.checkNotNull with a NullPointerException rather than passed
 * on.
 */
package com.miroro.checkinsdk.rest.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RestModule_ProvidePegasusGsonFactory implements Factory<Gson> {
    private final RestModule module;

    public RestModule_ProvidePegasusGsonFactory(RestModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return Preconditions.checkNotNull(
                module.providePegasusGson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Gson> create(RestModule module) {
        return new RestModule_ProvidePegasusGsonFactory(module);
    }
}
