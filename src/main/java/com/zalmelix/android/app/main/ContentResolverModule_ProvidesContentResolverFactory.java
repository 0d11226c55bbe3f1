/*
 * Dagger factory for the ContentResolver binding. Each get call asks the module's provides method
 * again. A null result becomes a NullPointerException with a fixed message. create wraps a module
 * in a new factory.
 */
package com.zalmelix.android.app.main;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentResolverModule_ProvidesContentResolverFactory
        implements Factory<ContentResolver> {
    private final ContentResolverModule module;

    public ContentResolverModule_ProvidesContentResolverFactory(ContentResolverModule module) {
        this.module = module;
    }

    @Override
    public ContentResolver get() {
        return Preconditions.checkNotNull(module.providesContentResolver(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ContentResolver> create(ContentResolverModule module) {
        return new ContentResolverModule_ProvidesContentResolverFactory(module);
    }
}
