package com.zalmelix.android.app.main.constants.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

/**
 * Module to provide SharedPreferences instance across the application components.
 */
@Module
 public final class SharedPreferencesModule {

    /**
     * Stored once at construction; the module never replaces it.
     */
    private Application mApplication;

    public SharedPreferencesModule(Application mApplication) {
        this.mApplication = mApplication;
    }

    /**
     * Responsible to provide SharedPreferences Instance
     * to any requested components across  the application.
     *
     * @return SharedPreferences
     */
    @Provides
    public SharedPreferences providesSharedPreferences() {
       // The name is fixed, so every caller reads and writes the same private preferences file.
       // The module is unscoped, so it calls this on each request.
       return mApplication.getSharedPreferences("GENERAL_PREFS", Context.MODE_PRIVATE);
    }
}
