/*
 * Supplies the app's private preferences file named GENERAL_PREFS through the application given at
 * construction; the binding is unscoped, so the lookup runs on every request.
 */
package com.zalmelix.android.app.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.Provides;

@dagger.Module
public final class SharedPreferencesModule {
    private Application mApplication;

    public SharedPreferencesModule(Application application) {
        mApplication = application;
    }

    @Provides
    public SharedPreferences providesSharedPreferences() {
        return mApplication.getSharedPreferences("GENERAL_PREFS",
                Context.MODE_PRIVATE);
    }
}
