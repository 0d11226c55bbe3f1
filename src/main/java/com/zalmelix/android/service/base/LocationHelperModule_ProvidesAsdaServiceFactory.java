/*
 * Supplies LocationHelper instances for Dagger from LocationHelperModule. Each get() call takes a
 * fresh Application from its provider and passes it to the module method. The result is then
 * checked so a null fails immediately. create() wraps the module and provider in a new factory.
 */
package com.zalmelix.android.service.base;

import android.app.Application;

import com.zalmelix.android.app.storelocator.LocationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationHelperModule_ProvidesAsdaServiceFactory implements Factory<LocationHelper> {
    private final LocationHelperModule module;
    private final Provider<Application> applicationProvider;

    public LocationHelperModule_ProvidesAsdaServiceFactory(LocationHelperModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public LocationHelper get() {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // method returns null.
        return Preconditions.checkNotNull(module.providesAsdaService(this.applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LocationHelper> create(LocationHelperModule module, Provider<Application> applicationProvider) {
        return new LocationHelperModule_ProvidesAsdaServiceFactory(module, applicationProvider);
    }

    /**
     * Calls the module method directly with a ready Application, skipping both the provider and
     * the null check done in get().
     */
    public static LocationHelper proxyProvidesAsdaService(LocationHelperModule instance, Application application) {
        return instance.providesAsdaService(application);
    }
}
