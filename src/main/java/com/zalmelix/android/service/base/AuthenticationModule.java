/*
 * Dagger module that supplies the authentication and tracker objects. Each provider creates its
 * object on the first call and stores it in a static field. Every module instance, and every
 * component built from one, therefore shares the same object, beyond what @Singleton scoping alone
 * gives.
 */
package com.zalmelix.android.service.base;

import android.app.Application;

import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.restapi.service.base.IAuthentication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AuthenticationModule {

    private static Authentication sAuthentication;
    private static Tracker sTracker;

    @Provides
    @Singleton
    IAuthentication providesAuthentication(Application app) {
        // Authentication receives the application context taken from the passed Application.
        if (sAuthentication == null) {
            sAuthentication = new Authentication(app.getApplicationContext());
        }
        return sAuthentication;
    }

    @Provides
    @Singleton
    ITracker providesTracker() {
        if (sTracker == null) {
            sTracker = Tracker.get();
        }
        return sTracker;
    }

}
