/*
 * Dagger module that stores the Application it is built with and hands that one object out both as
 * Application and as Context, each bound as a singleton.
 */
package com.zalmelix.android.app.main;

import android.app.Application;
import android.content.Context;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class AppModule {

    /**
     * Static, so building another AppModule overwrites the object that every AppModule instance
     * returns.
     */
    private static Application sApplication;

    public AppModule(Application application) {
        sApplication = application;
    }

    @Provides
    @Singleton
    public Application providesApplication() {
        return sApplication;
    }

    @Provides
    @Singleton
    public Context providesApplicationContext() {
        return sApplication;
    }
}
