package com.zalmelix.android.app.main.constants.module;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module which provides Application. Works in conjunction with AsdaApplication.
 */
@Module
public final class AppModule {

    /**
     * Static, so every AppModule instance shares one Application; constructing a second module
     * replaces the value that all earlier modules return.
     */
    private static Application sApplication;

    public AppModule(Application application) {
        sApplication = application;
    }

    /**
     * Provides Application instance
     *
     * @return the application
     */
    @Provides
    @Singleton
    public Application providesApplication() {
        // Returns null if no AppModule was constructed first; the generated factory rejects null
        // with an exception.
        return sApplication;
    }


    /**
     * Provides application instance
     *
     * @return the application as a context
     */
    @Provides
    @Singleton
    public Context providesApplicationContext() {
        return sApplication;
    }


}
