/*
 * Dagger module with no scope, so each request for the binding builds a new LocationHelper from
 * the injected Application.
 */
package com.zalmelix.android.service.base;

import android.app.Application;

import com.zalmelix.android.app.storelocator.LocationHelper;

import dagger.Provides;

@dagger.Module
public class LocationHelperModule {

    @Provides
    LocationHelper providesAsdaService(Application application) {
        return new LocationHelper(application);
    }
}
